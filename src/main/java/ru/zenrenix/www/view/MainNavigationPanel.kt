/*
 * Bottom panel with four items (orders, home, messages, more) whose clicks go to an optional
 * OnPanelClickListener. subscribe binds the orders badge to Orders.myOrdersSizeSubject on the main
 * thread. unsubscribe undoes that and also stops blinking. blinkOrder flashes the orders item's
 * background every half second, using a main-looper Handler and a runnable that reposts itself.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import ru.zenrenix.www.Orders
import ru.zenrenix.www.R
import ru.zenrenix.www.utils.Utils

/**
 * Нижняя панель главного окна: Заказ, Домой, Сообщения, Ещё
 */
class MainNavigationPanel : MainNavigationPanelBase {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    interface OnPanelClickListener {
        fun onClickOrders()
        fun onClickHome()
        fun onClickMessages()
        fun onClickMore()
    }

    companion object {
        /**
         * Item ids given to createItems and used with updateBackground and setTextBadge to pick an
         * item.
         */
        const val ORDERS = 1
        const val HOME = 2
        const val MESSAGES = 3
        const val MORE = 4
        private const val BLINK_PERIOD_MS = 500L
    }

    var onClickListener: OnPanelClickListener? = null
    private var myOrdersSizeSubscribe: Disposable? = null
    private val blinkHandler = Handler(Looper.getMainLooper())
    private var isBlinking = false
    private var blinkOn = false

    /**
     * Each run flips blinkOn, repaints the orders item and reposts itself, so it repeats until
     * blinkOrder removes it.
     */
    private val blinkRunnable = object : Runnable {
        override fun run() {
            blinkOn = !blinkOn
            updateBackground(ORDERS, blinkOn)
            blinkHandler.postDelayed(this, BLINK_PERIOD_MS)
        }
    }

    override fun createItems(): ArrayList<Item> {
        val res = ArrayList<Item>()
        res.add(Item(ORDERS, R.string.s_order, R.drawable.ic_order_inside, View.OnClickListener { onClickListener?.onClickOrders() }))
        res.add(Item(HOME, R.string.s_home_name, R.drawable.ic_home_black_24dp, View.OnClickListener { onClickListener?.onClickHome() }))
        res.add(Item(MESSAGES, R.string.nav_panel_messages, R.drawable.ic_chat, View.OnClickListener { onClickListener?.onClickMessages() }))
        res.add(Item(MORE, R.string.nav_panel_more, R.drawable.ic_more, View.OnClickListener { onClickListener?.onClickMore() }))
        return res
    }

    fun subscribe() {
        // On an error from the subject, the badge is set to 0, which hides it.
        myOrdersSizeSubscribe = Orders.myOrdersSizeSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ value -> setTextToOrdersBadge(value) }, { setTextToOrdersBadge(0) })
    }

    fun unsubscribe() {
        myOrdersSizeSubscribe?.dispose()
        myOrdersSizeSubscribe = null
        blinkOrder(false)
    }

    /**
     * Мигание кнопки "Заказ", пока есть заказ, а окно заказа не показано
     */
    fun blinkOrder(blink: Boolean) {
        // A call with the current value is ignored, so a repeated blinkOrder(true) does not
        // restart the cycle and a repeated false does not repaint.
        if (blink == isBlinking) return
        isBlinking = blink
        // Removes any pending run in both branches, so at most one blink run is ever queued.
        blinkHandler.removeCallbacks(blinkRunnable)
        if (blink) {
            blinkHandler.post(blinkRunnable)
        } else {
            // Stopping always leaves the item on its normal background, even if the stop comes
            // mid-flash.
            blinkOn = false
            updateBackground(ORDERS, false)
        }
    }

    private fun setTextToOrdersBadge(value: Int) {
        // The badge text comes from Utils.getBigCounterStr, and any count of zero or below hides
        // the badge.
        setTextBadge(ORDERS, Utils.getBigCounterStr(value.toString()), if (value > 0) View.VISIBLE else View.GONE)
    }
}
