/*
 * Converts chat data between its parcelable, domain and list-item forms. Opponents map one to one.
 * Messages copy their fields and take the screen-wide select mode as an argument, because the list
 * items need it and the domain messages only carry their own selection flag.
 */
package ru.zenrenix.www.chat.presentation

import ru.zenrenix.www.chat.domain.ChatMessage
import ru.zenrenix.www.chat.domain.ChatOpponent
import ru.zenrenix.www.chat.presentation.adapter.ChatIncomingMessageItem
import ru.zenrenix.www.chat.presentation.adapter.ChatOutComingMessageItem

/**
 * The when lists five cases with no else, so it compiles only while it covers every
 * ParcelableChatOpponent. Adding a subclass then fails the build until it is mapped here.
 */
fun ParcelableChatOpponent.toChatOpponent(): ChatOpponent =
    when (this) {
        is ParcelableChatOpponent.System -> ChatOpponent.System
        is ParcelableChatOpponent.Operators -> ChatOpponent.Operators
        is ParcelableChatOpponent.Drivers -> ChatOpponent.Drivers
        is ParcelableChatOpponent.Driver -> ChatOpponent.Driver(id)
        is ParcelableChatOpponent.Client -> ChatOpponent.Client(id, remoteId)
    }

/**
 * Преобразовать чат входящее сообщение из модели домена в модель представления.
 *
 * @param isSelectMode
 */
fun ChatMessage.ChatIncomingMessage.toChatIncomingMessageItem(isSelectMode: Boolean) =
    ChatIncomingMessageItem(
        id = id, text = text, date = date, opponent = opponentName,
        isRead = isRead, isSelected = isSelected, isSelectMode = isSelectMode
    )

/**
 * Преобразовать чат исходящее сообщение из модели домена в модель представления.
 *
 * @param isSelectMode
 */
internal fun ChatMessage.ChatOutComingMessage.toChatOutComingMessageItem(isSelectMode: Boolean) =
    ChatOutComingMessageItem(
        id = id, text = text, date = date, isDelivered = isDelivered,
        isRead = isRead, isSelected = isSelected, isSelectMode = isSelectMode
    )
