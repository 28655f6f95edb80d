/*
 * Holds the chat screen's state for one opponent and an optional order, turning repository streams
 * and user actions into new ChatState copies. Loading messages keeps any current selection, stores
 * the list, then marks unread incoming messages as read in the repository. Selecting, sending,
 * deleting and muting all go through updateState, and the select helpers flip flags with
 * applySelection and then recompute select mode and count.
 */
package ru.zenrenix.www.chat.domain

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import javax.inject.Inject
import ru.zenrenix.www.chat.data.ChatRepository
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain

class ChatModel @Inject constructor(
    private val chatOpponent: ChatOpponent,
    isCanSendMessage: Boolean,
    private val orderId: Long?,
    private val repository: ChatRepository
) : BaseModel<ChatState>(ChatState()), ChatInteractor {

    init {
        // Muting is offered only when the opponent is a driver, and the stored mute flag is read
        // once here.
        updateState(
            state.copy(
                isCanSendMessage = isCanSendMessage,
                isMuteEnabled = chatOpponent is ChatOpponent.Driver,
                isMute = repository.isDriverIncomingMessageMute()
            )
        )
    }

    override fun getMessages(): Observable<List<ChatMessage>> {
        // The returned stream emits no lists. After each load is stored, unread incoming messages
        // are copied as read and sent to the repository on the io scheduler, and empty batches are
        // skipped, so only completion or errors reach the subscriber.
        return repository.getMessages(chatOpponent, orderId)
            .ioToMain()
            .map { messages ->
                val selectedMessages = state.messages.filter { it.isSelected }
                if (selectedMessages.isEmpty()) {
                    messages
                } else {
                    // carry the previous selection over to the freshly loaded messages
                    messages.applySelection { chatMessage ->
                        selectedMessages.firstOrNull {
                            // A match needs both the same subtype and the same id, because
                            // incoming and outgoing messages may share an id. A matched message is
                            // toggled only if it is not already selected, so it ends up selected
                            // either way.
                            it::class.java == chatMessage::class.java && it.id == chatMessage.id
                        }?.let { !chatMessage.isSelected } ?: false
                    }
                }
            }
            .doOnNext { messages ->
                updateState(
                    state.copy(
                        messages = messages
                    )
                )
            }
            .map { messages ->
                messages
                    .filterIsInstance<ChatMessage.ChatIncomingMessage>()
                    .filter { !it.isRead }
                    .map { it.copy(isRead = true) }
            }
            .filter { it.isNotEmpty() }
            .observeOn(Schedulers.io())
            .flatMapCompletable { repository.setMessagesIsRead(it, chatOpponent, orderId) }
            .toObservable()
    }

    override fun sendMessage(text: String): Completable {
        // Blank text completes at once without calling the repository; any other text is trimmed
        // before it is sent.
        return if (text.isBlank()) {
            Completable.complete()
        } else {
            val message = ChatMessage.ChatOutComingMessage(
                text = text.trim(),
                date = LocalDateTime.now()
            )

            repository.sendMessage(
                outComingMessage = message,
                chatOpponent = chatOpponent,
                orderId = orderId
            )
                .ioToMain()
                .doOnComplete {
                    // Toggling every selected message clears the selection, so select mode ends
                    // with a count of zero.
                    updateSelectState { it.isSelected }
                }
        }
    }

    override fun chooseIncomingMessage(id: Long) {
        // A short tap changes the selection only while select mode is on; the long-press variants
        // below can start it.
        if (!state.isSelectMode) return

        updateSelectState {
            it is ChatMessage.ChatIncomingMessage && it.id == id
        }
    }

    override fun chooseOutComingMessage(id: Long) {
        if (!state.isSelectMode) return

        updateSelectState {
            it is ChatMessage.ChatOutComingMessage && it.id == id
        }
    }

    override fun longChooseIncomingMessage(id: Long) {
        updateSelectState {
            it is ChatMessage.ChatIncomingMessage && it.id == id
        }
    }

    override fun longChooseOutComingMessage(id: Long) {
        updateSelectState {
            it is ChatMessage.ChatOutComingMessage && it.id == id
        }
    }

    override fun chooseAllMessages() {
        // Toggling only the unselected messages selects all of them: with 5 messages and 2
        // selected, 3 flip and the count becomes 5.
        updateSelectState { !it.isSelected }
    }

    override fun exitSelectMode() {
        updateSelectState { it.isSelected }
    }

    override fun deleteMessages(): Completable {
        // The selected messages are read when the Single is subscribed, on the subscriber's
        // thread, before the deletion moves to the io scheduler.
        return Single.fromCallable { state.messages.filter { it.isSelected } }
            .observeOn(Schedulers.io())
            .flatMapCompletable { repository.deleteMessages(it, chatOpponent, orderId) }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                updateSelectState { it.isSelected }
            }
    }

    override fun changeMute() {
        val nextIsMute = !state.isMute
        repository.setDriverIncomingMessageMute(nextIsMute)
        updateState(state.copy(isMute = nextIsMute))
    }

    /**
     * Select mode follows the count and is on exactly while at least one message is selected.
     */
    private fun updateSelectState(selectPredicate: (ChatMessage) -> Boolean) {
        val messages = state.messages.applySelection(selectPredicate)
        val selectCount = messages.count { it.isSelected }

        updateState(
            state.copy(
                messages = messages,
                isSelectMode = selectCount > 0,
                selectCount = selectCount
            )
        )
    }

    private fun List<ChatMessage>.applySelection(predicate: (ChatMessage) -> Boolean): List<ChatMessage> {
        return map {
            // The predicate picks which messages flip. It toggles rather than sets, so applying it
            // twice to the same message restores that message.
            if (predicate(it)) {
                when (it) {
                    is ChatMessage.ChatIncomingMessage -> {
                        it.copy(isSelected = !it.isSelected)
                    }

                    is ChatMessage.ChatOutComingMessage -> {
                        it.copy(isSelected = !it.isSelected)
                    }
                }
            } else {
                it
            }
        }
    }
}
