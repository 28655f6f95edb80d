/*
 * Screen contract the presenter drives through Moxy: the AddToEndSingle methods keep only the
 * latest call of each and replay it to a reattached view, while the OneExecution ones run once.
 */
package ru.zenrenix.www.activepoll.presentation

import moxy.viewstate.strategy.alias.AddToEndSingle
import moxy.viewstate.strategy.alias.OneExecution
import ru.zenrenix.www.activepoll.domain.ActivePollState
import ru.zenrenix.www.activepoll.presentation.adapter.PollItem
import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.core.presentation.listadapter.BaseListItem

interface ActivePollView : BaseView<ActivePollState> {

    @AddToEndSingle
    fun renderPollsList(pollsList: List<BaseListItem>, code: Int, comment: String)

    @AddToEndSingle
    fun renderSendPollAnswerButton(enabled: Boolean)

    @AddToEndSingle
    fun renderTextViews(pollName: String, pollText: String)

    @OneExecution
    fun showCommentEditDialog(item: PollItem)

    /**
     * Ends the poll screen; the activity calls finish.
     */
    @OneExecution
    fun finishActivity()
}
