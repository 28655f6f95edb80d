/*
 * Supplies the shared base for the two location sources. It obtains the system LocationManager and
 * registers for GPS status events as soon as it is constructed. On each satellite status event it
 * counts the satellites used in the current fix and forwards that count to the
 * ChangeLocationListener. Subclasses start updates in connect and extend destroy, which must run
 * to unregister the status listener.
 */
package ru.zenrenix.www.Location;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;

import ru.zenrenix.www.interfaces.ChangeLocationListener;

abstract class CommonLocationListener implements GpsStatus.Listener {
    LocationManager locationManager;
    ChangeLocationListener changeLocationListener;

    /**
     * The status listener is registered here, so satellite counts can arrive before connect is
     * called.
     */
    CommonLocationListener (Context context, ChangeLocationListener changeLocationListener){
        this.changeLocationListener = changeLocationListener;

        locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        locationManager.addGpsStatusListener(this);
    }

    boolean isGPSProviderEnabled(){
        // Returns false once a subclass has cleared locationManager, so a destroyed source reports
        // the GPS provider as off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Other status events (started, stopped, first fix) are ignored; only satellite updates
        // change the count, which may be 0.
        if (event == android.location.GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
            int count = 0;
            GpsStatus status = locationManager.getGpsStatus(null);
            for (android.location.GpsSatellite satellite : status.getSatellites())
                if (satellite.usedInFix())
                    count++;

            changeLocationListener.onChangedSatellitesCount(count);
        }
    }

    protected abstract void connect(Context context);

    public void destroy(){
        locationManager.removeGpsStatusListener(this);
    }
}
