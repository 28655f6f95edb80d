package ru.zenrenix.www.core.presentation.listadapter

import android.annotation.SuppressLint

import androidx.recyclerview.widget.DiffUtil

/**
 * Сравнение элементов списка по типу и идентификатору, содержимого - по equals (элементы - data классы)
 */
class DefaultDiffUtilCallback<I : BaseListItem> : DiffUtil.ItemCallback<I>() {

    override fun areItemsTheSame(oldItem: I, newItem: I): Boolean =
        oldItem.type == newItem.type && oldItem.id == newItem.id

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: I, newItem: I): Boolean = oldItem == newItem
}
