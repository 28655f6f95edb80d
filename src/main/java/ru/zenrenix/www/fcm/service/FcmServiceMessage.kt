/*
 * Holds a notification's title, text, date and category.
 */
package ru.zenrenix.www.fcm.service

import java.time.LocalDateTime

data class FcmServiceMessage(
    val title: String,
    val text: String,
    val date: LocalDateTime,
    val type: FcmServiceMessageType
)
