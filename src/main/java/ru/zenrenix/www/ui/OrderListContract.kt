/*
 * Callbacks asking the view to show the home or own order list for a park id.
 */
package ru.zenrenix.www.ui

interface OrderListContract {

    fun showingHomeOrderList(homeParkId: Int)

    fun showingMyOrderList(myParkId: Int)
}
