/*
 * Handles the reply to a candidate-creation request. On HTTP 201 it stores the new id, and the
 * token, state and deleted flag from newDriver, in the shared Candidate.candidate and persists it.
 * It then maps the state string to a CandidateState and publishes that state on
 * afterCreateCandidateSubject. Any other code shows the server's first error detail as a toast and
 * publishes FAIL. A transport failure also publishes FAIL.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import ru.zenrenix.www.Core
import ru.zenrenix.www.R

class CandidateCreateCandidateCallback internal constructor() : Callback<Data<NewCandidate>> {

    override fun onResponse(call: Call<Data<NewCandidate>>, response: Response<Data<NewCandidate>>?) {
        // A null response does nothing, and no state is published on the subject.
        if (response != null) {
            if (response.code() == 201) {
                Candidate.candidate.id = response.body()!!.data!!.id

                // Each of the three keys must be present, because each lookup is forced with !!.
                // If newDriver is null, these fields keep their previous values.
                response.body()!!.data!!.newDriver?.let {
                    Candidate.candidate.token = it["auth_token"]!!.asString
                    Candidate.candidate.state = it["state"]!!.asString
                    Candidate.candidate.isDeleted = it["is_deleted"]!!.asString

                }

                // The record is persisted before the state is mapped, so the stored record already
                // holds the server's state string.
                Candidate.saveCandidateInfo(Candidate.candidate)

                // Only NEW and REJECTED are recognized. Any other string, an empty one included,
                // becomes Unknown.
                val state: CandidateState = when {
                    Candidate.candidate.state == CandidateState.NEW.state -> {
                        CandidateState.NEW
                    }
                    Candidate.candidate.state == CandidateState.REJECTED.state -> {
                        CandidateState.REJECTED
                    }
                    else -> CandidateState.Unknown
                }

                // Only a NEW candidate triggers listener code 1, while subscribers to the subject
                // receive every mapped state.
                if (state == CandidateState.NEW) Candidate.candidateListener?.onResult(1, 0)

				Candidate.afterCreateCandidateSubject.onNext(state)

            } else {
                // This fallback text is kept when the error body is absent, is not JSON, or has no
                // errors array.
                var error = Core.getString(R.string.s_reason_internal_error)
                val jError = response.errorBody()
                if (jError != null) {
                    try {
                        val jsonError = JSONObject(jError.string()).getJSONArray("errors")
                        // Only the first entry's detail is used. For example,
                        // {"errors":[{"detail":"x"}]} produces the toast "Error: x".
                        if (jsonError != null) error = (jsonError.get(0) as JSONObject).get("detail").toString()
                    } catch (e: Exception) {
                        Log.e("FailOnResponse", e.toString())
                    }
                }
                Core.showToast("Error: $error")

                Candidate.afterCreateCandidateSubject.onNext(CandidateState.FAIL)
            }
        }
    }

    override fun onFailure(call: Call<Data<NewCandidate>>, t: Throwable) {
		// Subscribers also receive FAIL here, so the subject reports failure for both error codes
		// and transport errors.
		Candidate.afterCreateCandidateSubject.onNext(CandidateState.FAIL)
        Core.showToast(R.string.server_is_not_responding)
        Log.e("FailOnResponse", t.toString())
    }

}
