/*
 * Function object that passes a long click on an outgoing message row to the presenter's
 * onItemLongClick.
 */
package ru.zenrenix.www.chat.presentation

import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

internal class ChatActivityAdapterOutComingLongClickListener(private val presenter: ChatPresenter) : (BaseListItem) -> Unit {

    override fun invoke(item: BaseListItem) {
        presenter.onItemLongClick(item)
    }
}
