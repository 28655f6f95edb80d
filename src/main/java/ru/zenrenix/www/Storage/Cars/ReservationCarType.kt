/*
 * Maps the accept and release result kinds to integer codes.
 */
package ru.zenrenix.www.Storage.Cars

enum class ReservationCarType(val type: Int) {
    ACCEPT(0),
    RELEASE(1)
}
