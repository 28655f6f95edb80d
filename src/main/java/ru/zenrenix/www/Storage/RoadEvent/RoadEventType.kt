/*
 * Describes a road event kind by id, text and duration, and turns its numeric icon code into a
 * drawable resource once, at construction.
 */
package ru.zenrenix.www.Storage.RoadEvent

import java.io.Serializable

import ru.zenrenix.www.R

class RoadEventType(var id: Int,
                    val text: String,
                    private val duration: Int,
                    icon: Int) : Serializable {

    val resIconId: Int = getResIconBy(icon)

    override fun toString(): String {
        return "[$id:$text:$duration:$resIconId]"
    }

    /**
     * Codes 0 to 3 each map to their own drawable; any other code, such as 7, falls back to
     * road_event_error.
     */
    private fun getResIconBy(id: Int): Int {
        return when (id) {
            0 -> R.drawable.road_event_other
            1 -> R.drawable.road_event_accident
            2 -> R.drawable.road_event_travel_ban
            3 -> R.drawable.road_event_work
            else -> R.drawable.road_event_error
        }
    }

}
