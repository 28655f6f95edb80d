/*
 * Models a chat party as a sealed hierarchy, so a when over it can cover every subtype without an
 * else branch.
 */
package ru.zenrenix.www.core.data.network.response

sealed class ChatResponseOpponent {
    object System : ChatResponseOpponent()
    data class Operator(val name: String) : ChatResponseOpponent()
    data class Driver(val name: String) : ChatResponseOpponent()
    data class Client(val name: String, val remoteId: Int) : ChatResponseOpponent()
}
