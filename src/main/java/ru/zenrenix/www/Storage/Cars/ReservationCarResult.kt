package ru.zenrenix.www.Storage.Cars

/**
 * Класс для возврата результата бронирования/отмены бронирования
*/

data class ReservationCarResult(val type: ReservationCarType, val result: Int)
