/*
 * Handles the settings reply. On 200 with candidateRequiredFields present, it stores the photo
 * views and the driver and car attribute lists from relationships, requests attributes and photo
 * views, and copies dispPhone. It then reports code 3 for a rejected or deleted candidate, or
 * stops the progress bar for a candidate with no state. Settings without required fields go to
 * onEmptySettings, and other codes and failures go to onFail.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CandidateGetSettingsCallback internal constructor() : Callback<Data<Candidate.SettingsResponse>> {

    override fun onResponse(call: Call<Data<Candidate.SettingsResponse>>, response: Response<Data<Candidate.SettingsResponse>>?) {
        if (response != null && response.code() == 200) {
            // Settings are stored before validation, so Candidate.settings holds the reply even
            // when onEmptySettings runs.
            Candidate.settings = response.body()!!.data as Candidate.SettingsResponse

            if (Candidate.settings!!.taxiSettings != null &&
                Candidate.settings!!.taxiSettings!!.candidateRequiredFields != null) {

                if (Candidate.settings!!.relationships != null) {
                    Candidate.taxiPhotoViews = Candidate.settings!!.relationships!!.photoViews?.data
                    Candidate.driverAttrs = Candidate.settings!!.relationships!!.driverAttrs?.data
                    Candidate.carAttrs = Candidate.settings!!.relationships!!.carAttrs?.data

                    // Attributes are requested even if the lists are null. Photo views are
                    // requested only when taxiPhotoViews is non-null, because their reply is
                    // matched into that list.
                    Candidate.requestAttributes()
                    if (Candidate.taxiPhotoViews != null) Candidate.getPhotoViews()
                }

                // An empty dispPhone leaves the existing taxiPhone untouched.
                if (Candidate.settings!!.taxiSettings!!.dispPhone.isNotEmpty()) Candidate.candidate.taxiPhone = Candidate.settings!!.taxiSettings!!.dispPhone

                // Other non-empty states fall through with no notification.
                if (Candidate.candidate.state == CandidateState.REJECTED.state ||
                    Candidate.candidate.isDeleted == "true") {

                    Candidate.saveCandidateInfo(Candidate.candidate)
                    Candidate.candidateListener?.onResult(3, 0)

                } else if (Candidate.candidate.state.isEmpty()) {
                    Candidate.conditionOfAdmission?.stopProgressBar()
                }
            } else Candidate.onEmptySettings()
        } else Candidate.onFail()
    }

    override fun onFailure(call: Call<Data<Candidate.SettingsResponse>>, t: Throwable) {
        Candidate.onFail()
        Log.e("FailOnResponse", t.toString())
    }

}
