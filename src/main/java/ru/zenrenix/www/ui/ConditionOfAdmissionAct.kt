/*
 * Shows the admission conditions and allows moving on to the candidate info screen only after the
 * agreement box is ticked. init() shows a spinner and blocks touches, resets Candidate when
 * needed, registers this activity with Candidate and asks for settings from the server.
 * stopProgressBar() undoes that blocking and fills in the text from Candidate.taxiSettings(). It
 * is public and not called inside this class.
 */
package ru.zenrenix.www.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView

import ru.zenrenix.www.Core
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.Candidate.Candidate
import ru.zenrenix.www.core.presentation.extensions.renderLinks

class ConditionOfAdmissionAct : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.hide()
        setContentView(R.layout.activity_condition_admission)
        init()
    }

    /**
     * Removes the spinner and fills in the conditions text.
     */
    fun stopProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // Falls back to default_condition when the server manual is an empty string.
        val manual = if (Candidate.taxiSettings().manual.isNotEmpty()) Candidate.taxiSettings().manual else Core.getString(R.string.default_condition)
        findViewById<TextView>(R.id.textCondition).renderLinks(manual)
        // Clears the touch block set in startProgressBar, so the screen responds again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun init() {
        startProgressBar()
        findViewById<TextView>(R.id.textCondition).text = ""
        if (Candidate.candidate.id > 0 || Candidate.isErrorCandidateState()) { // если у кандидата уже есть id или он в состоянии ошибки, то создаем нового
            Candidate.reCreateCandidate()
        }
        // Registers only after any recreation above, and before the settings request.
        Candidate.setConditionAct(this)
        Candidate.getSettingsFromServer()
        // Each init clears the box and, below, disables Next, so a fresh tick is required.
        findViewById<AppCompatCheckBox>(R.id.checkAgreement).isChecked = false
        findViewById<AppCompatCheckBox>(R.id.checkAgreement).setOnClickListener {
            // Next follows the checkbox: unticking disables it again.
            findViewById<Button>(R.id.btnNext).isEnabled = findViewById<AppCompatCheckBox>(R.id.checkAgreement).isChecked
        }
        findViewById<AppCompatImageView>(R.id.imageViewBack).setOnClickListener {
            // Calls the superclass back handling directly from the back arrow.
            super@ConditionOfAdmissionAct.onBackPressed()
        }
        findViewById<Button>(R.id.btnNext).isEnabled = false
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // Closes this screen first, then opens CandidateInfo with this context.
            finish()
            CandidateInfoAct.CandidateInfo.show(this)
        }
    }

    private fun startProgressBar() {
        findViewById<ProgressBar>(R.id.progressBar).isIndeterminate = true
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE makes the window ignore all touches until stopProgressBar clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    companion object {
        @JvmStatic
        fun show(context: Context): Boolean {
            return try {
                context.startActivity(Intent(context, ConditionOfAdmissionAct::class.java))
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
