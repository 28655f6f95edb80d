/*
 * Pairs a message's integer id with a uuid string to confirm its delivery.
 */
package ru.zenrenix.www.core.data.network.response

data class ChatConfirmationOfDeliveringMessageResponse(
    val id: Int,
    val uuid: String
)
