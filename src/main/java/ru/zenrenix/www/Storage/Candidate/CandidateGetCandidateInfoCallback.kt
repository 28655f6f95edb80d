/*
 * Handles the reply to a candidate-info request. On 200 it parses newDriver into
 * Candidate.candidateFromTM, copies the attributes and id into Candidate, and merges the record
 * through fillCandidateInfo. It then chooses the next step from the state of the shared
 * Candidate.candidate. A 401 or 404 means the candidate is gone, so it is recreated. Other codes
 * show the server's error detail.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import com.google.gson.Gson

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.zenrenix.www.Core
import ru.zenrenix.www.R

class CandidateGetCandidateInfoCallback internal constructor() : Callback<Data<NewCandidate>> {
	override fun onResponse(call: Call<Data<NewCandidate>>, response: Response<Data<NewCandidate>>?) {
		if (response != null) {
			if (response.code() == 200) {
				// newDriver is turned back into JSON text for Gson. When it is absent, the text is
				// null, Gson returns null, and the block below is skipped.
				Candidate.candidateFromTM =
					Gson().fromJson(response.body()!!.data?.newDriver?.toString(), DriverCandidate::class.java)

				if (Candidate.candidateFromTM != null) {
					response.body()!!.data?.attrs?.let {
						Candidate.candidateAttrs.driverAttrs = it.driverAttrs
						if (it.driverAttrs?.data != null &&
							it.driverAttrs?.data!!.size > 0) {
							// The first driver attribute item is preselected only when the list is
							// non-empty.
							Candidate.candidateAttrs.selectedDriverItemId = 0
						}
					}
					response.body()!!.data?.attrs?.let { Candidate.candidateAttrs.carAttrs = it.carAttrs }
					// A missing id defaults to 0.
					Candidate.candidateFromTM!!.id = response.body()!!.data?.id ?: 0

					Candidate.fillCandidateInfo(Candidate.candidateFromTM)
				}

				// These branches read Candidate.candidate rather than candidateFromTM, so they see
				// whatever fillCandidateInfo wrote there.
				if (Candidate.candidate.state == CandidateState.REJECTED.state ||
					Candidate.candidate.isDeleted == "true") {

					// A rejected or deleted candidate fetches settings next, and
					// CandidateGetSettingsCallback then reports listener code 3.
					Candidate.getSettingsFromServer()
				} else if (Candidate.candidate.state == CandidateState.NEW.state) {
					// Code 2 is sent for a NEW candidate. Code 4 is sent for a CONFIRMED candidate
					// with a non-empty driverId, which is also persisted. Any other state gets no
					// callback.
					Candidate.candidateListener?.onResult(2, 0)
				} else if (Candidate.candidate.state == CandidateState.CONFIRMED.state &&
					(Candidate.candidate.driverId).isNotEmpty()
				) {
					Candidate.saveCandidateInfo(Candidate.candidate)
					Candidate.candidateListener?.onResult(4, 0)
				}

			} else if (response.code() == 401 || response.code() == 404) {
				Core.showToast(R.string.candidate_is_deleted)
				// The candidate is recreated before listener code 5 is sent.
				Candidate.reCreateCandidate()
				Candidate.candidateListener?.onResult(5, 0)
			} else {
				var error = Core.getString(R.string.s_reason_internal_error)
				val jError = response.errorBody()
				if (jError != null) {
					try {
						val jsonError = JSONObject(jError.string()).getJSONArray("errors")
						if (jsonError != null) error = (jsonError.get(0) as JSONObject).get("detail").toString()
					} catch (e: Exception) {
						Log.e("FailOnResponse", e.toString())
					}
				}
				// The HTTP code is included in the message, for example "Error: 500 x".
				Core.showToast("Error: " + response.code() + " " + error)
			}
		}
	}

	override fun onFailure(call: Call<Data<NewCandidate>>, t: Throwable) {
		Candidate.onFail()
		Log.e("FailOnResponse", t.toString())
	}
}
