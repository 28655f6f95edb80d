/*
 * Builds the home window's mode panel with park, free, prior and alarm items and forwards each tap
 * to onClickListener. It keeps the free and prior badges in step with the Orders size subjects.
 * subject() starts those subscriptions, and onDetachedFromWindow disposes them. onAttachedToWindow
 * restarts them only if subject() was called before. updateAlarmButton, updateParkButton and
 * isParkButton change or read single items after construction.
 */
package ru.zenrenix.www.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import ru.zenrenix.www.Orders
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.utils.Logger
import ru.zenrenix.www.utils.Utils

/**
 * Панель режимов домашнего окна
 */
@Suppress("unused")
class HomeNavigationPanel : CommonNavigationPanel {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Must be set before any item is tapped, because every item listener dereferences it with !!
     * and a tap while it is null throws.
     */
    var onClickListener: OnPanelClickListener? = null
    private var priorSizeSubscribe: Disposable? = null
    private var freeSizeSubscribe: Disposable? = null
    /**
     * Records that subject() has been called, so a later re-attach knows to resume the badge
     * subscriptions.
     */
    private var isSubjected = false

    interface OnPanelClickListener {
        fun onClickPark()
        fun onClickFree()
        fun onClickPrior()
        fun onClickAlarm(isLong: Boolean)
    }

    /**
     * Item ids passed to the badge, button and selection calls to pick one item.
     */
    companion object {
        const val PARK = 1
        const val FREE = 2
        const val PRIOR = 3
        const val ALARM = 4
    }

    override fun createItems(): ArrayList<Item> {
        val res = ArrayList<Item>()
        res.add(
            Item(
                PARK,
                R.string.btn_parks,
                R.drawable.ic_local_parking,
                false,
                View.OnClickListener { onClickListener!!.onClickPark() }
            )
        )
        res.add(
            Item(
                FREE,
                R.string.free,
                R.drawable.ic_format_list_bulleted_black_24dp,
                false,
                View.OnClickListener { onClickListener!!.onClickFree() }
            )
        )
        res.add(
            Item(
                PRIOR,
                R.string.prior,
                R.drawable.ic_access_time,
                false,
                View.OnClickListener { onClickListener!!.onClickPrior() }
            )
        )

        // The alarm listener type is fixed here, at construction: a long-press listener when the
        // setting is on, otherwise a plain click listener that reports false.
        val alarm = ServerSettings.isUseLongPressAlarm()
        if (alarm) {
            res.add(
                Item(
                    ALARM,
                    R.string.btn_alarm,
                    R.drawable.ic_alarm_24,
                    true,
                    View.OnLongClickListener {
                        // Returning true consumes the long press, so no ordinary click follows it.
                        onClickListener!!.onClickAlarm(true)
                        true
                    }
                )
            )
        } else {
            res.add(
                Item(
                    ALARM,
                    R.string.btn_alarm,
                    R.drawable.ic_alarm_24,
                    true,
                    View.OnClickListener { onClickListener!!.onClickAlarm(false) }
                )
            )
        }
        // PARK starts as the selected item.
        selectedItem = PARK
        return res
    }

    /**
     * Safe to call repeatedly, because any previous subscriptions are disposed first, so each
     * badge never has two live subscriptions.
     */
    fun subject() {
        isSubjected = true
        freeSizeSubscribe?.dispose()
        priorSizeSubscribe?.dispose()
        // Values are delivered on the main thread because they update views. An error sets the
        // badge to 0, which hides it, and that subscription then ends.
        freeSizeSubscribe = Orders
            .freeSizeSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Int> { value -> setTextToFreeBadge(value) },
                Consumer<Throwable> { _ -> setTextToFreeBadge(0) }
            )

        priorSizeSubscribe = Orders
            .priorsSizeSubject
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Int> { value -> setTextToPriorBadge(value) },
                Consumer<Throwable> { _ -> setTextToPriorBadge(0) }
            )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only the free subscription is checked, because onDetachedFromWindow always disposes both
        // together.
        if (isSubjected && freeSizeSubscribe?.isDisposed == true) subject()
    }

    override fun onDetachedFromWindow() {
        // Disposing here stops badge updates from reaching a view that is no longer attached.
        freeSizeSubscribe?.dispose()
        priorSizeSubscribe?.dispose()
        super.onDetachedFromWindow()
    }

    fun updateSelectedItem() {
        updateSelectedItem(selectedItem)
    }

    private fun setTextToFreeBadge(value: Int) {
        val free = Utils.getBigCounterStr(value.toString())
        // A positive count shows the badge, and zero or a negative count hides it, so the error
        // path's 0 hides the badge.
        setTextBadge(FREE, free, if (value > 0) View.VISIBLE else View.GONE)
    }

    private fun setTextToPriorBadge(value: Int) {
        val prior = Utils.getBigCounterStr(value.toString())
        setTextBadge(PRIOR, prior, if (value > 0) View.VISIBLE else View.GONE)
    }

    fun updateAlarmButton(animation: AnimLongClickView?) {
        // Visibility follows the alarm access setting: VISIBLE when it is granted, GONE otherwise.
        val alarm = when (ServerSettings.isAccessAlarmButton()) {
            true -> VISIBLE
            else -> GONE
        }
        Logger.info("updateAlarmButton = ${ServerSettings.isAccessAlarmButton()}")

        // The animation view is passed on only in long-press mode, and null is passed otherwise.
        if (ServerSettings.isUseLongPressAlarm()) {
            updateAnimButton(ALARM, animation, alarm)
        } else {
            updateAnimButton(ALARM, null, alarm)
        }
    }

    /**
     * Swaps the park item's text and icon between the navigation and parking resources, keeping
     * the same id.
     */
    fun updateParkButton(isNavigation: Boolean) {
        updateButton(
            PARK,
            if (isNavigation) R.string.menu_navigation else R.string.btn_parks,
            if (isNavigation) R.drawable.ic_navigation else R.drawable.ic_local_parking
        )
    }

    /**
     * True only while the PARK item still shows btn_parks, that is, after updateParkButton(false)
     * or no call at all. It is false if items is null or has no PARK entry.
     */
    fun isParkButton(): Boolean {
        var res = false
        items?.forEach {
            if (it.id == PARK) {
                res = it.text == R.string.btn_parks
            }
        }
        return res
    }
}
