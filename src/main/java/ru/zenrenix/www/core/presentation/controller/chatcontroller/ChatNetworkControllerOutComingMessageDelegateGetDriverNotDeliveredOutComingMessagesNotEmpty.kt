package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.relation.DriverOutComingMessageRelation

/**
 * Определяет наличие неотправленных исходящих сообщений водителю
 * Если таковые сообщения имеются, то необходимо отправить их на сервер
 */
internal object ChatNetworkControllerOutComingMessageDelegateGetDriverNotDeliveredOutComingMessagesNotEmpty : Predicate<List<DriverOutComingMessageRelation>> {

    /**
     * Returns false for an empty list, so no send is attempted. Delivery state is not inspected
     * here.
     */
    override fun test(it: List<DriverOutComingMessageRelation>): Boolean {
        return it.isNotEmpty()
    }
}
