/*
 * Connects one shared TaximeterData object, read from Core, with up to three optional screens: the
 * main, tariff and calc views. On creation it builds a TaximeterItems snapshot from the data. It
 * then subscribes to TaximeterData.updateTaximeterSubject, doing the work on an io thread and
 * delivering results on the main thread. Each emission rebuilds the snapshot and either pushes the
 * taximeter state to all views or asks the tariff and calc views to redraw. Attaching the calc or
 * tariff view also registers this presenter as a timer listener, so timer ticks and finishes come
 * back through the TimerContract callbacks. User actions change the data first and then push fresh
 * state to the views, and detach ends the subscription.
 */
package ru.zenrenix.www.ui.fragments

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.zenrenix.www.Core
import ru.zenrenix.www.misc.TaximeterState
import ru.zenrenix.www.service.TaximeterData

class TaximeterPresenter: TimerContract {

    /**
     * Each view is optional, and every call goes through a safe call, so screens that are not
     * attached are simply skipped.
     */
    private var mainView: BaseTaximeterContract? = null
    private var tariffView: TaximeterTariffContract? = null
    private var calcView: TaximeterCalcContract? = null

    /**
     * Stays null while taximeterData is null, and updateByTaximeterData does nothing until it is
     * set.
     */
    var viewItems: TaximeterItems? = null
    /**
     * Read once when the presenter is created, so a later change in what Core returns is not
     * picked up.
     */
    var taximeterData: TaximeterData? = Core.getTaximeterData()

    private var taximeterObserver: Disposable? = null

    /**
     * Builds the snapshot before subscribing, so viewItems is ready before any view attaches.
     */
    init {
        reWriteData()

        if (taximeterObserver == null){
            taximeterObserver =
                TaximeterData.updateTaximeterSubject
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    reWriteData()

                    // A true emission pushes state to all three views with startPausing false. A
                    // false one redraws only the tariff and calc views from the new snapshot, and
                    // the main view gets no updateView call.
                    if (it) {
                        updateByTaximeterState(false)
                        return@subscribe
                    }

                    tariffView?.updateView()
                    calcView?.updateView()
                }
        }
    }


    /**
     * Only disposes the subject subscription; the attached view references are kept.
     */
    fun detach() {
        taximeterObserver?.dispose()
    }

    /**
     * Does nothing when there is no data, otherwise reads the four flags from the current data on
     * each call.
     */
    fun updateByTaximeterState(startPausing: Boolean) {
        val data = taximeterData

        if (data != null){
            val state = data.state
            val visibilityPausing = data.visibilityPausingBtn
            val visibilityStoping = data.visibilityStopingBtn
            val stoppingMode = data.stoppingMode
            updateByTaximeterState(state, visibilityPausing, visibilityStoping, stoppingMode, startPausing)
        }
    }

    /**
     * Views are updated in this order: calc, then tariff, then main.
     */
    private fun updateByTaximeterState(
        state: TaximeterState, visibilityPausing: Boolean,
        visibilityStoping: Boolean, stoppingMode: Boolean, startPausing: Boolean
    )
    {
        calcView?.updateByState(state, visibilityPausing, visibilityStoping, stoppingMode, startPausing)
        tariffView?.updateByState(state, visibilityPausing, visibilityStoping, stoppingMode, startPausing)
        mainView?.updateByState(state, visibilityPausing, visibilityStoping, stoppingMode, startPausing)
    }

    fun attachTaximeterCalc(contract: TaximeterCalcContract){
        calcView = contract
        // Routes CALC_ROUTE timer events to this presenter, which passes them on to calcView.
        taximeterData?.initCalcTimerListener(this)
    }

    fun attachTaximeterTariff(contract: TaximeterTariffContract){
        tariffView = contract
        // Routes RELEASE timer events to this presenter, which updates tariffView's release
        // button.
        taximeterData?.initReleaseTimerListener(this)
    }

    fun attachTaximeterMain(contract: BaseTaximeterContract){
        mainView = contract
    }

    private fun reWriteData(){
        val data = taximeterData

        if (data != null){
            // When the calcByTaximeter field is null, the button is hidden only if extra strings 1
            // to 5 all equal a single space; for example, string 3 being "x" gives false.
            // Otherwise the button is hidden exactly when calcByTaximeter is false.
            val hideTariffBtn =
                if (data.fieldCalcByTaximeterIsNull){
                    (data.getMoreString(1)==" " && data.getMoreString(2)==" " && data.getMoreString(3)==" "
                            && data.getMoreString(4)==" " && data.getMoreString(5)==" ")
                }
                else {
                    !data.calcByTaximeter
                }

            // Arguments are positional and must keep the order of the TaximeterItems constructor.
            viewItems = TaximeterItems(
                data.caption,
                data.getMoreString(0),
                data.getMoreString(1),
                data.getMoreString(2),
                data.getMoreString(3),
                data.getMoreString(4),
                data.getMoreString(5),
                data.tripDistance,
                data.tripTimeSecInStr,
                data.sumStr,
                data.speed,
                data.visibilityPausingBtn,
                data.isVisibleTariffButton,
                data.stoppingMode,
                data.state,
                data.scriptBtnsList,
                data.isExistOrder,
                hideTariffBtn,
                data.isEnableCalcButton
            )
        }
    }

    /**
     * Returns true with no data. Returns false while an order exists. Otherwise returns false if
     * the state is inited, started, stopped or waiting, and true for any other or a null state.
     * Only a true result navigates the calc view home.
     */
    fun checkTaximeterStateAndClose(): Boolean {
        val data = taximeterData ?: return true
        if (data.isExistOrder) return false

        val canClose =
        data.state?.let {
            !(it.isInited || it.isStarted || it.isStoped || it.isWaiting)
        } ?: true

        if (canClose) calcView?.navigateToHome()

        return canClose
    }

    fun saveData(){
        taximeterData?.save()
    }

    fun calcOrder(isShowingDialog: Boolean) {
        val data = taximeterData!!

        // With combined orders present and no dialog showing, only the progress bar is shown and
        // billing is skipped.
        if (!data.orderData?.combinedOrders!!.isEmpty() && !isShowingDialog){
            calcView?.showProgressOrDialog(onlyProgressBar = true, isResetRoute = false)
            return
        }


        if (data.calcOrderAndShowBill(false)) {
            calcView?.showBill()
        } else {
            // A failed bill shows the route-reset progress only when the route is calculated and
            // there are no combined orders.
            if (data.useCalcTMRoute && data.orderData?.combinedOrders!!.isEmpty()){
                calcView?.showProgressOrDialog(onlyProgressBar = false, isResetRoute = true)
            }
        }
    }


    fun clickService() {
        val data = taximeterData!!

        // A single script button with a listener is clicked directly, with a null view. Otherwise
        // the changed flag is cleared and the full list opens.
        if (data.scriptBtnsList.size == 1 && data.scriptBtnsList[0].listener != null){
            data.scriptBtnsList[0].listener.onClick(null)
        } else {
            data.setTariffButtonsChanged(false)
            calcView?.openListTariffButton(data.scriptBtnsList)
        }
    }

    fun setStopMode() {
        val data = taximeterData!!

        // Acts only when the stop button is visible; it toggles the mode, pushes state, then
        // saves.
        if (data.visibilityStopingBtn) {
            data.startOrEndStoppingMode()
            updateByTaximeterState(false)
            data.save()
        }
    }

    fun startOrPause() {
        val data = taximeterData!!

        var startOrPause = false

        val state = data.state
        // Not started means start, with startPausing false. Started with pausing visible means
        // stop, with startPausing true. Started without pausing changes nothing, but the views are
        // still refreshed.
        if (!state.isStarted) {
            data.start()
        } else {
            if (data.visibilityPausingBtn) {
                data.stop()
                startOrPause = true
            }
        }

        // viewItems is not rebuilt here, so it holds the snapshot from the latest reWriteData.
        updateByTaximeterData()
        updateByTaximeterState(startOrPause)
    }

    fun updateByTaximeterData(){
        if (viewItems != null){
            calcView?.updateByTaximeterData(viewItems!!)
            tariffView?.updateByTaximeterData(viewItems!!)
        }
    }

    fun updateRoutePointChecked() {
        taximeterData?.updateRoutePoint()
    }

    override fun onTimerFinish(calcType: TaximeterTimerType) {
        // RELEASE stops the release timer, CALC_ROUTE shows the bill, and any other type is
        // ignored.
        when (calcType) {
            TaximeterTimerType.RELEASE -> {
                taximeterData!!.stopReleaseTimer()
            }
            TaximeterTimerType.CALC_ROUTE -> {
                calcView?.showBill()
            }
            else -> {}
        }
    }

    override fun onTimerStart() { }

    override fun onTimerTick(calcType: TaximeterTimerType, text: String) {
        // Tick text goes to the route progress for CALC_ROUTE and to the release button for
        // RELEASE.
        when (calcType) {
            TaximeterTimerType.CALC_ROUTE -> {
                calcView?.updateProgressRoute(text)
            }
            TaximeterTimerType.RELEASE -> {
                tariffView?.updateBtnRelease(text)
            }
            else -> {}
        }
    }
}
