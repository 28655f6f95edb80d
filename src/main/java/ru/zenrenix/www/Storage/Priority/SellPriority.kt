/*
 * Holds one sell priority's id, name, duration, value and cost, and builds styled display text for
 * it through TwoTypesText.
 */
package ru.zenrenix.www.Storage.Priority

import android.content.Context
import android.text.Spannable

import java.io.Serializable
import java.util.Locale

import ru.zenrenix.www.R
import ru.zenrenix.www.TwoTypesText

data class SellPriority(var id: Int = 0,
                        var name: String? = null,
                        var duration: Int = 0,
                        var value: Int = 0,
                        var cost: Float = 0f) : Serializable {

    /**
     * Adds the name first, then the value and duration parts through addFirstWithOneCarryInStart,
     * then the cost on a new line; Locale.ENGLISH always gives a dot and two decimals, so a cost
     * of 3.5 shows as 3.50.
     */
    fun getText(context: Context): Spannable {
        val result = TwoTypesText(context, true)
        result.addSecond(name)
        result.addFirstWithOneCarryInStart(context.getString(R.string.priority_value) + ": " + value)
        result.addFirstWithOneCarryInStart(context.getString(R.string.s_length) + " " + duration + " " + context.getString(R.string.s_min))
        result.addSecond("\n" + context.getString(R.string.s_cost) + String.format(Locale.ENGLISH, " %.2f", cost))

        return result.getSpannable()
    }

}
