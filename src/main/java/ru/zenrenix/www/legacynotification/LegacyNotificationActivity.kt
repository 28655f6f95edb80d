/*
 * Displays a notification as a full-screen activity and can forward a tap to an intent supplied by
 * the caller. show() packs the title, text and click intent into extras and starts the activity
 * with single-top and no-animation flags. onCreate reads the extras back into two text views.
 * Tapping the background only finishes; tapping the title or message starts the stored intent, if
 * there is one, and then finishes. A launch that arrives while this activity is on top comes
 * through onNewIntent instead of onCreate.
 */
package ru.zenrenix.www.legacynotification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

/**
 * Extra keys written by show() and read by the properties below, so both sides must use the same
 * constants.
 */
private const val ARGUMENT_TITLE = "ARGUMENT_TITLE"
private const val ARGUMENT_TEXT = "ARGUMENT_TEXT"
private const val ARGUMENT_CLICK_INTENT = "ARGUMENT_CLICK_INTENT"

private const val LEGACY_NOTIFICATION_ACTIVITY_EXCEPTION = "LEGACY_NOTIFICATION_ACTIVITY_EXCEPTION"

class LegacyNotificationActivity : AppCompatActivity() {

    private val layout by unsafeLazy { findViewById<ViewGroup>(R.id.activity_legacy_notification_layout) }
    private val textTitle by unsafeLazy { findViewById<TextView>(R.id.activity_legacy_notification_title) }
    private val textMessage by unsafeLazy { findViewById<TextView>(R.id.activity_legacy_notification_text) }

    /**
     * Throws IllegalArgumentException when the extra is missing; show() always supplies it, so
     * this only happens for launches made some other way.
     */
    private val notificationTitle by unsafeLazy {
        intent.extras?.getString(ARGUMENT_TITLE) ?: throw IllegalArgumentException(LEGACY_NOTIFICATION_ACTIVITY_EXCEPTION)
    }
    private val notificationText by unsafeLazy {
        intent.extras?.getString(ARGUMENT_TEXT) ?: throw IllegalArgumentException(LEGACY_NOTIFICATION_ACTIVITY_EXCEPTION)
    }
    /**
     * Null when no click intent was passed, in which case a tap only closes the screen.
     */
    private val clickIntent by unsafeLazy { intent.extras?.getParcelable<Intent>(ARGUMENT_CLICK_INTENT) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legacy_notification)

        layout.setThrottleClickListener { finish() }
        textTitle.apply {
            text = notificationTitle
            setThrottleClickListener { onNotificationClick() }
        }
        textMessage.apply {
            text = notificationText
            setThrottleClickListener { onNotificationClick() }
        }
    }

    /**
     * The texts on screen were read from the first intent and are not refreshed here; instead the
     * incoming intent is passed to startActivity and this instance finishes.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        startActivity(intent)
        finish()
    }

    private fun onNotificationClick() {
        clickIntent?.let { startActivity(it) }
        finish()
    }


    companion object {
        fun show(context: Context, title: String, text: String, intent: Intent?) {
            val startInternal = Intent(context, LegacyNotificationActivity::class.java).apply {
                putExtra(ARGUMENT_TITLE, title)
                putExtra(ARGUMENT_TEXT, text)
                putExtra(ARGUMENT_CLICK_INTENT, intent)
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            }

            context.startActivity(startInternal)
        }
    }
}
