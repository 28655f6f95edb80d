/*
 * Copies attribute records from a photo-view reply into the matching entries of
 * Candidate.taxiPhotoViews, matching by id. Non-200 codes and a null response change nothing.
 */
package ru.zenrenix.www.Storage.Candidate

import android.util.Log

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CandidateGetPhotoViewsCallback internal constructor() : Callback<Data<ArrayList<Attribute>>> {

    override fun onResponse(call: Call<Data<ArrayList<Attribute>>>, response: Response<Data<ArrayList<Attribute>>>?) {
        if (response != null) {
            if (response.code() == 200) {
                // Each returned item updates at most the first view with the same id. Unmatched
                // items are dropped, and unmatched views keep their old record. The nested scan
                // costs the returned count times the view count.
                for (i in response.body()!!.data!!) {
                    // taxiPhotoViews must be set when this reply arrives.
                    // CandidateGetSettingsCallback requests photo views only after it sets the
                    // list and finds it non-null.
                    for (j in Candidate.taxiPhotoViews!!) {
                        if (j.id == i.id) {
                            j.attrRecord = i.attrRecord
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onFailure(call: Call<Data<ArrayList<Attribute>>>, t: Throwable) {
        Candidate.onFail()
        Log.e("FailOnResponse", t.toString())
    }

}
