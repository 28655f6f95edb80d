/*
 * Shows the tariff screen: status, price, six extra text lines, a pause button and a release
 * button. It uses a presenter passed to its secondary constructor or, failing that, creates its
 * own in onViewCreated. It then attaches as the tariff view. The presenter drives it through
 * updateByTaximeterData, updateByState and updateBtnRelease. A pause click goes back to the
 * presenter, while release clicks and long clicks go to Core.
 */
package ru.zenrenix.www.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.zenrenix.www.Core
import ru.zenrenix.www.Orders
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.misc.TaximeterState
import ru.zenrenix.www.view.SimpleButton

/**
 * With the no-argument constructor the presenter stays null until onViewCreated creates one.
 */
class TaximeterTariffFragment(): CommonFragment(),
    View.OnLongClickListener, View.OnClickListener, TaximeterTariffContract
{

    private var btnRelease: SimpleButton? = null
    private var btnPause: SimpleButton? = null

    private var presenter: TaximeterPresenter? = null

    // Lets this fragment share one presenter, and so one set of timer and subject updates, with
    // the other taximeter views.
    constructor(basePresenter: TaximeterPresenter?): this() {
        presenter = basePresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.taximeter_tariff, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (presenter == null){
            presenter = TaximeterPresenter()
        }

        // Attaching comes before the first data push so the view is registered. initViews runs
        // afterwards, which is fine because that push looks views up by id rather than through the
        // button fields.
        presenter!!.attachTaximeterTariff(this)
        presenter!!.updateByTaximeterData()
        presenter!!.onTimerStart()
        initViews()
    }

    private fun initViews() {
        if (view != null){
            btnPause = requireView().findViewById(R.id.btnPause)
            btnPause?.setOnClickListener(this)

            btnRelease = requireView().findViewById(R.id.btnRelease)
            // Gives the release button the topmostView to use as its animation view.
            if (btnRelease != null) {
                btnRelease!!.setAnimView(requireView().findViewById(R.id.topmostView))
            }
            btnRelease?.setOnLongClickListener(this)
            btnRelease?.setOnClickListener(this)
        }
    }

    override fun onDestroy() {
        // Disposes the presenter's subscription, even when the presenter was passed in and shared.
        presenter?.detach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Redraws data and state on each resume, with startPausing false.
        presenter?.updateByTaximeterData()
        presenter?.updateByTaximeterState(false)
    }

    override fun updateByTaximeterData(taximeter: TaximeterItems) {
        if (view != null){
            setTextInTextView(R.id.tx_status, taximeter.caption)
            setTextInTextView(R.id.tx_price, taximeter.sumStr)
            // Items moreString1 to moreString6 fill text views tx_more_string_0 to
            // tx_more_string_5.
            setTextOrGoneInTextView(R.id.tx_more_string_0, taximeter.moreString1)
            setTextOrGoneInTextView(R.id.tx_more_string_1, taximeter.moreString2)
            setTextOrGoneInTextView(R.id.tx_more_string_2, taximeter.moreString3)
            setTextOrGoneInTextView(R.id.tx_more_string_3, taximeter.moreString4)
            setTextOrGoneInTextView(R.id.tx_more_string_4, taximeter.moreString5)
            setTextOrGoneInTextView(R.id.tx_more_string_5, taximeter.moreString6)

            // The pause button is enabled only in the started state, and this is skipped when the
            // state is null.
            taximeter.taximeterState?.let {
                setViewEnabled(R.id.btnPause, it.isStarted)
            }
        }
    }

    override fun updateBtnRelease(text: String) {
        if (btnRelease != null) {
            val orders = Orders.getQueueOrderList()
            // The text is white when the order queue is empty and yellow otherwise.
            val colorId =
                if (orders.isEmpty()) R.color.white
                else R.color.yellow

            context?.let {
                btnRelease!!.setTextColor(ContextCompat.getColor(it, colorId))
            }

            // Empty text gives the release-calc label alone; otherwise, for example, "05:00" is
            // appended to the release-to label.
            val sTime =
                if (text.isEmpty()) Core.getString(R.string.s_release_calc)
                else Core.getString(R.string.s_release_to)

            btnRelease!!.text = sTime+text
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnPause ->{
                // Clears any running animation on the pause button before toggling start or pause.
                v.clearAnimation()
                presenter?.startOrPause()
            }
            R.id.btnRelease -> Core.showDriverReleaseAct(context)
        }
    }

    override fun onLongClick(v: View): Boolean {
        // The Core result is returned as the consumed flag, and other ids are not consumed.
        return when (v.id) {
            R.id.btnRelease -> Core.calcTimeForDriverRelease(activity)
            else -> false
        }
    }

    override fun updateByState(
        state: TaximeterState, visibilityPausing: Boolean,
        visibilityStoping: Boolean, stoppingMode: Boolean, startPausing: Boolean
    ) {
        // Visible only when the stop flag is set and the taximeter is either not started or
        // pausing is allowed. For example, started with pausing false leaves it hidden.
        setViewVisibility(btnPause, (!state.isStarted || visibilityPausing) && visibilityStoping)
        // The enabled state is changed only when pausing is visible, otherwise it keeps its last
        // value.
        if (visibilityPausing) {
            setViewEnabled(R.id.btnPause, state.isStarted)
        }

        setViewVisibility(btnRelease, ServerSettings.isUseDriverRelease())

        // Stopping mode while not stopped gives yellow, stopped gives red, and anything else uses
        // the price color from Preferences.
        val colorId =
            if (stoppingMode && !state.isStoped) R.color.c_yellow_price_day
            else {
                if (state.isStoped) R.color.c_red_price_day
                else Preferences.getPriceColor()
            }

        requireView().findViewById<TextView>(R.id.tx_price).setTextColor(ContextCompat.getColor(context!!, colorId))
    }

    override fun updateView() {
        presenter?.updateByTaximeterData()
    }

    override fun update() {}
}
