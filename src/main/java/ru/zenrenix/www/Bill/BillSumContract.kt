/*
 * Callback a bill view implements to receive each BillItems snapshot.
 */
package ru.zenrenix.www.Bill

interface BillSumContract {

    fun updatePrices(items: BillItems)
}
