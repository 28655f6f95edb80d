/*
 * Parcelable chat message payload holding its text, sending opponent, optional orderId and
 * isCanSendMessage flag.
 */
package ru.zenrenix.www.core.presentation.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationChatMessage(
    val text: String,
    val opponent: NotificationChatOpponent,
    val orderId: Long?,
    val isCanSendMessage: Boolean
) : Parcelable
