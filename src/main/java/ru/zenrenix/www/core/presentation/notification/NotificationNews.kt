/*
 * Pairs a news title with an importance flag as a Parcelable value generated by @Parcelize.
 */
package ru.zenrenix.www.core.presentation.notification

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NotificationNews (
    val title: String,
    val isImportant: Boolean
) : Parcelable
