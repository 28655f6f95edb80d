/*
 * Shows a navigation panel with four items: back, queue, prior and alarm. A click on any item is
 * passed to an OnPanelClickListener. The queue and prior items show count badges fed by two Orders
 * subjects. Calling subject() starts those subscriptions, detaching disposes them, and reattaching
 * resubscribes only if subject() was called earlier.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.zenrenix.www.Orders
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.utils.Utils

class OrderHomeNavigationPanel : CommonNavigationPanel {

    /**
     * Item ids used to address buttons in setTextBadge, updateAnimButton and selectedItem.
     */
    companion object {
        const val BACK = 1
        const val QUEUE = 2
        const val PRIOR = 3
        const val ALARM = 4
    }

    /**
     * Must be set before any item is clicked, because every handler dereferences it with !! and
     * throws while it is null.
     */
    var onClickListener: OnPanelClickListener? = null

    private var queuesSizeSubscribe: Disposable? = null
    private var myPriorsSizeSubscribe: Disposable? = null
    /**
     * Lets onAttachedToWindow resubscribe only panels that subject() had already wired up.
     */
    private var isSubjected = false

    override fun createItems(): ArrayList<Item> {
        val list = ArrayList<Item>()
        list.add(Item(BACK, R.string.btn_back, R.drawable.ic_arrow_back, false, OnClickListener { onClickListener!!.onClickBack() }))
        list.add(Item(QUEUE, R.string.menu_in_queue, R.drawable.ic_format_list_bulleted_black_24dp, false, OnClickListener { onClickListener!!.onClickQueue() }))
        list.add(Item(PRIOR, R.string.menu_my_prior, R.drawable.ic_access_time, false, OnClickListener { onClickListener!!.onClickPrior() }))
        // Read only when the items are built: long-press mode registers an OnLongClickListener
        // that consumes the event, and otherwise a plain click listener is used.
        if (ServerSettings.isUseLongPressAlarm()) {
            list.add(Item(ALARM, R.string.btn_alarm, R.drawable.ic_alarm_24, true, OnLongClickListener {
                onClickListener!!.onClickAlarm(true)
                true
            }))
        } else {
            list.add(Item(ALARM, R.string.btn_alarm, R.drawable.ic_alarm_24, true, OnClickListener { onClickListener!!.onClickAlarm(false) }))
        }
        selectedItem = BACK
        return list
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Earlier subscriptions are disposed first so repeated calls never leave two streams writing
     * one badge; an error sets the badge to 0, which hides it.
     */
    fun subject() {
        isSubjected = true
        queuesSizeSubscribe?.dispose()
        myPriorsSizeSubscribe?.dispose()
        queuesSizeSubscribe = Orders.queuesSizeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { count -> setTextToQueueBadge(count) },
                        { setTextToQueueBadge(0) })
        myPriorsSizeSubscribe = Orders.myPriorsSizeSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { count -> setTextToPriorBadge(count) },
                        { setTextToPriorBadge(0) })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the queue subscription is checked, since both are disposed together on detach.
        if (isSubjected && queuesSizeSubscribe?.isDisposed == true) subject()
    }

    override fun onDetachedFromWindow() {
        // Stops badge updates from reaching a view that is off the window.
        queuesSizeSubscribe?.dispose()
        myPriorsSizeSubscribe?.dispose()
        super.onDetachedFromWindow()
    }

    /**
     * Visibility comes from isAccessAlarmButton, and the animation is passed on only in long-press
     * mode.
     */
    fun updateAlarmButton(animation: AnimLongClickView?) {
        val visibility = if (ServerSettings.isAccessAlarmButton()) View.VISIBLE else View.GONE
        if (ServerSettings.isUseLongPressAlarm()) {
            updateAnimButton(ALARM, animation, visibility)
        } else {
            updateAnimButton(ALARM, null, visibility)
        }
    }

    private fun setTextToQueueBadge(count: Int) {
        val bigCounterStr = Utils.getBigCounterStr(count.toString())
        // A count of 0 or less hides the badge, so 0 gives GONE and 5 gives VISIBLE with the
        // formatted text.
        setTextBadge(QUEUE, bigCounterStr, if (count > 0) View.VISIBLE else View.GONE)
    }

    private fun setTextToPriorBadge(count: Int) {
        val bigCounterStr = Utils.getBigCounterStr(count.toString())
        setTextBadge(PRIOR, bigCounterStr, if (count > 0) View.VISIBLE else View.GONE)
    }

    interface OnPanelClickListener {
        fun onClickBack()
        fun onClickQueue()
        fun onClickPrior()
        fun onClickAlarm(isLong: Boolean)
    }
}
