/*
 * Holds a chat permission flag and a message id, defaulting to false and 0.
 */
package ru.zenrenix.www.Storage.DriverMessage

data class ChatWithClientSubjectMsg(
        var canChat: Boolean = false,
        var chatClientMaxReadMessageId: Int = 0)
