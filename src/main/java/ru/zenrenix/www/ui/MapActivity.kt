/*
 * Hosts a TMNavigatorView in one of two modes, chosen by the launching intent. In route mode it
 * shows a passed route and can route to its first point. In pick mode a confirm button returns the
 * map's centre point to the caller. Road events are wired both ways between the navigator and
 * RoadEventManager in onResume and unwired in onPause, so only the visible map receives them.
 * onDestroy tells NavigatorManager that the map is closed.
 */
package ru.zenrenix.www.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher

import java.io.Serializable
import java.util.ArrayList

import org.osmdroid.util.GeoPoint

import ru.zenrenix.www.Core
import ru.zenrenix.www.NavigatorManager
import ru.zenrenix.www.R
import ru.zenrenix.www.Storage.RoadEvent.RoadEventManager
import ru.zenrenix.www.interfaces.IOsmMapListener
import ru.zenrenix.www.misc.RoutePoint
import ru.zenrenix.www.misc.RoutePoints
import ru.zenrenix.www.utils.Logger
import ru.zenrenix.www.view.SimpleButton
import ru.zenrenix.www.view.TMNavigatorView
import ru.zenrenix.www.view.tmnavigator.overlays.MyOverlayItem

class MapActivity : CommonAct(), IOsmMapListener, View.OnClickListener {
    /**
     * Set in onCreate before init runs, and the lifecycle methods rely on it with !!.
     */
    var tmNavigator: TMNavigatorView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.map_activity)
        tmNavigator = findViewById(R.id.map)
        init()
    }

    override fun onResume() {
        super.onResume()
        tmNavigator!!.let {
            it.update()
            RoadEventManager.getInstance().setEventListener(it)
            it.setRoadEventListener(RoadEventManager.getInstance())
        }
    }

    override fun onPause() {
        super.onPause()
        RoadEventManager.getInstance().setEventListener(null)
        tmNavigator!!.setRoadEventListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        NavigatorManager.onMapClosed()
    }

    override fun onLongTap(geoPoint: GeoPoint): Boolean {
        return false
    }

    /**
     * Long-pressing a marker starts routing to its point, and the routing result decides whether
     * the press counts as handled.
     */
    override fun onItemLongPress(index: Int, item: MyOverlayItem): Boolean {
        return tmNavigator!!.createRoutingTaskTo(item.routePoint)
    }

    /**
     * Returns false, so the tap is not consumed after the toast.
     */
    override fun onItemSingleTapUp(index: Int, item: MyOverlayItem): Boolean {
        Core.showToast(item.textInfo)
        return false
    }

    private fun init() {
        try {
            tmNavigator!!.setOsmMapListener(this)
            val intent = intent
            if (intent.hasExtra(ROUTE)) {
                // The route extra is read back as a list of RoutePoint and wrapped in RoutePoints
                // for the navigator. A missing or null extra leaves the map without a route.
                val route = intent.getSerializableExtra(ROUTE) as ArrayList<RoutePoint>?
                route?.let {
                    tmNavigator!!.setRoute(RoutePoints(it))
                    if (intent.hasExtra(CALC_ROUTE) && intent.getBooleanExtra(CALC_ROUTE, false)) {
                        // Routing goes to the first point of the route.
                        tmNavigator!!.createRoutingTaskTo(it[0])
                    }
                }
            }

            // Only the key's presence selects pick mode, and its boolean value is never read.
            if (intent.extras?.containsKey(READ_RESULT) == true) {
                setViewVisibility(findViewById<SimpleButton>(R.id.btnConfirm), true)
                setViewVisibility(findViewById<TextView>(R.id.tvMapHint), true)
                findViewById<SimpleButton>(R.id.btnConfirm).setOnClickListener(this)
                tmNavigator!!.addCenterScreenPoint()
                // Set in advance so that leaving without confirming reports RESULT_CANCELED to the
                // caller.
                setResult(RESULT_CANCELED, Intent())
            }
        } catch (e: Exception) {
            // Any failure during setup is logged, and the activity stays open with whatever had
            // been applied up to that point.
            e.printStackTrace()
            Logger.error(e)
        }
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (ru.taxi.id2722.R.id.btnConfirm == v.id) {
                val intent = Intent()
                // The centre point goes back under the key "point", so the caller must read it
                // with that key.
                intent.putExtra("point", tmNavigator?.centerMapPoint as Serializable?)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object {
        private const val ROUTE = "route"
        private const val CALC_ROUTE = "calcRoute"
        private const val READ_RESULT = "readResult"

        @JvmStatic
        fun show(activity: Activity, routePoints: RoutePoints?, calcRoute: Boolean) {
            val intent = Intent(activity, MapActivity::class.java)
            // Without routePoints no route extra is added and init shows no route, while
            // CALC_ROUTE is added in every case.
            if (routePoints != null) {
                intent.putExtra(ROUTE, routePoints)
            }
            intent.putExtra(CALC_ROUTE, calcRoute)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun show(activity: Activity, code: Int) {
            val intent = Intent(activity, MapActivity::class.java)
            // Both pick-mode entry points set READ_RESULT. This one returns the point through
            // onActivityResult with the given request code, and the next one through the
            // launcher's callback.
            intent.putExtra(READ_RESULT, true)
            activity.startActivityForResult(intent, code)
        }

        fun show(context: Context, launcher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, MapActivity::class.java)
            intent.putExtra(READ_RESULT, true)
            launcher.launch(intent)
        }
    }
}
