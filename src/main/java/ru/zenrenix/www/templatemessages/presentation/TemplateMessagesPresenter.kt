/*
 * Drives the template messages screen. On first view attach it subscribes to the interactor's
 * template stream and binds three projections of TemplateMessagesState to view render calls: the
 * template list mapped to adapter items, the empty flag and the progress flag. User actions either
 * go straight back to the view as one-shot dialog or finish commands, or start an interactor add,
 * edit or delete call. Each of those subscriptions is handed to disposeOnDestroy, and its errors
 * go to LogUtils.error.
 */
package ru.zenrenix.www.templatemessages.presentation

import io.reactivex.rxkotlin.subscribeBy
import moxy.InjectViewState
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.templatemessages.domain.TemplateMessage
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesInteractor
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesState
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageItem
import javax.inject.Inject

@InjectViewState
class TemplateMessagesPresenter @Inject constructor(
    interactor: TemplateMessagesInteractor
) : BasePresenter<TemplateMessagesState, TemplateMessagesView, TemplateMessagesInteractor>(interactor) {

    // region presenter lifecycle

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Only an error callback is given, so a failure is logged instead of reaching RxJava's
        // global handler, and any emitted values are ignored by this subscriber.
        disposeOnDestroy(
            interactor.getTemplates()
                .subscribeBy(onError = LogUtils::error)
        )

        // The whole list is mapped to TemplateMessageItem and rendered again each time the mapped
        // templates are delivered.
        mapStateToRender(TemplateMessagesState::templates) { templates: List<TemplateMessage> ->
            viewState.renderList(templates.map { it.toTemplateMessageItem() })
        }

        mapStateToRender(
            mapper = TemplateMessagesState::isTemplatesEmpty,
            renderer = viewState::renderEmptyTemplatesVisibility
        )

        mapStateToRender(
            mapper = TemplateMessagesState::isInProgress,
            renderer = viewState::renderProgressBarVisibility
        )
    }

    // endregion

    // region user actions

    fun onEditTemplateClick(item: TemplateMessageItem) {
        viewState.showEditTemplateDialog(item)
    }

    fun onDeleteTemplateClick(item: TemplateMessageItem) {
        viewState.showDeleteTemplateDialog(item)
    }

    // A null id means a new template is being added, otherwise an existing one is edited
    fun onTemplateDialog(template: String, id: Long?) {
        // The when expression yields the interactor source from whichever branch runs, so one
        // subscribeBy covers both cases, e.g. id null with "Hi" calls templateAdded("Hi"), id 5
        // calls templateEdited(5, "Hi").
        disposeOnDestroy(
            when {
                id == null -> {
                    interactor.templateAdded(template)
                }
                else -> {
                    interactor.templateEdited(id, template)
                }
            }.subscribeBy(onError = LogUtils::error)
        )
    }

    /**
     * Called with the id confirmed in the delete dialog, and deletes only through the interactor.
     */
    fun onDeleteQuestionDialog(id: Long) {
        disposeOnDestroy(
            interactor.templateDeleted(id)
                .subscribeBy(onError = LogUtils::error)
        )
    }

    /**
     * Passes the chosen template's text to the view, which closes the screen with it.
     */
    fun onItemClick(item: TemplateMessageItem) {
        viewState.finishActivity(item.text)
    }

    // endregion
}
