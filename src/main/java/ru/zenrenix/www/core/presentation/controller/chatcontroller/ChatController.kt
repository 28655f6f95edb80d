/*
 * Runs the chat side of a service controller. On create it subscribes to the incoming, history,
 * outgoing, delivery-confirmation and read-confirmation streams of two delegates, logs their
 * errors and hands every subscription to disposeOnDestroy. An hourly timer also prunes stored
 * messages, using preference settings and the current user's id, through the chat DAOs.
 */
package ru.zenrenix.www.core.presentation.controller.chatcontroller

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.core.data.database.dao.chat.ChatClientDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController

class ChatController @Inject constructor(
    private val incomingMessageDelegate: ChatControllerIncomingMessageDelegate,
    private val outComingMessageDelegate: ChatNetworkControllerOutComingMessageDelegate,
    private val chatSystemDao: ChatSystemDao,
    private val chatOperatorDao: ChatOperatorDao,
    private val chatDriversDao: ChatDriversDao,
    private val chatDriverDao: ChatDriverDao,
    private val chatClientDao: ChatClientDao,
    private val userSource: UserSource

) : ServiceController() {

    override fun onCreate() {

        // The interval first fires one hour after onCreate, not at once. Each tick is moved to the
        // main thread, so preferences and the user are read there, while the deletes run on the IO
        // scheduler.
        val autoDeleteMessageObserver = Observable.interval(1, TimeUnit.HOURS)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMapCompletable { autoDeleteMessages() }

        disposeOnDestroy(
            incomingMessageDelegate.observeIncomingMessages().subscribeBy(onError = LogUtils::error),
            incomingMessageDelegate.observeClientHistoryMessages().subscribeBy(onError = LogUtils::error),
            outComingMessageDelegate.observeOutComingMessages().subscribeBy(onError = LogUtils::error),
            outComingMessageDelegate.observeConfirmationOfDeliveringMessage().subscribeBy(onError = LogUtils::error),
            outComingMessageDelegate.observeConfirmationOfClientReadMessages().subscribeBy(onError = LogUtils::error),
            autoDeleteMessageObserver.subscribeBy(onError = LogUtils::error)
        )
    }

    private fun autoDeleteMessages(): Completable {

        // When auto-delete is off, an already completed Completable lets the timer keep ticking
        // without touching the database.
        return if (isUseAutoDeleteChatMessages()) {
            val orgId = userSource.getUser().id
            val deleteHour = getAutoDeleteChatMessagesHour().toLong()
            // For example, a setting of 24 at 10:00 gives a cutoff of 10:00 the previous day,
            // passed to every delete call.
            val dateTill = LocalDateTime.now().minusHours(deleteHour)

            // The andThen calls run the deletes one after another. If one fails, the later ones
            // are skipped, and the error ends the hourly stream before it is logged.
            return chatSystemDao.deleteIncomingMessages(orgId, dateTill)
                .andThen(chatOperatorDao.deleteIncomingMessages(orgId, dateTill))
                .andThen(chatOperatorDao.deleteOutComingMessages(orgId, dateTill))
                .andThen(chatDriversDao.deleteOutComingMessages(orgId, dateTill))
                .andThen(chatDriverDao.deleteIncomingMessages(orgId, dateTill))
                .andThen(chatDriverDao.deleteOutComingMessages(orgId, dateTill))
                .andThen(chatClientDao.deleteIncomingMessages(orgId, dateTill))
                .andThen(chatClientDao.deleteOutComingMessages(orgId, dateTill))
                .subscribeOn(Schedulers.io())
        } else Completable.complete()
    }

    /**
     * Read on every tick, so a changed setting applies from the next hour.
     */
    private fun isUseAutoDeleteChatMessages(): Boolean = Preferences.isUseAutoDeleteMessageTime()

    private fun getAutoDeleteChatMessagesHour(): Int = Preferences.getAutoDeleteMessageTime()
}
