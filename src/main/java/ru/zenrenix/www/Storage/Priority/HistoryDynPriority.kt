/*
 * Stores one dynamic priority entry with its times and status code, and turns it into display text
 * for a given Context. description builds a styled period summary through TextEditor.
 * getStatusView maps the integer status to StatusDynPriority, and time relies on that mapping to
 * produce the remaining-time label.
 */
package ru.zenrenix.www.Storage.Priority

import android.content.Context
import android.text.Spannable

import ru.zenrenix.www.R
import ru.zenrenix.www.TextEditor
import ru.zenrenix.www.utils.Utils

// status: 0 - not started, 1 - active, anything else - closed
data class HistoryDynPriority(
        var dynPriorityID: Int = 0,
        var name: String? = "",
        var priority: Int = 0,
        var status: Int = 0,
        var startTime: Int = 0,
        var finishTime: Int = 0,
        var duration: Int = 0,
        var onlyOnlineTime: Boolean = false,
        var leftTime: Int = 0
) {
    fun description(context: Context): Spannable {
        val isFullDate = Utils.checkEqualseDate(startTime, finishTime)
        val textEditor = TextEditor(context)
        textEditor
                .append(R.string.period_format_with).append(" ")
                .appendBold("${Utils.time2Text(context, startTime)}").append(" ")
        // The start date is appended only when checkEqualseDate returns false.
        if (!isFullDate)
            textEditor.append(Utils.unixDate2TextMonthAndDay(context, startTime)).append(" ")

        // The finish part is added only for a positive finishTime, so zero omits it.
        if (finishTime > 0)
            textEditor
                    .append(R.string.period_format_to).append(" ")
                    .appendBold("${Utils.time2Text(context, finishTime)}").append(" ")
                    .append(Utils.unixDate2TextMonthAndDay(context, finishTime)).append(" ")

        textEditor.append("(")
        // Values of 60 or more are shown in whole hours rounded down, so 150 gives "~2"; smaller
        // values are shown in minutes.
        if (duration > 59) {
            val hours = duration / 60
            textEditor.append("~").append(hours.toString()).append(" ").append(R.string.s_hour)
        } else {
            textEditor.append(duration.toString()).append(" ").append(R.string.s_min)
        }
        textEditor.append(")")
        // The online-only note is skipped for status 2, even when onlyOnlineTime is set.
        if (onlyOnlineTime && status != 2)
            textEditor.br().appendSmall(R.string.only_online_time)
        return textEditor.spannable
    }

    fun getStatusView(): StatusDynPriority {
        return when (status) {
            0 -> StatusDynPriority.NotStart
            1 -> StatusDynPriority.Active
            else -> StatusDynPriority.Closed
        }
    }

    internal fun time(context: Context): String {
        return if (getStatusView() == StatusDynPriority.Closed) {
            context.getString(R.string.closed)
        } else {
            when {
                // This uses the same hour rounding as description, so 125 gives "~2". Values from
                // 1 to 59 show minutes, and zero or negative values give an empty string.
                leftTime > 59 -> {
                    val hours = leftTime / 60
                    "~$hours " + context.getString(R.string.s_hour)
                }
                leftTime > 0 -> "$leftTime " + context.getString(R.string.s_min)
                else -> ""
            }
        }
    }
}
