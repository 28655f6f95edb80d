/*
 * Driver identity from a name lookup, later used to open that driver's chat.
 */
package ru.zenrenix.www.addcategorymessage.domain

data class Driver(
    val id: Long,
    val name: String
)
