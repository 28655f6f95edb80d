/*
 * Closed set of chat partners: System, Operators and Drivers singletons, or one Driver or Client
 * by id.
 */
package ru.zenrenix.www.chat.domain

sealed class ChatOpponent {

    object System : ChatOpponent()

    object Operators : ChatOpponent()

    object Drivers : ChatOpponent()

    data class Driver(val id: Long) : ChatOpponent()

    data class Client(val id: Long, val remoteId: Int) : ChatOpponent()
}
