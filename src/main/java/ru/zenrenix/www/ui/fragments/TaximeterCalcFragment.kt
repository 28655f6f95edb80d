/*
 * Drives a taximeter screen that shows the fare, trip time, distance and speed, and offers buttons
 * to start, pause or stop the trip, finish the order, choose a service and open a navigator. A
 * TaximeterPresenter is passed in or created in onViewCreated, attached to this view, and detached
 * in onDestroy. Clicks and long-clicks are forwarded to it, and the contract methods take its data
 * and state and redraw the views. The _start flag, set in updateByState, decides how the start
 * button reacts to the next press. A ProgressDialog kept in pDialog stays up during route
 * calculation until showBill cancels it.
 */
package ru.zenrenix.www.ui.fragments

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.core.content.ContextCompat

import ru.zenrenix.www.Core
import ru.zenrenix.www.NavigatorManager
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.misc.TMDriverClasses
import ru.zenrenix.www.misc.TaximeterState
import ru.zenrenix.www.ui.ListAct
import ru.zenrenix.www.ui.MainActivity
import ru.zenrenix.www.utils.DialogMsg
import ru.zenrenix.www.view.SimpleButton

class TaximeterCalcFragment() : CommonFragment(),
    View.OnLongClickListener,
    View.OnClickListener, TaximeterCalcContract {
    private var btnMap: SimpleButton? = null
    private var btnService: SimpleButton? = null
    private var btnStartOrStopping: SimpleButton? = null
    private var pDialog: ProgressDialog? = null
    private var presenter: TaximeterPresenter? = null
    /**
     * Holds the negation of state.isStarted, so it is true while the taximeter has not been
     * started.
     */
    private var _start = false

    /**
     * Lets a caller share a presenter; if the system recreates the fragment through the
     * no-argument constructor, presenter stays null and onViewCreated builds a new one.
     */
    constructor(basePresenter: TaximeterPresenter?) : this() {
        presenter = basePresenter
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.taximeter_calc, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind presenter to view
        if (presenter == null) {
            presenter = TaximeterPresenter()
        }
        // Attached before initViews, so the presenter is bound before any view listener can call
        // it.
        presenter?.attachTaximeterCalc(this)
        // Fill up and initialize views
        initViews()
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Both data and state are redrawn on every resume, so changes made while the fragment was
        // hidden are shown.
        presenter?.updateByTaximeterData()
        presenter?.updateByTaximeterState(false)
    }

    private fun initViews() {
        // Guards the requireView calls below, which would throw if no view exists yet.
        if (view != null) {
            btnStartOrStopping = requireView().findViewById(R.id.btnStartOrStopping)
            btnStartOrStopping?.setOnClickListener(this)
            // The start button begins with tap handling only; long-press is wired later by onClick
            // or updateByState.
            btnStartOrStopping?.setOnLongClickListener(null)

            var simpleButton = requireView().findViewById<SimpleButton>(R.id.btnCalc)
            simpleButton.setAnimView(requireView().findViewById(R.id.topmostView))
            simpleButton.setOnLongClickListener(this)
            // The label comes from the use_coorp resource: the finish text when it is set, the
            // calc text otherwise.
            simpleButton.setText(if (resources.getBoolean(R.bool.use_coorp)) R.string.btn_finish else R.string.btn_calc)
            btnMap = requireView().findViewById(R.id.btnMap)
            btnMap?.setOnClickListener(this)
            // Long-press on the map button opens the navigator with the route flag set to true,
            // and only when the new cityguide API is in use.
            if (Core.useNewCityguideApi()) {
                btnMap?.setOnLongClickListener(this)
                btnMap?.setAnimView(requireView().findViewById(R.id.topmostView))
            }
        }
    }

    override fun updateByTaximeterData(taximeter: TaximeterItems) {
        if (view != null) {
            setTextInTextView(R.id.tx_status, taximeter.caption)
            setTextInTextView(
                R.id.typeCalcText,
                if (taximeter.calcSumByFix) Core.getString(R.string.s_typecalc_fix) else Core.getString(
                    R.string.s_typecalc_taximeter
                )
            )

            // For coorp orders
            if (Core.getBoolean(R.bool.use_coorp)) {
                // When use_coorp is set, the calculation type line is hidden even though its text
                // was just filled.
                setViewVisibility(R.id.typeCalcText, false)
            }

            setTextInTextView(R.id.tx_price, taximeter.sumStr)
            setTextInTextView(R.id.tx_way_time_value, taximeter.tripTime)
            setTextInTextView(
                R.id.tx_way_value,
                Core.getStringDist(taximeter.tripDistance)
            )
            setTextInTextView(R.id.tx_speed_value, Core.getStringSpeed(taximeter.speed))
            btnService = requireView().findViewById(R.id.btnService)
            setViewVisibility(btnService, taximeter.visibilityServiceBtn)
            var simpleButton: SimpleButton?
            if (taximeter.scriptList.size == 1) {
                val listItem: TMDriverClasses.ListItem = taximeter.scriptList.get(0)
                btnService?.setText(listItem.name)
                btnService?.setOnLongClickListener(this)
                btnService?.setAnimView(view?.findViewById(R.id.topmostView))
            } else {
                simpleButton = btnService
                simpleButton?.setOnClickListener(this)
                btnService?.setText(getString(R.string.s_taximeter_service))
            }
            // The calc button is enabled or disabled on every data update, so its state follows
            // the presenter's data.
            setViewEnabled(R.id.btnCalc, taximeter.isEnableCalcButton)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnService -> presenter?.clickService()
            R.id.btnStartOrStopping -> {
                // While not started, the blink animation set by updateByState is cleared and
                // long-press is wired before the presenter starts the trip.
                if (_start) {
                    v.clearAnimation()
                    btnStartOrStopping?.setOnLongClickListener(this)
                    btnStartOrStopping?.setAnimView(view?.findViewById(R.id.topmostView))
                }
                presenter?.startOrPause()
            }
            R.id.btnMap -> NavigatorManager.startNavigatorWithOrderRoute(getActivity(), false)
        }
    }

    override fun onLongClick(v: View): Boolean {
        when (v.id) {
            R.id.btnCalc -> presenter?.calcOrder(false)
            R.id.btnService -> presenter?.clickService()
            // Long-press puts the taximeter into stop mode only after it has started; before that
            // the press is consumed and does nothing.
            R.id.btnStartOrStopping -> if (!_start) {
                presenter?.setStopMode()
                presenter?.updateRoutePointChecked()
                return true
            } else {
                return true
            }
            R.id.btnMap -> {
                NavigatorManager.startNavigatorWithOrderRoute(getActivity(), true)
                return true
            }
        }
        // Long-presses on the calc and service buttons also end here and return false.
        return false
    }

    override fun showProgressOrDialog(isCombinedOrder: Boolean, isCalcRoute: Boolean) {
        // A combined order takes priority: it asks for confirmation and calls calcOrder(true) only
        // when OK is chosen, and no progress dialog is shown.
        if (isCombinedOrder) {
            DialogMsg(context).showMessageWithOkAndCancel(
                R.string.warning,
                getString(R.string.warning_close_combined_order),
                R.string.btn_ok,
                object : DialogMsg.IDialogQuestionListener {
                    override fun onResult(existResult: Boolean) {
                        if (existResult) {
                            presenter?.calcOrder(true)
                        }
                    }
                })
        } else if (isCalcRoute) {
            pDialog = ProgressDialog(context)
            pDialog?.setMessage(getString(R.string.waiting_calc_order))
            // It cannot be dismissed by the user; showBill cancels it and updateProgressRoute
            // changes its text meanwhile.
            pDialog?.setCancelable(false)
            pDialog?.show()
        }
    }

    override fun updateProgressRoute(message: String) {
        pDialog?.setMessage(message)
    }

    override fun updateByState(
        state: TaximeterState,
        visibilityPausingBtn: Boolean,
        visibilityStoppingBtn: Boolean,
        stoppingMode: Boolean,
        startPausing: Boolean
    ) {
        val animation: Animation
        // Example: with state.isStarted false, _start becomes true and the next tap on the start
        // button runs the not-started branch in onClick.
        _start = !state.isStarted
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_blink_start_button)
        if (state.isInited) {
            btnStartOrStopping!!.startAnimation(animation)
            presenter?.updateRoutePointChecked()
        }
        // Stopping mode that has not yet stopped gives yellow, a stopped state gives red, and
        // otherwise the color saved in Preferences is used.
        val color = if (stoppingMode && !state.isStoped) {
            R.color.c_yellow_price_day
        } else {
            if (state.isStoped) {
                R.color.c_red_price_day
            } else {
                Preferences.getPriceColor()
            }
        }
        val txPrice = view?.findViewById<TextView>(R.id.tx_price)
        if (txPrice != null) {
            val context = requireContext()
            txPrice.setTextColor(ContextCompat.getColor(context, color))
        }
        // Paused means the pausing button is visible while the stopping button is hidden.
        val theButtonIsPaused = visibilityPausingBtn && !visibilityStoppingBtn
        if (btnStartOrStopping != null) btnStartOrStopping?.setText(
            getString(
                if (!state.isInited) {
                    if (theButtonIsPaused && !state.isStoped) {
                        R.string.btn_pause
                    } else if (state.isStarted && !state.isStoped) {
                        R.string.btn_stopping
                    } else {
                        R.string.btn_start
                    }
                } else R.string.btn_start
            )
        )
        // A started, non-inited state turns the button into long-press only, with visibility from
        // visibilityStoppingBtn; a not-started state goes back to tap only; when paused, only
        // long-press is removed and any tap listener stays.
        if (!theButtonIsPaused) {
            if (state.isStarted && !state.isInited) {
                setViewVisibility(btnStartOrStopping, visibilityStoppingBtn)
                btnStartOrStopping?.setAnimView(view?.findViewById(R.id.topmostView))
                btnStartOrStopping?.setOnLongClickListener(this)
                btnStartOrStopping?.setOnClickListener(null)
            } else if (!state.isStarted) {
                btnStartOrStopping?.setOnLongClickListener(null)
                btnStartOrStopping?.clearAnimView()
                btnStartOrStopping?.setOnClickListener(this)
            }
        } else {
            btnStartOrStopping?.setOnLongClickListener(null)
            btnStartOrStopping?.clearAnimView()
        }
        setViewVisibility(btnMap, Preferences.isUseNavigator())
    }

    override fun openListTariffButton(scriptBtnsList: ArrayList<TMDriverClasses.ListItem>) {
        // An empty list opens nothing.
        if (scriptBtnsList.size > 0) {
            ListAct.show(
                Core.getString(R.string.taximetr_select_button),
                R.drawable.ic_more, getActivity(), scriptBtnsList, 1
            )
        }
    }

    override fun showBill() {
        // Closes the route progress dialog, if one is showing, before the order screen is opened.
        pDialog?.cancel()
        MainActivity.order()
    }

    override fun update() {
        TODO("not implemented")
    }

    override fun updateView() {
        // Refreshes only the taximeter data; the state-driven button setup is left as it is.
        presenter?.updateByTaximeterData()
    }

    override fun navigateToHome() {
        (requireActivity() as MainActivity).setNavigationToHome()
    }
}
