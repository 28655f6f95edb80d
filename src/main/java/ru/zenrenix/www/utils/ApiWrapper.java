/*
 * Sends geocoding and route building to outside map services. Both geocoding calls use Google when
 * ServerSettings holds a non-empty Google geocoding key and Yandex otherwise, and pass the
 * listener straight through. getMapQuestRoute formats the route points as "lat,lon" strings and
 * asks HTTPSender for a MapQuest route using the key stored in Preferences. Its callback builds a
 * RoutePoints from the returned shape, distance and time, and reports either success or failed to
 * the receiver.
 */
package ru.zenrenix.www.utils;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.util.Locale;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;

// Геокодирование и маршрут без сервера ТМ: Google при ключе геокодинга от ТМ, иначе Яндекс; маршрут - MapQuest (ключ - настройка "mapquest_key")
public class ApiWrapper {
    public static final String PREF_MAPQUEST_KEY = "mapquest_key";

    /**
     * Checked on each call, so a change of the key switches the provider from the next request on.
     */
    private static boolean isUseGoogle() {
        return !ServerSettings.getGoogleGeocodingKey().isEmpty();
    }

    public static void reverseGeoCode(Context context, GeoPoint point, RouteManager.IAddressListener addressListener) {
        if (isUseGoogle())
            GoogleGeoCoding.reverseGeoCode(context, point, addressListener);
        else
            YandexGeoCoding.reverseGeoCode(context, point, addressListener);
    }

    public static void forwardGeoCode(Context context, GeoPoint center, String name, RouteManager.IGeoInfoListener geoInfoListener) {
        if (isUseGoogle())
            GoogleGeoCoding.forwardGeoCode(context, center, name, geoInfoListener);
        else
            YandexGeoCoding.forwardGeoCode(context, center, name, geoInfoListener);
    }

    public static void getMapQuestRoute(Context context, RoutePoints route, RouteManager.IRouteReceiver routeReceiver) {
        String[] points = new String[route.size()];
        // Locale.US keeps the decimal separator a dot, and %f gives six decimals, e.g. lat 55.75,
        // lon 37.62 becomes "55.750000,37.620000".
        for (int i = 0; i < route.size(); i++)
            points[i] = String.format(Locale.US, "%f,%f", route.get(i).lat, route.get(i).lon);
        HTTPSender.getMapQuestRoute(context, Preferences.getString(PREF_MAPQUEST_KEY, ""), points, (code, result) -> {
            try {
                // Success needs HTTP 200, a non-null body and info.statuscode 0. Any other
                // outcome, including a missing field that throws JSONException, falls through to
                // failed().
                if (code == 200 && result != null && ((JSONObject) result).getJSONObject("info").getInt("statuscode") == 0) {
                    JSONObject jsonRoute = ((JSONObject) result).getJSONObject("route");
                    RoutePoints fullRoute = new RoutePoints();
                    JSONArray shape = jsonRoute.getJSONObject("shape").getJSONArray("shapePoints");
                    // shapePoints is a flat array of alternating lat and lon values, read two at a
                    // time. A trailing odd value is dropped, e.g. 5 values give 2 points.
                    for (int i = 0; i + 1 < shape.length(); i += 2)
                        fullRoute.add(new RoutePoint(shape.getDouble(i), shape.getDouble(i + 1), ""));
                    fullRoute.totalDist = (float) jsonRoute.getDouble("distance");
                    // time is treated as seconds and rounded to whole minutes, e.g. 150 s gives
                    // 2.5, which rounds to 3.
                    fullRoute.timeInMinute = (int) Math.round(jsonRoute.getDouble("time") / 60);
                    routeReceiver.success(fullRoute);
                    // Returning here skips the failed() call below, so each response ends in
                    // exactly one of success or failed.
                    return;
                }
            } catch (JSONException e) {
                Logger.error(e);
            }
            routeReceiver.failed();
        });
    }
}
