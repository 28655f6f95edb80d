/*
 * Shows a list of mixed item kinds, each drawn by a holder whose layout matches the item's type.
 * Creators must be registered before the list is shown. getItemViewType returns the item's type,
 * onCreateViewHolder finds the creator with that layout id and inflates its layout, and
 * onBindViewHolder passes the item to the holder. Item diffing is left to the given item callback.
 */
package ru.zenrenix.www.core.presentation.listadapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

/**
 * Адаптер для списков разных view holders.
 * При использовании в классе фрагмента или активити необходмо указать:
 * ```
 * multiHolderAdapter = MultiHolderAdapter()
 * multiHolderAdapter.registerViewHolderCreators(
 *     ViewHolderCreatorOne(),
 *     ...
 *     ViewHolderCreatorN()
 * )
 * ```
 */
class MultiHolderAdapter<I : BaseListItem, VH : BaseViewHolder<I>>(
    diffCallback: DiffUtil.ItemCallback<I> = DefaultDiffUtilCallback()
) : ListAdapter<I, VH>(diffCallback) {

    /**
     * Registered creators, unique by layout id, replaced as a whole on each registration.
     */
    private val viewHolderCreators: MutableList<BaseViewHolderCreator<I, VH>> = mutableListOf()

    /**
     * Throws IllegalStateException when no registered creator has this layout id. For example, an
     * item of type 5 fails when creators exist only for 3 and 4.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        viewHolderCreators.find {
            it.layoutResId == viewType
        }?.let {
            return it.createViewHolder(LayoutInflater.from(parent.context).inflate(it.layoutResId, parent, false))
        } ?: throw IllegalStateException(UNREGISTER_VIEW_HOLDER_EXCEPTION)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    /**
     * Регистрация экземпляров ViewHolderCreator обязательна перед использованием адаптера.
     */
    fun registerViewHolderCreators(vararg creators: BaseViewHolderCreator<out I, out BaseViewHolder<out I>>) {
        // Earlier registrations are dropped, and for duplicate layout ids only the first creator
        // passed is kept.
        viewHolderCreators.clear()
        viewHolderCreators.addAll(
            creators.distinctBy {
                it.layoutResId
            } as Iterable<BaseViewHolderCreator<I, VH>>
        )
    }

    companion object {
        private const val UNREGISTER_VIEW_HOLDER_EXCEPTION = "UNREGISTER_VIEW_HOLDER_EXCEPTION"
    }
}
