package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.entity.OperatorsOutComingMessageEntity

/**
 * Определяет наличие неотправленных исходящих сообщений операторам.
 * Если таковые сообщения имеются, то необходимо отправить их на сервер.
 */
internal object ChatNetworkControllerOutComingMessageDelegateGetOperatorsNotDeliveredOutComingMessagesNotEmpty :
    Predicate<List<OperatorsOutComingMessageEntity>> {
    /**
     * Looks only at emptiness. The list must already hold just the undelivered operator messages.
     */
    override fun test(it: List<OperatorsOutComingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
