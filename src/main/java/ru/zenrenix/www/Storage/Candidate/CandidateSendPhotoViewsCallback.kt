/*
 * Handles the server reply to uploading one candidate photo view and chains the next upload.
 * Candidate.sendingPhotoCount is the number of the photo just sent, so photoTasks is read at
 * sendingPhotoCount - 1. A 201 reply either marks that task waiting for confirmation and calls
 * Candidate.sendPhotoViews again, or, when the count equals viewsCount, clears the stored photo
 * data. Any other status or a transport failure marks the task failed, and each handled outcome
 * goes out on Candidate.afterSendPhotoSubject.
 */
package ru.zenrenix.www.Storage.Candidate

import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Photo.PhotoStorage

class CandidateSendPhotoViewsCallback(private val viewsCount: Int) : Callback<Data<CandidatePhotoViews>> {
    override fun onResponse(call: Call<Data<CandidatePhotoViews>>, response: Response<Data<CandidatePhotoViews>>?) {
        // A null response matches neither branch, so no task changes and nothing is published.
        if (response != null && !(response.code() == 201)) {
            Candidate.candidateAttrs.photoTasks!![Candidate.sendingPhotoCount - 1].setException()

            // Takes the detail of the first entry in the JSON errors array; a body that cannot be
            // parsed yields null and falls back to the internal-error string.
            val errorMessage = response.errorBody()?.string()?.let {
                try {
                    val errors = JSONObject(it).getJSONArray("errors")
                    errors?.let {
                        val error = errors.get(0) as JSONObject
                        error.get("detail")?.toString()
                    }
                } catch (e: Exception) {
                    null
                }
            } ?: Core.getString(R.string.s_reason_internal_error)
            Core.showToast("Error: $errorMessage")
            val candidatePhoto = CandidatePhoto(Candidate.sendingPhotoCount, SendingPhotoState.FailSended)
            Candidate.afterSendPhotoSubject.onNext(candidatePhoto)
        } else if (response != null && (response.code() == 201)) {
            val candidatePhoto: CandidatePhoto
            // With viewsCount 3, the replies for photos 1 and 2 continue the chain, and the reply
            // for 3 ends it.
            if (Candidate.sendingPhotoCount == viewsCount) {
                candidatePhoto = CandidatePhoto(Candidate.sendingPhotoCount, SendingPhotoState.AllPhotoSended)
                Candidate.candidateAttrs.photoViews = null
                Candidate.taxiPhotoViews = null
                Candidate.candidateAttrs.photoTasks = null
                PhotoStorage.getInstance().refreshCandidateTaskList(null)
            } else {
                val photo = Candidate.candidateAttrs.photoTasks!![Candidate.sendingPhotoCount - 1]
                photo.setWaitingConfirm()
                candidatePhoto = CandidatePhoto(Candidate.sendingPhotoCount, SendingPhotoState.Sended)
                Candidate.sendPhotoViews()
            }
            Candidate.afterSendPhotoSubject.onNext(candidatePhoto)
        }
    }

    override fun onFailure(call: Call<Data<CandidatePhotoViews>>, t: Throwable) {
        val candidatePhoto = CandidatePhoto(Candidate.sendingPhotoCount, SendingPhotoState.FailSended)
        Candidate.candidateAttrs.photoTasks!![Candidate.sendingPhotoCount - 1].setException()
        Candidate.afterSendPhotoSubject.onNext(candidatePhoto)
    }
}
