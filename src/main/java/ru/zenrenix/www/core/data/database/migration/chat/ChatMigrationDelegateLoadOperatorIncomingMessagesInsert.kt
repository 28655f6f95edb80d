/*
 * For one operator name, looks up that operator's row id, then collects the operator's incoming
 * chat messages and inserts them, all as one lazy Completable.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.functions.Function
import ru.zenrenix.www.Storage.DriverMessage.Chat

internal class ChatMigrationDelegateLoadOperatorIncomingMessagesInsert(
	private val delegate: ChatMigrationDelegate,
	private val chat: Chat,
	private val userId: Long
) : Function<String, CompletableSource> {
	override fun apply(operatorName: String): CompletableSource {
		// The id lookup runs first because each incoming entity is built with operatorId.
		return Single
			.fromCallable { delegate.operatorDao.getOperatorInstance(operatorName).id }
			.flatMapCompletable { operatorId ->
				Single
					.fromCallable {
						// A message counts only if its name equals operatorName and its incoming
						// flag is true.
						chat
							.filterNotNull()
							.filter { message -> message.name == operatorName && message.incoming }
							.map { message -> message.toOperatorIncomingMessageEntity(operatorId, userId) }
					}
					.filter { it.isNotEmpty() }
					.flatMapCompletable { list ->
						Completable.fromAction {
							delegate
								.chatOperatorDao
								.insertIncomingMessages(list)
						}
					}
			}
	}
}
