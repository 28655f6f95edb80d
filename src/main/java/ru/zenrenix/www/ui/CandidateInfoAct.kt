/*
 * Runs the multi-step candidate registration screen: a worksheet fragment is the root, and driver,
 * car and photo fragments are swapped into one container while a shared bottom button and header
 * are rewired for each step. Navigation always goes through chooseFragment, which sets currentTag,
 * configures the header and button, and returns a fragment; addFragment or replaceFragment then
 * commit it through inTransaction, which pushes every non-worksheet step onto the back stack. Two
 * Rx subscriptions, made when the activity object is constructed and disposed in onDestroy, react
 * on the main thread to createCandidate and sendPhoto results. They update the progress overlay,
 * lift the touch block that startProgressBar sets, and either move on to photos or finish.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import android.widget.Button
import android.widget.ScrollView
import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Candidate.afterCreateCandidateSubject
import ru.zenrenix.www.Storage.Candidate.Candidate.afterSendPhotoSubject
import ru.zenrenix.www.Storage.Candidate.Candidate.candidate
import ru.zenrenix.www.Storage.Candidate.Candidate.candidateAttrs
import ru.zenrenix.www.Storage.Candidate.Candidate.createCandidate
import ru.zenrenix.www.Storage.Candidate.Candidate.isCandidateCreated
import ru.zenrenix.www.Storage.Candidate.Candidate.isRejectedCandidate
import ru.zenrenix.www.Storage.Candidate.Candidate.jsonDriver
import ru.zenrenix.www.Storage.Candidate.Candidate.photoViewsSize
import ru.zenrenix.www.Storage.Candidate.Candidate.sendPhoto
import ru.zenrenix.www.Storage.Candidate.Candidate.taxiSettings
import ru.zenrenix.www.Storage.Candidate.CandidateState
import ru.zenrenix.www.Storage.Candidate.DriverCandidate
import ru.zenrenix.www.Storage.Candidate.SendingPhotoState
import ru.zenrenix.www.Storage.Candidate.carFields
import ru.zenrenix.www.Storage.Candidate.driverFields
import ru.zenrenix.www.ui.fragments.CandidateCarFragment
import ru.zenrenix.www.ui.fragments.CandidateDriverFragment
import ru.zenrenix.www.ui.fragments.CandidatePhotoFragment
import ru.zenrenix.www.ui.fragments.WorksheetFragment

class CandidateInfoAct : AppCompatActivity() {

    /**
     * These tags serve as fragment-manager tags and back-stack name prefixes, and also as the type
     * selector for fieldsAreFilled and attrsAreFilled.
     */
    val TAG_DRIVER_INFO = "TAG_DRIVER_INFO"
    val TAG_CAR_INFO = "TAG_CAR_INFO"

    /**
     * The worksheet is the root step: inTransaction never puts it on the back stack, and
     * onBackPressed falls back to it when the stack becomes empty.
     */
    private val TAG_WORKSHEET = "TAG_WORKSHEET"
    private val TAG_PHOTO = "TAG_PHOTO"

    class CandidateInfo {
        companion object {
            @JvmStatic
            fun show(context: Context): Boolean {
                try {
                    context.startActivity(Intent(context, CandidateInfoAct::class.java))
                } catch (ex: ActivityNotFoundException) {
                    return false
                }
                return true
            }
        }
    }

    private val myFragmentManager by lazy { supportFragmentManager }
    /**
     * Each fragment is built only on first use; chooseFragment prefers an instance already
     * registered under the same tag over these.
     */
    private val driverFragment: CandidateDriverFragment by lazy(CandidateInfoActDriverFragmentInitializer)
    private val worksheetFragment: WorksheetFragment by lazy(CandidateInfoActWorksheetFragmentInitializer)
    private val carFragment: CandidateCarFragment by lazy(CandidateInfoActCarFragmentInitializer)
    private val photoFragment: CandidatePhotoFragment by lazy(CandidateInfoActPhotoFragmentInitializer)
    /**
     * Holds the last tag passed to chooseFragment; addFragment, replaceFragment and inTransaction
     * read it as the fragment tag and back-stack name, so chooseFragment must run before them.
     */
    private var currentTag = ""

    /**
     * Handles the outcome of createCandidate. NEW moves on to the photo step or finishes; Unknown
     * and FAIL leave the user on the worksheet so the request can be sent again; any other state
     * closes the screen.
     */
    var createCandidateObserver: Disposable? = afterCreateCandidateSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            when (it) {
                CandidateState.NEW -> {
                    waitingForSendCandidateInfo?.progress = 100
                    progressLayout?.visibility = View.GONE

                    // With at least one photo view the flow continues to the photo step and the
                    // button becomes the send button; with none, registration ends here.
                    if (photoViewsSize() > 0) {
                        putPhotoInfo()
                        findViewById<Button>(R.id.btnNext).isEnabled = true

                        findViewById<Button>(R.id.btnNext).text = Core.getString(R.string.btn_send)
                    } else
                        super.finish()

                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) // Снимаем флаг блокировки elements.
                }
                // The progress bar is hidden rather than completed, and the button is re-enabled
                // so the worksheet can be submitted again.
                CandidateState.Unknown, CandidateState.FAIL -> {
                    waitingForSendCandidateInfo?.visibility = View.GONE
                    progressLayout?.visibility = View.GONE // Hide progress text
                    findViewById<Button>(R.id.btnNext).isEnabled = true // Enable the button to send data

                    findViewById<Button>(R.id.btnNext).text = Core.getString(R.string.btn_send)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) // Снимаем флаг блокировки elements.
                }
                else -> {
                    // The touch block is cleared after finish() so the window is not left
                    // untouchable while the activity closes.
                    waitingForSendCandidateInfo?.visibility = View.GONE

                    super.finish()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) // Снимаем флаг блокировки elements.
                }
            }
        }

    /**
     * Tracks photo upload. Sended refreshes the photo list and the "(n/total)" progress after each
     * photo, AllPhotoSended completes and finishes, and every other state is treated as a failure
     * of photo number photo.number.
     */
    var sendPhotoCandidateObserver: Disposable? = afterSendPhotoSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { photo ->
            when (photo.state) {
                SendingPhotoState.AllPhotoSended,
                SendingPhotoState.Sended -> {
                    when {
                        photo.state == SendingPhotoState.AllPhotoSended -> {
                            waitingForSendCandidateInfo?.progress = 100
                            Core.showToast(R.string.s_photo_sended)
                            progressLayout?.visibility = View.GONE
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            super.finish()
                        }
                        else -> {
                            // Skipping this branch when there are no photo tasks keeps the
                            // percentage below from dividing by zero; the cast requires the photo
                            // fragment to be registered under TAG_PHOTO.
                            if (((candidateAttrs.photoTasks?.size) ?: 0) > 0) {
                                (myFragmentManager.findFragmentByTag(TAG_PHOTO) as CandidatePhotoFragment)
                                        .adapter
                                        .notifyDataSetChanged()
                                // For photo 3 of 8 this produces the sending text followed by "
                                // (3/8)".
                                waitingForSendPhotoText?.text = String.format(
                                        "%s %s%s%s%s",
                                        Core.getString(R.string.s_photo_is_sending),
                                        "(",
                                        photo.number,
                                        "/",
                                        candidateAttrs.photoTasks!!.size.toString() + ")"
                                )

                                // Integer percentage: photo 3 of 8 gives 300 / 8 = 37.
                                waitingForSendCandidateInfo?.progress = (photo.number * 100) / candidateAttrs.photoTasks!!.size
                            }
                        }
                    }
                }
                else -> {
                    // On failure the overlay is hidden and the button and screen are unlocked so
                    // sending can be retried. The failed photo number is then passed to the photo
                    // fragment's setExceptionPhotos.
                    progressLayout?.visibility = View.GONE
                    findViewById<Button>(R.id.btnNext).isEnabled = true
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) // Enable screen

                    Core.showToast(R.string.s_photo_sended_fail)

                    (myFragmentManager.findFragmentByTag(TAG_PHOTO) as CandidatePhotoFragment)
                            .adapter
                            .notifyDataSetChanged()
                    (myFragmentManager.findFragmentByTag(TAG_PHOTO) as CandidatePhotoFragment)
                            .setExceptionPhotos(photo.number)
                }
            }
        }
    /**
     * These views are looked up only in startProgressBar, so they stay null until the first send;
     * this is why the observers use safe calls on them.
     */
    private var waitingForSendCandidateInfo: ProgressBar? = null
    private var waitingForSendPhotoText: TextView? = null
    private var progressLayout: ConstraintLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(Preferences.getTheme())
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide() // Скрываем тайтл бар

        setContentView(R.layout.candidate_info)

        // init looks up views, so it must run after setContentView.
        init()
    }

    override fun onDestroy() {
        // Disposing stops the subscriptions from touching this activity's views after it is
        // destroyed.
        createCandidateObserver?.dispose()
        sendPhotoCandidateObserver?.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The count is read before super pops an entry. A count of zero means super already closed
        // the activity, so nothing more is done.
        var countBack = myFragmentManager.backStackEntryCount
        super.onBackPressed()
        if (countBack > 0) {

            countBack = myFragmentManager.backStackEntryCount
            // The name of the new top entry, minus "_TRANSACTION", recovers the tag of the step
            // now shown so chooseFragment can rewire the header and button. For example, backing
            // out of car with [driver, car] stacked leaves "TAG_DRIVER_INFO". An empty stack means
            // the worksheet is showing again.
            val currentFragmentTag: String =
                when {
                    countBack <= 0 -> TAG_WORKSHEET
                    else -> {
                        val fragmentTag = myFragmentManager.getBackStackEntryAt(countBack - 1).name ?: ""
                        when {
                            fragmentTag.isNotEmpty() -> fragmentTag.replace("_TRANSACTION", "")
                            else -> fragmentTag
                        }
                    }
                }
            when {
                // putWorksheetInfo also recomputes the button state. For other tags only the UI
                // rewiring matters, and the returned fragment is ignored.
                currentFragmentTag == TAG_WORKSHEET -> putWorksheetInfo()
                else -> chooseFragment(currentFragmentTag)
            }
        }
    }

    fun putDriverInfo() {
        // chooseFragment runs first so currentTag is already the driver tag when the replace
        // transaction is tagged and stacked.
        replaceFragment(fragment = chooseFragment(TAG_DRIVER_INFO))
    }

    fun putCarInfo() {
        replaceFragment(fragment = chooseFragment(TAG_CAR_INFO))
    }

    /**
     * Called after a NEW candidate state, so the photo step follows a successful createCandidate.
     */
    fun putPhotoInfo() {
        replaceFragment(fragment = chooseFragment(TAG_PHOTO))
    }

    private fun putWorksheetInfo() {
        // The loop bound is read once, so the loop pops every entry that existed at the start,
        // synchronously, before the worksheet replaces the container.
        for (i in 0 until myFragmentManager.backStackEntryCount) {
            myFragmentManager.popBackStackImmediate()
        }
        replaceFragment(fragment = chooseFragment(TAG_WORKSHEET))
        checkEnabledNextButton()
    }

    /**
     * Enables the button only when all required driver and car fields and attributes are filled.
     * For an existing, non-rejected candidate with photo views, it must also hold that every photo
     * is ready. If photoTasks is null in that case, the button stays disabled.
     */
    private fun checkEnabledNextButton() {
        val driverFields = fieldsAreFilled(TAG_DRIVER_INFO)

        when {
            driverFields && fieldsAreFilled(TAG_CAR_INFO) && attrsAreFilled(TAG_DRIVER_INFO) && attrsAreFilled(TAG_CAR_INFO) -> {
                when {
                    photoViewsSize() > 0 && isCandidateCreated() && !isRejectedCandidate() -> {
                        findViewById<Button>(R.id.btnNext).isEnabled = false
                        candidateAttrs.photoTasks?.let {
                            findViewById<Button>(R.id.btnNext).isEnabled = it.readyPhotoCount == photoViewsSize()
                        }
                    }
                    else -> findViewById<Button>(R.id.btnNext).isEnabled = true
                }
            }
            else -> findViewById<Button>(R.id.btnNext).isEnabled = false
        }
    }

    fun init() {
        // The button starts disabled until a step or checkEnabledNextButton decides otherwise.
        findViewById<Button>(R.id.btnNext).isEnabled = false

        when {
            // Adds the worksheet only when no fragment is registered under its tag yet.
            // chooseFragment is called here for its header, button and currentTag setup.
            myFragmentManager.findFragmentByTag(TAG_WORKSHEET) == null ->
                chooseFragment(TAG_WORKSHEET).let { addFragment(fragment = worksheetFragment) }
        }

        // A candidate counts as created when its state string is non-empty. The button state is
        // computed only for new or rejected candidates; otherwise it stays disabled.
        val isCandidateCreated: Boolean = candidate.state.isNotEmpty()

        when {
            !isCandidateCreated || isRejectedCandidate() -> checkEnabledNextButton()
            else -> {}
        }
        // The rejection text view is shown whenever the candidate has any state, with
        // rejectionReason as its text.
        findViewById<TextView>(R.id.textRejected).visibility = when {
            candidate.state.isNotEmpty() -> View.VISIBLE
            else -> View.GONE
        }

        findViewById<TextView>(R.id.textRejected).text = candidate.rejectionReason
    }

    /**
     * Configures the screen for a step and returns its fragment. It sets currentTag and replaces
     * the button and back-arrow click handlers, so the last call always decides what the button
     * does.
     */
    private fun chooseFragment(newTag: String): Fragment {
        var fragment: Fragment? = myFragmentManager.findFragmentByTag(newTag)

        currentTag = newTag

        when (newTag) {
            TAG_WORKSHEET -> {
                findViewById<Button>(R.id.btnNext).text = Core.getString(R.string.post_request)
                findViewById<Button>(R.id.btnNext).setOnClickListener {
                    // Disables the button and starts a fixed 50% progress without a counter before
                    // createCandidate; the createCandidateObserver later restores the UI.
                    findViewById<Button>(R.id.btnNext).isEnabled = false
                    startProgressBar(50, withCounter = false)
                    createCandidate()
                }

                // This calls the base implementation directly, skipping this class's tag recovery;
                // on the worksheet the back stack is empty, so this closes the activity.
                findViewById<View>(R.id.imageViewBack).setOnClickListener { super.onBackPressed() }
                findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.worksheet)
                findViewById<TextView>(R.id.textRejected).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textRejected).text = candidate.rejectionReason

                fragment = when {
                    fragment == null -> worksheetFragment
                    else -> fragment
                }
            }
            else -> {
                // Every non-worksheet step enables the button immediately and hides the rejection
                // text.
                findViewById<Button>(R.id.btnNext).isEnabled = true
                findViewById<TextView>(R.id.textRejected).visibility = View.GONE

                findViewById<Button>(R.id.btnNext).text = Core.getString(R.string.next)
                // This calls this class's override, so the header and button are re-synchronised
                // after the pop.
                findViewById<View>(R.id.imageViewBack).setOnClickListener { onBackPressed() }

                when (newTag) {
                    TAG_DRIVER_INFO -> {
                        findViewById<Button>(R.id.btnNext).setOnClickListener {
                            nextClickFromDriverFragment()
                        }
                        findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.driver)
                        fragment = when {
                            fragment == null -> driverFragment
                            else -> fragment
                        }
                    }
                    TAG_CAR_INFO -> {
                        findViewById<Button>(R.id.btnNext).setOnClickListener {
                            // The lambda captures the local variable fragment and reads it at
                            // click time, after the assignment below has set it to the car
                            // fragment.
                            if ((fragment as CandidateCarFragment).confirmInput()) {
                                (fragment as CandidateCarFragment).fillCarInfo()
                                putWorksheetInfo()
                            }
                        }
                        findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.car)
                        fragment = when {
                            fragment == null -> carFragment
                            else -> fragment
                        }
                    }
                    TAG_PHOTO -> {
                        // The back arrow is hidden on the photo step, and onKeyDown also swallows
                        // the hardware back key while the photo fragment exists.
                        findViewById<View>(R.id.imageViewBack).visibility = View.INVISIBLE
                        findViewById<Button>(R.id.btnNext).setOnClickListener {
                            // Отправляем фото, если ввод верный, иначе прокручиваем к неверному фото.
                            if ((fragment as CandidatePhotoFragment).confirmInput()) {
                                findViewById<TextView>(R.id.textRejected).visibility = View.GONE
                                (fragment as CandidatePhotoFragment).fillPhotoViews()
                                findViewById<Button>(R.id.btnNext).isEnabled = false
                                waitingForSendPhotoText?.visibility = View.VISIBLE
                                // Starting from the already-sent photo count lets the progress
                                // resume where an earlier attempt stopped. sendPhoto receives true
                                // only when no ready photo has an exception.
                                startProgressBar((fragment as CandidatePhotoFragment).getSendedPhotoCount(), withCounter = true)
                                sendPhoto(!(fragment as CandidatePhotoFragment).readyPhotosHasException())
                            } else
                                scrollToBadPhotoView()
                        }
                        findViewById<TextView>(R.id.textTop).text = Core.getString(R.string.menu_photo_inspection)
                        fragment = when {
                            fragment == null -> photoFragment
                            else -> fragment
                        }
                    }
                }
            }
        }

        return fragment!!
    }


    fun nextClickFromDriverFragment() {
        // Requires the driver fragment to be registered under its tag. Input is validated, copied
        // into candidate, the referral flag is reset, and then the car step opens.
        val driverFragment = myFragmentManager.findFragmentByTag(TAG_DRIVER_INFO) as CandidateDriverFragment
        if (driverFragment.confirmInput()) {
            driverFragment.fillDriverInfo()
            candidate.isCorrectReferralCode = false
            putCarInfo()
        }
    }

    fun scrollToDriverAttributes() {
        // post defers the scroll until after layout, so layoutAttributes.top reflects its laid-out
        // position.
        findViewById<ScrollView>(R.id.scrollFragment).post { findViewById<ScrollView>(R.id.scrollFragment).scrollTo(0, findViewById<View>(R.id.layoutAttributes).top) }
    }


    private fun scrollToBadPhotoView() {
        if (findViewById<RecyclerView>(R.id.recyclerPhotoView).adapter != null) {
            // The adapter maps the first bad task id to a position. A negative position means no
            // match, and nothing scrolls.
            val position = ((findViewById<RecyclerView>(R.id.recyclerPhotoView).adapter) as CandidatePhotoFragment.PhotoAdapter).getPositionById(photoFragment.getFirstBadTaskId())
            when {
                position >= 0 -> {
                    findViewById<ScrollView>(R.id.scrollFragment).smoothScrollTo(0, findViewById<RecyclerView>(R.id.recyclerPhotoView).getChildAt(position).top)
                }
            }
        }
    }

    private fun addFragment(fragment: Fragment) {
        myFragmentManager.inTransaction {
            // add keeps any existing fragment in the container, while replaceFragment below
            // removes it first.
            add(R.id.fragment_container, fragment, currentTag)
        }
    }

    private fun replaceFragment(fragment: Fragment) {
        myFragmentManager.inTransaction {
            replace(R.id.fragment_container, fragment, currentTag)
        }
    }

    /**
     * Each transaction except the worksheet is stacked as "<tag>_TRANSACTION", the suffix that
     * onBackPressed strips. commitAllowingStateLoss permits committing after the state is saved,
     * at the cost that such a change may not be restored.
     */
    private fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val transaction = beginTransaction()
        transaction.func()
        when {
            currentTag != TAG_WORKSHEET -> transaction.addToBackStack("${currentTag}_TRANSACTION")
            else -> {}
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * For each expected field name, scans jsonDriver's keys in iteration order while counting
     * position i. When a key matches and settings mark it required, the value is read from
     * DriverCandidate's declared field at that same index i. The pairing therefore depends on the
     * key order matching the declared-field order. Any empty value returns false; a null
     * jsonDriver or another type returns true.
     */
    fun fieldsAreFilled(type: String): Boolean {
        when (type) {
            TAG_DRIVER_INFO ->
                for (field in driverFields) {
                    jsonDriver?.keySet()?.iterator()?.let {
                        var i = 0
                        while (it.hasNext()) {
                            val temp = it.next()
                            when (temp) {
                                field -> {
                                    when {
                                        taxiSettings().candidateRequiredFields!!.contains(field) -> {
                                            val nextField = DriverCandidate::class.java.declaredFields[i] // Field
                                            // Access is opened only to read the value by
                                            // reflection and closed again right after.
                                            nextField.isAccessible = true
                                            val fieldFilled = nextField.get(candidate).toString() // Value
                                            nextField.isAccessible = false

                                            when {
                                                fieldFilled.isEmpty() -> return false
                                            }
                                        }
                                    }
                                }
                            }
                            i++
                        }
                    }
                }
            TAG_CAR_INFO ->
                for (field in carFields) {
                    jsonDriver?.keySet()?.iterator()?.let {
                        var i = 0
                        while (it.hasNext()) {
                            val temp = it.next()
                            when (temp) {
                                field -> {
                                    when {
                                        taxiSettings().candidateRequiredFields!!.contains(field) -> {
                                            val nextField = DriverCandidate::class.java.declaredFields[i] // Field
                                            nextField.isAccessible = true
                                            val fieldFilled = nextField.get(candidate).toString() // Value
                                            nextField.isAccessible = false
                                            when {
                                                fieldFilled.isEmpty() -> {
                                                    return false
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            i++
                        }
                    }
                }
        }
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the photo fragment is registered, the back key is consumed by returning true, so
        // it cannot leave the photo step; otherwise the default handling applies.
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> when {
                myFragmentManager.findFragmentByTag(TAG_PHOTO) != null -> true
                else -> super.onKeyDown(keyCode, event)
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Returns false only when settings require "driver_attributes" or "car_attributes" and the
     * matching attribute data is null; every other case passes.
     */
    fun attrsAreFilled(type: String): Boolean {
        when (type) {
            TAG_DRIVER_INFO -> when {
                taxiSettings().candidateRequiredFields!!.contains("driver_attributes") && candidateAttrs.driverAttrs?.data == null -> return false
            }
            TAG_CAR_INFO -> when {
                taxiSettings().candidateRequiredFields!!.contains("car_attributes") && candidateAttrs.carAttrs?.data == null -> return false
            }
        }
        return true
    }

    /**
     * With a counter, progressVal is the number of photos already sent: 2 of 5 tasks gives 40% and
     * the text "(2/5)". Without a counter it is used directly as the percentage. The views are
     * looked up again on each call.
     */
    private fun startProgressBar(progressVal: Int, withCounter: Boolean) {
        waitingForSendCandidateInfo = findViewById(R.id.progressBar)
        waitingForSendPhotoText = findViewById(R.id.textProgress)
        progressLayout = findViewById(R.id.layoutProgress)

        waitingForSendCandidateInfo?.visibility = View.VISIBLE
        progressLayout?.visibility = View.VISIBLE

        when {
            withCounter -> {
                when {
                    waitingForSendCandidateInfo != null -> waitingForSendCandidateInfo?.progress = (progressVal * 100) / (candidateAttrs.photoTasks!!.size)
                }
                when {
                    waitingForSendPhotoText != null -> waitingForSendPhotoText?.text = String.format(
                            "%s %s%s%s%s",
                            Core.getString(R.string.s_photo_is_sending),
                            "(",
                            progressVal,
                            "/",
                            candidateAttrs.photoTasks!!.size.toString() + ")"
                    )
                }
            }
            else -> waitingForSendCandidateInfo?.progress = progressVal
        }
        // The observers clear this flag on completion or failure, so the screen stays blocked
        // until one of them handles a result.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) // Отключаем все кнопки
    }

}
