package ru.zenrenix.www.Storage.DriverMessage

import android.content.Context

import java.io.Serializable
import java.util.ArrayList

import ru.zenrenix.www.Preferences

class ChatList : ArrayList<Chat?>, Serializable {

    override val size: Int
        get() = super.size

    constructor() : super() {}

    constructor(i: Int) : super(i) {}

    @Throws(NullPointerException::class)
    fun getClientChat(activeTripId: Int, opponentName: String?): Chat {
        for (chat in this) {
            if (chat!!.isClientChat(activeTripId)) {
                chat.opponent.senderName = opponentName
                return chat
            }
        }

        val chat = Chat.Companion.client(activeTripId, opponentName!!)
        chat.mute = !Preferences.isNotificationNewMessage()
        add(chat)
        return chat
    }

    @Throws(NullPointerException::class)
    fun getDriverChat(driverName: String): Chat {
        for (chat in this) {
            if (chat!!.isDriverChat(driverName)) {
                return chat
            }
        }

        val chat = Chat.Companion.driver(driverName)
        chat.mute = !Preferences.isNotificationNewMessage()
        add(chat)
        return chat
    }

    val clientChat: Chat?
        get() {
            for (chat in this) {
                if (chat != null) {
                    return chat
                }
            }
            return null
        }

    fun getClientChat(clientTripId: Int): Chat? {
        for (chat in this) {
            if (chat != null) {
                if (chat.isClientChat(clientTripId)) {
                    return chat
                }
            }
        }
        return null
    }

    fun getOrCreateByKind(context: Context, senderKind: SenderKind): Chat {
        for (chat in this) {
            if (chat!!.opponent.senderKind == senderKind) {
                return chat
            }
        }

        val chat = Chat(Opponent(context, senderKind))
        chat.mute = !Preferences.isNotificationNewMessage()
        add(chat)
        return chat
    }


    fun getByOpponentOrCreate(context: Context, opponent: Opponent): Chat? {
        if (opponent.isClient) {
            return getClientChat(opponent.orderId, opponent.senderName)
        }

        if (!opponent.isDriver) {
            return getOrCreateByKind(context, opponent.senderKind)
        }

        val driverName = opponent.senderName
        return if (driverName != null) {
            getDriverChat(driverName)
        } else null

    }

    fun getUnreadMessageCount(): Int {
        var ret = 0
        for (chat in this) {
            ret += chat!!.hasNewCount
        }
        return ret
    }

    fun sort(): ChatList {
        if (size > 1) {
            sortByStartFinish(0, size - 1)
        }
        return this
    }

    // Quicksort by last message time, newest first
    private fun sortByStartFinish(L: Int, R: Int) {
        var L = L
        var R = R
        while (true) {
            val x = get((L + R) / 2)
            var i = L
            var j = R
            do {
                while (sortCompare(get(i), x) < 0) {
                    i++
                }
                while (sortCompare(get(j), x) > 0) {
                    j--
                }

                if (i <= j) {
                    val temp = get(j)
                    set(j, get(i))
                    set(i, temp)
                    i++
                    j--
                }
            } while (i <= j)
            if (L < j) {
                sortByStartFinish(L, j)
            }
            if (i >= R) {
                return
            }
            L = i
        }
    }

    private fun sortCompare(A: Chat?, B: Chat?): Int {
        if (A!!.lastTimeSec > B!!.lastTimeSec) return -1
        return if (A.lastTimeSec < B.lastTimeSec) 1 else 0
    }

    fun messageDelivered(): Boolean {
        for (i in this) {
            val chat = i!!
            if (chat.hasNotDeliv) {
                var wasDelivered = false
                for (j in 0 until chat.size) {
                    val msg = chat[j]
                    if (msg != null) {
                        if (msg.delivered.not()) {
                            msg.delivered = true
                            chat.hasNotDeliv = false
                            wasDelivered = true
                        }
                    }
                }
                return wasDelivered
            }
        }
        return false
    }

    fun deleteAllClientChat() {
        var i = 0
        while (i < size) {
            val chat = get(i)!!
            if (chat.isClient) {
                remove(chat)
                i--
            }
            i++
        }
    }

    companion object {


        fun convert(context: Context, messageChains: MessageChains): ChatList {
            val ret = ChatList(messageChains.size)

            for (messageChain in messageChains) {
                val opponentName = messageChain.opponent
                val _opponent = Opponent(context, opponentName)
                val chat = Chat(_opponent)

                for (_msg in messageChain) {
                    chat.add(_msg)
                }

                ret.add(chat)
            }
            return ret
        }
    }

}
