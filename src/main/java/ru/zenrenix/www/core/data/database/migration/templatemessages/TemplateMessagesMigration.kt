/*
 * Moves customer message templates from an XML file in the app's private storage into the template
 * table, giving every user with a nonzero remote id its own copy. migrate subscribes to a chain
 * that reads the file, stops when no template was found and then inserts the rows. Problems while
 * reading the file are swallowed, so a missing file ends as an empty list and a quiet completion.
 * Errors from the database stage reach the subscriber and are only logged.
 */
package ru.zenrenix.www.core.data.database.migration.templatemessages

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import org.w3c.dom.Element
import ru.zenrenix.www.core.data.database.AppDatabase
import ru.zenrenix.www.core.data.database.dao.TemplateMessagesDao
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.data.database.entity.TemplateMessageEntity
import ru.zenrenix.www.core.domain.LogUtils
import javax.xml.parsers.DocumentBuilderFactory

private const val FILE_NAME = "msg_templates.xml"

/**
 * Tag of each element that carries one template.
 */
private const val CUSTOMER_TEMPLATES = "customer_template"
/**
 * Attribute that holds the template text itself.
 */
private const val ATTRIBUTE_NAME = "name"

class TemplateMessagesMigration(
    private val context: Context,
    database: AppDatabase
) {

    private val userDao = database.userDao
    private val templateMessagesDao = database.templateMessagesDao

    fun migrate() {
        loadTemplateMessages().subscribeBy(onError = { LogUtils.error(it) })
    }

    // Load ------------------------------------------------------------------------------------------------------------

    private fun loadTemplateMessages(): Completable {
        return loadXmlFile()
            .filter { it.isNotEmpty() }
            .flatMapCompletable { handleTemplateMessages(it) }
    }

    private fun loadXmlFile(): Single<List<String>> {
        return Single.fromCallable {
            val templates = mutableListOf<String>()

            try {
                // A missing file throws FileNotFoundException here, caught below, so the list
                // stays empty.
                val inputSource = context.openFileInput(FILE_NAME)

                DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(inputSource, null)
                    .getElementsByTagName(CUSTOMER_TEMPLATES)
                    .run {
                        // NodeList is indexed from 0 to length - 1 in document order, so templates
                        // keep their order in the file.
                        for (i in 0 until length) {
                            // getElementsByTagName returns only element nodes, so this cast holds
                            // for every item.
                            val elem = item(i) as Element
                            // An element lacking the attribute still adds an entry, since
                            // getAttribute does not return null.
                            templates.add(elem.getAttribute(ATTRIBUTE_NAME))
                        }
                    }
            } catch (ex: Exception) {
                // Missing or unreadable file: keep whatever was collected
            }

            return@fromCallable templates
        }
    }

    // Handle ----------------------------------------------------------------------------------------------------------

    private fun handleTemplateMessages(templates: List<String>): Completable {
        return Completable.fromAction {
            val users = userDao.getUsers()

            // Users with remoteId 0 get nothing, and each other user receives one row per
            // template, all flagged as not from the server.
            users.filter { it.remoteId != 0 }.forEach { user ->
                templateMessagesDao.insert(templates.map {
                    TemplateMessageEntity(text = it, isFromServer = false, userId = user.id)
                })
            }
        }
    }
}
