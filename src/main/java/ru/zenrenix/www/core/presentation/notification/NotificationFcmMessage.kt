/*
 * Holds a push message's title, text, timestamp and type; @Parcelize generates the Parcelable code
 * so it can travel in Bundles.
 */
package ru.zenrenix.www.core.presentation.notification

import android.os.Parcelable
import java.time.LocalDateTime
import kotlinx.android.parcel.Parcelize
import ru.zenrenix.www.fcm.service.FcmServiceMessageType

@Parcelize
data class NotificationFcmMessage (
    val title: String,
    val text: String,
    val date: LocalDateTime,
    val type: FcmServiceMessageType
) : Parcelable
