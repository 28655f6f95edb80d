/*
 * Turns chat domain state into view calls and forwards user actions to ChatInteractor. On first
 * attach it subscribes to the interactor's message stream and pairs each ChatState field with a
 * view callback through mapStateToRender. Click handlers only delegate: sending and deleting
 * return streams that are subscribed here, while selection and mute changes are plain interactor
 * calls. The message list is rebuilt in full on each render, grouped under day headers.
 */
package ru.zenrenix.www.chat.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.chat.domain.ChatInteractor
import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.chat.domain.ChatState
import ru.zenrenix.www.chat.presentation.adapter.ChatIncomingMessageItem
import ru.zenrenix.www.chat.presentation.adapter.ChatMessageDateItem
import ru.zenrenix.www.chat.presentation.adapter.ChatOutComingMessageItem
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

@InjectViewState
class ChatPresenter @Inject constructor(interactor: ChatInteractor)
    : BasePresenter<ChatState, ChatView, ChatInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Failures of the message stream are only logged, so the view gets no error state.
        disposeOnDestroy(
            interactor.getMessages()
                .subscribeBy(
                    onError = LogUtils::error
                ))

        // Messages go through renderStateMessages so they can be grouped by day. The other fields
        // go straight to view methods.
        mapStateToRender(ChatState::messages, this::renderStateMessages)
        mapStateToRender(ChatState::isSelectMode, viewState::switchActionMode)
        mapStateToRender(ChatState::selectCount, viewState::renderSelectCount)
        mapStateToRender(ChatState::isCanSendMessage, viewState::renderMessagePanelVisibility)
        mapStateToRender(ChatState::isMuteEnabled, viewState::renderMuteVisibility)
        mapStateToRender(ChatState::isMute, viewState::renderMuteIcon)
    }

    fun onSendMessageClick(text: String) {
        // The input is cleared only on completion. If sending fails, the error is logged and the
        // typed text stays.
        disposeOnDestroy(
            interactor.sendMessage(text)
                .subscribeBy(
                    onError = LogUtils::error,
                    onComplete = viewState::clearEditMessageText
                ))
    }

    /**
     * Sends the text without touching the input field.
     */
    fun onActivityResultLocation(text: String) {
        disposeOnDestroy(
            interactor.sendMessage(text).subscribeBy(onError = LogUtils::error))
    }

    fun onItemClick(item: BaseListItem) {
        // Other item types, such as day headers, are ignored.
        when(item) {
            is ChatIncomingMessageItem -> interactor.chooseIncomingMessage(item.id)
            is ChatOutComingMessageItem -> interactor.chooseOutComingMessage(item.id)
        }
    }

    fun onItemLongClick(item: BaseListItem) {
        when(item) {
            is ChatIncomingMessageItem -> interactor.longChooseIncomingMessage(item.id)
            is ChatOutComingMessageItem -> interactor.longChooseOutComingMessage(item.id)
        }
    }

    fun onDestroyActionMode() {
        interactor.exitSelectMode()
    }

    fun onSelectAllClick() {
        interactor.chooseAllMessages()
    }

    fun onMuteClick() {
        interactor.changeMute()
    }

    fun onDeleteMessages() {
        disposeOnDestroy(
            interactor.deleteMessages().subscribeBy(
                onError = LogUtils::error
            ))
    }

    // Groups messages by day: a date header followed by that day's messages in time order
    private fun renderStateMessages(messages: List<ChatMessage>) {
        val list = arrayListOf<BaseListItem>()
        // Select mode is read from the interactor's current state at render time, not taken from
        // the messages argument.
        val selectMode = interactor.state.isSelectMode

        // toSet removes duplicate days and sorted puts them in ascending order. For example,
        // messages from two days give header, messages, header, messages.
        messages.map { it.date.toLocalDate() }
            .toSet()
            .sorted()
            .forEach { date ->
                list.add(ChatMessageDateItem(date = date))
                // Each day filters the whole message list, so the work grows with days times
                // messages.
                val messagesByDate = messages.filter { it.date.toLocalDate() == date }.sortedBy { it.date }

                list.addAll(messagesByDate.map { message ->
                    when(message) {
                        is ChatMessage.ChatIncomingMessage ->
                            message.toChatIncomingMessageItem(selectMode)
                        is ChatMessage.ChatOutComingMessage ->
                            message.toChatOutComingMessageItem(selectMode)
                    }
                })
            }

        // An empty message list renders an empty list with no headers.
        viewState.renderList(list)
    }
}
