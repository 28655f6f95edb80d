package ru.zenrenix.www.Storage.Shift

/**
 * Контракт для показа списка смен.
 */
interface ShiftListContract {
    /**
     * The list may be null, so implementations must handle null.
     */
    fun showList(list: ShiftList?)
}
