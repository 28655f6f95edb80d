/*
 * Keeps the current user's stored template messages in step with the lists the server pushes.
 * onCreate subscribes to the network stream. For each list, handleTemplateMessages reads the
 * user's stored templates and, while holding a lock on the DAO, inserts new server texts and
 * deletes server-sourced entries that the list dropped.
 */
package ru.zenrenix.www.core.presentation.controller.templatemessagescontroller

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao
import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity
import ru.zenrenix.www.core.data.network.TemplateMessagesNetwork
import ru.zenrenix.www.core.data.network.response.TemplateMessageResponse
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController

class TemplateMessagesController @Inject constructor(
    network: Network,
    private val templateMessagesDao: TemplateMessagesDao,
    private val userSource: UserSource
) : ServiceController() {

    private val templateMessagesNetwork: TemplateMessagesNetwork
    init {
        templateMessagesNetwork = network.templateMessagesNetwork
    }

    override fun onCreate() {
        // Errors end the stream and are logged; no items are ever emitted.
        observeTemplateMessages().subscribeBy(onError = LogUtils::error).disposeOnDestroy()
    }

    private fun observeTemplateMessages(): Observable<List<TemplateMessageResponse>> {
        // flatMapCompletable runs one sync per emitted list, and toObservable passes on only
        // completion or error.
        return templateMessagesNetwork
            .observeTemplateMessages()
            .flatMapCompletable { list -> handleTemplateMessages(list) }
            .toObservable()
    }

    private fun handleTemplateMessages(
        responseList: List<TemplateMessageResponse>
    ): Completable {
        return Completable.fromAction {
            val userId = userSource.user.id
            // The lock keeps the read, insert and delete together when two lists are handled at
            // once, so neither works from a stale snapshot.
            synchronized(templateMessagesDao) {
                val entityList = templateMessagesDao.getTemplates(userId)
                insertTemplates(responseList, entityList, userId)
                deleteTemplates(responseList, entityList)
            }
        }
    }

    private fun insertTemplates(
        responseList: List<TemplateMessageResponse>,
        entityList: List<TemplateMessageEntity>,
        userId: Long
    ) {
        // Texts are matched against every stored entry, local or server. For stored {A server, B
        // local} and response {B, C}, only C is inserted and only A is deleted.
        val insertList = responseList
            .filter { response -> entityList.all { it.text != response.text } }
            .map { it.toTemplateMessageEntity(true, userId) }
        if (insertList.isNotEmpty()) {
            templateMessagesDao.insert(insertList)
        }
    }

    private fun deleteTemplates(
        responseList: List<TemplateMessageResponse>,
        entityList: List<TemplateMessageEntity>
    ) {
        val deleteList = entityList
            .filter { entity ->
                entity.isFromServer && responseList.none { it.text == entity.text }
            }
        if (deleteList.isNotEmpty()) {
            templateMessagesDao.delete(deleteList)
        }
    }
}
