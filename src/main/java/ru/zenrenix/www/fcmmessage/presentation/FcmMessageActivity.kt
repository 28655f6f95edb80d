/*
 * Shows a single message with its title, link-rendered text and formatted date, all taken from the
 * launching intent's extras. The extras and views are read through unsafeLazy delegates on first
 * use inside onCreate, after setContentView, so view lookups find the inflated layout. A missing
 * title, text or date, or a date extra that is not a LocalDateTime, throws
 * IllegalArgumentException at that point. A boolean extra chooses between a toolbar back button
 * and a button that opens the main screen.
 */
package ru.zenrenix.www.fcmmessage.presentation

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import dagger.hilt.android.AndroidEntryPoint

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.renderLinks
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.ui.MainAct

/**
 * Shared error message for every failed extras check below, so each missing-argument failure reads
 * the same.
 */
private const val FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION = "FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION"
private const val DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm"

@AndroidEntryPoint
class FcmMessageActivity : Hilt_FcmMessageActivity(), FcmMessageView {

    companion object {

        const val ARGUMENT_MESSAGE_TITLE = "ARGUMENT_MESSAGE_TITLE"
        const val ARGUMENT_MESSAGE_TEXT = "ARGUMENT_MESSAGE_TEXT"
        const val ARGUMENT_MESSAGE_DATE = "ARGUMENT_MESSAGE_DATE"
        const val ARGUMENT_IS_ACTIVITY_STARTED_FROM_NEW_TASK = "ARGUMENT_IS_ACTIVITY_STARTED_FROM_NEW_TASK"
    }

    private val toolbar by unsafeLazy { findViewById<CenteredToolbar>(R.id.activity_fcm_message_toolbar) }

    private val textTitle by unsafeLazy { findViewById<TextView>(R.id.activity_fcm_message_title) }

    private val textMessage by unsafeLazy { findViewById<TextView>(R.id.activity_fcm_message_text) }

    private val textDate by unsafeLazy { findViewById<TextView>(R.id.activity_fcm_message_date) }

    private val buttonStartApp by unsafeLazy { findViewById<Button>(R.id.activity_fcm_message_start_app) }

    private val messageTitle by unsafeLazy {
        requireNotNull(intent.extras?.getString(ARGUMENT_MESSAGE_TITLE)) { FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION }
    }

    private val messageText by unsafeLazy {
        requireNotNull(intent.extras?.getString(ARGUMENT_MESSAGE_TEXT)) { FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION }
    }

    private val messageDate by unsafeLazy {
        // A missing date and a date of another type both become null through the safe cast, so
        // both fail here.
        requireNotNull(intent.extras?.getSerializable(ARGUMENT_MESSAGE_DATE) as? LocalDateTime) {
            FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION
        }
    }

    private val isActivityStartedFromNewTask by unsafeLazy {
        // Only the bundle itself is required here; an absent flag reads as false, which gives the
        // back-button layout.
        requireNotNull(intent.extras) { FCM_MESSAGE_ACTIVITY_ARGUMENT_EXCEPTION }
            .getBoolean(ARGUMENT_IS_ACTIVITY_STARTED_FROM_NEW_TASK)
    }

    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fcm_message)

        toolbar.setTitle(getString(R.string.news))
        toolbar.setSupportActionbar(this)
        // The back button appears only when the flag is false, and the start-app button below uses
        // the inverse condition.
        toolbar.setShowBackButton(this, !isActivityStartedFromNewTask)

        textTitle.text = messageTitle
        textMessage.renderLinks(messageText)
        textDate.text = messageDate.format(dateTimeFormatter)
        buttonStartApp.visibility = if (isActivityStartedFromNewTask)
            View.VISIBLE
        else
            View.GONE
        buttonStartApp.setThrottleClickListener { MainAct.show(this) }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        // The cached values come from the first intent, so the new intent is started as a fresh
        // instance and this one finishes instead of re-rendering.
        startActivity(intent)
        finish()
    }

}
