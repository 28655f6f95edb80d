/*
 * Owns the active location source and filters its fixes into lastLocation, the taximeter and an
 * optional map consumer. A short timer sends the current fix to the server when enough time,
 * heading change or distance has passed. A longer timer detects loss of fixes, clears the location
 * and schedules a lost-location notification, cancelled if a fresh fix arrives first. Preference
 * changes and connection failures rebuild the source through connect or a fallback to the standard
 * service.
 */
package ru.zenrenix.www.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.ChangeLocationListener;
import ru.zenrenix.www.interfaces.UpdateValueListener;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.LocationProvider;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.utils.Utils;

public class GPSLocationManager implements ChangeLocationListener, IMyLocationProvider {
    private static final int LOSE_LOCATION_TIME = 30000;
    private static final int RANGE_ACCURACY = 1000;
    private static final int SEND_GPS_TIME = 15000;
    private static final int MAX_SEND_GPS_TIME = 10000;
    private static final int MIN_SEND_GPS_TIME = 1000;
    private static final double MAX_SEND_RANGE = 0.02;
    private static final int MIN_ANGLE = 20;
    private static final int MAX_ANGLE = 340;
    /**
     * Equals 3,360,000 ms; a gap larger than this between now and the last send resets sendTime
     * instead of sending.
     */
    private static final int MAX_COORDS_DIFF = 3600 * 1000 - 240 * 1000;

    private LocationProvider getProvider(){
        // Order matters: a network fix from the standard service is checked before the plain
        // standard case, and for the Google source three or more used satellites count as GPS.
        if (locationListener instanceof StandartLocationService && isNetworkProvider(lastLocation))
            return LocationProvider.standardNetwork;
        if (locationListener instanceof StandartLocationService)
            return LocationProvider.standardGPS;

        if (usedSatellitesCount >= 3)
            return LocationProvider.googleApiGPS;

        return LocationProvider.googleApiUnknown;
    }

    private UpdateValueListener gpsConnectListener;
    private IMyLocationConsumer iMyLocationConsumer;

    private CommonLocationListener locationListener;
    private final Context context;

    private Location lastLocation, lastSendLocation, lastTaximeterLocation;
    private long sendTime;
    private long lastResetTime;
    private int usedSatellitesCount = 0;
    private boolean wasNewLocation = false;
    private boolean lastGpsOnline = true;
    private boolean wasGpsLostedNotification = false;
    private boolean needSoundNewLocation = false;
    private final TaximeterData taximeterData;

    public GPSLocationManager(Context context, TaximeterData taximeterData){
        this.context = context;
        this.taximeterData = taximeterData;
        lastResetTime = 0;

        sendTimer.start();
        locationManagerTimer.start();

        // Any change of location preferences rebuilds the source, which may switch between the
        // Google and standard services.
        Preferences.setLocationPrefWasChangedHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                connect();
            }
        });

        connect();
    }

    public void setGPSConnectListener(UpdateValueListener updateValueListener){
        this.gpsConnectListener = updateValueListener;

        if (gpsConnectListener != null){
            // If the source is not yet treated as connected, a lost-location message is queued
            // after 30 s; a fresh fix removes it on the next lost-location tick.
            if (!isGPSConnect())
                loseLocationHandler.sendEmptyMessageDelayed(0, 30 * 1000);

            gpsConnectListener.update(isGpsOnline());
        }
    }

    public float getLat(){
        // Returns 0 while no fix is held, including after the lost-location timer has cleared
        // lastLocation.
        return lastLocation == null ? 0 : (float) lastLocation.getLatitude();
    }

    public float getLon(){
        return lastLocation == null ? 0 : (float) lastLocation.getLongitude();
    }

    public GeoPoint getGeoPoint(){
        return lastLocation == null ? new GeoPoint(0, 0) : new GeoPoint(lastLocation);
    }

    public boolean isGpsOnline() {
        return locationListener != null && locationListener.isGPSProviderEnabled();
    }

    private boolean isExistLocation(Location location){
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    private boolean isGPSConnect() {
        // The standard service counts as connected unless its last fix came from the network
        // provider; the Google source needs at least three satellites in the fix.
        return !(locationListener instanceof StandartLocationService && isNetworkProvider(lastLocation))
               && (locationListener instanceof StandartLocationService || usedSatellitesCount >= 3);
    }

    private boolean checkProvider(Location location){
        return location != null && (!taximeterData.isExistOrder() || isCanUseLocationInOrder(location));
    }

    private boolean isCanUseLocationInOrder(Location location){
        // A network fix is usable during an order only when the server allows AGPS in the
        // taximeter; a null location is not a network fix and passes.
        return !isNetworkProvider(location) || isNetworkProvider(location) && ServerSettings.isUseAGPSInTaximeter();
    }

    private boolean isNetworkProvider(Location location){
        return location != null && LocationManager.NETWORK_PROVIDER.equals(location.getProvider());
    }

    private boolean isOldServer(){
        return !ServerSettings.isNewCoords();
    }

    private boolean isNeedResetAGPS(){
        // The delay is in minutes. Example with delay 5: the first call only stamps the time and
        // returns false; a call 5 or more minutes later returns true and restamps, so resets
        // repeat about every 5 minutes.
        if (Preferences.getDelayResetAGPS() > 0){
            if (lastResetTime == 0){
                lastResetTime = Core.getServerCurrentTimeMillis();

                return false;
            }
            boolean result = (Core.getServerCurrentTimeMillis() - lastResetTime) / (60 * 1000L) >= Preferences.getDelayResetAGPS();
            if (result)
                lastResetTime = Core.getServerCurrentTimeMillis();

            return result;
        } else {
            lastResetTime = 0;

            return false;
        }
    }
    //region ChangeLocationListener
    @Override
    public void onLocationChanged(Location location, boolean isNew) {
        // The map consumer sees every fix, even those the filters below reject.
        if (iMyLocationConsumer != null)
            iMyLocationConsumer.onLocationChanged(location, this);

        if (!isNew)
            return;

        if (isNetworkProvider(location) && !ServerSettings.isUseAGPS())
            return;

        // Fixes with an accuracy radius above 1000 m are dropped; a null location skips this
        // check.
        if (location != null && location.getAccuracy() > RANGE_ACCURACY)
            return;

        // With three or more satellites in use, network fixes are dropped so they cannot override
        // satellite positions.
        if (isNetworkProvider(location) && usedSatellitesCount >= 3)
            return;

        // Marks that a fix arrived since the last lost-location tick, which keeps lastLocation
        // from being cleared.
        wasNewLocation = true;

        if (taximeterData != null && isCanUseLocationInOrder(location)){
            taximeterData.updateLocation(lastTaximeterLocation, location);
            lastTaximeterLocation = location;
        } else if (taximeterData != null && location == null){
                taximeterData.updateLocation(lastTaximeterLocation, null);

                lastTaximeterLocation = null;
        }

        // Plays the sound only when going from no location to a location, such as the first fix
        // after the lost-location timer cleared lastLocation.
        if (lastLocation == null && location != null)
            playNewLocation();

        lastLocation = location;
    }

    @Override
    public void onChangedSatellitesCount(int count) {
        usedSatellitesCount = count;
        taximeterData.setSatellitesCount(count);
    }

    private void playNewLocation(){
        SoundWrapper.getInstance().playEvent(SoundEvents.NewLocation);
    }

    @Override
    public void onConnectionFailed(boolean needUpdate) {
        // When Google services need an update, the flag is left for other code to act on; any
        // other failure falls back to the standard service.
        if (needUpdate)
            Core.needUpdateGoogleService = true;
        else
            connectAfterFailed();
    }
    //endregion

    //region IMyLocationProvider
    @Override
    public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {
        this.iMyLocationConsumer = myLocationConsumer;

        return true;
    }

    @Override
    public void stopLocationProvider() {
        this.iMyLocationConsumer = null;
    }

    @Override
    public Location getLastKnownLocation() {
        return lastLocation;
    }
    //endregion

    public void connect(){
        // Both permissions are required; without them the current source stays as it is and
        // sendTimer retries connect on later ticks.
        if (Core.notPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                || Core.notPermission(android.Manifest.permission.ACCESS_FINE_LOCATION))
            return;

        // The old source is destroyed first so only one source delivers fixes and satellite
        // counts.
        disconnect();

        locationListener =  Preferences.isUseGoogleService() ? new MyGoogleApiService(context, this) : new StandartLocationService(context, this);
        locationListener.connect(context);
    }

    private void connectAfterFailed(){
        disconnect();

        locationListener = new StandartLocationService(context, this);
        locationListener.connect(context);

        // The fallback restarts sendTimer in case it is not running, so sending resumes with the
        // new source.
        if (!sendTimer.isLaunched())
            sendTimer.start();
    }

    private void disconnect(){
        if (locationListener != null) {
            locationListener.destroy();
            locationListener = null;
        }
    }

    private void sendLocationInServer(){
        if (checkNeedSend()){
            float bearing, speed;
            bearing = lastLocation.hasBearing() ? lastLocation.getBearing() : -1;
            // Out-of-range bearings become -1 and valid ones are rounded, e.g. 375 becomes -1 and
            // 123.6 becomes 124.
            bearing = (bearing < 0 || bearing > 360) ? -1 : Math.round(bearing);
            speed = lastLocation.hasSpeed() ? lastLocation.getSpeed() : 0;
            // Speed is in m/s, rounded and multiplied by 3.6 for km/h when sent: 10.4 m/s becomes
            // 10, sent as 36.
            speed = (speed < 0 || speed > 343) ? 0 : Math.round(speed);

            Network.getInstance().sendGPS((float) lastLocation.getLongitude(),
                    (float) lastLocation.getLatitude(), (float)(speed * 3.6),
                    bearing, getProvider().constantValue);

            lastSendLocation = lastLocation;
            sendTime = Core.getServerCurrentTimeMillis();

            if (gpsConnectListener != null) {
                // During an order the reported state depends on whether the last fix may be used
                // in the order; otherwise any sent fix reports true.
                boolean result = lastLocation != null && taximeterData.isExistOrder()
                        ? isCanUseLocationInOrder(lastLocation)
                        : lastLocation != null;
                gpsConnectListener.update(result);
                // The reconnect notification is sent only after a loss notification was actually
                // shown while offline.
                if (!lastGpsOnline && wasGpsLostedNotification)
                    Core.observeGPSConnect(true);
            }
            lastGpsOnline = true;
        }
    }

    private boolean checkNeedSend(){
        // Nothing is sent without a non-zero fix that is allowed for the current order state.
        if (!isExistLocation(lastLocation) || !checkProvider(lastLocation)) return false;

        long now = Core.getServerCurrentTimeMillis();

        //слишком большой скачок времени с последней отправки - сбрасываем время отправки
        if (sendTime > 0 && Math.abs(now - sendTime) > MAX_COORDS_DIFF){
            sendTime = 0;

            return false;
        }

        // An old server or lost server connection uses only the 15 s interval, ignoring heading
        // and distance.
        if (isOldServer() || !Network.getInstance().isConnectionServer() ){
            return now - sendTime > SEND_GPS_TIME;
        }

        //прошел ли интервал времени
        if (now - sendTime > MAX_SEND_GPS_TIME) return true;

        //меняется ли направление
        if (lastLocation.getBearing() != 0 && lastSendLocation.getBearing() != 0
                && Math.abs(lastLocation.getBearing() - lastSendLocation.getBearing()) > MIN_ANGLE
                && Math.abs(lastLocation.getBearing() - lastSendLocation.getBearing()) < MAX_ANGLE) return true;

        //прошел ли интервал по расстоянию
        return Utils.segmentLength(lastLocation.getLongitude(), lastLocation.getLatitude(), lastSendLocation.getLongitude(), lastSendLocation.getLatitude()) > MAX_SEND_RANGE;
    }

    private void resetAGPS(){
        // Clears assistance data through the GPS provider extra command; nothing happens when the
        // source has no LocationManager.
        if (locationListener != null && locationListener.locationManager != null){
            Bundle bundle = new Bundle();
            bundle.putBoolean("all", true);
            locationListener.locationManager.sendExtraCommand(LocationManager.GPS_PROVIDER, "delete_aiding_data", bundle);
        }
    }

    private final Handler loseLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the transition from online to offline raises the loss notification, so repeated
            // messages do not repeat it.
            if (lastGpsOnline) {
                Core.observeGPSConnect(false);
                wasGpsLostedNotification = true;
            }
            // Makes the next lost-location tick that sees a fresh fix play the new-location sound
            // and report online.
            needSoundNewLocation = true;
            lastGpsOnline = false;
            SoundWrapper.getInstance().playEvent(SoundEvents.LoseLocation);

            if (gpsConnectListener != null) gpsConnectListener.update(false);
        }
    };

    /**
     * Each tick reconnects if no source exists, then tries to send; the first send passes the
     * interval check because sendTime starts at 0, before lastSendLocation is read.
     */
    private final EverySecTimer sendTimer = new EverySecTimer(MIN_SEND_GPS_TIME) {
        @Override
        public void onTick() {
            if (!Core.notPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) && !Core.notPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)){
                if (locationListener == null)
                    connect();

                sendLocationInServer();
            }
        }
    };

    private final EverySecTimer locationManagerTimer = new EverySecTimer(LOSE_LOCATION_TIME) {
        @Override
        public void onTick() {
            if (!Core.notPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) && !Core.notPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (isNeedResetAGPS()) resetAGPS();

                // A fix since the previous tick cancels any pending loss message.
                if (wasNewLocation){
                    wasNewLocation = false;

                    if (loseLocationHandler.hasMessages(0)){
                        loseLocationHandler.removeMessages(0);
                    }
                    if (needSoundNewLocation) {
                        needSoundNewLocation = false;
                        playNewLocation();

                        if (gpsConnectListener != null) {
                            gpsConnectListener.update(true);
                            lastGpsOnline = true;
                        }
                    }
                } else {
                    // No fix since the previous tick: the taximeter gets a null location and the
                    // stored fixes are cleared.
                    if (taximeterData != null) taximeterData.updateLocation(lastLocation, null);

                    // The loss message is queued only when a location was held, so it is scheduled
                    // once per loss rather than on every quiet tick.
                    if (lastLocation != null)
                        loseLocationHandler.sendEmptyMessageDelayed(0, LOSE_LOCATION_TIME);

                    lastLocation = null;
                    lastTaximeterLocation = null;
                }
            }
        }
    };
}
