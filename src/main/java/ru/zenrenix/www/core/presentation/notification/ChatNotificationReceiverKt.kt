/*
 * Converts a notification's chat opponent into the parcelable form that ChatActivity receives.
 * JvmName fixes the class name Java callers see.
 */
@file:JvmName("ChatNotificationReceiverKt")

package ru.zenrenix.www.core.presentation.notification

import ru.zenrenix.www.chat.presentation.ParcelableChatOpponent

/**
 * The when has no else branch, so it must cover every opponent subtype. Driver keeps its id, and
 * Client keeps both id and remoteId.
 */
fun NotificationChatOpponent.toParcelableChatOpponent(): ParcelableChatOpponent =
    when (this) {
        is NotificationChatOpponent.System -> ParcelableChatOpponent.System
        is NotificationChatOpponent.Operator -> ParcelableChatOpponent.Operators
        is NotificationChatOpponent.Driver -> ParcelableChatOpponent.Driver(this.id)
        is NotificationChatOpponent.Client -> ParcelableChatOpponent.Client(this.id, this.remoteId)
    }
