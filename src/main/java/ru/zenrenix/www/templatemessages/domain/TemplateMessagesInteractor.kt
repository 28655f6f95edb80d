/*
 * Domain contract for the template screen: it exposes the template stream and handles add, edit
 * and delete events, typed with TemplateMessagesState.
 */
package ru.zenrenix.www.templatemessages.domain

import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.core.domain.Interactor

interface TemplateMessagesInteractor : Interactor<TemplateMessagesState> {

    fun getTemplates(): Observable<List<TemplateMessage>>

    fun templateAdded(text: String): Completable

    fun templateEdited(id: Long, text: String): Completable

    fun templateDeleted(id: Long): Completable
}
