/*
 * Decodes binary car-attribute and crew-group messages and republishes them, with car ids, on
 * RxJava streams read through the observe methods. Each receive method walks a byte buffer with a
 * moving offset and checks every read with fits; a truncated message is dropped without emitting
 * anything. Outgoing attribute changes skip the streams and go straight to the network.
 */
package ru.zenrenix.www.core.data.network

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes
import ru.zenrenix.www.core.data.network.response.CrewGroupAttributesResponse
import ru.zenrenix.www.utils.Utils

class CarAttributesNetwork(private val network: Network) {

    /**
     * Publish subjects deliver only values emitted after a subscriber joins, and hide() hands out
     * views that cannot push values.
     */
    private val crewGroupsSettingsSubject: Subject<CrewGroupAttributesResponse> = PublishSubject.create()
    private val carAttributesSubject: Subject<GlobalAttributes> = PublishSubject.create()
    private val carIdSubject: Subject<Int> = PublishSubject.create()

    fun observeCarId(): Observable<Int> = carIdSubject.hide()

    fun observeCarAttributes(): Observable<GlobalAttributes> = carAttributesSubject.hide()

    fun observeAttributesBeforeShift(): Observable<CrewGroupAttributesResponse> = crewGroupsSettingsSubject.hide()

    fun receiveCarAttributes(inBuffer: ByteArray) {
        var pos = 0
        if (!fits(inBuffer, pos, 4)) return
        val cnt = Utils.ByteaToInt(inBuffer, pos)
        pos += 4
        val attributes = GlobalAttributes()
        for (i in 0 until cnt) {
            // Each record needs 13 bytes before its text: 4 for the id, 1 for the flag, 4 for the
            // price and 4 for the text length.
            if (!fits(inBuffer, pos, 13)) return
            val attr = Utils.ByteaToInt(inBuffer, pos)
            pos += 4
            var free_price = false
            // Only a byte of exactly 1 marks a free price; any other value reads as false.
            if (inBuffer[pos] == 1.toByte()) free_price = true
            pos++
            val price = Utils.ByteaToFloat(inBuffer, pos)
            pos += 4

            val sz = Utils.ByteaToInt(inBuffer, pos)
            pos += 4
            if (!fits(inBuffer, pos, sz)) return
            val text = Utils.ByteaToString(inBuffer, pos, sz, network.getCharsetName())
            pos += sz

            attributes.add(GlobalAttribute(attr, true, free_price, price, text))
        }
        carAttributesSubject.onNext(attributes)
    }

    fun receiveCrewGroupSettings(inBuffer: ByteArray) {
        if (!fits(inBuffer, 0, 5)) return
        val isCrewEnabled = inBuffer[0] == 1.toByte()
        val cnt = Utils.ByteaToShort(inBuffer, 1)
        // A negative count gives a negative length, which fits rejects; 3 groups need 5 + 12 = 17
        // bytes.
        if (!fits(inBuffer, 5, cnt * 4)) return
        val groups = ArrayList<Int>().apply {
            fun ArrayList<Int>.read(inBuffer: ByteArray, offset: Int, cnt: Int): ArrayList<Int> {
                var pos = offset
                for (i in 0 until cnt) {
                    this += Utils.ByteaToInt(inBuffer, pos)
                    pos += 4
                }
                return this
            }
            read(inBuffer, 5, cnt.toInt())
        }
        crewGroupsSettingsSubject.onNext(CrewGroupAttributesResponse(isCrewEnabled, groups))
    }

    fun receiveCarId(carId: Int) {
        carIdSubject.onNext(carId)
    }

    fun sendChangedAttributes(attributes: GlobalAttributes) {
        network.setCarAttributes(attributes)
    }

    /**
     * Compares against size - pos instead of adding pos and len, so no sum can overflow; with a
     * 10-byte buffer, pos 6 passes for len 4 but not for len 5.
     */
    private fun fits(buffer: ByteArray, pos: Int, len: Int): Boolean =
        pos >= 0 && len >= 0 && len <= buffer.size - pos
}
