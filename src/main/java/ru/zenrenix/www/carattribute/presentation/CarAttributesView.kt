/*
 * Defines what the car attributes screen must do, using Moxy command strategies. AddToEndSingle
 * keeps only the latest list render and replays it to a view that attaches again. OneExecution
 * dialogs and finishing run once and are not replayed.
 */
package ru.zenrenix.www.carattribute.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution

import ru.zenrenix.www.carattribute.domain.CarAttributesState
import ru.zenrenix.www.carattribute.presentation.adapter.CarAttributesEditTextItem
import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

interface CarAttributesView : BaseView<CarAttributesState> {

    @AddToEndSingle
    fun renderAttributeList(attributeList: List<BaseListItem>)

    @OneExecution
    fun showEditDialog(item: CarAttributesEditTextItem)

    @OneExecution
    fun showIncrementEditDialog(item: CarAttributesEditTextItem)

    @OneExecution
    fun finishActivity()
}
