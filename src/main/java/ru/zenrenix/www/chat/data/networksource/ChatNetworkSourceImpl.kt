/*
 * Wraps each chat network call in Completable.fromAction, so nothing is sent until subscription,
 * and a thrown exception arrives as onError on the subscribing thread.
 */
package ru.zenrenix.www.chat.data.networksource

import io.reactivex.Completable
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.network.ChatNetwork

class ChatNetworkSourceImpl @Inject constructor(network: Network): ChatNetworkSource {

    /**
     * Read once at construction, so later changes to network.chatNetwork are not seen.
     */
    private val chatNetwork: ChatNetwork = network.chatNetwork

    override fun getClientMessages(remoteId: Int): Completable =
        Completable.fromAction {
            chatNetwork.requireClientMessages(remoteId)
        }

    override fun setMessagesStatusIsRead(lastRemoteId: Int) =
            Completable.fromAction {
                chatNetwork.sendMessagesStatusIsRead(lastRemoteId)
            }
}
