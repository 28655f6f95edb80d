/*
 * Builds PollViewHolder rows for the poll_item layout, handing each holder the same click listener
 * so every poll row reports taps to one place.
 */
package ru.zenrenix.www.activepoll.presentation.adapter

import android.view.View
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.listadapter.BaseViewHolderCreator

class PollViewHolderCreator(private val itemClickListener: (PollItem) -> Unit) : BaseViewHolderCreator<PollItem, PollViewHolder>(R.layout.poll_item) {

    override fun createViewHolder(itemView: View): PollViewHolder {
        return PollViewHolder(itemView = itemView, itemClickListener = itemClickListener)
    }
}
