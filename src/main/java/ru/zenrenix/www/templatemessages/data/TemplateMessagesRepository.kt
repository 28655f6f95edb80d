/*
 * Contract for reading template messages as a stream and for adding, updating or deleting a single
 * template, each write reported as a Completable.
 */
package ru.zenrenix.www.templatemessages.data

import io.reactivex.Completable
import io.reactivex.Observable
import ru.zenrenix.www.templatemessages.domain.TemplateMessage

interface TemplateMessagesRepository {

    fun getTemplates(): Observable<List<TemplateMessage>>

    fun addTemplate(template: TemplateMessage): Completable

    fun updateTemplate(template: TemplateMessage): Completable

    fun deleteTemplate(template: TemplateMessage): Completable
}
