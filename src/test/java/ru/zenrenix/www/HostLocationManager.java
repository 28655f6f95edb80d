package ru.zenrenix.www;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** Host: the app targets SDK 29, where GpsStatus listeners are still allowed; Robolectric's SDK 35 refuses them. */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
    /**
     * This reports success without keeping the listener, so no GPS status ever reaches it.
     */
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    /**
     * There is nothing to remove, because the add keeps nothing.
     */
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
