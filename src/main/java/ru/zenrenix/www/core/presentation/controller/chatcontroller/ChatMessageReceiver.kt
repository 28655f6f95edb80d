/*
 * Maps numeric chat receiver codes to enum entries.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

enum class ChatMessageReceiver(val code: Int, val senderName: String, val oldSenderName: String) {
    Operators(1, "", "0"),
    Drivers(5,"", "*"),
    Driver(3, "", ""),
    Client(4, "", "");

    companion object {
        /**
         * Linear lookup over the entries; an unlisted code such as 2 throws
         * IllegalArgumentException rather than returning null.
         */
        fun getByCode(code: Int): ChatMessageReceiver {
            return requireNotNull(values().firstOrNull { it.code == code })
        }
    }
}
