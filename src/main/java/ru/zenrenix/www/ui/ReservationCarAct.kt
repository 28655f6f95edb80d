/*
 * Shows the car held in ReservationCarStorage.carToReserve and lets the user act on its
 * reservation, with an optional comment. onResume puts this screen's listener into the storage and
 * redraws at once. onStop removes the listener. A button press disables the button and hands the
 * comment to processReservationCar. The storage then calls the listener, which either closes the
 * screen or rebuilds every view through updateViews. All state comes from ReservationCarStorage
 * and is read again on each redraw, so the activity keeps no reservation data of its own.
 */
package ru.zenrenix.www.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import java.util.Calendar
import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Cars.ReservationCarState
import ru.zenrenix.www.Storage.Cars.ReservationCarStorage
import ru.zenrenix.www.interfaces.UpdateListener
import ru.zenrenix.www.interfaces.UpdateValueListener
import ru.zenrenix.www.utils.Utils
import ru.zenrenix.www.view.SimpleButton

class ReservationCarAct : AppCompatActivity(), View.OnClickListener, UpdateListener {
    /**
     * The storage calls this listener after a reservation change. If needFinishReservationCar is
     * true the screen closes; otherwise it is redrawn. It is registered only between onResume and
     * onStop.
     */
    private val updateReservationCarListener = object : UpdateValueListener {
        override fun update(value: Any?) {
            if (ReservationCarStorage.needFinishReservationCar()) {
                finish()
            } else {
                updateViews()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme is applied before setContentView, so the layout inflates with the chosen theme
        // and night mode.
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()

        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()

        setContentView(R.layout.reservation_car)

        initViews()
    }

    private fun initViews() {
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener(this)
        findViewById<SimpleButton>(R.id.buttonReservation).setOnClickListener(this)

        // The !! throws if the drawable resource cannot be loaded.
        val backButtonDrawable: Drawable = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)!!
        backButtonDrawable.apply {
            DrawableCompat.setTint(
                DrawableCompat.wrap(this),
                ContextCompat.getColor(Core.getApplication(), R.color.gray)
            )
        }
        findViewById<AppCompatImageView>(R.id.imageViewBack).setImageDrawable(backButtonDrawable)

        // With no car, the views stay as laid out. With a car, the details are hidden and the
        // spinner is shown until updateViews sets their visibility again.
        if (ReservationCarStorage.carToReserve == null) {
            return
        }

        findViewById<SimpleButton>(R.id.buttonReservation).visibility = View.GONE
        findViewById<AppCompatEditText>(R.id.editComment).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.textCarNumber).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.imageViewCar).visibility = View.GONE
        findViewById<TextView>(R.id.textCarColor).visibility = View.GONE
        findViewById<TextView>(R.id.textAboutCar).visibility = View.GONE
        startProgressBar()
    }

    companion object {
        /**
         * Returns true once the activity has been started, and false if no activity matches the
         * intent.
         */
        @JvmStatic
        fun show(context: Context) : Boolean {
            try {
                val intent = Intent(context, ReservationCarAct::class.java)
                context.startActivity(intent)
                return true
            } catch (ignored: ActivityNotFoundException) {
            }
            return false
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> finish()
            R.id.buttonReservation -> {
                // The button is disabled so it cannot be pressed again while the request runs.
                // updateViews sets isEnabled again on the next redraw.
                findViewById<SimpleButton>(R.id.buttonReservation).isEnabled = false
                ReservationCarStorage.processReservationCar(findViewById<AppCompatEditText>(R.id.editComment).text.toString())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The storage holds a single listener slot, so this replaces any earlier one. The redraw
        // that follows picks up changes made while the screen was not resumed.
        ReservationCarStorage.updateCarReservation = updateReservationCarListener
        update()
    }

    override fun update() {
        updateViews()
    }

    override fun onStop() {
        super.onStop()
        // Clearing the slot stops the storage from calling into a stopped screen and keeps it from
        // holding this activity.
        ReservationCarStorage.updateCarReservation = null
    }

    private fun startProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun updateViews() {
        val reservationCar = ReservationCarStorage.carToReserve

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        // A car with id 0 is handled like a missing car. Only the keyboard is hidden, and the
        // button text and enabled state are left as they were.
        when {
            (reservationCar != null) && (reservationCar.id != 0) -> {
                if (reservationCar.reservationStatus != ReservationCarState.CLOSED.state) {
                    findViewById<SimpleButton>(R.id.buttonReservation).isEnabled = true
                }
                // NEW shows the accept label and WORK shows the release label. Any other status,
                // including -1, shows the no-data label.
                when (reservationCar.reservationStatus) {
                    ReservationCarState.NEW.state -> {
                        findViewById<SimpleButton>(R.id.buttonReservation).text = resources.getString(R.string.s_to_accept_reserving_car)
                    }
                    ReservationCarState.WORK.state -> {
                        findViewById<SimpleButton>(R.id.buttonReservation).text = resources.getString(R.string.s_to_release)
                    }
                    else -> {
                        findViewById<SimpleButton>(R.id.buttonReservation).text = resources.getString(R.string.s_no_data)
                    }
                }
                findViewById<AppCompatTextView>(R.id.textCarNumber).text = reservationCar.carNumber
                findViewById<TextView>(R.id.textCarColor).text = reservationCar.color
                // This decides the final enabled state and overrides the line above. For example,
                // a NEW car is disabled if neither canAccept nor canRelease is true, and a status
                // of -1 is always disabled.
                findViewById<SimpleButton>(R.id.buttonReservation).isEnabled = ((reservationCar.reservationStatus != -1) &&
                        (reservationCar.reservationStatus != ReservationCarState.CLOSED.state) &&
                        (ReservationCarStorage.canAccept || ReservationCarStorage.canRelease)
                        )
                // Scroll to the bottom shortly after the comment field is touched
                findViewById<AppCompatEditText>(R.id.editComment).setOnTouchListener { v, event ->
                    if ((event != null) && (event.action == MotionEvent.ACTION_DOWN)) {
                        // Handler() binds to the current thread's looper, which is the main thread
                        // in a touch callback. The 300 ms delay lets the layout settle before
                        // scrolling.
                        Handler().postDelayed({ findViewById<ScrollView>(R.id.scrollFragment).fullScroll(View.FOCUS_DOWN) }, 300)
                    }
                    // The event is passed on to the field's own handling so focus and the cursor
                    // still work. The listener returns true when v is null.
                    v?.onTouchEvent(event) ?: true
                }
                // In WORK the comment field is hidden (see below), so an open keyboard would serve
                // no purpose.
                if (reservationCar.reservationStatus == ReservationCarState.WORK.state) {
                    hideKeyboard(this)
                }
            }
            else -> {
                hideKeyboard(this)
            }
        }
        // The button's visibility follows only the storage flag, not the reservation status.
        setViewVisibility(findViewById<SimpleButton>(R.id.buttonReservation), ReservationCarStorage.carReservationVisible)
        // A missing car counts as closed here, so all car details are hidden when there is no car.
        val isReservationNotClosed =
                (null != reservationCar) &&
                        (reservationCar.reservationStatus != ReservationCarState.CLOSED.state)
        // The comment field appears only for a NEW reservation. The !! cannot fail, because
        // isReservationNotClosed is true only when the car is non-null.
        setViewVisibility(
                findViewById<AppCompatEditText>(R.id.editComment),
                (isReservationNotClosed && (reservationCar!!.reservationStatus == ReservationCarState.NEW.state))
        )
        setViewVisibility(findViewById<TextView>(R.id.textPeriod), isReservationNotClosed)
        setViewVisibility(findViewById<AppCompatImageView>(R.id.imageViewCar), isReservationNotClosed)
        setViewVisibility(findViewById<TextView>(R.id.textAboutCar), isReservationNotClosed)
        setViewVisibility(findViewById<AppCompatTextView>(R.id.textCarNumber), isReservationNotClosed)
        setViewVisibility(findViewById<TextView>(R.id.textCarColor), isReservationNotClosed)
        findViewById<TextView>(R.id.textAboutCar).text = getCarInfoSpannable()
        // A missing car passes zeros, which getPeriodSpannable turns into an empty text.
        findViewById<TextView>(R.id.textPeriod).text = getPeriodSpannable(
            ReservationCarStorage.carToReserve?.startTime ?: 0,
            ReservationCarStorage.carToReserve?.finishTime ?: 0
        )
        findViewById<TextView>(R.id.textAboutReservation).text = getStatusText()
        // The status text is green whenever a car exists, whatever its status, and red otherwise.
        findViewById<TextView>(R.id.textAboutReservation).setTextColor(
            if (ReservationCarStorage.carToReserve != null) {
                ResourcesCompat.getColor(resources, R.color.green_button_pass, null)
            } else {
                ResourcesCompat.getColor(resources, R.color.red, null)
            }
        )
    }

    /**
     * Styles the whole car name from getCarName in the large text appearance.
     */
    private fun getCarInfoSpannable(): SpannableString {
        val carName = SpannableString(ReservationCarStorage.getCarName(this))

        carName.setSpan(
                TextAppearanceSpan(this, R.style.LargeTextAppNorm),
                0,
                carName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return carName
    }

    private fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) view = View(activity)
        // Flag 0 hides the keyboard even if it was shown explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The period text is built from the s_period_from_until template by splitting it on "%s"
     * rather than formatting it. For a template such as "from %s until %s", textFrom is "from "
     * and textUntil is "until ". Any text after the last "%s" is dropped.
     */
    private fun getPeriodSpannable(startTime: Int, endTime: Int): SpannableStringBuilder {
        val builder = SpannableStringBuilder()

        // If either bound is 0 the result is empty, so the period line shows nothing.
        if ((startTime == 0) || (endTime == 0)) return builder

        val dateTimeBegin = Calendar.getInstance()
        dateTimeBegin.time = Utils.unixTime2Date(startTime)
        val dateTimeEnd = Calendar.getInstance()
        dateTimeEnd.time = Utils.unixTime2Date(endTime)

        val periodText = Core.getString(R.string.s_period_from_until)
        // The empty default means a template with no "%s" gives an empty "from" part.
        val textFrom = SpannableString(periodText.substringBefore("%s", ""))
        val textUntil = SpannableString(periodText.substringBeforeLast("%s").substringAfter("%s").trimStart().toString())
        val timeFrom = SpannableString(Utils.time2Text(this, dateTimeBegin.time))
        val timeUntil = SpannableString(Utils.time2Text(this, dateTimeEnd.time))
        // Dates are numeric and omit the year, in the device's locale format.
        val dateFrom = SpannableString(DateUtils.formatDateTime(this, dateTimeBegin.timeInMillis, DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_NO_YEAR))
        val dateUntil = SpannableString(DateUtils.formatDateTime(this, dateTimeEnd.timeInMillis, DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_NO_YEAR))

        // Only the times are bold. The dates and labels stay in the normal weight.
        timeFrom.setSpan(StyleSpan(Typeface.BOLD), 0, timeFrom.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        timeUntil.setSpan(StyleSpan(Typeface.BOLD), 0, timeUntil.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A NEW reservation shows "from time date until time date". Any other status shows only
        // the "until" part.
        if (ReservationCarStorage.carToReserve?.reservationStatus == ReservationCarState.NEW.state) {
            builder.append(textFrom)
            builder.append(timeFrom).append(" ")
            builder.append(dateFrom).append(" ")
        }
        builder.append(textUntil)
        builder.append(timeUntil).append(" ")
        builder.append(dateUntil)
        // The large appearance covers the whole text, and the bold spans set earlier stay on the
        // times.
        builder.setSpan(TextAppearanceSpan(this, R.style.LargeTextAppNorm), 0, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    /**
     * No car gives the not-available text. A NEW car gives s_release_is_alowed, and any other
     * status gives the reserved text.
     */
    private fun getStatusText(): String {
        return if (ReservationCarStorage.carToReserve != null) {
            if (ReservationCarStorage.carToReserve?.reservationStatus == ReservationCarState.NEW.state) {
                Core.getString(R.string.s_release_is_alowed)
            } else {
                Core.getString(R.string.s_car_is_reserved)
            }
        } else {
            Core.getString(R.string.s_car_reserve_is_not_vailable)
        }
    }

    /**
     * A null view is ignored. Hidden views use GONE, so they take no space in the layout.
     */
    private fun setViewVisibility(view: View?, visible: Boolean) {
        view?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
