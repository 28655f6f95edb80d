/*
 * Lets the driver set a release: the minutes until they are free, and a destination chosen either
 * as a parking or as a map point or address. The edited release is the driverRelease field. It is
 * loaded from Core, changed by the buttons, map taps, parking taps and geocoding callbacks, stored
 * back in Core on pause and finish, and also sent through Network on finish. update() runs on
 * every resume and new intent: it reads the "view" extra, inflates the park or map layout, wires
 * the buttons, then fills the widgets. A minutes popup, tracked by isMinutesVisible, offers preset
 * times and, in map view, a route-based time estimate.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.osmdroid.util.GeoPoint;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.IOsmMapListener;
import ru.zenrenix.www.misc.GeoInfo;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.ui.fragments.ParkOrdersFragment;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.ParkButton;
import ru.zenrenix.www.view.ParkingFlipList;
import ru.zenrenix.www.view.SimpleButton;
import ru.zenrenix.www.view.TMNavigatorView;
import ru.zenrenix.www.view.tmnavigator.overlays.MyOverlayItem;

public class DriverReleaseTimeAct extends CommonAct {
    /**
     * The release being edited; replaced from Core by each load, changed by the time, map and
     * parking handlers, and written back by saveValue.
     */
    private TMDriverClasses.DriverRelease driverRelease;
    /**
     * Assigned only in setContentMapView, so it is null until the map layout has been inflated.
     */
    private EditText addressEdit;
    /**
     * Starts as the park view; update overwrites it from the "view" extra whenever the intent has
     * extras.
     */
    private DriverReleaseActEnum viewType = DriverReleaseActEnum.parkAct;
    /**
     * Like addressEdit, set only when the map layout is inflated; every use checks it or follows
     * that layout.
     */
    private TMNavigatorView tmNavigator;
    /**
     * True while the minutes popup is open; the back key closes the popup instead of leaving while
     * it is set.
     */
    private boolean isMinutesVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen appears, even though the map layout has
        // an address field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so update reads the new "view" extra; show() uses
        // REORDER_TO_FRONT, so an existing instance receives its new view type here.
        setIntent(intent);
        update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
        // driverRelease has just been reloaded by update; the map is centred only when the saved
        // destination has coordinates.
        if (viewType == DriverReleaseActEnum.mapAct && !driverRelease.routePoint.isEmptyCoords())
            tmNavigator.goToLocation(driverRelease.routePoint.getGeoPoint());
    }

    @Override
    protected void onPause() {
        // Stores the typed address name in Core before the activity goes to the background.
        saveValue();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the popup open, the first back press only closes it; a later press leaves the
            // screen.
            if(isMinutesVisible)
                showOrHideMinutes();
            else
                finish();
            return true; //Подавим еще и долгое нажатие на "back"
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every exit through finish, including the back key, saves locally and then sends the
        // release to the server.
        saveValue();
        Network.getInstance().sendDriverRelease(driverRelease);
        super.finish();
    }

    //region Private methods

    private void update() {
        // The view type comes from the extra written by show(); with no extras the previous value
        // is kept.
        if (getIntent().getExtras() != null)
            viewType = DriverReleaseActEnum.valueOf(getIntent().getExtras().getString("view"));

        // The park layout is used only when the server enables park releases; otherwise the map
        // layout is shown even if parks were asked for.
        if(viewType == DriverReleaseActEnum.parkAct && ServerSettings.isUseDriverReleasePark())
            setContentParksView();
        else
            setContentMapView();

        // The switch button does not swap layouts in place: it calls show() with the other view
        // type, which comes back through onNewIntent and update.
        if(ServerSettings.isUseDriverReleasePark()) {
            SimpleButton changeBtn = findViewById(R.id.changeBtn);
            changeBtn.setVisibility(View.VISIBLE);
            if(viewType == DriverReleaseActEnum.parkAct) {
                changeBtn.setText(R.string.btn_map);
                changeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(DriverReleaseTimeAct.this, DriverReleaseActEnum.mapAct);
                    }
                });
            }
            else {
                changeBtn.setText(R.string.btn_parks);
                changeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(DriverReleaseTimeAct.this, DriverReleaseActEnum.parkAct);
                    }
                });
            }
        }
        else
            findViewById(R.id.changeBtn).setVisibility(View.GONE);

        // Clearing replaces the release in Core with a fresh empty one and reloads the widgets
        // from it.
        findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDriverRelease();
            }
        });
        // Tapping the time label opens or closes the minutes popup.
        Button btn = findViewById(R.id.btn_time);
        btn.setBackgroundColor(getResources().getColor(R.color.test_white));
        btn.setTextColor(getResources().getColor(R.color.black));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideMinutes();
            }
        });
        // The plus and minus buttons read the number shown on the time label, not the stored
        // seconds.
        findViewById(R.id.btn_plus_five_minute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimeEdit(5);
            }
        });
        findViewById(R.id.btn_minus_five_minute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTimeEdit(-5);
            }
        });

        // Must run after setContentView, because it writes into the views of the layout just
        // inflated.
        loadAndSetDefautValue();
    }

    private void clearDriverRelease() {
        // The fresh release is stored in Core first, because loadAndSetDefautValue reads the
        // release back from Core.
        TMDriverClasses.DriverRelease driverRelease = new TMDriverClasses.DriverRelease();
        Core.setDriverRelease(driverRelease);
        loadAndSetDefautValue();
    }

    private void loadAndSetDefautValue() {
        driverRelease = Core.getDriverRelease();

        // Remaining seconds are rounded up to whole minutes, e.g. 61 s gives ceil(61 / 60.0) = 2.
        if (driverRelease.time > 0)
            setTimeEdit((int) Math.ceil((int) driverRelease.getSecondsLeft() / 60.0));
        else
            setTimeEdit(0);

        // Shows the saved destination name when the map layout has an address field.
        if (addressEdit != null && driverRelease.routePoint != null)
            addressEdit.setText(driverRelease.routePoint.name);

        if (tmNavigator != null) {
            if (driverRelease.routePoint != null)
                setPointInMap(driverRelease.routePoint.getGeoPoint(), driverRelease.routePoint.name);

            // Removes any route drawn earlier by calcTime, so only the destination marker stays.
            tmNavigator.clearRoutePath();
        }
        // Binds the parking list when the park layout is active.
        refreshParking();
    }

    private void saveValue(){
        // The address field may hold text typed but never searched, so it is copied into the
        // destination name before storing.
        if (addressEdit != null)
            driverRelease.routePoint.name = addressEdit.getText().toString();
        Core.setDriverRelease(driverRelease);
    }


    private void setContentMapView(){
        setContentView(R.layout.driver_release_map);
        try {
            // A long tap makes the tapped point the new destination, starts a reverse lookup for
            // its address and then opens the minutes popup.
            IOsmMapListener tmRouterListener = new IOsmMapListener() {
                @Override
                public boolean onLongTap(GeoPoint geoPoint) {
                    tmNavigator.clearRoutePath();
                    setPointInMap(geoPoint, "");
                    findAddressByGeoPoint(geoPoint);
                    driverRelease.setCoords(geoPoint.getLatitude(), geoPoint.getLongitude());
                    // Forcing the flag to false makes the next call always open the popup
                    // (rebuilding its buttons) rather than close it.
                    if(isMinutesVisible)
                        isMinutesVisible = false;
                    showOrHideMinutes();

                    return true;
                }

                @Override
                public boolean onItemSingleTapUp(final int index, final MyOverlayItem item) {
                    // A single tap on the marker shows the destination name in a toast.
                    Core.showToast(getString(R.string.nav_release) + driverRelease.routePoint.name);
                    return true;
                }

                @Override
                public boolean onItemLongPress(int i, MyOverlayItem item) {
                    // A long press on a marker starts route building to that marker's point.
                    tmNavigator.createRoutingTaskTo(item.getRoutePoint());
                    return true;
                }
            };
            tmNavigator              = (TMNavigatorView) findViewById(R.id.map);
            tmNavigator.setOsmMapListener(tmRouterListener);
            addressEdit = (EditText)findViewById(R.id.addressEditText);
            findViewById(R.id.findBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text is kept as the destination name even if the search finds
                    // nothing.
                    if (addressEdit != null) {
                        driverRelease.routePoint.name = addressEdit.getText().toString();
                        findGeoPointByAddress(addressEdit.getText().toString());
                    }
                }
            });
            tmNavigator.setHelpText(getString(R.string.nav_release_help));
        }
        catch (Exception e)
        {
            // Any failure while wiring the map layout is logged and the screen stays on the partly
            // set-up layout.
            Logger.error(e);
        }
    }

    private void setContentParksView(){
        setContentView(R.layout.driver_release_park);
        ParkingFlipList parksList = (ParkingFlipList) findViewById(R.id.parksList);
        // The list only gets its items later, when refreshParking hands it Core's parking list.
        parksList.create();
    }

    private void setTimeEdit(int minutes){
        // Stores the value as seconds, e.g. 15 minutes gives 900; the label is left blank for zero
        // or less.
        driverRelease.setSecondsLeft(minutes * 60);
        Button btn_time = findViewById(R.id.btn_time);
        if (btn_time != null)
            btn_time.setText(minutes>0 ? ""+minutes:"");
    }
    private void addTimeEdit(int addMin){
        Button btn_time = findViewById(R.id.btn_time);
        if (btn_time != null) {
            // The label text is parsed with 0 as the fallback, so "10" plus 5 becomes
            // setTimeEdit(15).
            int minutes = Utils.str2Int(btn_time.getText().toString(), 0);
            setTimeEdit(minutes+addMin);
        }
    }

    private void findGeoPointByAddress(String address){

        // The search is centred on the navigator's current point, falling back to the GPS
        // location.
        GeoPoint center = tmNavigator.getCurrentPoint() != null ? tmNavigator.getCurrentPoint().getGeoPoint() : null;
        if(center == null)
            center = Core.getTMService().getGPSLocationManager().getGeoPoint();
        // A zero latitude is treated as having no position, and the search is skipped.
        if(center.getLatitude() == 0)
            return;

        RouteManager.getInstance().getAddressLike(this, center, address, new RouteManager.IGeoInfoListener() {
            @Override
            public void onResult(final List<GeoInfo> geoInfoList) {
                // Results are handled on the UI thread: none gives a warning, one is applied
                // directly, and several are offered in a dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(geoInfoList == null || geoInfoList.size() == 0)
                            Core.showToast(R.string.warn_address_not_find);
                        else if(geoInfoList.size() == 1)
                            setAddress(geoInfoList.get(0));
                        else
                            showDialogSelectAddress(geoInfoList);
                    }
                });
            }
        });

    }

    private void showDialogSelectAddress(final List<GeoInfo> geoInfoList){
        // Builds the dialog entries in result order, with the first preselected, so selectedIndex
        // maps straight back to geoInfoList.
        String[] items = new String[geoInfoList.size()];
        for (int i = 0; i < items.length; i++)
            items[i] = geoInfoList.get(i).getAddress();
        new DialogMsg(this).showSpinner(R.string.release_address_hint, items, 0, new DialogMsg.IDialogSpinnerListener() {
                @Override
                public boolean onResult(boolean ok, int selectedIndex) {
                    if (ok)
                        setAddress(geoInfoList.get(selectedIndex));
                    // Returns the dialog's ok flag unchanged; nothing is applied on cancel.
                    return ok;
                }
        });

    }

    private void setAddress(GeoInfo geoInfo){
        // The name is set first, then the marker and the stored coordinates.
        setTextInAddressEdit(geoInfo.getAddress());
        setPointInMap(geoInfo.getGeoPoint(), geoInfo.getAddress());
    }

    private void calcTime(){
        // A route needs the navigator, a current position and destination coordinates; otherwise
        // nothing happens.
        if (tmNavigator != null && tmNavigator.getCurrentPoint() != null && !driverRelease.routePoint.isEmptyCoords()) {
            RoutePoints route = new RoutePoints();
            route.add(tmNavigator.getCurrentPoint());
            route.add(driverRelease.routePoint);
            // Builds a two-point route from the current position to the destination and asks the
            // navigator to calculate it.
            tmNavigator.createRoutingTask(route, new RouteManager.IRouteReceiver() {
                @Override
                public void success(final RoutePoints route) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tmNavigator.showRoutePath(route);
                            // Travel time is rounded up to whole minutes, e.g. 12.3 gives 13, and
                            // becomes the release time.
                            setTimeEdit((int) Math.ceil(route.timeInMinute));
                        }
                    });
                }

                @Override
                public void failed() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Core.showToast(R.string.route_request_error);
                        }
                    });
                }
            });
        }
    }

    private void findAddressByGeoPoint(final GeoPoint geoPoint){
        RouteManager.getInstance().findNearestAddress(this, geoPoint, new RouteManager.IAddressListener() {
            @Override
            public void onResult(String address) {
                // The address is applied only if the destination still has the looked-up
                // coordinates, so a late reply for an earlier tap cannot overwrite a newer point.
                if (geoPoint.getLatitude() == driverRelease.routePoint.lat &&
                        geoPoint.getLongitude() == driverRelease.routePoint.lon) {
                    setTextInAddressEdit(address);
                    setPointInMap(geoPoint, address);
                }
            }
        });
    }


    private void setTextInAddressEdit(final String address){
        // The name is updated at once on the calling thread; only the widget update is posted to
        // the UI thread, so geocoding callbacks can call this.
        driverRelease.routePoint.name = address;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addressEdit.setText(address);
            }
        });
    }

    private void setPointInMap(final GeoPoint geoPoint, final String address){
        // Coordinates are stored at once, while the marker is redrawn later on the UI thread.
        driverRelease.setCoords(geoPoint.getLatitude(), geoPoint.getLongitude());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tmNavigator != null){
                    tmNavigator.clearItems();
                    tmNavigator.clearRoutePath();

                    // A point with zero latitude or longitude clears the map but gets no marker.
                    if (geoPoint.getLatitude() != 0 && geoPoint.getLongitude() != 0){
                        RoutePoints routePoints = new RoutePoints();
                        routePoints.add(new RoutePoint(geoPoint, address));
                        tmNavigator.setRoute(routePoints);
                    }
                }
            }
        });
    }

    public static void show(Context context, DriverReleaseActEnum viewType) {
        Intent intent = new Intent(context, DriverReleaseTimeAct.class);
        // REORDER_TO_FRONT brings back a running instance instead of stacking a new one; the enum
        // name is parsed back by valueOf in update.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("view", viewType.toString());
        context.startActivity(intent);
    }

    private void refreshParking(){
        ParkingFlipList parkingFlipList = (ParkingFlipList) findViewById(R.id.parksList);

        // Runs only when the park layout is inflated and Core has a parking list.
        if (parkingFlipList != null && Core.getParkingList() != null) {

            parkingFlipList.setParkingList(Core.getParkingList(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Tapping a parking always opens the minutes popup, like a long tap on the
                        // map.
                        isMinutesVisible = false;
                        showOrHideMinutes();
                        ParkingItem parkingItem = ((ParkButton) v).getParkingItem();
                        // Tapping the selected parking again clears the choice: with parkId 7,
                        // tapping 7 gives 0 and tapping 3 gives 3.
                        driverRelease.parkId = parkingItem.id != driverRelease.parkId ? parkingItem.id : 0;
                        // The same selection is handed to ParkOrdersFragment.
                        ParkOrdersFragment.Companion.setSelectedParkingId(driverRelease.parkId);
                    }
                });
            }
    }

    private void showOrHideMinutes(){
        View popupPanel = findViewById(R.id.popupPanel);
        // When opening, the popup is rebuilt every time from the current view type and the
        // server's minute templates.
        if(!isMinutesVisible) {
            isMinutesVisible = true;
            setViewVisibility(R.id.btn_at_place, false);

            // region - Кнопка подсчета времени
            Button buttonCalcTime = popupPanel.findViewById(R.id.btn_calc_time);
            // The route-based estimate needs a map destination, so that button is shown only in
            // map view.
            if (viewType == DriverReleaseActEnum.mapAct) {
                buttonCalcTime.setVisibility(View.VISIBLE);
                buttonCalcTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        calcTime();
                        // The popup is open here, so this call closes it; calcTime sets the
                        // minutes later, when the route answer arrives.
                        showOrHideMinutes();
                    }
                });
            } else
                buttonCalcTime.setVisibility(View.GONE);
            // endregion

            for (int i=0; i < 8; i++){
                // The eight buttons are found by the tags "min0" to "min7".
                Button button = (Button) popupPanel.findViewWithTag("min"+i);
                // With no templates from the server, the buttons keep their layout labels.
                if(ServerSettings.getDriverReleaseMinutesTemplates() != null && ServerSettings.getDriverReleaseMinutesTemplates().length > 0){
                    if(i < ServerSettings.getDriverReleaseMinutesTemplates().length)
                        button.setText(""+ ServerSettings.getDriverReleaseMinutesTemplates()[i]);
                    else {
                        // Buttons past the template count are hidden; e.g. 3 templates fill min0
                        // to min2, and reaching min4 hides the second row.
                        button.setVisibility(View.INVISIBLE);
                        if(i == 0)
                            setViewVisibility(R.id.minutes1Row, false);
                        else if (i == 4)
                            setViewVisibility(R.id.minutes2Row, false);
                    }
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A preset button's own label is parsed as the minutes to set.
                        String str = (String)((Button)view).getText();
                        setTimeEdit(Utils.str2Int(str, 0));
                        showOrHideMinutes();
                    }
                });
            }
            setAnimation(popupPanel, Core.getInPopupBottomAnimation());
            popupPanel.setVisibility(View.VISIBLE);
        }
        else {
            setAnimation(popupPanel, Core.getOutPopupBottomAnimation());
            popupPanel.setVisibility(View.GONE);
            isMinutesVisible = false;
        }
    }

    /**
     * Starts the animation and clears it right away; any exception is logged instead of thrown.
     */
    private void setAnimation(View view, Animation animation) {
        try {
            view.startAnimation(animation);
            view.clearAnimation();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
    //endregion

    public enum DriverReleaseActEnum {
        /**
         * The constant names travel as the "view" extra string, so renaming them changes what
         * valueOf accepts.
         */
        parkAct,
        mapAct
    }
}
