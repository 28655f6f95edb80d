/*
 * Delivers locations from the platform LocationManager. connect requests updates from both the GPS
 * and network providers with no minimum time or distance, and each fix is forwarded with the GPS
 * provider's enabled state. destroy removes updates and clears the manager, after which the source
 * reports GPS as off.
 */
package ru.zenrenix.www.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import ru.zenrenix.www.interfaces.ChangeLocationListener;
import ru.zenrenix.www.utils.Logger;

class StandartLocationService extends CommonLocationListener implements LocationListener {

        StandartLocationService(Context context, ChangeLocationListener listener){
        super(context, listener);
    }

    @Override
    protected void connect(Context context) {
        try {
            // Zero time and distance request every available fix; GPS and network fixes both
            // arrive here and are told apart later by their provider.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } catch (Exception e){
            Logger.error(e);
        }
    }

    //region LocationListener
    @Override
    public void onLocationChanged(Location location) {
        changeLocationListener.onLocationChanged(location, isGPSProviderEnabled());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.info("onProviderEnabled " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }
    //endregion

    @Override
    public void destroy() {
        // The base destroy runs first because it still needs locationManager to remove the status
        // listener before it is cleared below.
        super.destroy();

        locationManager.removeUpdates(this);
        locationManager = null;
    }
}
