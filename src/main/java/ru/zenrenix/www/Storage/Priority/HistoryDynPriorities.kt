/*
 * Groups HistoryDynPriority entries under one unixTime; the secondary constructor presizes the
 * backing list with capacity.
 */
package ru.zenrenix.www.Storage.Priority

data class HistoryDynPriorities(
        val unixTime: Int = 0,
        val list: ArrayList<HistoryDynPriority>) {

    constructor(unixTime: Int, capacity: Int): this(unixTime, ArrayList<HistoryDynPriority>(capacity))

    fun add(value: HistoryDynPriority) {
        list.add(value)
    }
}
