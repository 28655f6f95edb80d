/*
 * Keeps the app's single view of the car the driver may reserve, fed by four Network subjects
 * whose events are handled on the main thread. Car offers and accept or release results update
 * carToReserve, show toasts and notify updateCarReservation. The canAccept and canRelease flags,
 * the reservation status and server-adjusted times then decide which menus and panels are visible.
 * processReservationCar sends the request, and the reply arrives later through
 * reservedCarResultSubject. init clears the permission flags but keeps the car and the time
 * values.
 */
package ru.zenrenix.www.Storage.Cars

import android.app.Activity
import android.text.Spannable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings
import ru.zenrenix.www.TextEditor
import ru.zenrenix.www.interfaces.UpdateValueListener
import ru.zenrenix.www.utils.Utils

object ReservationCarStorage {

    var carToReserveObserver: Disposable = Network.getInstance().carToReserveSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            // An id of 0 means there is no car to offer, so the stored car is cleared.
            carToReserve = if (it.id == 0) null else it
            // A newly received car starts a fresh cycle, so an earlier completed release no longer
            // counts.
            finishedReservationCar = false
            updateCarReservation?.update(carToReserve)
        },
            { carToReserve = null } )

    var reservedCarObserver: Disposable = Network.getInstance().reservedCarResultSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({

            var messageText = ""
            when(it.type){
                ReservationCarType.ACCEPT ->
                    when(it.result){
                        0 -> {
                            messageText = Core.getString(R.string.s_car_reserving_car_is_accepted)
                            // Only result 0 changes state: the car is marked as in work, so the
                            // next processReservationCar call sends a release.
                            carToReserve?.reservationStatus = ReservationCarState.WORK.state
                        }
                        1 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_1)
                        2 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_2)
                        3 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_3)
                        4 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_4)
                        5 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_5)
                        6 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_6)
                        7 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_7)
                        8 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_8)
                        9 -> messageText = Core.getString(R.string.s_reservation_car_accept_warning_9)
                    }
                ReservationCarType.RELEASE ->
                    when(it.result){
                        0 -> {
                            carToReserve = null
                            messageText = Core.getString(R.string.s_car_is_released)
                            // The car is cleared and the flag set together, so
                            // needFinishReservationCar turns true until another car arrives.
                            finishedReservationCar = true
                        }
                        1 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_1)
                        2 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_2)
                        3 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_3)
                        4 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_4)
                        5 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_5)
                        6 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_6)
                        7 -> messageText = Core.getString(R.string.s_reservation_car_release_warning_7)
                    }
            }
            // Result codes with no case leave the text empty, so no toast is shown, but the
            // listener below is still told.
            if(messageText.isNotEmpty()) Core.showToast(messageText)

            updateCarReservation?.update(carToReserve)
        },{Core.showToast(R.string.s_reservation_car_accept_warning_1)})

    /**
     * Seconds compared with the shifted server clock in menuCarReservationVisible. The value 0
     * means no time is set.
     */
    var carToReserveTimeObserver: Disposable = Network.getInstance().carToReserveTimeSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({carToReserveTime = it},{carToReserveTime = 0})

    var alreadyOnReservedCarObserver: Disposable = Network.getInstance().driverOnReservedCar.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe({ carIsAlreadyReserved = it },{carIsAlreadyReserved = false})

    var canAccept = false
    var canRelease = false
    var carToReserve: AvailableCar? = null

    var finishedReservationCar = false

    var updateCarReservation: UpdateValueListener? = null
    var carToReserveTime: Int = 0
    var carIsAlreadyReserved = false

    val carReservationVisible: Boolean
        get() {
            // Example: canAccept true, canRelease false, status 1 gives false. With no car the
            // status falls back to -1, which also gives false.
            if (!canAccept && !canRelease) return false
            return when (carToReserve?.reservationStatus ?: -1) {
                0 -> canAccept
                1 -> canRelease
                else -> false
            }
        }

    val carName: String get() {
        // trim only cuts the ends, so a blank field in the middle still leaves a double space.
        return carToReserve?.let { "${it.model} ${it.mark} ${it.carNumber} ${it.color}".trim() }
            ?: Core.getString(R.string.s_no_data)
    }

    /**
     * Shows only model and mark. Without a car it shows the no-data text in small type.
     */
    fun getCarName(activity: Activity): Spannable {
        val textEditor = TextEditor(activity)

        carToReserve?.let{
            return textEditor.append("${it.model} ${it.mark} ".trim()).spannable
        }

        textEditor.appendSmall(Core.getString(R.string.s_no_data))
        return textEditor.spannable
    }

    fun getOldPeriodForPanel(activity: Activity, startTimeStr: String, finishTimeStr: String): Spannable {
        val textEditor = TextEditor(activity)
        // Both times must be non-empty, otherwise an empty spannable is returned.
        if (startTimeStr.isNotEmpty() && finishTimeStr.isNotEmpty()) {
            textEditor.append(R.string.beginning).append(": ").append(startTimeStr).br()
                .append(R.string.ending).append(": ").append(finishTimeStr)
        }

        return textEditor.spannable
    }

    /**
     * Does nothing without a car. Release wins when it is allowed and the car is in work,
     * otherwise accept is sent if allowed. The comment is only passed with accept.
     */
    fun processReservationCar(comment: String) {
        carToReserve?.let {
            if (canRelease && it.reservationStatus == ReservationCarState.WORK.state){
                Network.getInstance().sendReleaseReservedCar(it.reservationId)
            }
            else if (canAccept){
                Network.getInstance().sendAcceptReservedCar(it.reservationId, comment)
            }
        }
    }

    val menuCarReservationVisible: Boolean get() {
        // Server time plus the zone offset, in seconds. Example: with an offset of 10 800 000 ms,
        // this is three hours past server UTC.
        val currentTimeInSec = ((Core.getServerCurrentTimeMillis() + Utils.getTimeZoneOffset()) / 1000).toInt()

        return carIsAlreadyReserved || ((carToReserveTime != 0) && (currentTimeInSec >= carToReserveTime)) || (carToReserve != null)
    }

    /**
     * carToReserve, carToReserveTime and carIsAlreadyReserved are kept, and only the subjects
     * change them.
     */
    fun init() {
        canAccept = false
        canRelease = false
        finishedReservationCar = false
    }

    fun needFinishReservationCar(): Boolean = finishedReservationCar && carToReserve == null

    private val secBeforeFinishReserve : Int get() {
        var secBeforeFinishReserve = 0
        carToReserve?.let {
            // current time in seconds shifted from the device time zone to the server time zone
            val date = Date(Core.getServerCurrentTimeMillis())
            // timezoneOffset is in minutes, UTC minus local. For UTC+3 it is -180, which adds
            // 10800 s. The server offset, in hours, is then added as seconds.
            val time = (date.time / 1000).toInt() - date.timezoneOffset * 60 + ServerSettings.getServerTimeOffset() * 60 * 60

            // Clamped at 0, so an expired reservation reads as zero and never as negative.
            secBeforeFinishReserve = if ((it.finishTime - time) < 0) 0 else (it.finishTime - time)
        }

        return secBeforeFinishReserve
    }

    /**
     * True with no car, or when at most one hour (3600 s) is left and the driver is already on the
     * reserved car.
     */
    fun needShowReturnHome(): Boolean = carToReserve == null || (secBeforeFinishReserve <= 3600 && carIsAlreadyReserved)

    /**
     * Falls back to 0, the same value that marks "no car" in incoming offers.
     */
    val carId get() = carToReserve?.id ?: 0
}
