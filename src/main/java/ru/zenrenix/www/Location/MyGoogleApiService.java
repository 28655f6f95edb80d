/*
 * Delivers locations from Google Play fused location services. connect builds a GoogleApiClient,
 * and once connected it requests high-accuracy updates every second. Each fused fix is replaced by
 * the last standard GPS fix when that one is within a second of the device clock, then forwarded
 * with the GPS provider's enabled state. Connection failures are reported as either needing a
 * services update or not, and destroy removes updates before disconnecting the client.
 */
package ru.zenrenix.www.Location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import ru.zenrenix.www.interfaces.ChangeLocationListener;

class MyGoogleApiService extends CommonLocationListener implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private GoogleApiClient mGoogleApiClient;


    MyGoogleApiService(Context context, ChangeLocationListener listener){
        super(context, listener);
    }

    @Override
    protected void connect(Context context) {
        // The application context is used so the client does not hold the context passed in.
        mGoogleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    //region GoogleApiService
    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested only after the client is connected, as the fused API requires.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, createLocationRequest(), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // These three codes mean Play services must be installed, enabled or updated; every other
        // code triggers the fallback to the standard service.
        boolean needUpdateService = connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || connectionResult.getErrorCode() == ConnectionResult.SERVICE_DISABLED
                || connectionResult.getErrorCode() == ConnectionResult.SERVICE_MISSING;

        changeLocationListener.onConnectionFailed(needUpdateService);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // a fresh fix from the standard GPS provider takes precedence over the fused one
        Location standartLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // The standard fix wins only if it exists, has a positive time and differs from the device
        // clock by at most 1000 ms; otherwise the fused fix is used.
        Location resultLocation = standartLocation == null || standartLocation.getTime() <= 0 || Math.abs(standartLocation.getTime() - System.currentTimeMillis()) > 1000
                ? location : standartLocation;

        changeLocationListener.onLocationChanged(resultLocation, isGPSProviderEnabled());
    }
    //endregion

    @Override
    public void destroy() {
        super.destroy();

        // Updates are removed only on a connected client; callbacks are unregistered in every case
        // before disconnecting.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.unregisterConnectionCallbacks(this);
        mGoogleApiClient.unregisterConnectionFailedListener(this);
        mGoogleApiClient.disconnect();
        mGoogleApiClient = null;
    }

    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new com.google.android.gms.location.LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }
}
