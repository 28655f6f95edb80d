/*
 * Pairs a message GUID with an integer message id, which default to an empty string and zero.
 */
package ru.zenrenix.www.Storage.DriverMessage

data class ChatMessageCreateResultSubjectMsg(var messageGUID: String = "", var messageId: Int = 0)
