/*
 * Declares the callbacks a taximeter view implements: a redraw by state with button visibility
 * flags, a redraw by taximeter data, or a plain refresh.
 */
package ru.zenrenix.www.ui.fragments

import ru.zenrenix.www.misc.TaximeterState

interface BaseTaximeterContract {
    fun updateByState(state: TaximeterState, visibilityPausingBtn: Boolean, visibilityStoppingBtn: Boolean, stoppingMode: Boolean, startPausing: Boolean)
    fun updateByTaximeterData(taximeter: TaximeterItems)
    fun updateView()
}
