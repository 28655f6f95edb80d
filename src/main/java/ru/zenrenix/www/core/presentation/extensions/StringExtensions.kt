/*
 * Trims and clamps numeric strings.
 */
package ru.zenrenix.www.core.presentation.extensions

fun String.trimToFloatFrac(fracLen: Int): String {
    // without a decimal point there is no fractional part to trim
    val intPart = substringAfterLast(".", "")
    // For "1.23456" with fracLen 2, five digits follow the dot and three are removed, giving
    // "1.23"; a fracLen below 1 leaves the string unchanged.
    return if (fracLen in 1 until intPart.length) {
        val countToRemove = intPart.length - fracLen
        substring(0, this.length - countToRemove)
    } else {
        this
    }
}

fun String.stringAsFloatRange(minValue: Float, maxValue: Float): String {
    if (minValue == 0f && maxValue == 0f) {
        return this
    }

    // Parsing throws on non-numeric text; "15" clamped to 0..10 returns "10.0".
    return Math.min(maxValue, Math.max(minValue, this.toFloat())).toString()
}
