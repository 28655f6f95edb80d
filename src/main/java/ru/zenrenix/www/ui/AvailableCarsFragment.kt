/*
 * Shows the cars available for a shift, lets the user filter them with a search box, and confirms
 * the chosen car before storing it. onViewCreated builds CarSpannabaleItems from
 * AvailableCarStorage and hands its list to AvailableCarAdapter. Each text change runs
 * updateSearch and then highlightItem. That order matters, because highlighting walks
 * adapter.carList, which updateSearch has just replaced with the filtered list. A tapped row goes
 * through a confirmation dialog and then to AvailableCarStorage.setCurrentCar and
 * MainActivity.selectShift.
 */
package ru.zenrenix.www.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Calendar
import ru.zenrenix.www.Core
import ru.zenrenix.www.LocaleManager
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.Storage.Cars.AvailableCarAdapter
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage
import ru.zenrenix.www.Storage.Cars.CarItem
import ru.zenrenix.www.ui.fragments.CommonFragment
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.utils.Utils

class AvailableCarsFragment : CommonFragment(), View.OnClickListener {

    companion object {
        const val TAG_AVAILABLE_CAR = "TAG_AVAILABLE_CAR"
    }

    /**
     * Lazy, because resources can only be read once the fragment is attached. The one span
     * instance is shared by every highlighted item.
     */
    private val spanHighlight: ForegroundColorSpan by lazy {
        val highlightColor = ResourcesCompat.getColor(resources, R.color.c_translucent_green, null)
        ForegroundColorSpan(highlightColor)
    }
    /**
     * Both fields are set in onViewCreated; updateSearch and highlightItem must not run before
     * then.
     */
    lateinit var cars: CarSpannabaleItems
    lateinit var adapter: AvailableCarAdapter

    /**
     * Turns the stored available cars into CarItem rows, each with a display name, a reservation
     * period text and a status colour.
     */
    class CarSpannabaleItems(val context: Context) {

        var list: ArrayList<CarItem>

        init {
            // The !! throws if AvailableCarStorage has not been filled before the view is created.
            // trim only strips outer spaces left by empty model, mark or color values.
            val itemList = AvailableCarStorage
                    .availableCars!!
                    .map { car ->
                        CarItem(car.carNumber,
                                "${car.model} ${car.mark} ${car.color}".trim(),
                                getCarPeriod(car.startTime, car.finishTime, car.reserved),
                                getColorPeriod(car.finishTime),
                                car.id)
                    }
                    .toCollection(ArrayList())

            list = itemList
        }

        /**
         * Returns an empty string for unreserved cars. Otherwise it returns "start - end", each
         * side being the time2Text output plus a numeric date without the year.
         */
        private fun getCarPeriod(startTime: Int, finishTime: Int, reserved: Boolean): String {
            if (!reserved) return ""

            val c1 = Calendar.getInstance()
            c1.time = Utils.unixTime2Date(startTime)
            val c2 = Calendar.getInstance()
            c2.time = Utils.unixTime2Date(finishTime)

            var period = Utils.time2Text(context, c1.time)

            period = "$period ${DateUtils.formatDateTime(context, c1.timeInMillis,
                    DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE)}"

            var endPeriod = Utils.time2Text(context, c2.time)
            endPeriod = "$endPeriod ${DateUtils.formatDateTime(context, c2.timeInMillis,
                    DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_NUMERIC_DATE)}"
            return "$period - $endPeriod"
        }

        /**
         * Picks red once the current time has passed finishTime and green otherwise.
         */
        private fun getColorPeriod(finishTime: Int): Int {
            // Works in seconds: the local zone offset and the server clock in milliseconds are
            // summed, then divided by 1000.
            val currentTime = ((Utils.getTimeZoneOffset() + Core.getServerCurrentTimeMillis()) / 1000).toInt()
            // The server offset is in hours, so 3 hours adds 10800 seconds before the comparison
            // with finishTime.
            return if (currentTime + ServerSettings.getServerTimeOffset() * 60 * 60 > finishTime) {
                ResourcesCompat.getColor(context.resources, R.color.red, null)
            } else {
                ResourcesCompat.getColor(context.resources, R.color.green_button, null)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_available_car, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached.
        cars = CarSpannabaleItems(context!!)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewCar)
        val mLayoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = (mLayoutManager)
        adapter = AvailableCarAdapter(cars.list, ::carItemClicked)
        recyclerView.adapter = adapter

        val search = requireView().findViewById<AppCompatEditText>(R.id.editSearchBar)
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                updateSearch()
                highlightItem()
            }
        })

        view.findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        view.findViewById<TextView>(R.id.textTop).setText(R.string.need_select_car_for_shift)
        view.findViewById<TextView>(R.id.textTopInfo).visibility = View.GONE

        adapter.notifyDataSetChanged()
    }

    private fun updateSearch() {
        val search = requireView().findViewById<AppCompatEditText>(R.id.editSearchBar)
        val key: Editable? = search.text
        // An empty key restores the full list. A non-empty key keeps cars whose number starts with
        // it or whose name contains it, ignoring case, so "a1" matches number "A123BC".
        if (key?.isEmpty() == true) {
            adapter.carList = cars.list
        } else {
            adapter.carList = cars.list.filter {
                it.number.startsWith(key.toString(), true) || it.name.contains(key.toString(), true)
            } as ArrayList<CarItem>
        }

        adapter.notifyDataSetChanged()
    }

    override fun update() {
    }

    /**
     * подсвечи первое совпадение по номеру или по модели+марка+цвет
     */
    private fun highlightItem() {
        val search = requireView().findViewById<AppCompatEditText>(R.id.editSearchBar)
        val key: String = search.text.toString()
        // Clears earlier ForegroundColorSpans first, so only the current key's match stays
        // coloured.
        adapter.carList.forEach {
            it.number.getSpans(0, it.number.length, ForegroundColorSpan::class.java).forEach { span ->
                it.number.removeSpan(span)
            }
            it.name.getSpans(0, it.name.length, ForegroundColorSpan::class.java).forEach { span ->
                it.name.removeSpan(span)
            }
            if (it.number.startsWith(key, true)) {
                it.number.setSpan(spanHighlight, 0, key.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (it.name.contains(key, true)) {
                // Only the first case-insensitive occurrence is marked. For name "Kia Rio White"
                // and key "rio", the index is 4 and the span covers 4..7.
                val keyIndex = it.name.toString().indexOf(key, 0, true)
                it.name.setSpan(spanHighlight, keyIndex, keyIndex + key.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> (activity as MainActivity).home()
        }
    }

    /**
     * Returns true to mark the back press as handled after going home. Without an activity, it
     * defers to the base class.
     */
    override fun backKeyDown(): Boolean {
        if (activity == null) {
            return super.backKeyDown()
        } else {
            (activity as MainActivity).home()
            return true
        }
    }

    private fun carItemClicked(car: CarItem) {
        // Rows with carId 0 cannot be selected.
        if (car.carId == 0) return

        val msg = DialogMsg(context)
        // The licence-number label is lowercased in the app's locale and its colon is turned into
        // a space. The number follows it, and the whole label is appended to the car name for the
        // dialog text.
        var gosnomer = getString(R.string.s_crew_info_profile_gosnumber).lowercase(LocaleManager.getLocale(resources))
        gosnomer = gosnomer.replace(":", " ") + car.number
        var carName = car.name.toString() + " "
        carName += gosnomer

        val listener = object : DialogMsg.IDialogQuestionListener {
            override fun onResult(result: Boolean) {
                if (result) {
                    // The car is stored before selectShift is posted, so the shift screen sees the
                    // new current car.
                    AvailableCarStorage.setCurrentCar(car.carId)
                    Handler().postDelayed({
                        // The activity is read again when the posted task runs, and the cast is
                        // checked so nothing happens if the fragment has been detached meanwhile.
                        val activity = activity
                        if (activity is MainActivity) {
                            activity.selectShift()
                        }
                    }, 1)
                }
            }
        }

        // Showing the dialog is posted through a Handler on the current thread's looper, so it
        // appears after the click handling returns.
        Handler().postDelayed({ msg.showMessageWithOkAndCancel(R.string.s_confirm_selected, Core.getString(R.string.select_car_for_shift, carName), listener) }, 1)
    }
}
