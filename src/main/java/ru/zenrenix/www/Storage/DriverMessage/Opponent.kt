/*
 * Describes who sent a chat message as a SenderKind plus a display name, and can be serialized.
 * Instances are built from a NewChatMessage, from a kind, or from a raw sender string. A raw
 * sender string is matched against one-character sentinels, and sentinel kinds get localized names
 * from Context resources. getOldSenderName turns disp, system and all back into those sentinels.
 */
package ru.zenrenix.www.Storage.DriverMessage

import android.content.Context

import java.io.Serializable

import ru.zenrenix.www.R

class Opponent: Serializable {
    /**
     * These sentinel strings are matched exactly in the raw-name constructor, and all but NEWS are
     * returned again by getOldSenderName.
     */
    private val DISPETCHER = "0"
    private val SYSTEM = "@"
    private val ALL = "*"
    private val NEWS = "№"                //Новость

    var senderKind = SenderKind.none
    var senderName: String? = ""

    var orderId: Int = -1


    /**
     * Only disp, system and all map to a sentinel. Every other kind, news included, returns
     * senderName as stored, which may be null.
     */
    fun getOldSenderName(): String? = when(senderKind)
    {
        SenderKind.disp   -> DISPETCHER
        SenderKind.system -> SYSTEM
        SenderKind.all    -> ALL
        else              -> senderName
    }

    val isHistory           get() = senderKind == SenderKind.hist
    val isSystem            get() = senderKind == SenderKind.system
    val isNews              get() = senderKind == SenderKind.news
    val isDisp              get() = senderKind == SenderKind.disp
    val isDriver            get() = senderKind == SenderKind.driver
    val isClient            get() = senderKind == SenderKind.client
    val isAll               get() = senderKind == SenderKind.all



    constructor(){}

    /**
     * An unknown numeric kind becomes SenderKind.none, because SenderKind.valueOf falls back to
     * none. This is the only constructor that sets orderId; every other path leaves it at -1.
     */
    constructor(newChatMessage: NewChatMessage) {
        this.senderKind = SenderKind.valueOf(newChatMessage.senderKind)
        this.senderName = newChatMessage.senderName
        this.orderId = newChatMessage.orderId
    }

    /**
     * Passing an empty default means driver, client, hist and none get an empty name here.
     */
    constructor(context: Context, senderKind: SenderKind) {
        this.senderKind = senderKind
        this.senderName = setNameByKind(context, senderKind, "")
    }

    constructor(senderName: String, senderKind: SenderKind) {
        this.senderKind = senderKind
        this.senderName = senderName
    }

    /**
     * For example, "0" becomes disp with the localized dispatcher name. Any string that is not a
     * sentinel becomes driver and keeps that string as its name.
     */
    constructor(context: Context, senderName: String) {

        val kind = when {
            senderName == DISPETCHER -> SenderKind.disp
            senderName == SYSTEM -> SenderKind.system
            senderName == ALL -> SenderKind.all
            senderName == NEWS -> SenderKind.news
            else -> SenderKind.driver
        }

        this.senderKind = kind
        this.senderName = setNameByKind(context, kind, senderName)
    }

    /**
     * Only disp, all, news and system read a string resource; the rest keep defaultSenderName.
     */
    private fun setNameByKind(context: Context, senderKind: SenderKind, defaultSenderName: String) = when(senderKind)
    {
        SenderKind.disp    -> context.getString(R.string.opponent_name_disp)
        SenderKind.all     -> context.getString(R.string.opponent_name_all)
        SenderKind.news    -> context.getString(R.string.news)
        SenderKind.system  -> context.getString(R.string.opponent_name_system)
        else               -> defaultSenderName
    }
}
