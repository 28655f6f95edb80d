/*
 * Moves chats stored as serialized files in the app files directory into the Room database.
 * loadChat scans for files named like chats_<login>.dat. Only when none of them loads does it fall
 * back to message_chains_<login>.dat files. Each (login, chat, isNew) triple is routed to one of
 * two delegates built on the same DAOs. migrate subscribes once and sends any error to
 * LogUtils.error.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import android.content.Context
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import ru.zenrenix.www.Storage.DriverMessage.ChatList
import ru.zenrenix.www.Storage.DriverMessage.DrvMessages
import ru.zenrenix.www.core.data.database.AppDatabase
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.utils.Utils
import java.io.File
import java.util.Locale

private const val FILE_NAME_PREFIX = "chats_"
private const val FILE_NAME_POSTFIX = ".dat"
private const val FILE_NAME_FORMAT = "$FILE_NAME_PREFIX%s$FILE_NAME_POSTFIX"

private const val OLD_FILE_NAME_PREFIX = "message_chains_"
private const val OLD_FILE_NAME_FORMAT = "$OLD_FILE_NAME_PREFIX%s$FILE_NAME_POSTFIX"

class ChatMigration(context: Context, database: AppDatabase) {

    /**
     * Handles chats read from chats_ files; the delegate below handles message_chains_ files.
     */
    private val chatMigrationDelegate = ChatMigrationDelegate(
        context = context,
        chatSystemDao = database.chatSystemDao,
        chatOperatorDao = database.chatOperatorDao,
        chatDriversDao = database.chatDriversDao,
        chatDriverDao = database.chatDriverDao,
        operatorDao = database.operatorDao,
        driverDao = database.driverDao,
        userDao = database.userDao
    )

    private val oldChatMigrationDelegate = OldChatMigrationDelegate(
        context = context,
        chatSystemDao = database.chatSystemDao,
        chatOperatorDao = database.chatOperatorDao,
        chatDriversDao = database.chatDriversDao,
        chatDriverDao = database.chatDriverDao,
        operatorDao = database.operatorDao,
        driverDao = database.driverDao,
        userDao = database.userDao
    )

    /**
     * Both directory scans list this path, and the loaders resolve the same filenames.
     */
    private val directory = context.filesDir.absolutePath

    fun migrate() {
        // No subscribeOn is applied, so the file scan runs synchronously on the thread that calls
        // migrate.
        loadChat()
            .subscribeBy(onError = LogUtils::error)
    }

    private fun loadChat(): Completable {
        return Single.fromCallable {
            // Load new migration.
            val newChatLogins = mutableListOf<Triple<String, ChatList, Boolean>>()
            // The login is the text between the prefix and ".dat", so "chats_42.dat" gives "42".
            File(directory)
                .list { _, name -> name.contains("chats_") }
                ?.forEach { file ->
                    val login = file.substring(
                        startIndex = "chats_".length,
                        endIndex = file.length - ".dat".length
                    )
                    // Files whose load returns null are skipped.
                    loadSerializableFile(login)?.let {
                        newChatLogins.add(Triple(login, it, true))
                    }
                }

            // New-format files take precedence, so old files are ignored once any new one has
            // loaded.
            if (newChatLogins.isNotEmpty()) {
                return@fromCallable newChatLogins
            }

            // Old migration.
            val oldChatLogins = mutableListOf<Triple<String, ChatList, Boolean>>()
            File(directory)
                .list { _, name -> name.contains("message_chains_") }
                ?.forEach { file ->
                    val login = file.substring(
                        startIndex = "message_chains_".length,
                        endIndex = file.length - ".dat".length
                    )
                    loadOldSerializableFile(login)?.let {
                        oldChatLogins.add(Triple(login, it, false))
                    }
                }

            return@fromCallable oldChatLogins
        }
            .filter { it.isNotEmpty() }
            .flatMapObservable { Observable.fromIterable(it) }
            .flatMapCompletable { (login, chat, newChat) ->
                if (newChat) {
                    // A login that is not numeric makes toInt throw, which fails the stream and is
                    // reported through onError.
                    chatMigrationDelegate.handleUserChat(login.toInt(), chat)
                } else {
                    oldChatMigrationDelegate.handleUserChat(login.toInt(), chat)
                }
            }
    }

    private fun loadSerializableFile(login: String): ChatList? {
        val filename = String.format(Locale.ENGLISH, "chats_%s.dat", login)
        // A null result stays null, so the caller skips that file.
        return Utils.loadFileBySerializable(filename) as ChatList?
    }

    private fun loadOldSerializableFile(login: String): ChatList? {
        val filename = String.format(Locale.ENGLISH, "message_chains_%s.dat", login)
        return DrvMessages.loadOldSerializableFile(filename)
    }
}
