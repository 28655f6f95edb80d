/*
 * Shows a driver's current priority values and a day-by-day history of dynamic priority, and lets
 * the user step one day forward or back or pick a date. While resumed, the activity is
 * PriorityStorage's update listener, so storage callbacks reach it only in the foreground. Each
 * day request clears the list, shows the spinner and sends the query. Later,
 * updateHistDynPriorities hides the spinner, takes the returned day as current and refills the
 * adapter.
 */
package ru.zenrenix.www.ui

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.Calendar

import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Priority.DriverPriority
import ru.zenrenix.www.Storage.Priority.HistDynPrioritiesAdapter
import ru.zenrenix.www.Storage.Priority.HistoryDynPriorities
import ru.zenrenix.www.Storage.Priority.HistoryDynPriorityView
import ru.zenrenix.www.Storage.Priority.PriorityStorage
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Logger
import ru.zenrenix.www.utils.Utils

class PriorityAct : CommonAct(),
        View.OnClickListener,
        PriorityStorage.UpdatePriorityViewListener {

    lateinit var adapter: HistDynPrioritiesAdapter
    /**
     * Seconds since the epoch for the day shown. It starts at the current moment and is then
     * replaced by the time carried in each history response, so next and back step from the
     * response's day, not the requested one.
     */
    var currentUnixTime: Int = 0
    lateinit var list: ArrayList<HistoryDynPriorityView>

    /**
     * 86400 is 24 × 60 × 60 seconds, so adding it to a unix time moves it exactly one day of
     * seconds.
     */
    private val SECOND_IN_DAY: Int = 86400

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.priority)

        // The button's visibility is read from storage once at creation and is not refreshed later
        // in this activity.
        setViewVisibility(R.id.btn_up_priority, PriorityStorage.isExistSellPriorities)
        findViewById<View>(R.id.btn_up_priority).setOnClickListener(this)

        val context: Context = this
        // The icon goes above the button text. If getDrawable returns null, the button gets no top
        // icon.
        val buttonUpDrawable: Drawable? = AppCompatResources.getDrawable(
                context, R.drawable.ic_up_priority)
        (findViewById<AppCompatButton>(R.id.btn_up_priority))
                .setCompoundDrawablesWithIntrinsicBounds(null, buttonUpDrawable, null, null)

        findViewById<View>(R.id.next).setOnClickListener(this)
        findViewById<View>(R.id.dynamic_date).setOnClickListener(this)
        findViewById<View>(R.id.back).setOnClickListener(this)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewDynPriorities)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // The list and adapter must exist before any request, because sendReqHistDynPriorities
        // clears the list and notifies the adapter.
        list = ArrayList()
        adapter = HistDynPrioritiesAdapter(list)
        recyclerView.adapter = adapter

        val calendar = Calendar.getInstance()
        // The initial time is the current moment, not the start of the day.
        currentUnixTime = Utils.date2UnixTime(calendar.time)
        val stringDate: String = Utils.unixDate2Text(context, currentUnixTime)
        setTextInTextView(R.id.dynamic_date, stringDate)
    }

    override fun onResume() {
        try {
            super.onResume()

            // A failure here is logged rather than thrown.
            PriorityStorage.updatePriorityViewListener = this
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onPause() {
        super.onPause()

        // Clearing the listener stops storage from updating views of a paused activity.
        PriorityStorage.updatePriorityViewListener = null
    }

    override fun onClick(view : View) {
        when (view.id) {
            R.id.btn_up_priority -> PriorityStorage.showSellPrioritiesDialog(this)
            R.id.next -> next()
            R.id.dynamic_date -> selectDate()
            R.id.back -> back()
        }
    }

    /**
     * Обновляет видимость блока динамического приоритета и при необходимости запрашивает его историю.
     * @param canShowHistDynPriority - флаг отображения вкладки динамического приоритета
     */
    override fun updatePrioritySettings(canShowHistDynPriority: Boolean) {
        setViewVisibility(R.id.linearLayoutDate, canShowHistDynPriority)
        setViewVisibility(R.id.tv_dynamic_priority_hint, canShowHistDynPriority)
        setViewVisibility(R.id.recyclerViewDynPriorities, canShowHistDynPriority)
        // A new history request for currentUnixTime goes out every time this callback arrives with
        // true.
        if (canShowHistDynPriority)
            sendReqHistDynPriorities(currentUnixTime)
    }

    override fun updateDriverPriority(driverPriority: DriverPriority?) {
        if (driverPriority == null) return
        // Destructuring is positional, so the values bind in DriverPriority's component order:
        // static, dynamic, rating, common.
        val (staticValue, dynamicValue, ratingValue, commonPriority) = driverPriority
        setTextInTextView(R.id.commonPriority, ""+commonPriority)
        setTextInTextView(R.id.staticValue, ""+staticValue)
        setTextInTextView(R.id.dynamicValue, ""+dynamicValue)
        setTextInTextView(R.id.ratingValue, ""+ratingValue)
    }

    /**
     * Вызывается когда приходит ответ с историей динамического приоритета.
     * @param historyDynPriorities - данные, по которым строится список. При NULL список не обновляется.
     */
    override fun updateHistDynPriorities(historyDynPriorities: HistoryDynPriorities?) {
        // The spinner is hidden even for a null response. In that case the list stays empty from
        // the clear done at request time.
        hideLoadingProgressBar(true)
        if (historyDynPriorities == null) return
        currentUnixTime = historyDynPriorities.unixTime
        setTextInTextView(R.id.dynamic_date, Utils.unixDate2Text(this, currentUnixTime))
        val listHistDynPriority = ArrayList<HistoryDynPriorityView>()
        historyDynPriorities.list.forEach {
            listHistDynPriority.add(HistoryDynPriorityView(this, it))
        }
        // The field and the adapter must point to the same new list. Otherwise the next request's
        // clear() would empty a list the adapter no longer shows.
        list = listHistDynPriority
        adapter.list = list
        adapter.notifyDataSetChanged()
    }

    /**
     * Запрос на получение данных отчёта динамического приоритета на следующий день.
     */
    private fun next() {
        // For example, currentUnixTime 1000000 requests 1086400.
        sendReqHistDynPriorities(currentUnixTime + SECOND_IN_DAY)
    }

    /**
     * Запрос на получение данных отчёта динамического приоритета на определённый день.
     */
    private fun selectDate() {
        DialogMsg(this).showDatePicker(
                R.string.s_select_date,
                object : DialogMsg.IDialogDatePickerListener {
                    override fun onResult(selected: Boolean, unixTime: Int) {
                        // When the picker is dismissed without a selection, no request is sent.
                        if (selected)
                            sendReqHistDynPriorities(unixTime)
                    }
                })
    }

    /**
     * Запрос на получение данных отчёта динамического приоритета на предыдущий день.
     */
    private fun back() {
        sendReqHistDynPriorities(currentUnixTime - SECOND_IN_DAY)
    }

    /**
     * Запрос на получение данных отчёта динамического приоритета
     * @param unixTime - дата в unix
     */
    private fun sendReqHistDynPriorities(unixTime: Int) {
        PriorityStorage.sendReqHistDynPriorities(unixTime)
        // The list is emptied right after sending, so the screen shows no rows until the response
        // arrives.
        list.clear()
        adapter.notifyDataSetChanged()
        // показываем спиннер
        hideLoadingProgressBar(false)
    }

    private fun hideLoadingProgressBar(hide: Boolean) {
        // The view is looked up as nullable, so a layout without this id just leaves nothing to
        // show or hide.
        val progressBar = findViewById<ProgressBar?>(ru.taxi.id2722.R.id.progressBar)
        progressBar?.let {
            setViewVisibility(it, !hide)
        }
    }

    companion object {
        /**
         * Returns whatever CommonAct.show reports for starting this activity from the given one.
         */
        fun show(activity: Activity): Boolean {
            return CommonAct.show(activity, PriorityAct::class.java)
        }
    }

}
