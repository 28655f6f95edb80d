/*
 * Emits each operator name in a list as a separate Observable item.
 */
package ru.zenrenix.www.core.data.database.migration.chat

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

internal object ChatMigrationDelegateLoadOperatorIncomingMessagesNameStream : Function<List<String?>, ObservableSource<out String>> {
	@Suppress("UNCHECKED_CAST")
	override fun apply(it: List<String?>): ObservableSource<out String> {
		// The cast assumes nulls were already removed; a null left in the list makes fromIterable
		// end with an error.
		return Observable.fromIterable(it as Iterable<String>)
	}
}
