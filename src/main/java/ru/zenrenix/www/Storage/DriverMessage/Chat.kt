package ru.zenrenix.www.Storage.DriverMessage

import android.content.Context

import java.io.Serializable
import java.util.ArrayList

import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.Storage.News.NewsItem

class Chat(var opponent: Opponent) : ArrayList<ChatMessage?>(), Serializable {
    var hasNew = false
    var hasNewCount = 0
    var hasNotDeliv = false
    var lastTimeStr: String? = null
        private set
    var lastTimeSec: Long = 0
    var lastText: CharSequence? = null
        private set
    var mute = true

    override val size: Int
        get() = super.size

    val newCountStr: String
        get() = if (hasNew) hasNewCount.toString() else ""

    fun getTitleRow(context: Context): String? {
        when (opponent.senderKind) {
            SenderKind.all -> return context.getString(R.string.opponent_name_all)
            SenderKind.news -> return context.getString(R.string.news)
            SenderKind.disp -> return context.getString(R.string.opponent_name_disp)
            SenderKind.system -> return context.getString(R.string.opponent_name_system)
            SenderKind.client -> {
                var retItem = opponent.senderName
                if (retItem == null || retItem.length == 0)
                    retItem = context.getString(R.string.opponent_name_client)
                return retItem
            }
            SenderKind.driver -> return opponent.senderName
            SenderKind.hist -> {
                var retItem = opponent.senderName
                if (retItem == null || retItem.length == 0)
                    retItem = context.getString(R.string.opponent_name_hist)
                return retItem
            }
            else -> return context.getString(R.string.unknown_error)
        }
    }

    val iconByOpponent: Int
        get() {
            when (opponent.senderKind) {
                SenderKind.all -> return R.drawable.ic_all_driver
                SenderKind.news -> return R.drawable.ic_news
                SenderKind.disp, SenderKind.client -> return R.drawable.ic_disp
                SenderKind.driver -> return R.drawable.ic_directions_car_gray_32dp
                else -> return R.drawable.ic_setting_big
            }
        }

    val isHistory: Boolean
        get() = opponent.isHistory

    val isSystem: Boolean
        get() = opponent.isSystem

    val isNews: Boolean
        get() = opponent.isNews

    val isDisp: Boolean
        get() = opponent.isDisp

    val isAll: Boolean
        get() = opponent.isAll

    val isMute: Boolean
        get() = !isDisp && !isSystem && mute

    fun isCanSendMessage(orderId: Int): Boolean {
        return isDisp || isClientChat(orderId)
                || !isSystem && !isHistory && (!isAll || ServerSettings.isAllDriversMessages()) && (isAll || ServerSettings.isDriverMessages())
    }

    fun getLastMessageId(): Int {
        return if (size > 0) this[size - 1]?.msgId ?: 0 else 0
    }

    fun isClientChat(clientTripId: Int): Boolean {
        return opponent.isClient && opponent.orderId == clientTripId
    }

    val isClient: Boolean
        get() = opponent.senderKind === SenderKind.client


    fun isDriverChat(driverName: String): Boolean {
        return opponent.senderKind === SenderKind.driver && opponent.senderName.equals(driverName)
    }

    // Returns null for an index past the end instead of throwing
    override operator fun get(index: Int): ChatMessage? {
        return if (index < size) super.get(index) else null
    }

    fun addSend(chatNewMessage: ChatMessage?) {
        hasNotDeliv = true
        add(chatNewMessage)
    }

    fun addIncoming(chatNewMessage: ChatMessage?) {
        hasNew = true
        hasNewCount++
        add(chatNewMessage)
    }

    fun add(personalMessage: PersonalMessage?): Boolean {
        lastTimeStr = personalMessage!!.timeStr
        lastTimeSec = personalMessage.timeSec
        lastText = personalMessage.text

        val chatNewMessage = ChatMessage()
        chatNewMessage.incoming = personalMessage.incoming
        chatNewMessage.delivered = personalMessage.delivered
        chatNewMessage.text = personalMessage.text
        chatNewMessage.timeSec = personalMessage.timeSec
        chatNewMessage.timeStr = personalMessage.timeStr
        return add(chatNewMessage)
    }

    override fun add(chatNewMessage: ChatMessage?): Boolean {
        lastTimeStr = chatNewMessage!!.timeStr
        lastTimeSec = chatNewMessage.timeSec
        lastText = chatNewMessage.text
        return super.add(chatNewMessage)
    }

    fun setReadMsg(msgId: Int) {
        for (chatMsg in this) {
            if (chatMsg!!.msgId <= msgId && chatMsg.msgId > 0) {
                chatMsg.state = ChatMessageState.cmdRead
                chatMsg.delivered = true
            }
        }
    }

    fun deleteMsg(delAll: Boolean) {
        if (delAll) {
            clear()
        } else {
            var i = 0
            while (i < size) {
                val chatMsg = this[i]!!
                if (chatMsg.del) {
                    remove(chatMsg)
                    i--
                }
                i++
            }
        }
        setLastText()
    }

    fun deleteMsgByTime(secAgo: Long) {
        var i = 0
        while (i < size) {
            val chatMsg = this[i]!!
            val curTime = System.currentTimeMillis() / 1000
            if (curTime - chatMsg.timeSec > secAgo) {
                remove(chatMsg)
                i--
            }
            i++
        }
        setLastText()
    }

    private fun setLastText() {
        if (size > 0) {
            val lastMsg = this[size - 1]!!
            lastTimeStr = lastMsg.timeStr
            lastTimeSec = lastMsg.timeSec
            lastText = lastMsg.text
        } else {
            lastTimeStr = ""
            lastTimeSec = 0
            lastText = ""
        }
    }

    fun setMessageIdByGuid(messageId: Int, messageGUID: String) {
        for (chatMsg in this) {
            if (chatMsg != null && chatMsg.msgId < 0 && messageGUID == chatMsg.guid) {
                chatMsg.msgId = messageId
            }
        }
    }

    companion object {

        fun news(context: Context, newsHasNew: Int, newsLast: NewsItem?): Chat {
            val opponent = Opponent()
            opponent.orderId = -1
            opponent.senderKind = SenderKind.news
            opponent.senderName = context.getString(R.string.news)

            val chat = Chat(opponent)
            chat.hasNew = newsHasNew > 0
            chat.hasNewCount = newsHasNew
            chat.lastTimeStr = ""
            chat.lastText = if (newsLast != null) newsLast.header else ""

            return chat
        }

        fun client(clientTripId: Int, senderName: String): Chat {
            val opponent = Opponent()
            opponent.orderId = clientTripId
            opponent.senderKind = SenderKind.client
            opponent.senderName = senderName

            val chat = Chat(opponent)
            chat.lastText = ""
            return chat
        }

        fun history(clientTripId: Int, senderName: String): Chat {
            val opponent = Opponent()
            opponent.orderId = clientTripId
            opponent.senderKind = SenderKind.hist
            opponent.senderName = senderName

            val chat = Chat(opponent)
            chat.lastText = ""
            return chat
        }

        fun driver(driverName: String): Chat {
            val opponent = Opponent(driverName, SenderKind.driver)

            val chat = Chat(opponent)
            chat.lastText = ""
            return chat
        }
    }
}
