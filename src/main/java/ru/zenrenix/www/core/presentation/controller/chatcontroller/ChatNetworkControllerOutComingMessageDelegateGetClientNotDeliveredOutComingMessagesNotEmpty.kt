package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.relation.ClientOutComingMessageRelation

/**
 * Определяет наличие неотправленных исходящих сообщений клиенту
 * Если таковые сообщения имеются, то необходимо отправить их на сервер
 */
internal object ChatNetworkControllerOutComingMessageDelegateGetClientNotDeliveredOutComingMessagesNotEmpty : Predicate<List<ClientOutComingMessageRelation>> {
    /**
     * Only the list size is checked here. Which messages count as undelivered is decided before
     * this predicate.
     */
    override fun test(it: List<ClientOutComingMessageRelation>): Boolean {
        return it.isNotEmpty()
    }
}
