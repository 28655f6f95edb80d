/*
 * Presenter for the category list. On the first view attach it starts the interactor's category
 * load and ties each CategoryMessagesState property to the view call that renders it. Taps on
 * items are turned into navigation commands by category subtype, and the add button leads to the
 * add-category screen.
 */
package ru.zenrenix.www.categorymessages.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesInteractor
import ru.zenrenix.www.categorymessages.domain.CategoryMessagesState
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageItem
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter

@InjectViewState
class CategoryMessagesPresenter @Inject constructor(
    interactor: CategoryMessagesInteractor
) : BasePresenter<CategoryMessagesState, CategoryMessagesView, CategoryMessagesInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Load errors are only logged, so the screen keeps its last rendered state. The
        // subscription is released through disposeOnDestroy when the presenter goes away.
        interactor.getCategoryMessages().subscribeBy(onError = LogUtils::error)
            .disposeOnDestroy()

        // Each domain category is wrapped in its own CategoryMessageItem, so a list of three
        // categories becomes three items.
        mapStateToRender(CategoryMessagesState::categoryMessages) { list ->
            viewState.renderList(list.map { CategoryMessageItem(category = it) })
        }

        mapStateToRender(CategoryMessagesState::isAddCategoryEnabled, viewState::renderAddCategoryVisibility)
        mapStateToRender(CategoryMessagesState::isInProgress, viewState::renderProgressBarVisibility)
        // Inverted: the not-authorized label shows when isAuthorized is false.
        mapStateToRender(CategoryMessagesState::isAuthorized) { isAuthorized ->
            viewState.renderNoAuthorizedVisibility(!isAuthorized)
        }
    }

    fun onItemClick(item: CategoryMessageItem) {
        // Only CategoryDriver passes the category itself on, because its chat screen needs that
        // driver's id and name.
        when (val category = item.category) {
            is CategoryMessage.CategoryNews -> viewState.showNews()
            is CategoryMessage.CategorySystem -> viewState.showChatSystem()
            is CategoryMessage.CategoryOperators -> viewState.showChatOperators()
            is CategoryMessage.CategoryDrivers -> viewState.showChatDrivers()
            is CategoryMessage.CategoryDriver -> viewState.showChatDriver(category)
        }
    }

    fun onAddCategoryClick() {
        viewState.showAddCategoryMessages()
    }
}
