/*
 * Holds one displayable car row: a Spannable number and name, the period text with its color, and
 * the car id.
 */
package ru.zenrenix.www.Storage.Cars

import android.text.Spannable
import android.text.SpannableString

/**
 * Элемент машины для отображения
*/

data class CarItem(
    val number: Spannable,
    val name: Spannable,
    val carPeriod: String, // Период авто
    val periodColor: Int, // Цвет для отображения периода
    val carId: Int
) {
    /**
     * Wraps plain strings in SpannableString for callers that have no styled text.
     */
    constructor(
        number: String,
        name: String,
        carPeriod: String,
        periodColor: Int,
        carId: Int
    ) : this(SpannableString(number), SpannableString(name), carPeriod, periodColor, carId)
}
