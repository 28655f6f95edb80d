package ru.zenrenix.www.Storage.Priority

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import ru.zenrenix.www.R

/**
 * Адаптер списка приоритетов для покупки (диалог выбора приоритета).
 */
class SellPriorityAdapter(private val activity: Activity, private val list: SellPriorities?) : BaseAdapter() {

    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): SellPriority? = list?.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: activity.layoutInflater.inflate(R.layout.simple_list_1row, parent, false)
        view.findViewById<TextView>(R.id.text).text = getItem(position)?.getText(activity)
        return view
    }
}
