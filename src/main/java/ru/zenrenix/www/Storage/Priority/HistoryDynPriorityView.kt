/*
 * Holds display fields for one HistoryDynPriority record, set directly or copied from a
 * HistoryDynPriority by the secondary constructor.
 */
package ru.zenrenix.www.Storage.Priority

import android.content.Context
import android.text.Spannable

data class HistoryDynPriorityView(var name : String? = "",
                                  var description: Spannable? = null,
                                  var priority : Int = 0,
                                  var time : String? = "",
                                  var status: StatusDynPriority = StatusDynPriority.Active){

	/**
	 * Description and time are resolved through the Context, and status comes from
	 * getStatusView().
	 */
	constructor(context: Context, dynPriority: HistoryDynPriority)
			: this(dynPriority.name, dynPriority.description(context), dynPriority.priority, dynPriority.time(context), dynPriority.getStatusView())

}
