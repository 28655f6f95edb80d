/*
 * Keeps a driver candidate's registration in one shared object: the candidate record, its
 * attributes and photo tasks, and the taxi settings from the server. Each request method enqueues
 * an asynchronous API call with a callback object, and the results land in the shared fields,
 * listeners and subjects. getSettingsFromServer has to finish before sendPhotoViews,
 * buildCandidate or taxiSettings run, because they dereference settings with !!. The record is
 * written to a file with Utils serialization, and loadCandidateState reads it back, turning any
 * load failure into the error state.
 */
package ru.zenrenix.www.Storage.Candidate

import android.os.Handler
import android.util.Base64

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import io.reactivex.subjects.PublishSubject

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Retrofit.TMApiService
import ru.zenrenix.www.Storage.Photo.PhotoStorage
import ru.zenrenix.www.interfaces.ResultListener
import ru.zenrenix.www.ui.ConditionOfAdmissionAct
import ru.zenrenix.www.utils.Utils

object Candidate {
    /**
     * Codes for listener results; the state codes are 2 to 4, and the error code comes after them
     * as 5.
     */
    const val CREATE_CANDIDATE_RESULT = 1
    const val GET_CANDIDATE_ERROR = 5
    const val GET_CANDIDATE_NEW_STATE = 2
    const val GET_CANDIDATE_REJECTED_STATE = 3
    const val GET_CANDIDATE_CONFIRM_STATE = 4

    private val tmApiService: TMApiService by lazy(CandidateTmApiServiceInitializer)

    val candidate: DriverCandidate by lazy(CandidateCandidateInitializer)
    val candidateDates: CandidateDates by lazy(CandidateCandidateDatesInitializer)
    val candidateAttrs: CandidateAttrs by lazy(CandidateCandidateAttrsInitializer)

    /**
     * Evaluated once, when the object is initialized, so this forces the lazy candidate and keeps
     * its JSON keys as they were then; buildCandidate uses these keys to decide which fields to
     * strip.
     */
    val jsonDriver: JsonObject? = Gson().toJsonTree(candidate).asJsonObject

    var settings: SettingsResponse? = null
    var listener: ResultListener? = null
    var carColors: CarColors? = null
    var taxiPhotoViews: ArrayList<Attribute>? = null
    var driverAttrs: ArrayList<Attribute>? = null
    var carAttrs: ArrayList<Attribute>? = null
    private var referralCodeHandler: Handler? = null
    internal var candidateListener: ResultListener? = null
    var attributes: ArrayList<Attribute>? = null
    var candidateFromTM: DriverCandidate? = null
    internal var conditionOfAdmission: ConditionOfAdmissionAct? = null
    /**
     * When false, photos flagged as exceptions are sent again along with those marked isNeedSend.
     */
    var firstSendPhoto = true
    /**
     * After sendPhotoViews, this holds the 1-based position of the photo just sent, or the task
     * count if no photo qualified.
     */
    internal var sendingPhotoCount = 0

    val afterSendPhotoSubject: PublishSubject<CandidatePhoto> = PublishSubject.create()
    val afterCreateCandidateSubject: PublishSubject<CandidateState> = PublishSubject.create()

    class SettingsResponse {
        @SerializedName("relationships")
        var relationships: TaxiAttrs? = null

        @SerializedName("type")
        var type: String = ""

        @SerializedName("attributes")
        var taxiSettings: TaxiSettings? = null
    }

    private fun requestSettings() {
        tmApiService.settings.enqueue(CandidateGetSettingsCallback())
    }

    private fun getColors() {
        tmApiService.colors.enqueue(CandidateGetColorsCallback())
    }

    internal fun requestAttributes() {
        tmApiService.attributes.enqueue(CandidateGetAttributesCallback())
    }

    /**
     * Requires attributes, driverAttrs and carAttrs to be loaded. The scope test is a substring
     * match on the scopes' string form, so null scopes become "null" and match neither list. An
     * attribute with both scopes updates both lists.
     */
    internal fun fillDriverAndCarAttributes() {
        for (taxiAttribute in attributes!!) {
            if (taxiAttribute.attrRecord?.scopes.toString().contains("driver")) {
                // Only the first id match gets the record; duplicate ids later in the list keep
                // their old one.
                for (driverAttribute in driverAttrs!!) {
                    if (taxiAttribute.id.equals(driverAttribute.id)) {
                        driverAttribute.attrRecord = taxiAttribute.attrRecord
                        break
                    }
                }
            }
            if (taxiAttribute.attrRecord?.scopes.toString().contains("car")) {
                for (carAttribute in carAttrs!!) {
                    if (taxiAttribute.id.equals(carAttribute.id)) {
                        carAttribute.attrRecord = taxiAttribute.attrRecord
                        break
                    }
                }
            }
        }
    }

    internal fun getPhotoViews() {
        tmApiService.photoViews.enqueue(CandidateGetPhotoViewsCallback())
    }

    fun sendPhoto(firstLaunch: Boolean) {
        firstSendPhoto = firstLaunch
        sendPhotoViews()
    }

    fun sendPhotoViews() {
        val photoViews = CandidatePhotoViews()

        photoViews.relationships = PhotoView()
        photoViews.relationships!!.attributes = PhotoViewData()

        // Number of photo views in the settings; the send callback receives it with the photo
        // position to compare progress.
        val count = settings!!.relationships!!.photoViews!!.data!!.size
        sendingPhotoCount = 0

        // Only the first photo that has to be sent is sent per call
        for ((index, photoView) in candidateAttrs.photoTasks!!.withIndex()) {
            sendingPhotoCount++
            if (photoView.isNeedSend || (!firstSendPhoto && photoView.isException)) {
                val photo = Photo()
                photo.photo = Base64.encodeToString(PhotoStorage.getInstance().candidatePhotos, Base64.DEFAULT)

                photoViews.attrPhoto = photo
                // photoTasks and photoViews are matched by index, so the two lists must stay
                // parallel and equal in length.
                photoViews.relationships!!.attributes!!.view = candidateAttrs.photoViews!![index]
                val data = Data<CandidatePhotoViews>()
                data.data = photoViews
                tmApiService.sendPhotoViews(candidate.token, data).enqueue(CandidateSendPhotoViewsCallback(count))
                // Stops after the first request, so each call sends at most one photo.
                break
            }
        }
    }

    fun createCandidate() {
        val data = Data<NewCandidate>()
        data.data = buildCandidate()

        tmApiService.createCandidate(data).enqueue(CandidateCreateCandidateCallback())
    }

    /**
     * Serializes the current candidate and then removes every field from the jsonDriver snapshot
     * that is neither required by the settings nor "id" or "referral_code". Example: keys {id,
     * phone, city} with required [phone] leave {id, phone}.
     */
    private fun buildCandidate(): NewCandidate {
        val newCandidate = NewCandidate()
        val jsonCandidate = Gson().toJsonTree(candidate).asJsonObject
        val requiredFields = taxiSettings().candidateRequiredFields!!
        if (jsonDriver != null) {
            jsonDriver.keySet().forEach {
                if (!requiredFields.contains(it) && it != "id" && it != "referral_code") {
                    jsonCandidate.asJsonObject.remove(it)
                }
            }
            if(newCandidate.id == 0)
                jsonCandidate.asJsonObject.remove("id")
        }

        newCandidate.newDriver = jsonCandidate
        newCandidate.attrs = candidateAttrs
        newCandidate.id = candidate.id
        // The crew group comes from an integer resource with default 0, and it is attached only
        // when positive.
        val crewGroup = Core.getInt(R.integer.candidate_crew_group, 0)
        // attrs refers to the shared candidateAttrs, so setting crewGroup here changes that shared
        // object, not a copy.
        if (crewGroup > 0) newCandidate.attrs?.apply {
            val data = Data<CandidateCrewGroup>()
            data.data = CandidateCrewGroup(crewGroup)
            this.crewGroup = data
        }
        return newCandidate
    }

    /**
     * Copies only the session fields (token, id, state, driverId, password, taxiPhone, isDeleted),
     * and only when the saved token is non-empty or the saved state is STOPPED. Otherwise the
     * in-memory values stay. Any exception, including a missing file or a failed cast, sets ERROR.
     * In that case the stored password hash is used when the candidate has no password and the
     * hash is not "0".
     */
    fun loadCandidateState(): String {
        try {
            val candidateFromFile: DriverCandidate? = Utils.loadFileBySerializable(CANDIDATE_FILE) as DriverCandidate
            if (candidateFromFile!!.token.isNotEmpty() || candidateFromFile.state == CandidateState.STOPPED.state) {
                candidate.token = candidateFromFile.token
                candidate.id = candidateFromFile.id
                candidate.state = candidateFromFile.state
                candidate.driverId = candidateFromFile.driverId
                candidate.password = candidateFromFile.password
                candidate.taxiPhone = candidateFromFile.taxiPhone
                candidate.isDeleted = candidateFromFile.isDeleted
            }
        } catch (ex: Exception) {
            if (candidate.password.isEmpty() && Preferences.getPasswordHash().toString() != "0")
                candidate.password = Preferences.getPasswordHash().toString()
            candidate.state = CandidateState.ERROR.state
        }
        return candidate.state
    }

    fun saveCandidateInfo(_candidate: DriverCandidate) {
        Utils.saveFileBySerializable(CANDIDATE_FILE, _candidate)
    }

    /**
     * A null argument leaves the candidate unchanged. Every field is overwritten, including with
     * empty values.
     */
    fun fillCandidateInfo(tmCandidate: DriverCandidate?) {
        if (tmCandidate != null) {
            candidate.token = tmCandidate.token
            candidate.id = tmCandidate.id
            candidate.state = tmCandidate.state
            candidate.city = tmCandidate.city
            candidate.fullName = tmCandidate.fullName
            candidate.birthdate = tmCandidate.birthdate
            candidate.gender = tmCandidate.gender
            candidate.passport = tmCandidate.passport
            candidate.driver_license = tmCandidate.driver_license
            candidate.driver_license_type = tmCandidate.driver_license_type
            candidate.driver_license_expire_date = tmCandidate.driver_license_expire_date
            candidate.address = tmCandidate.address
            candidate.phone = tmCandidate.phone
            candidate.carMark = tmCandidate.carMark
            candidate.carColor = tmCandidate.carColor
            candidate.carModel = tmCandidate.carModel
            candidate.gosNumber = tmCandidate.gosNumber
            candidate.productionYear = tmCandidate.productionYear
            candidate.rejectionReason = tmCandidate.rejectionReason
            candidate.driverId = tmCandidate.driverId
            candidate.password = tmCandidate.password
            candidate.isDeleted = tmCandidate.isDeleted
            candidate.referralCode = tmCandidate.referralCode

            // A deleted candidate with no reason from the server gets a localized reason, so
            // rejection screens always have text.
            if(candidate.rejectionReason.isEmpty() && candidate.isDeleted.isNotEmpty())
                candidate.rejectionReason = Core.getString(R.string.candidate_is_deleted)
        }
    }

    /**
     * Changes and saves the password only when the login equals the candidate's driverId; the int
     * is stored as its decimal string.
     */
    fun reSavePassword(login: String, newPassword: Int) {
        if (login.isNotEmpty() && login == candidate.driverId) {
            candidate.password = newPassword.toString()
            saveCandidateInfo(candidate)
        }
    }

    fun getCandidateInfo() {
        tmApiService.getCandidate(candidate.token, candidate.id.toString()).enqueue(CandidateGetCandidateInfoCallback())
    }

    fun checkReferralCode(code: String) {
        tmApiService.checkReferralCode(code).enqueue(CandidateCheckReferralCodeCallback())
    }

    /**
     * One-shot: the handler gets message 0 once and is then cleared, so later calls do nothing
     * until a new handler is set.
     */
    fun referralCodeResult() {
        referralCodeHandler?.sendEmptyMessage(0)
        referralCodeHandler = null
    }

    fun setReferralCodeHandler(h: Handler) {
        referralCodeHandler = h
    }

    fun setCandidateListener(listener: ResultListener?) {
        candidateListener = listener
    }

    /**
     * Both requests are asynchronous, so their callbacks may finish in either order.
     */
    fun getSettingsFromServer() {
        getColors()
        requestSettings()
    }

    fun setConditionAct(act: ConditionOfAdmissionAct) {
        conditionOfAdmission = act
    }

    fun onFail() {
        Core.showToast(R.string.connecting_failed)
        conditionOfAdmission?.finish()
    }

    fun onEmptySettings() {
        Core.showToast(R.string.empty_candidate_settings)
        conditionOfAdmission?.finish()
    }

    /**
     * Returns null when settings are missing, whereas taxiSettings below throws.
     */
    fun Settings(): TaxiSettings? = settings?.taxiSettings

    /**
     * Throws a NullPointerException if settings or their attributes have not arrived yet.
     */
    fun taxiSettings() = settings?.taxiSettings!!

    fun photoViewsSize() = taxiPhotoViews?.size ?: 0

    /**
     * Uses the candidate's own taxi phone first, then the dispatcher phone from the settings, then
     * an empty string.
     */
    fun getTaxiPhone() = if (candidate.taxiPhone.isNotEmpty()) candidate.taxiPhone else settings?.taxiSettings?.dispPhone
            ?: ""

    /**
     * isDeleted counts only when it is exactly the string "true".
     */
    fun isRejectedCandidate() = candidate.state == CandidateState.REJECTED.state || candidate.isDeleted == "true"

    fun isConfirmedCandidate() = candidate.state == CandidateState.CONFIRMED.state

    /**
     * A confirmed candidate is never moved back to stopped; any other state is changed to STOPPED
     * and saved.
     */
    fun setStoppedWaitCandidateState() {
        if (candidate.state != CandidateState.CONFIRMED.state) {
            candidate.state = CandidateState.STOPPED.state
            saveCandidateInfo(candidate)
        }
    }

    fun isStoppedWaitCandidateState() = candidate.state == CandidateState.STOPPED.state

    fun isErrorCandidateState() = candidate.state == CandidateState.ERROR.state

    fun isCandidateCreated() = candidate.state == CandidateState.NEW.state

    /**
     * fillCandidateInfo with a blank DriverCandidate resets the shared record's fields to their
     * defaults in place. The attribute selections and photo tasks are cleared, and the blank
     * record replaces the saved file.
     */
    fun reCreateCandidate() {
        val newCandidate = DriverCandidate()
        fillCandidateInfo(newCandidate)
        candidateAttrs.selectedDriverItemId = -1
        candidateAttrs.driverAttrs = null
        candidateAttrs.carAttrs = null
        candidateAttrs.photoTasks = null
        saveCandidateInfo(newCandidate)
    }

    /**
     * The file name used by both saveCandidateInfo and loadCandidateState.
     */
    private const val CANDIDATE_FILE = "candidate.txt"
}
