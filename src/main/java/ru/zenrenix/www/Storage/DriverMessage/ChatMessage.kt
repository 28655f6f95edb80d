/*
 * Fills a PersonalMessage subclass in one of two ways: setIncoming for a received message, which
 * gets a server id and sender name, and setSend for an outgoing one, which is keyed by its GUID
 * and stamped with the current time.
 */
package ru.zenrenix.www.Storage.DriverMessage

import android.content.Context

import ru.zenrenix.www.utils.Utils

class ChatMessage : PersonalMessage() {
    var guid: String? = null
    var state: ChatMessageState? = null
    var msgId = -1        // -1  нет msg_id
    var name: String? = null


    fun setIncoming(context: Context?, msgText: String?, msgId: Int, senderName: String?) {
        // The inherited two-argument setIncoming runs first, before the delivered state, id and
        // name are set.
        this.setIncoming(context, msgText)
        this.state = ChatMessageState.cmsDeliv
        this.msgId = msgId
        this.name = senderName
    }

    fun setSend(context: Context?, messageGUID: String?, text: String?) {
        this.incoming = false
        this.guid = messageGUID
        this.state = ChatMessageState.cmsSent
        this.text = text
        // Integer division truncates to whole seconds (e.g. 12345 ms gives 12), and timeStr is
        // derived from this same value.
        this.timeSec = System.currentTimeMillis() / 1000
        this.timeStr = Utils.unixDateTime2TextWithOutTimeZone(context, timeSec)
    }
}
