/*
 * Builds GET URLs for geocoding and routing and sends them on one shared OkHttp client. Each
 * public method only composes its query and calls get(), which queues the call. OkHttp answers on
 * its own threads, and get() posts the result through a main-looper Handler, so the listener
 * always runs on the main thread.
 */
package ru.zenrenix.www.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.ResultListener;

// HTTP GET запросы к геокодерам (Яндекс, Google) и маршрутизатору MapQuest; ответ (HTTP код, JSONObject или null) - в главном потоке
public class HTTPSender {
    /**
     * The bases end differently. The Yandex one already holds parameters, so the next one starts
     * with '&'. The Google one ends in '?', so its first parameter has no '&'. The MapQuest one
     * ends in 'key=', so the key is appended directly.
     */
    private static final String YANDEX_GEOCODE_URL = "https://geocode-maps.yandex.ru/1.x/?format=json&results=20";
    private static final String GOOGLE_GEOCODE_URL = "https://maps.googleapis.com/maps/api/geocode/json?";
    private static final String MAPQUEST_ROUTE_URL = "https://www.mapquestapi.com/directions/v2/route?unit=k&routeType=fastest&fullShape=true&key=";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Yandex takes longitude first, so ll and spn are written lon,lat. Locale.US keeps a dot as
     * the decimal sign, and %f gives six decimals: lat 55.75 and lon 37.62 become
     * ll=37.620000,55.750000.
     */
    public static void getYandexForwardGeoCode(Context context, String text, double lat, double lon, double spnLat, double spnLon, ResultListener listener) throws UnsupportedEncodingException {
        get(YANDEX_GEOCODE_URL + "&rspn=1&geocode=" + URLEncoder.encode(text, "UTF-8")
                + String.format(Locale.US, "&ll=%f,%f&spn=%f,%f", lon, lat, spnLon, spnLat), listener);
    }

    public static void getYandexReverseGeoCode(Context context, double lat, double lon, ResultListener listener) {
        get(YANDEX_GEOCODE_URL + String.format(Locale.US, "&kind=house&geocode=%f,%f", lon, lat), listener);
    }

    /**
     * bounds is a box spnLat by spnLon centred on the point, southwest corner first, each corner
     * as lat,lon. With lat 55, lon 37, spnLat 0.2 and spnLon 0.4 it gives
     * 54.900000,36.800000|55.100000,37.200000.
     */
    public static void getGoogleForwardGeoCode(Context context, String address, double lat, double lon, double spnLat, double spnLon, ResultListener listener) throws UnsupportedEncodingException {
        get(GOOGLE_GEOCODE_URL + "address=" + URLEncoder.encode(address, "UTF-8")
                + String.format(Locale.US, "&bounds=%f,%f|%f,%f", lat - spnLat / 2, lon - spnLon / 2, lat + spnLat / 2, lon + spnLon / 2)
                + "&language=" + Locale.getDefault().getLanguage() + "&key=" + ServerSettings.getGoogleGeocodingKey(), listener);
    }

    public static void getGoogleReverseGeoCode(Context context, double lat, double lon, ResultListener listener) {
        get(GOOGLE_GEOCODE_URL + String.format(Locale.US, "latlng=%f,%f", lat, lon)
                + "&language=" + Locale.getDefault().getLanguage() + "&key=" + ServerSettings.getGoogleGeocodingKey(), listener);
    }

    // points - пары "широта,долгота" точек маршрута по порядку
    public static void getMapQuestRoute(Context context, String key, String[] points, ResultListener listener) {
        // points[0] is the start, so the array needs at least one entry; each later point becomes
        // a further stop, in order.
        StringBuilder url = new StringBuilder(MAPQUEST_ROUTE_URL).append(key).append("&from=").append(points[0]);
        for (int i = 1; i < points.length; i++)
            url.append("&to=").append(points[i]);
        get(url.toString(), listener);
    }

    private static void get(String url, ResultListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("HTTPSender " + url + " " + e);
                // A transport failure reaches the listener as code 0 with a null object.
                mainHandler.post(() -> listener.onResult(0, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    Logger.error("HTTPSender " + url + " " + e);
                } catch (IOException e) {
                    // A failure while reading the body closes the response and takes the failure
                    // path, so the listener gets 0 and null once.
                    response.close();
                    onFailure(call, e);
                    return;
                }
                int code = response.code();
                // This copy is a final local that the posted lambda can capture. The response is
                // closed before posting because the lambda needs only the code and the object.
                JSONObject result = json;
                response.close();
                mainHandler.post(() -> listener.onResult(code, result));
            }
        });
    }
}
