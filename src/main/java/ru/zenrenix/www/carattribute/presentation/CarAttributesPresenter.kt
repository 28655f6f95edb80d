/*
 * Runs the car attributes screen. On first attach it loads attributes through the interactor and
 * renders each one as a list item chosen by its value type. Item clicks either open edit dialogs
 * or write values straight to the interactor, and sendAttributes closes the screen once sending
 * completes.
 */
package ru.zenrenix.www.carattribute.presentation

import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import moxy.InjectViewState
import ru.zenrenix.www.carattribute.domain.CarAttributesInteractor
import ru.zenrenix.www.carattribute.domain.CarAttributesState
import ru.zenrenix.www.carattribute.domain.SimpleAttribute
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesBoolItem
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEditTextItem
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.BasePresenter
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem
import ru.zenrenix.www.misc.Enums

@InjectViewState
class CarAttributesPresenter @Inject constructor(
    interactor: CarAttributesInteractor
) : BasePresenter<CarAttributesState, CarAttributesView, CarAttributesInteractor>(interactor) {

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        disposeOnDestroy(
            interactor.getCarAttributes()
                .subscribeBy(onError = LogUtils::error)
        )

        // The whole item list is rebuilt from the attributes on each render, through toListItem.
        mapStateToRender(CarAttributesState::attributes) { attributes: List<SimpleAttribute> ->
            viewState.renderAttributeList(attributes.map { it.toListItem() })
        }
    }

    fun onStringItemClick(item: CarAttributesEditTextItem) {
        viewState.showEditDialog(item)
    }

    /**
     * Float attributes open the increment dialog, while onStringItemClick opens the plain edit
     * dialog.
     */
    fun onFloatItemClick(item: CarAttributesEditTextItem) {
        viewState.showIncrementEditDialog(item)
    }

    fun onSwitchItemClick(item: CarAttributesBoolItem, isChecked: Boolean) {
        // The switch state is stored as the text "true" or "false", so it takes the same string
        // path as every other attribute value.
        interactor.onEditAttribute(item.attributeId, isChecked.toString())
    }

    /**
     * Enum picks and dialog edits both end in the same interactor call.
     */
    fun onEnumClickListener(id: Int, value: String) {
        interactor.onEditAttribute(id, value)
    }

    fun onEditAttribute(id: Int, value: String) {
        interactor.onEditAttribute(id, value)
    }

    fun sendAttributes() {
        disposeOnDestroy(
            interactor.sendAttributes()
                .subscribeBy(onError = LogUtils::error, onComplete = viewState::finishActivity)
        )
    }

    /**
     * Bool gets a switch item, Enum and NumList share the enum item, and every other value type
     * falls back to the edit-text item.
     */
    private fun SimpleAttribute.toListItem(): BaseListItem = when (Enums.AttrValueTypeEnum.value(valueType)) {
        Enums.AttrValueTypeEnum.Bool -> toAttributeBoolItem()
        Enums.AttrValueTypeEnum.Enum, Enums.AttrValueTypeEnum.NumList -> toAttributeEnumItem()
        else -> toAttributeEditTextItem()
    }
}
