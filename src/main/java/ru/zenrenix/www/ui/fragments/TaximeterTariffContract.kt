/*
 * Contract for the tariff view, adding release-button text updates.
 */
package ru.zenrenix.www.ui.fragments

interface TaximeterTariffContract: BaseTaximeterContract {
    fun updateBtnRelease(text: String)
}
