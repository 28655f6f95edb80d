/*
 * Keeps the navigator's start point and zoom in the private navdata preferences file. getGeoPoint
 * returns the stored latitude and longitude, and uses values from string resources when none are
 * stored. On first read it converts a legacy pixel-based save. Writes go through the one editor
 * created in the constructor and are committed at once, so the next read sees them.
 */
package ru.zenrenix.www.view.tmnavigator.misc;

import android.content.Context;
import android.content.SharedPreferences;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.TileSystem;

import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Utils;

/**
 * Реализует сохраниение/чтение в Preferences настроечных параметров для TM Navigator
 */
public class NavDB {

    private static final String DEF_LATITUDE = "def_latitude";
    private static final String DEF_LONGITUDE = "def_longitude";
    private static final String DEF_ZOOM = "def_zoom";

    // объект контекста
    private Context context;

    // Доступ к Preferences
    // /data/data/ru.zenrenix.www/shared_prefs/navdata.xml
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    public NavDB(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("navdata", Context.MODE_PRIVATE);
        this.sharedPreferencesEditor = sharedPreferences.edit();
    }

    public void saveDefaultLat(float lat) {
        // An exact 0.0 is treated as no value and leaves the stored latitude untouched;
        // saveDefaultLon does the same for longitude.
        if (lat != 0.0f)
            sharedPreferencesEditor.putFloat(DEF_LATITUDE, lat).commit();
    }

    public void saveDefaultLon(float lon) {
        if (lon != 0.0f)
            sharedPreferencesEditor.putFloat(DEF_LONGITUDE, lon).commit();
    }

    public float getDefaultLon() {
        final String def_lon_str = context.getString(R.string.def_longitude);
        // The resource string is parsed by Utils.str2Float, with 0.0f passed as its fallback
        // value.
        final float def_lon = Utils.str2Float(def_lon_str, 0.0f);
        return def_lon;
    }

    private float getDefaultLat() {
        final String def_lat_str = context.getString(R.string.def_latitude);
        final float def_lat = Utils.str2Float(def_lat_str, 0.0f);
        return def_lat;
    }

    public IGeoPoint getGeoPoint() {
        IGeoPoint geoPoint;

        if (isExistOldSave()) {  // если существует старое сохранение настроек - конвертируем
            geoPoint = getGeoPointByOldSave();

        } else {  // читаем нормальные настройки
            // Each coordinate falls back to its own resource default when its key is absent.
            float lat = sharedPreferences.getFloat(DEF_LATITUDE, getDefaultLat());
            float lon = sharedPreferences.getFloat(DEF_LONGITUDE, getDefaultLon());
            geoPoint = new GeoPoint(lat, lon);
        }

        return geoPoint;
    }

    public boolean saveDefZoom(int zoom) {
        boolean isSaved = false;
        // A zero zoom is not written and the method returns false; otherwise it returns the result
        // of commit.
        if (zoom != 0) {
            isSaved = sharedPreferencesEditor.putInt(DEF_ZOOM, zoom).commit();
        }
        return isSaved;
    }

    public int getDefZoom() {
        return sharedPreferences.getInt(DEF_ZOOM, 16);
    }


    /// Конвертация старых настроек в новую ////////////////////////////////////////////////////////

    private boolean isExistOldSave() {
        // The presence of the legacy lat_def key alone marks an old save. getGeoPointByOldSave
        // removes that key, so the conversion runs only once.
        return sharedPreferences.contains("lat_def");
    }

    /**
     * Конвертируем старые настройки в новые и удаляем старые
     *
     * @return точка из старых настроек
     */
    private IGeoPoint getGeoPointByOldSave() {
        // The legacy values are pixel coordinates at the stored zoom, and all three are read
        // before any key is removed.
        final int lat = sharedPreferences.getInt("lat_def", 10868716);
        final int lon = sharedPreferences.getInt("lon_def", 5153683);
        final int zoom = sharedPreferences.getInt("zoom_def", 16);

        saveDefZoom(zoom);
        sharedPreferencesEditor.remove("lat_def").commit();
        sharedPreferencesEditor.remove("lon_def").commit();
        sharedPreferencesEditor.remove("zoom_def").commit();

        // TileSystem turns the pixel pair at that zoom back into latitude and longitude; passing
        // null as the reuse argument makes it allocate a new GeoPoint.
        return TileSystem.PixelXYToLatLong(lat, lon, zoom, null);
    }
}
