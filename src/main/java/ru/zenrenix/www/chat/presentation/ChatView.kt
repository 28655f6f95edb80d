/*
 * Declares the calls the chat presenter makes on its screen, and through Moxy annotations how each
 * call is kept for views that attach later. ChatView$$State has to use the same strategy for each
 * method.
 */
package ru.zenrenix.www.chat.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.zenrenix.www.chat.domain.ChatState
import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

interface ChatView : BaseView<ChatState> {

    @AddToEndSingle
    fun renderList(list: List<BaseListItem>)

    @AddToEndSingle
    fun renderMessagePanelVisibility(isVisible: Boolean)

    @AddToEndSingle
    fun renderMuteIcon(isMute: Boolean)

    @AddToEndSingle
    fun renderMuteVisibility(isVisible: Boolean)

    /**
     * Delivered once, and not replayed when the view is recreated, so leftover text is never
     * cleared twice.
     */
    @OneExecution
    fun clearEditMessageText()

    @AddToEndSingle
    fun switchActionMode(isSelectMode: Boolean)

    @AddToEndSingle
    fun renderSelectCount(count: Int)

}
