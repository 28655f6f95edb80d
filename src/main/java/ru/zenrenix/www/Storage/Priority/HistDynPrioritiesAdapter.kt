/*
 * Binds a list of HistoryDynPriorityView items to RecyclerView rows inflated from
 * row_dynamic_priority. The adapter reads list directly for both the count and each bind, so
 * changes to list appear only after the adapter is notified. On every bind, the ViewHolder looks
 * up each child view again. It then colours the value, the divider and the row background
 * according to the item's status and the sign of its priority.
 */
package ru.zenrenix.www.Storage.Priority

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import ru.zenrenix.www.R

class HistDynPrioritiesAdapter(var list: ArrayList<HistoryDynPriorityView>): RecyclerView.Adapter<HistDynPrioritiesAdapter.ViewHolder>() {

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val value = list[position]
        holder.bind(value)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_dynamic_priority, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(value: HistoryDynPriorityView) {
            itemView.findViewById<TextView>(R.id.tv_name).text = value.name
            itemView.findViewById<TextView>(R.id.tv_description).text = value.description
            // Positive values get an explicit plus sign, so 5 shows as "+5", while zero and
            // negatives show as they are, so -3 shows as "-3".
            itemView.findViewById<TextView>(R.id.tv_value).text = if (value.priority > 0) {
                "+" + "${value.priority}"
            } else {
                "${value.priority}"
            }
            // Closed entries are gray whatever their sign; otherwise negative values are red and
            // zero or positive values are green.
            itemView.findViewById<TextView>(R.id.tv_value).setTextColor(itemView.context.resources.getColor(if (value.status == StatusDynPriority.Closed) {
                R.color.gray
            } else {
                if (value.priority < 0) {
                    R.color.red_main
                } else {
                    R.color.green_main
                }
            }))

            itemView.findViewById<AppCompatTextView>(R.id.tv_time).text = value.time

            // The divider is yellow for NotStart, green for Active and red for any other status.
            when (value.status) {
                StatusDynPriority.NotStart -> itemView.findViewById<View>(R.id.divider).setBackgroundResource(R.color.yellow)
                StatusDynPriority.Active -> itemView.findViewById<View>(R.id.divider).setBackgroundResource(R.color.green_main)
                else -> itemView.findViewById<View>(R.id.divider).setBackgroundResource(R.color.red_main)
            }
            // INVISIBLE hides the clock icon but keeps its space in the layout when time is null
            // or empty.
            itemView.findViewById<AppCompatTextView>(R.id.iv_clock).visibility =
                    if (value.time == null || value.time!!.isEmpty()) View.INVISIBLE else View.VISIBLE


            itemView.setBackgroundResource(when (value.status) {
                StatusDynPriority.NotStart, StatusDynPriority.Active -> R.color.transparent
                else -> R.color.c_translucent_low_gray
            })
        }
    }
}
