/*
 * Declares the screen's view contract, and each method's Moxy strategy annotation decides how its
 * calls are kept for views that attach later.
 */
package ru.zenrenix.www.templatemessages.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.templatemessages.domain.TemplateMessagesState
import ru.zenrenix.www.templatemessages.presentation.adapter.TemplateMessageItem

interface TemplateMessagesView : BaseView<TemplateMessagesState> {

    /**
     * AddToEndSingle keeps only the latest call, so a recreated view gets current data rather than
     * every past update.
     */
    @AddToEndSingle
    fun renderList(list: List<TemplateMessageItem>)

    @AddToEndSingle
    fun renderEmptyTemplatesVisibility(isVisible: Boolean)

    @AddToEndSingle
    fun renderProgressBarVisibility(isVisible: Boolean)

    /**
     * OneExecution delivers the dialog once and does not replay it.
     */
    @OneExecution
    fun showEditTemplateDialog(item: TemplateMessageItem)

    @OneExecution
    fun showDeleteTemplateDialog(item: TemplateMessageItem)

    @OneExecution
    fun finishActivity(template: String)
}
