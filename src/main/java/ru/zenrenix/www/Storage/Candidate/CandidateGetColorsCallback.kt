/*
 * Stores the car colors from a 200 reply in Candidate.carColors. A null response, any other code,
 * or a transport failure calls Candidate.onFail instead.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CandidateGetColorsCallback internal constructor() : Callback<CarColors> {

    override fun onResponse(call: Call<CarColors>, response: Response<CarColors>?) {
        if (response != null && response.code() == 200) {
            Candidate.carColors = response.body()!!

        } else Candidate.onFail()
    }

    override fun onFailure(call: Call<CarColors>, t: Throwable) {
        Candidate.onFail()
        Log.e("FailOnResponse", t.toString())
    }

}
