/*
 * Declares deferred network requests for fetching client chat messages and marking them read.
 */
package ru.zenrenix.www.chat.data.networksource

import io.reactivex.Completable

interface ChatNetworkSource {
    fun getClientMessages(remoteId: Int): Completable
    fun setMessagesStatusIsRead(lastRemoteId: Int): Completable
}
