/*
 * Runs the driver app's long-lived background service, which keeps a foreground notification whose
 * icon tracks network connectivity. In onCreate it builds the shared taximeter state and the
 * location manager on top of it, starts the five injected controllers and then the network.
 * onDestroy undoes these steps. Other code reaches the service through Core, which is handed this
 * instance during onCreate.
 */
package ru.zenrenix.www.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

import ru.zenrenix.www.Core
import ru.zenrenix.www.R
import ru.zenrenix.www.Location.GPSLocationManager
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.Storage.Attributes.AttributesStorage
import ru.zenrenix.www.Storage.Zone.ZonesStorage
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.controller.ServiceController
import ru.zenrenix.www.script.ScriptManager
import ru.zenrenix.www.ui.MainAct

@AndroidEntryPoint
class TMService : Hilt_TMService() {

    /**
     * A single binder is returned to every client in onBind, and its service property resolves to
     * this instance.
     */
    private val binder = ServiceBinder()

    @Inject
    lateinit var network: Network

    @Inject @TMServiceModule.ChatControllerType
    lateinit var chatController: ServiceController
    @Inject @TMServiceModule.NewsControllerType
    lateinit var newsController: ServiceController
    @Inject @TMServiceModule.TemplateMessagesControllerType
    lateinit var templateMessagesController: ServiceController
    @Inject @TMServiceModule.CarAttributesControllerType
    lateinit var carAttributesController: ServiceController
    @Inject @TMServiceModule.PollsControllerType
    lateinit var pollsController: ServiceController

    /**
     * Holds the connectivity subscription so that onDestroy can dispose of it and no notification
     * update runs after teardown.
     */
    private val compositeDisposable = CompositeDisposable()

    private lateinit var scriptManager: ScriptManager
    /**
     * These public lateinit properties are assigned only in onCreate, so reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var taximeterData: TaximeterData
    lateinit var cityRanges: CityRanges
    lateinit var zonesStorage: ZonesStorage

    lateinit var gPSLocationManager: GPSLocationManager

    private inner class ServiceBinder : Binder() {
        val service: TMService
            get() = this@TMService
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed and to call this
        // again with a null intent.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()

        // On API 26 and above the channel must exist before observeNetworkState posts the
        // foreground notification.
        createNotificationChannel()

        observeNetworkState()

        Core.loadData()

        cityRanges = CityRanges()
        scriptManager = ScriptManager()
        zonesStorage = ZonesStorage()

        TaximeterData.updateTaximeterSubject
        // TaximeterData shares the same ScriptManager, ZonesStorage and CityRanges instances
        // created just above, rather than getting its own.
        taximeterData = TaximeterData(this, scriptManager, zonesStorage, cityRanges)

        gPSLocationManager = GPSLocationManager(this, taximeterData)

        Core.setTMService(this)

        // Loading happens only after the location manager exists and Core has been given this
        // service.
        taximeterData.load()

        chatController.onCreate()
        newsController.onCreate()
        templateMessagesController.onCreate()
        carAttributesController.onCreate()
        pollsController.onCreate()

        // The network is started last, after every controller has run its onCreate.
        network.start(this)
    }

    override fun onDestroy() {
        network.stop()

        // Disposing here, before the controllers are torn down, stops a late connectivity event
        // from calling startForeground on a service that is being destroyed.
        compositeDisposable.dispose()

        chatController.onDestroy()
        newsController.onDestroy()
        templateMessagesController.onDestroy()
        carAttributesController.onDestroy()
        pollsController.onDestroy()

        // cancelAll removes every notification this app has posted, not only the foreground one.
        hideNotifications()

        super.onDestroy()
    }

    /**
     * Delegates to the storage owned by taximeterData, so it throws if it is called before
     * onCreate.
     */
    fun getAttributesStorage(): AttributesStorage = taximeterData.attributesStorage

    fun start() {
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // NEW_TASK is required because the activity is started from a Service context rather than
        // from an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.component = ComponentName(this@TMService, MainAct::class.java)
        startActivity(intent)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26, and on older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "Driver app notification", NotificationManager.IMPORTANCE_LOW)
            channel.description = "TMDriver service"
            channel.enableVibration(false)
            channel.enableLights(false)
            channel.setSound(null, null)
            channel.setShowBadge(false)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }

    private fun observeNetworkState() {
        val networkStateObserver = network.observeIsConnected()
            .observeOn(AndroidSchedulers.mainThread())
        // Errors are only logged. Each connectivity value that is emitted rebuilds the foreground
        // notification on the main thread.
        compositeDisposable.add(networkStateObserver.subscribeBy(onError = { LogUtils.error(it) }, onNext = this::showNotification))
    }

    private fun showNotification(isNetworkConnected: Boolean) {
        // A connected network shows icon1 and a disconnected one shows icon0.
        val icon = if (isNetworkConnected) R.drawable.icon1 else R.drawable.icon0

        val appContext = this
        val notifyIntent = Intent(appContext, MainAct::class.java)
        notifyIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent across
        // rebuilds and refreshes it each time.
        val contentIntent = PendingIntent.getActivity(appContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(appContext, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(icon)
            .setContentTitle(getString(R.string.app_name))
            .setContentIntent(contentIntent)

        // Every call uses the same id, so each connectivity change replaces the existing
        // notification. The service only enters the foreground after the first emission.
        startForeground(4, builder.build())
    }

    private fun hideNotifications() {
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.cancelAll()
    }

    companion object {
        private const val NOTIFICATION_CHANNEL_ID: String = "tmdriver_notify_channel"
    }

}
