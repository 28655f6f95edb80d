/*
 * Pairs a layout resource with a factory that wraps an inflated view of that layout in a holder.
 */
package ru.zenrenix.www.core.presentation.listadapter

import android.view.View

import androidx.annotation.LayoutRes

/**
 * Создание [BaseViewHolder]
 */
abstract class BaseViewHolderCreator<I : BaseListItem, T : BaseViewHolder<I>>(@LayoutRes val layoutResId: Int) {
    abstract fun createViewHolder(itemView: View): T
}
