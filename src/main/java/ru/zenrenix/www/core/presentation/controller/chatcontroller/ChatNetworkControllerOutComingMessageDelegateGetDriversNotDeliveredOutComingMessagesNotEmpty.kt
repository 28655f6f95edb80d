package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.functions.Predicate
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity

/**
 * Определяет наличие неотправленных исходящих сообщений водителям
 * Если таковые сообщения имеются, то необходимо отправить их на сервер
 */
internal object ChatNetworkControllerOutComingMessageDelegateGetDriversNotDeliveredOutComingMessagesNotEmpty : Predicate<List<DriversOutComingMessageEntity>> {
    /**
     * Size check only. An empty list means nothing is pending, so no request should follow.
     */
    override fun test(it: List<DriversOutComingMessageEntity>): Boolean {
        return it.isNotEmpty()
    }
}
