/*
 * Callbacks for location fixes, satellite count changes and location connection failures.
 */
package ru.zenrenix.www.interfaces;

import android.location.Location;

public interface ChangeLocationListener {
    void onLocationChanged(Location location, boolean isNew);

    void onChangedSatellitesCount(int count);

    void onConnectionFailed(boolean needUpdate);
}
