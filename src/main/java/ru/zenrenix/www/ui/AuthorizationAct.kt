/*
 * Shows a login screen that either collects a driver login, password and car id before starting
 * the app's service, or calls okClick straight away on resume when none of those inputs is
 * configured. It also runs a driver-candidate registration flow. The activity registers itself as
 * the Candidate listener in onResume and removes itself in onPause, reacts to numeric result codes
 * in onResult, and uses a timer to poll the candidate's state. candidateState holds the last known
 * state string, and processCandidate turns it into the visibility of the new-driver button and the
 * waiting text. The theme and language read in onCreate are compared again on every resume, and a
 * change recreates the activity.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.zenrenix.www.R
import ru.zenrenix.www.Core
import ru.zenrenix.www.EverySecTimer
import ru.zenrenix.www.LocaleManager
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.Storage.Candidate.CandidateState
import ru.zenrenix.www.Storage.Cars.AvailableCarStorage
import ru.zenrenix.www.interfaces.ResultListener
import ru.zenrenix.www.ui.Preferences.PreferencesAct
import ru.zenrenix.www.utils.Utils

class AuthorizationAct : AppCompatActivity(), ResultListener {

    /**
     * Set only when a non-empty known state is replaced by a different one; processCandidate uses
     * it to show the confirmation toast once and then clears it.
     */
    private var candidateStateChanged = false
    /**
     * Becomes true only through result code 3, after the candidate info screen was opened from
     * here; processCandidate then shows the new-driver button for a rejected candidate instead of
     * requesting info again.
     */
    private var isShowingRejectedCandidate = false
    /**
     * Snapshot taken in onCreate, together with lastTheme, and compared in checkNeedReCreateAct on
     * each resume.
     */
    private var lang: String? = null
    private var lastTheme = 0

    /**
     * An empty string means no candidate is known; an ERROR state is reset to empty by
     * processCandidate.
     */
    private var candidateState = ""
    private val timerCheckCandidateStatus: EverySecTimer = object : EverySecTimer(60_000) {

        // Each tick refreshes the phone button and compares the polled candidate state with
        // candidateState. For example, going from "" to NEW stores NEW, leaves
        // candidateStateChanged false and stops the timer; result code 2 can start it again later.
        override fun onTick() {
            val candidate = Candidate.candidateFromTM

            updateTaxiPhoneVisibility(Candidate.getTaxiPhone())

            candidate?.let {
                val newCandidateState = it.state
                val isEqualState = newCandidateState == candidateState
                if (!isEqualState) {
                    setViewVisibility(ru.taxi.id2722.R.id.textWaiting, false)
                    // NEW to CONFIRMED gives true, while "" to NEW gives false because the old
                    // state was empty.
                    candidateStateChanged = candidateState.isNotEmpty() && candidateState != newCandidateState
                    candidateState = newCandidateState
                    Candidate.saveCandidateInfo(candidate)
                    stop()

                    if (candidateState == CandidateState.REJECTED.state) {
                        CandidateInfoAct.CandidateInfo.show(Core.getMainActivity())
                    }
                }

                // CONFIRMED and rejected are end states, so the timer stops and no further info
                // request is made.
                if (candidateState == CandidateState.CONFIRMED.state ||
                    Candidate.isRejectedCandidate()
                ) {
                    stop()
                    return
                }
            }
            // Reached when there is no candidate yet or its state is not final.
            Candidate.getCandidateInfo()
        }
    }

    /**
     * Acts only while the button is still hidden, so the phone is appended to the label once; an
     * empty phone keeps the button hidden.
     */
    private fun updateTaxiPhoneVisibility(taxiPhone: String) {
        val btnTaxiPhone: TextView = findViewById(R.id.btnTaxiPhone)

        if (btnTaxiPhone.visibility != View.VISIBLE) {
            if (taxiPhone.isNotEmpty()) {
                btnTaxiPhone.text = btnTaxiPhone.text.toString() + taxiPhone
                btnTaxiPhone.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts a fresh instance of the same class with the same extras and finishes this one, so the
     * new instance is built with the current theme and locale.
     */
    protected fun reCreateActivity() {
        val newIntent = Intent(baseContext, javaClass)
        val extras = intent.extras
        if (extras != null) {
            newIntent.putExtras(extras)
        }
        startActivity(newIntent)
        this.finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme has to be applied before setContentView so the layout is inflated with it.
        applyThemeSettings()
        supportActionBar?.hide()
        lastTheme = Preferences.getTheme()
        lang = Preferences.getString("lang", "default")
        tryAuth = false
        setContentView(R.layout.authorization)
    }

    /**
     * Codes 1 and 4 reload the stored state and reapply it, 2 starts polling unless it is already
     * running, 3 opens the candidate info screen, and 5 resets to "no candidate". Any other code
     * is ignored.
     */
    public override fun onResult(resultCode: Int, result: Any) {
        when (resultCode) {
            1, 4 -> {
                // The old value is compared before it is overwritten on the next line; otherwise
                // the change could never be detected.
                candidateStateChanged = candidateState.isNotEmpty() && candidateState != Candidate.loadCandidateState()
                candidateState = Candidate.loadCandidateState()

                processCandidate()
            }

            2 ->
                if (!timerCheckCandidateStatus.isLaunched()) {
                    timerCheckCandidateStatus.start()
                }

            3 -> {
                isShowingRejectedCandidate = true
                CandidateInfoAct.CandidateInfo.show(this)
            }

            5 -> {
                if (timerCheckCandidateStatus.isLaunched()) {
                    timerCheckCandidateStatus.stop()
                }
                setViewVisibility(R.id.btnNewDriver, true)
                setViewVisibility(ru.taxi.id2722.R.id.textWaiting, false)
                candidateState = ""
            }
        }
    }

    override fun onPause() {
        // Detached while paused; onResume attaches the listener again.
        Candidate.setCandidateListener(null)
        super.onPause()
    }

    public override fun onStart() {
        super.onStart()
        // show() reads this flag so that a second instance is not started while one is already
        // visible.
        active = true
    }

    public override fun onStop() {
        active = false
        super.onStop()
    }

    /**
     * Back closes the whole application and Menu opens settings; both keys are consumed by
     * returning true.
     */
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> closeClick()
            KeyEvent.KEYCODE_MENU -> showSetting()
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        Candidate.setCandidateListener(this)
        checkNeedReCreateAct()

        // When none of these options is enabled, no input is needed, so okClick runs at once and
        // the activity finishes.
        if (Preferences.getEditCarIdBeforeStart() || Preferences.getEditDriverIdBeforeStart() || Preferences.showDriverCandidateAuth()) {
            initViews()
        } else {
            okClick()
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped by LocaleManager so resources resolve in the chosen
        // language.
        super.attachBaseContext(LocaleManager.setLocale(newBase))
    }


    private fun initViews() {
        // True when a driver login and password are needed; those fields stay hidden when
        // available cars are used.
        val right = Preferences.getEditDriverIdBeforeStart() || Preferences.showDriverCandidateAuth()

        // поля логина и пароля не показываются при выборе из доступных машин
        val rightVisibility = right && !AvailableCarStorage.useAvailableCars
        val textID: TextView = findViewById(R.id.textID)
        val editID: EditText = findViewById(R.id.editId)
        val editPass: EditText = findViewById(R.id.editPassword)

        if (rightVisibility) {
            editID.setText(Preferences.getLogin())
        }
        textID.visibility = if (rightVisibility) View.VISIBLE else View.GONE
        editID.visibility = if (rightVisibility) View.VISIBLE else View.GONE
        editPass.visibility = if (rightVisibility) View.VISIBLE else View.GONE

        val textView: TextView = findViewById(ru.taxi.id2722.R.id.textTop)
        textView.text = textView.text.toString().replace("…", "")

        val textAuth = Core.getString(R.string.s_authorization)
        setTextInTextView(ru.taxi.id2722.R.id.textTop, textAuth.replace("…", ""))

        // The car id field is shown only when car editing is on and candidate authorisation is
        // off; a stored "0" is shown as an empty field.
        val left2 = Preferences.getEditCarIdBeforeStart() && !Preferences.showDriverCandidateAuth()
        val textCarId: TextView = findViewById(R.id.textCarId)
        val editCarId: EditText = findViewById(R.id.editCarId)
        if (left2) {
            editCarId.setText(if (Preferences.getCarId() == "0") "" else Preferences.getCarId())
        }
        textCarId.visibility = if (left2) View.VISIBLE else View.GONE
        editCarId.visibility = if (left2) View.VISIBLE else View.GONE

        // One variable is reused to wire up each button in turn.
        var btnOk: View = findViewById(R.id.btnOk)
        btnOk.setOnClickListener { okClick() }
        btnOk = findViewById(R.id.btnClose)
        btnOk.setOnClickListener { closeClick() }
        btnOk = findViewById(R.id.btnSetting)
        btnOk.setOnClickListener { showSetting() }
        btnOk = findViewById(R.id.btn_confpolicy)
        btnOk.setOnClickListener {
            val uri = Core.getString(R.string.privacy_policy)
            Core.openUri(Core.getMainActivity(), uri)
        }

        // The offer button appears only in candidate mode and only when the offer string is
        // non-empty.
        val showContractOffer = Preferences.useDriverCandidate() && Core.getString(R.string.candidate_contract_offer).isNotEmpty()
        setViewVisibility(R.id.btnContractOffer, showContractOffer)
        setViewVisibility(R.id.btnNewDriver, false)

        // регистрация кандидата в водители
        if (Preferences.useDriverCandidate()) {

            /* кнопка регистрация нового кандидата */
            btnOk = findViewById(R.id.btnNewDriver)
            btnOk.setOnClickListener {
                if (timerCheckCandidateStatus.isLaunched()) {
                    timerCheckCandidateStatus.stop()
                }
                ConditionOfAdmissionAct.show(Core.getMainActivity())
            }

            /* кнопка показать договор оферты */
            btnOk = findViewById(R.id.btnContractOffer)
            btnOk.setOnClickListener {
                Core.openUri(Core.getMainActivity(), Core.getString(R.string.candidate_contract_offer))
            }

            /* текущий статус кандидата */
            candidateState = Candidate.loadCandidateState()

            /* если включена авторизация кандидата */
            if (Preferences.showDriverCandidateAuth()) {
                candidateState = Candidate.loadCandidateState()
                if (candidateState != CandidateState.CONFIRMED.state) {
                    setTextInTextView(ru.taxi.id2722.R.id.textTop, Core.getString(R.string.auth_or_registry))
                }

                /* кнопка звонка в службу такси */
                btnOk = findViewById(R.id.btnTaxiPhone)
                btnOk.setOnClickListener {
                    Core.call(Candidate.getTaxiPhone())
                }

                updateTaxiPhoneVisibility(Candidate.getTaxiPhone())

                processCandidate()
            } else if ((candidateState == CandidateState.CONFIRMED.state
                            || candidateState == CandidateState.STOPPED.state)
                    && Candidate.candidate.password.isNotEmpty() && Candidate.candidate.driverId == Preferences.getLogin()
            ) {
                editPass.setText(Candidate.candidate.password)
                Preferences.setPassword(Candidate.candidate.password, true)
            }
        }
        // Settings are reachable from this screen only when candidate authorisation is off.
        setViewVisibility(R.id.btnSetting, !Preferences.showDriverCandidateAuth())
    }


    /**
     * NEW hides the new-driver button, shows the waiting text and requests info. CONFIRMED copies
     * the candidate's credentials into preferences and fields and shows the toast once. A rejected
     * candidate shows the button if its screen was already shown, and otherwise requests info. An
     * empty or ERROR state shows the button, and ERROR is cleared to empty.
     */
    private fun processCandidate() {

        if (candidateState.isNotEmpty() && candidateState != CandidateState.ERROR.state && !Candidate.isRejectedCandidate()) {
            if (candidateState == CandidateState.NEW.state) {
                setViewVisibility(R.id.btnNewDriver, false)
                setViewVisibility(ru.taxi.id2722.R.id.textWaiting, true)

                Candidate.getCandidateInfo()

            } else if (candidateState == CandidateState.CONFIRMED.state) {
                setViewVisibility(R.id.btnNewDriver, false)
                setViewVisibility(ru.taxi.id2722.R.id.textWaiting, false)
                Preferences.setLogin(Candidate.candidate.driverId)
                Preferences.setPassword(Candidate.candidate.password, true)
                val editID: EditText = findViewById(R.id.editId)
                val editPass: EditText = findViewById(R.id.editPassword)
                editID.setText(Candidate.candidate.driverId)
                editPass.setText(Candidate.candidate.password)

                if (candidateStateChanged) {
                    candidateStateChanged = false
                    Core.showToastNewMessage(Core.getString(R.string.candidate_confirmed))
                }
            }
        } else {
            if (Candidate.isRejectedCandidate()) {
                if (isShowingRejectedCandidate) {
                    setViewVisibility(R.id.btnNewDriver, true)
                    setViewVisibility(ru.taxi.id2722.R.id.textWaiting, false)
                } else {
                    Candidate.getCandidateInfo()
                }
            }
            // This check runs for rejected candidates too, so a rejected candidate with an empty
            // state also gets the button.
            if (candidateState.isEmpty() || candidateState == CandidateState.ERROR.state) {
                if (candidateState == CandidateState.ERROR.state) {
                    candidateState = ""
                }
                setViewVisibility(R.id.btnNewDriver, true)
            }
        }
    }

    /**
     * Validates the visible fields, stores login, password and car id, then starts the service and
     * closes this screen.
     */
    fun okClick() {
        val editID: EditText? = findViewById(R.id.editId)
        val editPass: EditText? = findViewById(R.id.editPassword)
        val editCarId: EditText? = findViewById(R.id.editCarId)
        val needLogin = (Preferences.getEditDriverIdBeforeStart() || Preferences.showDriverCandidateAuth()) &&
                !AvailableCarStorage.useAvailableCars

        // Empty login or password fields stop the flow with a warning toast, and nothing is saved.
        if (needLogin
                && (editID == null || editPass == null || editID.text.toString() == "" || editPass.text.toString() == "")
        ) {
            Core.showToast(R.string.warn_not_param)
            return
        }
        if (Preferences.getEditCarIdBeforeStart() && (editCarId == null || editCarId.text.toString() == "")) {
            Core.showToast(R.string.warn_not_param)
            return
        }

        // Computed before setLogin below, so it reflects whether a login existed before this
        // attempt.
        val isFirstLaunch = Preferences.getLogin().isEmpty()
        Core.setFirstAuthLaunch(isFirstLaunch)
        if (needLogin) {
            val loadedPass: String
            Preferences.setLogin(editID!!.text.toString())
            if (Preferences.useDriverCandidate()) {
                loadedPass = Candidate.candidate.password
                if (timerCheckCandidateStatus.isLaunched()) {
                    timerCheckCandidateStatus.stop()
                }
            } else {
                loadedPass = ""
            }
            // The flag is true when the typed password equals the candidate's stored one. Outside
            // candidate mode it is compared with "", which never matches here because empty fields
            // were rejected above.
            Preferences.setPassword(editPass!!.text.toString(), editPass.text.toString() == loadedPass)
        }
        if (Preferences.getEditCarIdBeforeStart()) {
            Preferences.setCarId(editCarId!!.text.toString())
        }
        // tryAuth is true only during startService; the finally block clears it and finishes the
        // activity even if startService throws.
        tryAuth = true
        try {
            Core.startService(Core.getMainActivity(), null)
        } finally {
            tryAuth = false
            finish()
        }
    }

    fun closeClick() {
        finish()
        Core.closeApplication(0)
    }

    fun showSetting() {
        PreferencesAct.show(this@AuthorizationAct)
    }

    override fun finish() {
        super.finish()
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    protected fun setViewVisibility(viewID: Int, visibility: Boolean) {
        setViewVisibility(findViewById(viewID), visibility)
    }

    /**
     * Ids that are missing or do not belong to a TextView are ignored.
     */
    protected fun setTextInTextView(viewID: Int, text: CharSequence?) {
        val view = findViewById<View>(viewID)
        if (view != null && view is TextView) {
            view.text = text
        }
    }

    /**
     * A null view is ignored, so ids that are absent from the layout do not throw.
     */
    protected fun setViewVisibility(view: View?, visibility: Boolean) {
        if (view != null) {
            view.visibility = if (visibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * A changed language also deletes map tiles; a change of theme alone only recreates the
     * activity and reapplies the theme.
     */
    private fun checkNeedReCreateAct() {
        val langLoadError = Preferences.getString("lang", "default") != lang
        if (Preferences.getTheme() != lastTheme || langLoadError) {
            reCreateActivity()
            applyThemeSettings()
            if (langLoadError) {
                Utils.deleteMapTiles()
            }
        }
    }

    private fun applyThemeSettings() {
        val themeId: Int = Preferences.getTheme()
        setTheme(themeId)
        // Night mode is taken from preferences separately from the theme resource.
        delegate.localNightMode = Preferences.getThemeMode()
    }

    companion object {

        /**
         * Set in onStart and onStop, and also by show() right after launching.
         */
        var active = false

        @JvmStatic
        var tryAuth = false
            private set

        @JvmStatic
        fun show(context: Context): Boolean {
            return try {
                if (active) return true

                val intent = Intent(context, AuthorizationAct::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(intent)
                active = true
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
