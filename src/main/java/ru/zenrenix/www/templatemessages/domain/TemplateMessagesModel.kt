/*
 * Holds the template screen state and turns user actions into repository calls. Each list from the
 * template stream is written into state on the main thread, which also clears the progress flag.
 * Edits and deletes look up templates by id in that state, so getTemplates must already have
 * emitted a list holding the id. Writes subscribe on the io scheduler.
 */
package ru.zenrenix.www.templatemessages.domain

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.templatemessages.data.TemplateMessagesRepository

class TemplateMessagesModel @Inject constructor(
    private val repository: TemplateMessagesRepository
) : BaseModel<TemplateMessagesState>(
    TemplateMessagesState()
),
    TemplateMessagesInteractor {

    override fun getTemplates(): Observable<List<TemplateMessage>> = repository
        .getTemplates()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            updateState(
                state.copy(
                    templates = it,
                    isTemplatesEmpty = it.isEmpty(),
                    isInProgress = false
                )
            )
        }

    /**
     * Empty text completes at once without calling the repository; a template added here is local,
     * so isFromServer is false.
     */
    override fun templateAdded(text: String): Completable = if (text.isEmpty()) {
        Completable.complete()
    } else {
        repository
            .addTemplate(TemplateMessage(text = text, isFromServer = false))
            .subscribeOn(Schedulers.io())
    }

    override fun templateEdited(id: Long, text: String): Completable = if (text.isEmpty()) {
        Completable.complete()
    } else {
        repository
            .updateTemplate(
                requireNotNull(
                    state
                        .templates
                        .firstOrNull { it.id == id }
                ).copy(text = text)
            )
            .subscribeOn(Schedulers.io())
    }

    override fun templateDeleted(id: Long): Completable = repository
        .deleteTemplate(
            requireNotNull(
                state
                    .templates
                    .firstOrNull { it.id == id }
            )
        )
        .subscribeOn(Schedulers.io())
}
