/*
 * Declares the chat use cases over Interactor<ChatState>: streaming messages, selecting them by id
 * with short or long taps, deleting or sending as Completables, and toggling mute.
 */
package ru.zenrenix.www.chat.domain

import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.core.domain.Interactor

interface ChatInteractor : Interactor<ChatState> {
    fun getMessages(): Observable<List<ChatMessage>>
    fun chooseIncomingMessage(id: Long)
    fun chooseOutComingMessage(id: Long)
    fun longChooseIncomingMessage(id: Long)
    fun longChooseOutComingMessage(id: Long)
    fun chooseAllMessages()
    fun exitSelectMode()
    fun deleteMessages(): Completable
    fun sendMessage(text: String): Completable
    fun changeMute()
}
