/*
 * Holds a list of banned package entries and scans the installed launchable apps for the first one
 * that matches. When a match is found, it publishes that app's display name to Core and refreshes
 * the main activity. set must fill the list first, because showBannedAppName returns null without
 * launching anything when the list is empty. The scan in checkApp runs on the Default dispatcher,
 * and the result is written back on Main through the shared scope.
 */
package ru.zenrenix.www.misc

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zenrenix.www.Core
import ru.zenrenix.www.ui.MainAct

class BannedAppList {

    private val scope = CoroutineScope(Dispatchers.Main)

    private var bannedApps : ArrayList<BannedApp> = arrayListOf()

    /**
     * Parsing examples: "a.b;Foo" gives appId "a.b" and name "Foo", "a.b;" gives an empty name,
     * and "a.b" gives a null name. A leading ";" (i == 0) keeps the whole string as appId.
     */
    private inner class BannedApp(app: String) {
        val appId: String
        private var appName: String?

        // Entry format: "<package>" or "<package>;<display name>"
        init {
            val i = app.indexOf(";")
            appId = if (i > 0) app.substring(0, i) else app
            appName = if (i > 0) {
                if (i + 1 < app.length) app.substring(i + 1) else ""
            } else null
        }

        fun getAppNameVal(defaultName: String): String {
            // A null name falls back to the installed label and an empty name yields "". Any
            // non-empty result carries a leading space.
            return if (appName == null) " $defaultName"
            else {
                if (appName!!.isNotEmpty()) " $appName" else ""
            }
        }

        fun equal(o: String): Boolean {
            return o == appId
        }

    }

    fun set(apps: ArrayList<String>) {
        // Replaces the previous list instead of appending, so repeated calls never accumulate
        // entries.
        bannedApps = ArrayList(apps.size)
        for (str in apps) {
            bannedApps.add(BannedApp(str))
        }
    }

    suspend fun showBannedAppName(): Job? {
        if (bannedApps.isEmpty()) return null

        val ma = Core.getMainActivity()
        val application = ma.application

        // The returned job lets callers cancel or join the scan, and Core is updated only when
        // some app matched.
        return scope.launch {
            val appName = withContext(Dispatchers.Default) { checkApp(application) }

            if (appName != null) {
                Core.firstBannedApplicationName = appName
                Core.updateMainActivity()
            }
        }
    }

    // Returns the display name of the first launchable banned app installed, other than this one
    fun checkApp(application: Application): String? {
        val pm = application.packageManager
        val packages = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        for (packageInfo in packages) {
            // Apps without a launch intent are skipped, as is this app itself.
            if (pm.getLaunchIntentForPackage(packageInfo.packageName) == null) continue
            if (packageInfo.packageName == application.packageName) continue
            if (get(packageInfo) != null) {
                val ba = get(packageInfo)!!
                return ba.getAppNameVal(packageInfo.loadLabel(pm).toString())
            }
        }
        return null
    }

    private fun get(applicationInfo: ApplicationInfo): BannedApp? = bannedApps.firstOrNull { it.equal(applicationInfo.packageName) }
}
