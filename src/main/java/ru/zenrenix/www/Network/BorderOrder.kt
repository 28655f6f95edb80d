/*
 * Pairs a message id, which defaults to zero, with the borderGuid string.
 */
package ru.zenrenix.www.Network

data class BorderOrder(
        val messageId: Int = 0,
        val borderGuid: String
)
