package ru.zenrenix.www.chat.presentation

import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

internal class ChatActivityAdapterClosure2x1x2(private val presenter: ChatPresenter) : (BaseListItem) -> Unit {

    override fun invoke(item: BaseListItem) {
        presenter.onItemLongClick(item)
    }
}
