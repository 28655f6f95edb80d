/*
 * Implements the template repository by pairing a network request with a DAO scoped to one user. A
 * read runs the network request first and, once it succeeds, follows the DAO's stream for that
 * user, mapping and sorting every emission. Writes map the domain template to an entity tagged
 * with the user id and pass it to the DAO.
 */
package ru.zenrenix.www.templatemessages.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao
import ru.zenrenix.www.core.data.network.TemplateMessagesNetwork
import ru.zenrenix.www.core.data.usersource.UserSource
import ru.zenrenix.www.templatemessages.domain.TemplateMessage

class TemplateMessagesRepositoryImpl @Inject constructor(
    userSource: UserSource,
    network: Network,
    private val templateMessagesDao: TemplateMessagesDao
) : TemplateMessagesRepository {
    /**
     * Read once at construction, so all reads and writes use the user present when this repository
     * was created.
     */
    private val userId: Long = userSource.user.id

    private val templateMessagesNetwork = network.templateMessagesNetwork

    override fun getTemplates(): Observable<List<TemplateMessage>> {
        return Single
            .fromCallable { templateMessagesNetwork.requireTemplateMessages() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .flatMapObservable { templateMessagesDao.getTemplatesObservable(userId) }
            .map { list -> list.map { it.toTemplateMessage() }.sortedWith(compareByDescending<TemplateMessage> { it.isFromServer }.thenBy { it.text }) }
    }

    override fun addTemplate(template: TemplateMessage): Completable = templateMessagesDao.insert(template.toTemplateMessageEntity(userId))

    override fun updateTemplate(template: TemplateMessage): Completable = templateMessagesDao.update(template.toTemplateMessageEntity(userId))

    override fun deleteTemplate(template: TemplateMessage): Completable = templateMessagesDao.delete(template.toTemplateMessageEntity(userId))
}
