/*
 * Base holder that fills its item view from one list item of type I.
 */
package ru.zenrenix.www.core.presentation.listadapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<I : BaseListItem>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(listItem: I)
}
