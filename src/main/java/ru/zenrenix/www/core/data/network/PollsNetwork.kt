/*
 * Decodes binary poll messages into poll types and active polls, publishes them through Rx
 * subjects, and passes answers and type requests on to Network. receivePollTypes emits either a
 * full type list or only a version number, depending on a flag byte. receiveActivePolls replaces
 * the cached poll list. That list and the on-shift flag decide when the first pending poll is
 * pushed to the single active-poll stream; receiveIsOnShift and sendPollAnswer use them too. A
 * default ActivePoll is emitted when there is no poll to show.
 */
package ru.zenrenix.www.core.data.network

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.activepoll.domain.ActivePoll
import ru.zenrenix.www.activepoll.domain.PollAnswer
import ru.zenrenix.www.activepoll.domain.PollVariant
import ru.zenrenix.www.core.data.network.response.PollTypeResponse
import ru.zenrenix.www.utils.Utils

class PollsNetwork(private val network: Network) {

    private val pollTypesSubject: Subject<List<PollTypeResponse>> = PublishSubject.create()
    private val pollTypesVersionSubject: Subject<Int> = PublishSubject.create()
    /**
     * A BehaviorSubject replays the latest poll to new subscribers; the PublishSubjects drop
     * anything emitted before a subscriber arrives.
     */
    private val activePollSubject: Subject<ActivePoll> = BehaviorSubject.create()
    private val activePollsSubject: Subject<List<ActivePoll>> = PublishSubject.create()

    /**
     * Holds the last shift value received, so a later false blocks pushes again.
     */
    private var isOnShiftReceived = false
    private var activePolls = ArrayList<ActivePoll>()

    fun observePollTypes(): Observable<List<PollTypeResponse>> = pollTypesSubject.hide()

    fun observeActivePoll(): Observable<ActivePoll> = activePollSubject.hide()

    fun observeActivePolls(): Observable<List<ActivePoll>> = activePollsSubject.hide()

    fun observePollTypesVersion(): Observable<Int> = pollTypesVersionSubject.hide()

    /**
     * Going on shift pushes the first cached poll at once; going off shift emits nothing and only
     * stops later pushes.
     */
    fun receiveIsOnShift(isOnShift: Boolean) {
        if (isOnShift) {
            if (activePolls.isNotEmpty()) {
                activePollSubject.onNext(activePolls[0])
            }
        }
        isOnShiftReceived = isOnShift
    }

    fun receivePollTypes(inBuffer: ByteArray) {
        // Header: 4-byte version, one flag byte, then a 4-byte record count.
        if (!fits(inBuffer, 0, 5)) return
        val polls_types_version = Utils.ByteaToInt(inBuffer, 0)
        // Flag value 1 means the type list follows; any other value announces only the version.
        val is_types = inBuffer[4] == 1.toByte()
        val cnt = Utils.ByteaToInt(inBuffer, 5)
        var pos = 9
        if (is_types) {
            if (!fits(inBuffer, 0, 9)) return
            var isComplete = true
            val pollTypes = ArrayList<PollTypeResponse>().apply {
                // Each record is a 4-byte id, a length-prefixed name, a length-prefixed message, a
                // 4-byte variant count, then per variant a 4-byte index, a length-prefixed value
                // and one ended byte. Example: name of 2 bytes, empty message and no variants take
                // 4+4+2+4+0+4 = 18 bytes.
                fun read(inBuffer: ByteArray, offset: Int, cnt: Int): ArrayList<PollTypeResponse> {
                    var pos = offset
                    for (i in 0 until cnt) {
                        if (!fits(inBuffer, pos, 8)) { isComplete = false; return this }
                        val id = Utils.ByteaToInt(inBuffer, pos)
                        pos += 4
                        val sz = Utils.ByteaToInt(inBuffer, pos)
                        pos += 4
                        if (!fits(inBuffer, pos, sz)) { isComplete = false; return this }
                        val name = Utils.ByteaToString(inBuffer, pos, sz, network.getCharsetName())
                        pos += sz
                        if (!fits(inBuffer, pos, 4)) { isComplete = false; return this }
                        val sz2 = Utils.ByteaToInt(inBuffer, pos)
                        pos += 4
                        if (!fits(inBuffer, pos, sz2)) { isComplete = false; return this }
                        val message = Utils.ByteaToString(inBuffer, pos, sz2, network.getCharsetName())
                        pos += sz2

                        if (!fits(inBuffer, pos, 4)) { isComplete = false; return this }
                        val cnt2 = Utils.ByteaToInt(inBuffer, pos)
                        pos += 4
                        val variants = ArrayList<PollVariant>()
                        for (j in 0 until cnt2) {
                            if (!fits(inBuffer, pos, 8)) { isComplete = false; return this }
                            val idx = Utils.ByteaToInt(inBuffer, pos)
                            pos += 4
                            val sz = Utils.ByteaToInt(inBuffer, pos)
                            pos += 4
                            if (!fits(inBuffer, pos, sz)) { isComplete = false; return this }
                            val value = Utils.ByteaToString(inBuffer, pos, sz, network.getCharsetName())
                            pos += sz
                            if (!fits(inBuffer, pos, 1)) { isComplete = false; return this }
                            val ended = inBuffer[pos++] == 1.toByte()
                            variants.add(PollVariant(idx, value, ended))
                        }
                        this += PollTypeResponse(id, name, message, variants)
                    }
                    return this
                }
                read(inBuffer, pos, cnt)
            }
            // A truncated record drops the whole message, so a partial list is never emitted.
            if (!isComplete) return
            pollTypesSubject.onNext(pollTypes)
        } else {
            pollTypesVersionSubject.onNext(polls_types_version)
        }
    }

    /**
     * Layout is a 4-byte count, then 8 bytes (id, type) per poll; a truncated message returns
     * before the cache changes.
     */
    fun receiveActivePolls(inBuffer: ByteArray) {
        var pos = 0
        if (!fits(inBuffer, pos, 4)) return
        val cnt = Utils.ByteaToInt(inBuffer, pos)
        pos += 4
        val newActivePolls = ArrayList<ActivePoll>()
        for (i in 0 until cnt) {
            if (!fits(inBuffer, pos, 8)) return
            val id = Utils.ByteaToInt(inBuffer, pos)
            pos += 4
            val tp = Utils.ByteaToInt(inBuffer, pos)
            pos += 4
            newActivePolls.add(ActivePoll(id, tp))
        }

        // Change is judged only by the head poll id. Example: cache [5,7] and new [5,9] give
        // false, so only the list stream sees [5,9]. An empty old cache leaves it true.
        var isChanged = true
        if (activePolls.isNotEmpty() && newActivePolls.isNotEmpty()) {
            isChanged = activePolls[0].id != newActivePolls[0].id
        } else if (newActivePolls.isEmpty()) {
            onNextEmptyPoll()
        }
        activePolls = newActivePolls
        activePollsSubject.onNext(activePolls)
        if (isOnShiftReceived && isChanged && activePolls.isNotEmpty()) {
            activePollSubject.onNext(activePolls[0])
        }
    }

    /**
     * The answered poll is removed locally by id right after sending, without waiting for the
     * server. When off shift, the empty poll is emitted even if polls remain.
     */
    fun sendPollAnswer(answer: PollAnswer) {
        network.sendPollAnswer(answer)

        val newPolls = ArrayList<ActivePoll>()
        for (activePoll in activePolls) {
            if (activePoll.id != answer.pollId) {
                newPolls.add(activePoll)
            }
        }
        activePolls = newPolls
        if (isOnShiftReceived && newPolls.isNotEmpty()) {
            activePollSubject.onNext(activePolls[0])
        } else {
            onNextEmptyPoll()
        }
    }

    fun sendGetPollTypes() {
        network.sendGetPollTypes()
    }

    fun onNextEmptyPoll() {
        activePollSubject.onNext(ActivePoll())
    }

    /**
     * Comparing len with size - pos avoids the int overflow that pos + len could hit with huge
     * lengths read from the buffer, and negative values are rejected.
     */
    private fun fits(buffer: ByteArray, pos: Int, len: Int): Boolean =
        pos >= 0 && len >= 0 && len <= buffer.size - pos
}
