package ru.zenrenix.www.Storage.DriverMessage

import java.io.Serializable

// A chat message received from TM: sender kind (a SenderKind name), sender name and order of a client chat
class NewChatMessage(
    val senderKind: String,
    val senderName: String?,
    val orderId: Int
) : Serializable
