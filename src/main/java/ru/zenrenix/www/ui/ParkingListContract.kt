/*
 * Declares one callback for showing a given page of the parking list.
 */
package ru.zenrenix.www.ui

interface ParkingListContract {

    fun showingParkingList(pageNumber : Int)
}
