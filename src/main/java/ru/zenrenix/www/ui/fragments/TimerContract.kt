/*
 * Callback set for a timer: one start signal, then per-tick text and finish, both tagged with a
 * TaximeterTimerType.
 */
package ru.zenrenix.www.ui.fragments

interface TimerContract{
    fun onTimerTick(calcType: TaximeterTimerType, text: String)
    fun onTimerFinish(calcType: TaximeterTimerType)
    fun onTimerStart()
}
