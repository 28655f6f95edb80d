/*
 * View contract for the taximeter calculation screen. On top of BaseTaximeterContract it lets the
 * presenter show progress or a dialog, report route progress, offer tariff buttons, show the bill
 * and go home.
 */
package ru.zenrenix.www.ui.fragments

import ru.zenrenix.www.misc.TMDriverClasses

interface TaximeterCalcContract : BaseTaximeterContract {
    fun showProgressOrDialog(onlyProgressBar: Boolean, isResetRoute: Boolean)
    fun updateProgressRoute(message: String)
    fun openListTariffButton(scriptBtnsList: ArrayList<TMDriverClasses.ListItem>)
    fun showBill()
    fun navigateToHome()
}
