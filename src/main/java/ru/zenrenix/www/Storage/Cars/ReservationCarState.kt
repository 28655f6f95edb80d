package ru.zenrenix.www.Storage.Cars

/**
 * Список состояний текущего бронирования
*/

enum class ReservationCarState(val state: Int) {
    /**
     * The state field holds each value's integer code, from 0 to 2.
     */
    NEW(0),
    WORK(1),
    CLOSED(2)
}
