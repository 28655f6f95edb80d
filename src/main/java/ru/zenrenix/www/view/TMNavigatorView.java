/*
 * Wraps an osmdroid MapView in a RelativeLayout and adds a location overlay and three button
 * panels for a taxi navigator. init() restores the last map centre and zoom from NavDB, builds the
 * panels, then calls update() to pick a tile source from resources and preferences. Route points
 * passed to setRoute drive which buttons are visible, and the at-place button is also re-checked
 * by a timer that starts and stops with window attach and detach. Taps from MyOsmOverlay come back
 * through the IOsmMapListener methods; road-event items go to roadEventListener and everything
 * else goes to osmMapListener. Routing requests go to RouteManager, whose results are posted to
 * the UI thread and drawn as a RoutePath overlay.
 */
package ru.zenrenix.www.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.TilesOverlay;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.RoadEvent.IRoadEventManagerListener;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventInfo;
import ru.zenrenix.www.Storage.RoadEvent.RoadEventManager;
import ru.zenrenix.www.interfaces.IOsmMapListener;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.ui.Preferences.TMNavigatorPreferencesAct;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.tmnavigator.MyTileSource;
import ru.zenrenix.www.view.tmnavigator.misc.NavDB;
import ru.zenrenix.www.view.tmnavigator.overlays.MyOsmOverlay;
import ru.zenrenix.www.view.tmnavigator.overlays.MyOverlayItem;
import ru.zenrenix.www.view.tmnavigator.overlays.ResourceProxyImpl;
import ru.zenrenix.www.view.tmnavigator.overlays.YandexTilesOverlay;
import ru.zenrenix.www.view.tmnavigator.routing.RoutePath;

/**
 * Implements IOsmMapListener so that MyOsmOverlay, created with this view as its listener, reports
 * taps here first. Implements UpdateRoadEvents so road events can be pushed into that overlay.
 */
public class TMNavigatorView extends RelativeLayout implements IOsmMapListener, RoadEventManager.UpdateRoadEvents {
    /**
     * Starts as none, a value update() never selects, so the first setCurrentMap call always
     * installs a tiles overlay.
     */
    private MapType mCurrentMap = MapType.none;
    private MapView mMap;
    private RoutePath mRoutePath;
    private RoutePoints mRoutePoints;
    private AppCompatImageView mBtnRoute;
    private AppCompatImageView mBtnOrderInfo;
    private IMapController mMapController;
    private MyLocationNewOverlay mMyLocationNewOverlay;
    private IMyLocationProvider myLocationProvider;
    private MyOsmOverlay myOsmOverlay;
    private AppCompatImageView btnHelp = null;
    private ImgButton btnAtPlace = null;
    /**
     * Created in createTopRightPanel during init, so it is non-null for attach and detach.
     */
    private EverySecTimer atPlaceTimer = null;
    private IRoadEventManagerListener roadEventListener;
    private IOsmMapListener osmMapListener;

    /**
     * Replaced by calcTileSize() in init with the density-scaled size. The Google and Yandex
     * sources use this value; the custom source uses the unscaled DEFAULT_TILE_SIZE.
     */
    private int tileSize = DEFAULT_TILE_SIZE;

    private String helpText = "";
    /**
     * Limits the zoom-in button only while the Yandex map is active, and is also passed to the
     * Yandex tile source.
     */
    public static final int MAX_ZOOM_LVL_YANDEX_MAP = 17;
    private static final int DEFAULT_TILE_SIZE = 256;

    private enum MapType {
        custom, yandex, google, mapnik, none
    }

    public TMNavigatorView(Context context) {
        super(context);
        init();
    }

    public TMNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TMNavigatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null or empty text hides the help button; any other text shows it, and a click then
     * displays the text.
     */
    public void setHelpText(String newText) {
        btnHelp.setVisibility(TextUtils.isEmpty(newText) ? View.GONE : View.VISIBLE);
        helpText = newText;
    }

    /**
     * myOsmOverlay is created only here. setRoute, updateEvents and clearItems all use it, so this
     * must be called before them. Each call adds another overlay to the map.
     */
    public void setOsmMapListener(IOsmMapListener listener) {
        osmMapListener = listener;
        myOsmOverlay = new MyOsmOverlay(this, getContext());
        mMap.getOverlays().add(myOsmOverlay);
    }

    public void setRoadEventListener(IRoadEventManagerListener listener) {
        roadEventListener = listener;
    }

    /**
     * A null argument is ignored and the previous points are kept. An empty list is stored, draws
     * nothing and hides the route and info buttons.
     */
    public void setRoute(RoutePoints routePoints) {
        if (routePoints == null) return;
        mRoutePoints = routePoints;
        createRoutePointsOnMap(mRoutePoints);
        mBtnRoute.setVisibility(getVisibleBtnRouteAndOrderInfo());
        mBtnOrderInfo.setVisibility(getVisibleBtnRouteAndOrderInfo());
        btnAtPlace.setVisibility(isAtPlaceButtonVisible() ? View.VISIBLE : View.GONE);
    }

    public RoutePoint getCenterMapPoint() {
        return new RoutePoint(mMap.getMapCenter(), "");
    }

    /**
     * Returns null until the location provider has a fix. goToMyLocation polls this method.
     */
    public RoutePoint getCurrentPoint() {
        Location location = myLocationProvider.getLastKnownLocation();
        return location != null ? new RoutePoint(new GeoPoint(myLocationProvider.getLastKnownLocation()), "") : null;
    }

    private LinearLayout.LayoutParams getLinearLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Each argument is passed straight to addRule as a RelativeLayout verb, whatever the parameter
     * names say.
     */
    private RelativeLayout.LayoutParams getRelativeLayoutParams(int gravityHorizontal, int getGravityVertical) {
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(gravityHorizontal);
        mLayoutParams.addRule(getGravityVertical);
        return mLayoutParams;
    }

    /**
     * The route and order-info buttons are shown only when at least one route point has been set.
     */
    private int getVisibleBtnRouteAndOrderInfo() {
        return mRoutePoints == null || mRoutePoints.size() <= 0 ? View.GONE : View.VISIBLE;
    }

    /**
     * Restarts the at-place timer that onDetachedFromWindow stopped.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (atPlaceTimer != null) atPlaceTimer.start();
    }

    /**
     * Stops the timer and saves the map centre and zoom for the next init(). It also turns off
     * location updates, which update() turns back on.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (atPlaceTimer != null) atPlaceTimer.stop();
        saveLastLocation();
        if (mMyLocationNewOverlay != null) {
            if (mMyLocationNewOverlay.isMyLocationEnabled()) {
                mMyLocationNewOverlay.disableMyLocation();
            }
        }
    }

    /**
     * The host listener gets the first chance to handle the tap. If it does not consume it, a road
     * event is offered at the tapped point, so roadEventListener must be set by then.
     */
    @Override
    public boolean onLongTap(GeoPoint location) {
        if (osmMapListener != null && osmMapListener.onLongTap(location)) return true;
        return roadEventListener.createRoadEvent(getContext(), new RoutePoint(location, ""));
    }

    @Override
    public boolean onItemSingleTapUp(int index, MyOverlayItem myOverlayItem) {
        // Road-event items always go to roadEventListener, even when osmMapListener is set.
        if (myOverlayItem.isRoadEvent()) {
            return roadEventListener.showRoadEvent(getContext(), myOverlayItem.getRoadEvent());
        }

        if (osmMapListener != null) return osmMapListener.onItemSingleTapUp(index, myOverlayItem);

        return false;
    }

    @Override
    public boolean onItemLongPress(int index, MyOverlayItem item) {
        return osmMapListener != null && osmMapListener.onItemLongPress(index, item);
    }

    @Override
    public void updateEvents(ArrayList<RoadEventInfo> events) {
        // Needs setOsmMapListener to have been called first. invalidate() redraws the map with the
        // new markers.
        myOsmOverlay.setRoadEvents(getContext(), events);
        mMap.invalidate();
    }

    /**
     * The MapView must exist before calcTileSize, because that method reads the default tile
     * source's pixel size. Core.getTMService() must be non-null at construction, because its GPS
     * manager feeds the location overlay.
     */
    private void init() {
        NavDB mDb = new NavDB(getContext());
        mMap = new MapView(getContext());
        mMap.setTilesScaledToDpi(true);
        calcTileSize();
        addView(mMap, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMapController = mMap.getController();

        myLocationProvider = Core.getTMService().getGPSLocationManager();

        mMap.setMultiTouchControls(true);
        mMap.setClickable(true);
        mMyLocationNewOverlay = new MyLocationNewOverlay(myLocationProvider, mMap, new ResourceProxyImpl(getContext()));
        mMap.getOverlays().add(mMyLocationNewOverlay);
        mMyLocationNewOverlay.enableMyLocation();

        // Any touch on the map stops follow mode so the user can pan freely. Returning false lets
        // the MapView still handle the gesture.
        mMap.setOnTouchListener((v, event) -> {
            mMyLocationNewOverlay.disableFollowLocation();
            return false;
        });

        // These values come from saveLastLocation on the previous detach.
        mMapController.setZoom(mDb.getDefZoom());
        mMapController.setCenter(mDb.getGeoPoint());

        // This preference defaults to true, so the map follows the driver unless the user has
        // turned it off.
        if (getUseGoToMyPosition()) {
            goToMyLocation();
            mMyLocationNewOverlay.enableFollowLocation();
        }
        // Points the osmdroid offline-map, cache and tile directories at the app's private files
        // directory.
        String path = Core.getApplication().getFilesDir().getPath() + "//osmdroid//";
        OpenStreetMapTileProviderConstants.setOfflineMapsPath(path);
        OpenStreetMapTileProviderConstants.setCachePath(path);
        OpenStreetMapTileProviderConstants.TILE_PATH_BASE = new File(path, "tiles");
        OpenStreetMapTileProviderConstants.setUserAgentValue("ru.taxi.id2722");

        createTopLeftPanel();

        createTopRightPanel();

        createBottomRightPanel();

        // Runs after the panels exist, so the tile source is chosen once the whole view is built.
        update();
    }

    private boolean getGoToEndPoint() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("gotoEndPoint", false);
    }

    private boolean getUseGoToMyPosition() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("useGoToMyPosition", true);
    }

    /**
     * Polls every 100 ms until both the controller and a current point exist. Polling stops early
     * if the useGoToMyPosition preference is turned off. Once a point exists, the camera animates
     * to the overlay's location on the first fix.
     */
    private void goToMyLocation() {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mMapController == null || getCurrentPoint() == null) {
                    if (getUseGoToMyPosition() && mMapController != null) sendEmptyMessageDelayed(0, 100);
                } else {
                    mMyLocationNewOverlay.runOnFirstFix(() -> mMapController.animateTo(mMyLocationNewOverlay.getMyLocation()));
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Makes a single attempt after 100 ms with no retry. A null location is ignored; otherwise the
     * animation waits for the first location fix.
     */
    public void goToLocation(final GeoPoint location) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (mMapController != null && location != null) {
                    mMyLocationNewOverlay.runOnFirstFix(() -> mMapController.animateTo(location));
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);
    }

    public void addCenterScreenPoint() {
        // Adds a full-size transparent layer with a centred arrow on top of the map. Each call
        // adds another layer.
        final RelativeLayout rl = new RelativeLayout(getContext());
        final AppCompatImageView img = new AppCompatImageView(getContext());
        img.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.arrow_f));
        rl.addView(img, getRelativeLayoutParams(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL));
        addView(rl, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void clearItems() {
        myOsmOverlay.removeAllItems();
        mMap.invalidate();
    }

    private void createRoutePointsOnMap(RoutePoints routePoint) {
        // A null or empty set of points leaves the overlay unchanged.
        if (routePoint == null || routePoint.size() == 0) return;
        myOsmOverlay.setRoutePointsOnMap(getContext(), routePoint);
        mMap.invalidate();
    }

    // TopLeft Panel
    private void createTopLeftPanel() {
        final RelativeLayout rl = new RelativeLayout(getContext());
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        final AppCompatImageView imgZoomIn = new AppCompatImageView(getContext());
        imgZoomIn.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.z_in));
        imgZoomIn.setContentDescription(getContext().getString(R.string.s_zoom_in));
        ll.addView(imgZoomIn, getLinearLayoutParams());
        imgZoomIn.setOnClickListener(v -> {
            // With Yandex active, zoom-in works only below level 17. For example, at level 16 one
            // press reaches 17, and further presses are ignored. Other map types are not limited
            // here.
            if (!mCurrentMap.equals(MapType.yandex) || mMap.getZoomLevel() < MAX_ZOOM_LVL_YANDEX_MAP) {
                mMapController.zoomIn();
            }
        });

        final AppCompatImageView imgZoomOut = new AppCompatImageView(getContext());
        imgZoomOut.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.z_out));
        imgZoomOut.setContentDescription(getContext().getString(R.string.s_zoom_out));
        ll.addView(imgZoomOut, getLinearLayoutParams());
        imgZoomOut.setOnClickListener(v -> mMapController.zoomOut());

        final AppCompatImageView btnTarget = new AppCompatImageView(getContext());
        btnTarget.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.target));
        btnTarget.setContentDescription(getContext().getString(R.string.s_my_location));
        ll.addView(btnTarget, getLinearLayoutParams());

        rl.addView(ll);
        RelativeLayout.LayoutParams params = getRelativeLayoutParams(RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
        // These margins are raw pixels, not dp.
        params.leftMargin = 16;
        params.topMargin = 16;
        addView(rl, params);

        // The action waits for a location fix, centres the camera on it, then toggles follow mode.
        // A press while following both recentres and stops following.
        btnTarget.setOnClickListener(view ->
                mMyLocationNewOverlay.runOnFirstFix(() -> {
                    mMapController.animateTo(mMyLocationNewOverlay.getMyLocation());
                    if (mMyLocationNewOverlay.isFollowLocationEnabled())
                        mMyLocationNewOverlay.disableFollowLocation();
                    else
                        mMyLocationNewOverlay.enableFollowLocation();
                }));
    }

    // TopRight Panel
    private void createTopRightPanel() {
        final RelativeLayout rl = new RelativeLayout(getContext());
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.VERTICAL);

        // The alarm button exists only when the server allows it. The server setting chooses
        // whether it fires on a long press or a plain click.
        if (ServerSettings.isAccessAlarmButton()) {
            final AppCompatImageView imgAlarm = new AppCompatImageView(getContext());
            imgAlarm.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_nav_alarm));
            imgAlarm.setContentDescription(getContext().getString(R.string.btn_alarm));
            ll.addView(imgAlarm, getLinearLayoutParams());
            if (ServerSettings.isUseLongPressAlarm()) {
                imgAlarm.setOnLongClickListener(view -> Core.alarm());
            } else {
                imgAlarm.setOnClickListener(view -> Core.alarm());
            }
        }

        // Starts hidden; setHelpText shows it once a non-empty text is given.
        btnHelp = new AppCompatImageView(getContext());
        btnHelp.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.r_help));
        btnHelp.setContentDescription(getContext().getString(R.string.s_hint));
        btnHelp.setOnClickListener(view -> {
            if (!helpText.equals(""))
                Core.showMessage(helpText);
        });
        btnHelp.setVisibility(View.GONE);
        ll.addView(btnHelp, getLinearLayoutParams());

        btnAtPlace = new ImgButton(getContext());
        btnAtPlace.setText(R.string.s_im_here);
        btnAtPlace.setOnClickListener(view -> Orders.atPlace(Core.getApplication()));
        ll.addView(btnAtPlace, getLinearLayoutParams());

        // Must run after btnAtPlace is created, because the timer's onTick uses it.
        setAtPlaceTimerSettings();

        rl.addView(ll);
        RelativeLayout.LayoutParams params = getRelativeLayoutParams(RelativeLayout.ALIGN_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 16;
        params.topMargin = 16;
        addView(rl, params);
    }

    private void setAtPlaceTimerSettings() {
        // On each tick the at-place button is shown or hidden again, so it appears when the driver
        // enters the radius without needing a new setRoute call. startNow runs it right away.
        atPlaceTimer = new EverySecTimer() {
            @Override
            public void onTick() {
                btnAtPlace.setVisibility(isAtPlaceButtonVisible() ? View.VISIBLE : View.GONE);
            }
        };
        atPlaceTimer.startNow();
    }

    private boolean isAtPlaceButtonVisible() {
        // The button shows only when the current order is accepted, a route is set and the radius
        // check passes.
        return Core.getTaximeterData().getOrderState().isAccepted()
                && mRoutePoints != null
                && isAtPlaceButtonEnable();
    }

    private boolean isAtPlaceButtonEnable() {
        return ServerSettings.isUseEnableButtonAtPlaceInRadius()
                && checkEnableButtonAtPlaceInRadius();
    }

    /**
     * Measures the distance from the current GPS position to the first route point, then compares
     * it with the server's radius. The distance is multiplied by 1000 as if in km, or converted to
     * feet in miles-and-feet mode. For example, a distance of 0.15 becomes 150 m, which passes a
     * radius of 200.
     */
    private boolean checkEnableButtonAtPlaceInRadius() {
        if (mRoutePoints.get(0) == null) return false;

        // Without the service or with stale coordinates the button stays disabled.
        if (Core.getTMService() == null || Core.isNotCurrentCoords()) return false;

        double length = Utils.segmentLength(Core.getTMService().getGPSLocationManager().getLon(),
                Core.getTMService().getGPSLocationManager().getLat(),
                mRoutePoints.get(0).lon,
                mRoutePoints.get(0).lat);

        // The cast truncates, so 0.1499 km becomes 149 m.
        int lengthInM = (int) (ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(length) : length * 1000);

        return ServerSettings.getEnableButtonAtPlaceInRadius() >= lengthInM;
    }

    // BottomPanel
    private void createBottomRightPanel() {
        final LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);

        mBtnRoute = new AppCompatImageView(getContext());
        mBtnRoute.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.r_route));
        mBtnRoute.setContentDescription(getContext().getString(R.string.route_title_text));
        ll.addView(mBtnRoute, getLinearLayoutParams());
        mBtnRoute.setOnClickListener(v -> {
            // With one route point, the route runs from the current location to that point. With
            // several points, selection 0 requests the full route through all points, and any
            // other selection routes to the first point only.
            final RoutePoints.RouteAdapter adapter = mRoutePoints.getRouteAdapter((Activity) getContext());
            final DialogMsg msg = new DialogMsg(getContext());
            msg.showSpinner(getContext().getString(R.string.route_title_text), adapter, (isOK, selectedId) -> {
                if (isOK) {
                    mMyLocationNewOverlay.disableFollowLocation();
                    if (mRoutePoints.size() == 1) {
                        createRoutingTaskTo(mRoutePoints.get(0));
                    } else {
                        if (selectedId == 0)
                            createFullRoutingTask();
                        else
                            createRoutingTaskTo(mRoutePoints.get(0));
                    }
                }
                return true;
            });
        });

        mBtnOrderInfo = new AppCompatImageView(getContext());
        mBtnOrderInfo.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.r_order_info));
        mBtnOrderInfo.setContentDescription(getContext().getString(R.string.s_details));
        ll.addView(mBtnOrderInfo, getLinearLayoutParams());
        mBtnOrderInfo.setOnClickListener(view -> {
            // The toast is shown instead of an empty dialog.
            if (mRoutePoints == null || mRoutePoints.size() == 0) {
                Core.showToast(R.string.no_route_order_data);
                return;
            }
            final RoutePoints.PointsAdapter adapter = mRoutePoints.getPointsAdapter((Activity) getContext());
            final DialogMsg msg = new DialogMsg(getContext());
            msg.showSpinner("", adapter, (isOK, selectedId) -> {
                // The index is bounds-checked before use. Points without coordinates are not
                // animated to.
                if (isOK && selectedId < mRoutePoints.size()) {
                    mMyLocationNewOverlay.disableFollowLocation();
                    RoutePoint point = mRoutePoints.get(selectedId);
                    if (!point.isEmptyCoords()) {
                        mMapController.animateTo(point.getGeoPoint());
                    }
                }
                return true;
            });
        });
        // During init mRoutePoints is still null, so both buttons start hidden until setRoute is
        // called.
        mBtnRoute.setVisibility(getVisibleBtnRouteAndOrderInfo());
        mBtnOrderInfo.setVisibility(getVisibleBtnRouteAndOrderInfo());

        AppCompatImageView imgSettings = new AppCompatImageView(getContext());
        imgSettings.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_nav_settings));
        imgSettings.setContentDescription(getContext().getString(R.string.btn_setting));
        ll.addView(imgSettings, getLinearLayoutParams());

        imgSettings.setOnClickListener(v -> {
            // Follow mode is stopped so the camera does not jump when the user returns from the
            // settings screen.
            mMyLocationNewOverlay.disableFollowLocation();
            Intent intent = new Intent(getContext(), TMNavigatorPreferencesAct.class);
            getContext().startActivity(intent);
        });

        final RelativeLayout rl = new RelativeLayout(getContext());
        rl.addView(ll);
        RelativeLayout.LayoutParams params = getRelativeLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = 16;
        params.bottomMargin = 16;
        addView(rl, params);
    }

    /**
     * Uses the unscaled DEFAULT_TILE_SIZE. If getCustomTile() now returns empty, it falls back to
     * OSM tiles.
     */
    private TilesOverlay getCustomTilesOverlay() {
        final String customTile = getCustomTile();
        TilesOverlay tilesOverlay;

        if (!Utils.isEmpty(customTile)) {
            MyTileSource myTileSource = MyTileSource.createCustomTileSource(customTile, DEFAULT_TILE_SIZE);
            tilesOverlay = new TilesOverlay(createTileProvider(myTileSource), getContext());
        } else { // falls back to OSM
            tilesOverlay = getOSMTilesOverlay();
        }

        return tilesOverlay;
    }

    /**
     * Returns the custom tile host from resources only when it is non-empty. It also requires
     * either the resource flag allowing use before authorisation, or a past connection to the
     * server. Otherwise it returns an empty string, and update() then uses the map type stored in
     * preferences.
     */
    private String getCustomTile() {
        String url = getContext().getString(R.string.custom_tile_host);
        boolean toUse = getResources().getBoolean(R.bool.use_custom_tile_before_auth);
        boolean allowed = !Utils.isEmpty(url) && (toUse || Network.getInstance().isWasConnectedServer());

        return allowed ? url : "";
    }

    private TilesOverlay getGoogleTilesOverlay() {
        MyTileSource myTileSource = MyTileSource.createGoogleTileSource(tileSize);

        return new TilesOverlay(createTileProvider(myTileSource), getContext());
    }

    private TilesOverlay getOSMTilesOverlay() {
        return new TilesOverlay(createTileProvider(TileSourceFactory.MAPNIK), getContext());
    }

    private TilesOverlay getYandexTilesOverlay() {
        // Yandex uses the density-scaled tile size together with the special YandexTilesOverlay.
        MyTileSource myTileSource = MyTileSource.createYandexTileSource(MAX_ZOOM_LVL_YANDEX_MAP, tileSize);

        return new YandexTilesOverlay(createTileProvider(myTileSource), getContext(), tileSize);
    }

    private MapTileProviderBasic createTileProvider(ITileSource tileSource) {
        MapTileProviderBasic tileProvider = new MapTileProviderBasic(getContext());
        // Sharing the map's completion handler makes the MapView redraw as tiles arrive from this
        // provider.
        tileProvider.setTileRequestCompleteHandler(mMap.getTileRequestCompleteHandler());
        tileProvider.setTileSource(tileSource);

        return tileProvider;
    }

    /**
     * A usable custom tile host always wins. Otherwise the mapType preference is matched, ignoring
     * case, against the Yandex and Google string resources. Anything else, including the empty
     * default, selects mapnik. This runs at the end of init and can be called again to apply
     * changed preferences.
     */
    public void update() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String customTile = getCustomTile();
        String currentMapType = preferences.getString("mapType", "");

        Logger.info("update " + currentMapType + " " + customTile);

        if (!Utils.isEmpty(customTile)) { // custom tile
            setCurrentMap(MapType.custom);
        } else {
            if (currentMapType != null) {
                if (currentMapType.equalsIgnoreCase(getContext().getString(R.string.nav_yandex)))
                    setCurrentMap(MapType.yandex);
                else if (currentMapType.equalsIgnoreCase(getContext().getString(R.string.nav_google)))
                    setCurrentMap(MapType.google);
                else
                    setCurrentMap(MapType.mapnik);
            }
        }

        // Re-enables location updates after onDetachedFromWindow turned them off.
        if (mMyLocationNewOverlay != null && !mMyLocationNewOverlay.isMyLocationEnabled())
            mMyLocationNewOverlay.enableMyLocation();
    }

    private void setCurrentMap(MapType mapType) {
        Logger.info("mCurrentMap: " + mapType + " = " + mCurrentMap);

        // The tile provider is rebuilt only when the type changes or no tiles overlay exists.
        // Repeated update() calls with the same type keep the existing provider and its loaded
        // tiles.
        if (mCurrentMap != mapType || mMap.getOverlayManager().getTilesOverlay() == null) {
            mCurrentMap = mapType;
            mMap.getOverlayManager().setTilesOverlay(getTilesOverlay(mCurrentMap));
            mMap.invalidate();
        }
    }

    private TilesOverlay getTilesOverlay(MapType mapType) {
        // Both yandex and none fall through to the Yandex overlay.
        switch (mapType) {
            case mapnik:
                return getOSMTilesOverlay();
            case google:
                return getGoogleTilesOverlay();
            case custom:
                return getCustomTilesOverlay();
            case yandex:
            default:
                return getYandexTilesOverlay();
        }
    }

    public void createFullRoutingTask() {
        createRoutingTaskTo(null);
    }

    /**
     * A null destination requests a route through every point that has coordinates, so
     * mRoutePoints must be set. Otherwise the route runs from the overlay's current location to
     * the destination. It returns true once the request is handed over, not when a route arrives.
     * It returns false when coordinates or the location are missing, or when an exception is
     * thrown.
     */
    public boolean createRoutingTaskTo(RoutePoint destination) {
        try {
            RoutePoints routePoints = new RoutePoints();
            if (destination == null) {
                routePoints.addAll(mRoutePoints.getRouteWithOutNullCoords());
            } else {
                if (destination.isEmptyCoords()) {
                    Core.showToast(R.string.route_not_enough_coordinate);
                    return false;
                }
                GeoPoint myLocation = mMyLocationNewOverlay.getMyLocation();
                if (myLocation == null) {
                    Core.showToast(R.string.route_no_my_location);
                    return false;
                } else {
                    routePoints.add(new RoutePoint(myLocation, ""));
                    routePoints.add(destination);
                }
            }
            createRoutingTask(routePoints, new RouteManager.IRouteReceiver() {

                @Override
                public void success(RoutePoints receivedRoute) {
                    // The callback may arrive off the UI thread, so the work is posted through the
                    // Activity. This requires the view's context to be an Activity.
                    if (getContext() == null) return;
                    ((Activity) getContext()).runOnUiThread(() -> {
                        if (receivedRoute == null || receivedRoute.size() == 0) return;
                        showRoutePath(receivedRoute);
                        Core.showToast(R.string.route_completed);
                        mBtnRoute.setVisibility(getVisibleBtnRouteAndOrderInfo());
                    });
                }

                @Override
                public void failed() {
                    if (getContext() == null) return;
                    ((Activity) getContext()).runOnUiThread(() -> {
                        Core.showToast(R.string.route_request_error);
                        mBtnRoute.setVisibility(getVisibleBtnRouteAndOrderInfo());
                    });
                }
            });
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * At least two points are needed. The old path is cleared, and the route button is made
     * INVISIBLE so it keeps its layout space. Both the success and failure callbacks in
     * createRoutingTaskTo recompute its visibility.
     */
    public void createRoutingTask(RoutePoints routePoints, RouteManager.IRouteReceiver receiver) {
        if (routePoints != null && routePoints.size() > 1) {
            clearRoutePath();
            mBtnRoute.setVisibility(INVISIBLE);
            Core.showToast(R.string.route_request_send);
            RouteManager.getInstance().calcFullRoute(getContext(), routePoints, receiver);
        } else {
            Core.showToast(R.string.route_not_enough_coordinate);
        }
    }

    public void showRoutePath(RoutePoints routePoints) {
        if (routePoints == null || routePoints.size() == 0) return;
        List<IGeoPoint> pointsList = routePoints.getIGeoPoints();
        // Each call adds a new RoutePath overlay. clearRoutePath acts only on the most recently
        // created one.
        mRoutePath = new RoutePath(0, getContext());
        mRoutePath.setPoints(pointsList);
        mMap.getOverlays().add(mRoutePath);
        mMap.invalidate();
        if (getGoToEndPoint() && routePoints.get(0) != null)
            mMapController.animateTo(pointsList.get(0));

    }

    public void clearRoutePath() {
        if (mRoutePath != null) {
            mRoutePath.clearPath();
        }
    }

    /**
     * Saves the map centre as floats plus the zoom level into NavDB, where init() reads them back.
     */
    private void saveLastLocation() {
        IGeoPoint mapCenter = mMap.getMapCenter();
        NavDB mDb = new NavDB(getContext());
        mDb.saveDefaultLat((float) mapCenter.getLatitude());
        mDb.saveDefaultLon((float) mapCenter.getLongitude());
        mDb.saveDefZoom(mMap.getZoomLevel());
    }

    /**
     * Scales the default source's pixel size by screen density. For example, 256 pixels at density
     * 2.0 gives 512, and the cast truncates fractional results.
     */
    private void calcTileSize() {
        float deviceDensity = getResources().getDisplayMetrics().density;
        int tilePixelSize = mMap.getTileProvider().getTileSource().getTileSizePixels();
        tileSize = (int) (tilePixelSize * deviceDensity);
    }
}
