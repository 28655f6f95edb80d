/*
 * Handles the attribute-list reply. On HTTP 200 it stores the list in Candidate.attributes and
 * asks Candidate to spread it into driver and car attributes.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CandidateGetAttributesCallback internal constructor() : Callback<Data<ArrayList<Attribute>>> {

    override fun onResponse(call: Call<Data<ArrayList<Attribute>>>, response: Response<Data<ArrayList<Attribute>>>?) {
        if (response != null) {
            // Non-200 codes and a null response are ignored silently, and only a transport failure
            // calls onFail.
            if (response.code() == 200) {
                Candidate.attributes = response.body()!!.data as ArrayList<Attribute>
                if (Candidate.attributes != null) Candidate.fillDriverAndCarAttributes()
            }
        }
    }

    override fun onFailure(call: Call<Data<ArrayList<Attribute>>>, t: Throwable) {
        Candidate.onFail()
        Log.e("FailOnResponse", t.toString())
    }

}
