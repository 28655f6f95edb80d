/*
 * Handles the reply to a referral-code check. On HTTP 200 it copies the server's isCorrect flag
 * into the shared Candidate.candidate, and it then notifies Candidate.referralCodeResult.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CandidateCheckReferralCodeCallback internal constructor() : Callback<Data<AttributeReferralCode>> {

    override fun onResponse(call: Call<Data<AttributeReferralCode>>, response: Response<Data<AttributeReferralCode>>?) {
        if (response != null) {
            if (response.code() == 200) {
                // When checkedCode is null, the previous isCorrectReferralCode value is kept.
                response.body()!!.data!!.checkedCode?.let { Candidate.candidate.isCorrectReferralCode = it.isCorrect }
            }
        }
        // Runs for a null response and for non-200 codes as well, so the caller is notified
        // whatever the outcome.
        Candidate.referralCodeResult()
    }

    override fun onFailure(call: Call<Data<AttributeReferralCode>>, t: Throwable) {
        // On a transport failure the result hook runs first and onFail second.
        Candidate.referralCodeResult()
        Candidate.onFail()
        Log.e("FailOnResponse", t.toString())
    }

}
