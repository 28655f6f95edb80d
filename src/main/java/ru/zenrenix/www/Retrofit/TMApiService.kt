package ru.zenrenix.www.Retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.Storage.Candidate.Attribute
import ru.zenrenix.www.Storage.Candidate.AttributeReferralCode
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Candidate.CandidatePhotoViews
import ru.zenrenix.www.Storage.Candidate.CarColors
import ru.zenrenix.www.Storage.Candidate.Data
import ru.zenrenix.www.Storage.Candidate.NewCandidate

// TM HTTP API регистрации водителя-кандидата (JSON:API); адрес - настройка "tm_api_url"
interface TMApiService {

    @get:GET("candidates/settings")
    val settings: Call<Data<Candidate.SettingsResponse>>

    @get:GET("candidates/car_colors")
    val colors: Call<CarColors>

    @get:GET("candidates/attributes")
    val attributes: Call<Data<ArrayList<Attribute>>>

    @get:GET("candidates/photo_views")
    val photoViews: Call<Data<ArrayList<Attribute>>>

    @POST("candidates")
    fun createCandidate(@Body candidate: Data<NewCandidate>): Call<Data<NewCandidate>>

    @GET("candidates/{id}")
    fun getCandidate(@Header("Authorization") token: String, @Path("id") id: String): Call<Data<NewCandidate>>

    @POST("candidates/photos")
    fun sendPhotoViews(@Header("Authorization") token: String, @Body photo: Data<CandidatePhotoViews>): Call<Data<CandidatePhotoViews>>

    @GET("candidates/referral_codes/{code}")
    fun checkReferralCode(@Path("code") code: String): Call<Data<AttributeReferralCode>>

    companion object {
        const val PREF_API_URL = "tm_api_url"
        private const val DEFAULT_API_URL = "http://127.0.0.1:8089/"

        fun create(): TMApiService {
            var url = Preferences.getString(PREF_API_URL, DEFAULT_API_URL)
            if (!url.endsWith("/")) url += "/"
            return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) } // answers on the main thread, as on Android
                .build()
                .create(TMApiService::class.java)
        }
    }
}
