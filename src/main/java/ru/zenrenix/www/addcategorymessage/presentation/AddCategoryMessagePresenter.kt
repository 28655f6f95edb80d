/*
 * Presenter for the message-category screen. On first attach it sends the view one item per kind
 * from the interactor and wires the add-dialog enabled flag from state to the view. It then turns
 * item clicks into navigation commands, and turns the typed driver name into an asynchronous
 * driver lookup that opens that driver's chat.
 */
package ru.zenrenix.www.addcategorymessage.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageInteractor
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageKind
import ru.zenrenix.www.addcategorymessage.domain.AddCategoryMessageState
import ru.zenrenix.www.addcategorymessage.presentation.adapter.AddCategoryMessageItem
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.domain.extensions.ioToMain
import ru.zenrenix.www.core.presentation.BasePresenter

@InjectViewState
class AddCategoryMessagePresenter @Inject constructor(interactor: AddCategoryMessageInteractor) :
    BasePresenter<AddCategoryMessageState, AddCategoryMessageView, AddCategoryMessageInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // The list is built once per presenter rather than on each reattach, and the view state
        // replays it to later views.
        viewState.renderList(
            interactor.getCategoryMessages().map {
                AddCategoryMessageItem(kind = it)
            }
        )
        mapStateToRender(AddCategoryMessageState::isAddCategoryEnabled, viewState::renderAddDialogEnabled)
    }

    fun onEditTextDriverNameChanged(driverName: String) {
        interactor.driverNameChanged(driverName)
    }

    fun onItemClick(item: AddCategoryMessageItem) {
        // Kinds other than Operators and Drivers open nothing, yet the activity is still finished
        // below for every click.
        when (item.kind) {
            AddCategoryMessageKind.Operators -> viewState.showChatOperators()
            AddCategoryMessageKind.Drivers -> viewState.showChatDrivers()
            else -> {
            }
        }
        viewState.finishActivity()
    }

    fun onAddDialogClick(driverName: String) {
        // On failure the error is only logged and the activity stays open; on success the driver
        // chat is shown before finishing.
        disposeOnDestroy(
            interactor
                .getDriver(driverName)
                .ioToMain()
                .subscribeBy(
                    onError = { LogUtils.error(it) },
                    onSuccess = { driver ->
                        viewState.showChatDriver(driver)
                        viewState.finishActivity()
                    }
                )
        )
    }
}
