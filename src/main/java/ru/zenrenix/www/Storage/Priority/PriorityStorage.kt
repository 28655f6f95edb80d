/*
 * Keeps the driver's priority state: the current driver priority, a history of dynamic priorities
 * for a chosen time, and the list of priorities offered for sale. The init block subscribes to
 * three Network subjects on the io scheduler and handles results on the main thread. Each handler
 * stores the value and passes it to whichever listeners are attached. The sale list is also
 * written to a file by save and read back by load. Buying runs from the selection dialog to a
 * confirmation dialog to a network request, and showBuyResult reports the outcome and asks for the
 * history again.
 */
package ru.zenrenix.www.Storage.Priority

import android.app.Activity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Date
import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.R
import ru.zenrenix.www.interfaces.UpdateValueListener
import ru.zenrenix.www.misc.Enums
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Utils

object PriorityStorage {

    private var driverPriority: DriverPriority? = null  /* Используемая приоритезация для текущего водителя */
    private var historyDynPriorities: HistoryDynPriorities? = null  /* Список динамических приоритезаций за указанное время */

    /**
     * Reads 0 until a sale list has been received or loaded.
     */
    val version: Int
        get() = if (sellPriorities == null) 0 else sellPriorities!!.version
    val isUsePriority: Boolean
        get() = driverPriority != null
    val isExistSellPriorities: Boolean
        get() = if (sellPriorities == null) false else !sellPriorities!!.isEmpty()

    private var sellPriorities: SellPriorities? = null  /* Список приоритетов для покупки */

    /**
     * Unix time of the history request still waiting for a reply. 0 means none is pending, and the
     * network-state watcher only resends while this is above 0.
     */
    private var lastTimeHistoryDynPriority: Int = 0
    private var networkStateSubscribe: Disposable? = null
    var canShowHistDynPriority: Boolean = false
        set(value) {
            field = value
            updatePriorityViewListener?.updatePrioritySettings(value)
        }

    /**
     * Falls back to 0 when no driver priority has arrived, so listeners get a number rather than
     * null.
     */
    private val commonPriority: Int
        get() {
            return if(driverPriority == null) 0
            else driverPriority!!.commonPriority
        }

    var rating: Float = 0f
        set(value) {
            field = value
            updateRatingValueListener?.update(value)
        }

    private const val FILE_NAME_PRIORITIES = "Priorities.dat"

    var updateRatingValueListener: UpdateValueListener? = null
    var updateCommonPriorityListener: UpdateValueListener? = null
        set(value) {
            field = value
            // A newly set listener receives the current common priority at once, so it does not
            // wait for the next network update.
            field?.update(commonPriority)
        }
    var updatePriorityViewListener: UpdatePriorityViewListener? = null
        set(value) {
            /* Если только что переключились на подсистему приоритезации, то запросим dynpriority за текущее время */
            if (null == field && null != value) {
                sendReqHistDynPriorities(Core.getServerCurrentTime())
            }
            field = value

            // The new listener then gets all three pieces of current state, even any that are
            // still null.
            field?.updatePrioritySettings(canShowHistDynPriority)
            field?.updateDriverPriority(driverPriority)
            field?.updateHistDynPriorities(historyDynPriorities)
        }

    private var driverPrioritySubscribe: Disposable
    private var dynPrioritiesSubscribe: Disposable
    private var sellPrioritiesSubscribe: Disposable

    interface UpdatePriorityViewListener {
        fun updatePrioritySettings(canShowHistDynPriority: Boolean)
        fun updateDriverPriority(driverPriority: DriverPriority?)
        fun updateHistDynPriorities(historyDynPriorities: HistoryDynPriorities?)
    }

    init {
        driverPrioritySubscribe = Network.getInstance().driverPrioritySubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    driverPriority = value
                    updatePriorityViewListener?.updateDriverPriority(value)
                    // This passes the nullable field directly, so listeners may receive null here,
                    // whereas the commonPriority getter gives 0.
                    updateCommonPriorityListener?.update(driverPriority?.commonPriority)
                },
                        Consumer { driverPriority = null })

        dynPrioritiesSubscribe = Network.getInstance().dynPrioritySubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    if (value.unixTime == lastTimeHistoryDynPriority) {
                        networkStateSubscribe?.dispose()
                        lastTimeHistoryDynPriority = 0
                    }

                    historyDynPriorities = value
                    updatePriorityViewListener?.updateHistDynPriorities(historyDynPriorities)
                },
                        Consumer { historyDynPriorities = null })

        sellPrioritiesSubscribe = Network.getInstance().sellPrioritiesSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value ->
                    sellPriorities = value
                    // Every sale list received is saved to the file straight away, so load can
                    // restore it on the next start.
                    save()
                },
                        Consumer { sellPriorities = null })
    }

    /**
     * Resets the per-driver values through their setters, so listeners see 0 and false. The sale
     * list and any pending history request are left as they are.
     */
    fun clearData() {
        driverPriority = null
        historyDynPriorities = null
        rating = 0f
        canShowHistDynPriority = false
    }

    private fun buyPriority(priority: SellPriority) {
        Network.getInstance().sendBuyPriority(priority.id)
    }

    internal fun save() {
        // Copies the list into a plain ArrayList and keeps its version. With no list, a null
        // structure is written.
        val structure = if (sellPriorities == null) null else PrioritiesStructure(ArrayList(sellPriorities!!), sellPriorities!!.version)
        Utils.saveFileBySerializable(FILE_NAME_PRIORITIES, structure)
    }

    fun load() {
        try {
            // If the file holds something other than a PrioritiesStructure, or its list is null,
            // the exception is caught below and sellPriorities keeps its previous value.
            val structure = Utils.loadFileBySerializable(FILE_NAME_PRIORITIES) as PrioritiesStructure

            val s = SellPriorities()

            s.addAll(structure.list!!)
            s.version = structure.prioritiesVersion

            sellPriorities = s
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun showSellPrioritiesDialog(activity: Activity) {
        // Takes a local snapshot so the index chosen in the dialog points into the same list the
        // adapter shows, even if a new list arrives meanwhile.
        val priorities = sellPriorities
        val adapter = SellPriorityAdapter(activity, priorities)
        val text = activity.getString(R.string.select_priority) + "\n" +
                activity.getString(R.string.your_balance) + ": " +
                Utils.amnt2Str(Core.getDriverBalanceSum().toFloat())
        DialogMsg(activity).showSpinner(text,
                adapter, object : DialogMsg.IDialogSpinnerListener {
            override fun onResult(ok: Boolean, index: Int): Boolean {
                // Both the index and the list are checked, so a cancelled dialog, an index of -1
                // or an empty list never reaches the confirmation step.
                if (ok && index > -1 && priorities != null && index < priorities.size) {
                    val priority = priorities[index]

                    showConfirmPriorityDialog(activity, priority)
                    return true
                }
                return false
            }
        })
    }

    private fun showConfirmPriorityDialog(activity: Activity, priority: SellPriority) {
        val text = activity.getString(R.string.confirm_buy_priority, priority.name)
        val dialogMsg = DialogMsg(activity)
        dialogMsg.showMessageWithOkAndCancel(R.string.s_confirm_operation, text, object : DialogMsg.IDialogQuestionListener {
            override fun onResult(confirmed: Boolean) {
                if (confirmed) {
                    buyPriority(priority)
                }
            }
        })
    }

    /**
     * A code of 0 means success. Codes 1 to 4 map to specific messages, and any other code, such
     * as 7, falls back to unknown_error.
     */
    fun showBuyResult(resultCode: Byte) {
        if (resultCode.toInt() == 0) {
            Core.showToast(R.string.priority_buy_success)
        } else {
            var resId = R.string.unknown_error

            when (resultCode.toInt()) {
                1 -> resId = R.string.priority_buy_driver_not_found
                2 -> resId = R.string.priority_buy_priority_not_found
                3 -> resId = R.string.priority_buy_not_money
                4 -> resId = R.string.priority_buy_crew_group_not_found
            }

            Core.showMessage(Core.getString(R.string.priority_buy_error) +
                    Core.getString(resId))
        }

        /* Если меню покупки открыто и мы уже получали приоритеты, то обновим их */
        if (canShowHistDynPriority && null != updatePriorityViewListener && null != historyDynPriorities) {
            sendReqHistDynPriorities(historyDynPriorities!!.unixTime)
        }
    }

    private fun sendReqHistDynPriorities(date: Date) {
        sendReqHistDynPriorities(Utils.date2UnixTime(date))
    }

    fun sendReqHistDynPriorities(unixTime: Int) {
        // Marks the request as pending. The dynPrioritySubject handler clears it when a reply with
        // this same time arrives.
        lastTimeHistoryDynPriority = unixTime
        networkStateSubscribe = Network.getInstance().networkStateSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { nse ->
                    /* Если запрошенная историческая запись ещё не получена, а тут сеть восстановилась,
                     * то отошлем запрос повторно */
                    if (lastTimeHistoryDynPriority > 0 && nse == Enums.NetworkStateEnum.connected) {
                        networkStateSubscribe?.dispose()
                        Network.getInstance().sendReqHistDynPriorities(unixTime)
                    }
                })

        // The request is sent at once as well. The watcher only covers the case where the
        // connection drops before a reply arrives.
        Network.getInstance().sendReqHistDynPriorities(unixTime)
    }

    /**
     * Serialized form of the sale list and its version, written by save and read by load.
     */
    @Suppress("ArrayInDataClass")
    data class PrioritiesStructure(var list: ArrayList<SellPriority>? = null, var prioritiesVersion: Int = 0) : Serializable

}
