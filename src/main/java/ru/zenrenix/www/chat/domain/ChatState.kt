/*
 * Holds the chat screen's state: its messages, selection mode and count, and the send and mute
 * flags, each with a default value.
 */
package ru.zenrenix.www.chat.domain

data class ChatState(
    val messages: List<ChatMessage> = listOf(),
    val isSelectMode: Boolean = false,
    val selectCount: Int = 0,
    val isCanSendMessage: Boolean = true,
    val isMuteEnabled: Boolean = false,
    val isMute: Boolean = false
)
