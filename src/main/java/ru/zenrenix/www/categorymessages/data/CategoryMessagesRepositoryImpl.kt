package ru.zenrenix.www.categorymessages.data

import io.reactivex.Observable
import javax.inject.Inject
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.core.data.database.dao.NewsDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriverDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatDriversDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatOperatorDao
import ru.zenrenix.www.core.data.database.dao.chat.ChatSystemDao
import ru.zenrenix.www.core.data.database.entity.DriversOutComingMessageEntity
import ru.zenrenix.www.core.data.database.entity.NewsEntity
import ru.zenrenix.www.core.data.database.entity.SystemIncomingMessageEntity
import ru.zenrenix.www.core.data.usersource.UserSource

class CategoryMessagesRepositoryImpl @Inject constructor(
    userSource: UserSource,
    private val chatSystemDao: ChatSystemDao,
    private val chatOperatorDao: ChatOperatorDao,
    private val chatDriversDao: ChatDriversDao,
    private val chatDriverDao: ChatDriverDao,
    private val newsDao: NewsDao,
) : CategoryMessagesRepository {

    private val userId = userSource.getUser().id

    override fun getCategoryNews(): Observable<CategoryMessage.CategoryNews> {
        return newsDao.getNewsObservable(userId)
            .map { list ->
                val unreadCounter = list.count { !it.isRead }
                val sortedList = if (unreadCounter > 0) {
                    list.sortedWith(compareBy(NewsEntity::id))
                } else {
                    list.sortedWith(compareBy(NewsEntity::date))
                }
                sortedList.toCategoryNews(unreadCounter)
            }
    }

    override fun getCategorySystem(): Observable<CategoryMessage.CategorySystem> {
        return chatSystemDao.getIncomingMessages(userId)
            .map { list ->
                list.sortedWith(compareBy(SystemIncomingMessageEntity::receiveDate))
                    .toCategorySystem(list.count { !it.isRead })
            }
    }

    override fun getCategoryOperators(): Observable<CategoryMessage.CategoryOperators> {
        return Observable.combineLatest(
            chatOperatorDao.getIncomingMessages(userId).map {
                it.map { driverMessage -> driverMessage.toOperatorIncomingMessage() }
            },
            chatOperatorDao.getOutComingMessages(userId).map {
                it.map { driverMessage -> driverMessage.toOperatorsOutComingMessage() }
            },
            { incoming, outcoming ->
                val messages = mutableListOf<OperatorMessage>()
                messages.addAll(incoming)
                messages.addAll(outcoming)
                messages.sortedBy { it.sendReceiveDate }
            }
        ).map { list -> list.toCategoryOperators(list.count { it is OperatorMessage.OperatorIncomingMessage && !it.isRead }) }
    }

    override fun getCategoryDrivers(): Observable<CategoryMessage.CategoryDrivers> {
        return chatDriversDao.getOutComingMessages(userId)
            .map { list ->
                list.sortedBy(DriversOutComingMessageEntity::sendDate)
                    .toCategoryDrivers()
            }
    }

    override fun getDriverCategories(): Observable<List<CategoryMessage.CategoryDriver>> {
        return Observable.combineLatest(
            chatDriverDao.getIncomingMessages(userId).map {
                it.map { incomingMessage -> incomingMessage.toDriverIncomingMessage() }
            },
            chatDriverDao.getOutComingMessages(userId).map {
                it.map { outComingMessage -> outComingMessage.toDriverOutComingMessage() }
            },
            CategoryMessagesRepositoryImplGetDriverCategoriesJoin
        ).map(CategoryMessagesRepositoryImplGetDriverCategoriesMapper)
    }

    override fun isCanSendMessageToDriver() = ServerSettings.isDriverMessages()

    override fun isCanSendMessageToDrivers() = ServerSettings.isAllDriversMessages()

    override fun isAuthorized() = Preferences.getLogin().isNotBlank()
}
