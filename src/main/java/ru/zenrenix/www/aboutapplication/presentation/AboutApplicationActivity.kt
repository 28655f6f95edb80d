/*
 * Screen showing the app version, the device, Google Play services status and missing permissions.
 * Hilt injects googleApiAvailability before this onCreate body runs. The device line is set once
 * per creation, and the services and permission rows are recomputed on every resume. The version
 * text comes from the presenter through renderApplicationInfo.
 */
package ru.zenrenix.www.aboutapplication.presentation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.view.isVisible
import com.google.android.gms.common.GoogleApiAvailability
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar

/**
 * Request code for the permission dialog; the result is picked up by the grant check in onResume,
 * not by a callback.
 */
private const val REQUEST_PERMISSIONS = 609

@AndroidEntryPoint
class AboutApplicationActivity : Hilt_AboutApplicationActivity(), AboutApplicationView {

    companion object {

        /**
         * Opens this screen with an explicit intent and no extras.
         */
        fun show(context: Context) {
            context.startActivity(Intent(context, AboutApplicationActivity::class.java))
        }
    }

    @Inject
    lateinit var googleApiAvailability: GoogleApiAvailability

    /**
     * Views are found lazily on first use, so none may be read before setContentView in onCreate.
     */
    private val toolbar by unsafeLazy { findViewById<CenteredToolbar>(R.id.activity_about_application_toolbar) }
    private val textVersion by unsafeLazy { findViewById<TextView>(R.id.activity_about_application_version) }
    private val textDevice by unsafeLazy { findViewById<TextView>(R.id.activity_about_application_device) }
    private val textGoogleServices by unsafeLazy { findViewById<TextView>(R.id.activity_about_application_google_services) }
    private val textPermissions by unsafeLazy { findViewById<TextView>(R.id.activity_about_application_permissions) }
    private val buttonPermissions by unsafeLazy { findViewById<Button>(R.id.activity_about_application_permissions_button) }

    // the More panel shows a badge on "About" while one of these is not granted
    private val permissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            /**
             * Below Q the list is empty, so the grant check in onResume is true and both
             * permission views stay hidden.
             */
            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE)
        else
            emptyArray()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_application)

        toolbar.setTitle(getString(R.string.menu_about_app))
        toolbar.setSupportActionbar(this)
        toolbar.setShowBackButton(this, true)

        textDevice.text = "${getString(R.string.device)}: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"
        buttonPermissions.setOnClickListener {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on each resume; getErrorString turns the status code into text.
        val googleServicesStatus = googleApiAvailability.isGooglePlayServicesAvailable(this)
        textGoogleServices.text = "Google Play services: ${googleApiAvailability.getErrorString(googleServicesStatus)}"

        val isAllGranted = permissions.all {
            ActivityCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        // One missing permission is enough to show both the warning text and the request button.
        textPermissions.isVisible = !isAllGranted
        buttonPermissions.isVisible = !isAllGranted
    }

    /**
     * The toolbar back arrow finishes the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * Example: versionCode 42 gives the two version strings, then (42), then the application id on
     * a new line.
     */
    override fun renderApplicationInfo(applicationId: String, versionCode: Int) {
        textVersion.text = "${getString(R.string.current_version)}${getString(R.string.app_version)} ($versionCode)\n$applicationId"
    }
}
