/*
 * Turns user text or a map position into addresses using Yandex geocoder JSON fetched through
 * HTTPSender, passing results to caller-supplied listeners from its callbacks. Forward geocoding
 * parses each feature member into a GeoInfo, keeps only results whose precision and kind are on
 * the allow lists, and sorts them by address ignoring case. Reverse geocoding uses only the first
 * feature member and returns it as one full address string, with an empty string when there is
 * none. Both parsers read the street, house number and locality from the detailed address and fall
 * back to the object's plain name when that structure is absent.
 */
package ru.zenrenix.www.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import ru.zenrenix.www.RouteManager;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.misc.GeoInfo;

public class YandexGeoCoding {
    /**
     * Compared ignoring case against the geocoder's precision value; a result must match one of
     * these and also one of the kinds below.
     */
    private static final String[] ALLOWED_YANDEX_GEO_PRECISIONS = {"street", "exact", "other"};
    private static final String[] ALLOWED_YANDEX_GEO_KINDS = {"house", "street", "metro", "railway", "vegetation", "airport"};

    public static void forwardGeoCode(Context context, GeoPoint center, String userInput, final RouteManager.IGeoInfoListener geoInfoListener) {
        try {
            // The search is centred on the given point, and 0.12 and 0.16 are passed to HTTPSender
            // unchanged together with the text; an encoding failure of the request reports null to
            // the listener.
            HTTPSender.getYandexForwardGeoCode(context, userInput, center.getLatitude(), center.getLongitude(), 0.12, 0.16, new ResultListener() {
                @Override
                public void onResult(int code, Object result) {
                    // Only an HTTP 200 response is parsed; any other code reports null to the
                    // listener and logs the code and result.
                    if (code == 200) {
                        try {
                            List<GeoInfo> geoInfoList = getGeoInfoListFromYandex((JSONObject) result);
                            sortGeoInfoList(geoInfoList);
                            geoInfoListener.onResult(geoInfoList);
                        } catch (JSONException e) {
                            Logger.error("reverseGeoCode code " + code + " result " + result + " JSONException " + e.toString());
                        }
                    } else {
                        geoInfoListener.onResult(null);
                        Logger.error("reverseGeoCode code " + code + " result " + result);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            geoInfoListener.onResult(null);
        }
    }

    private static void sortGeoInfoList(List<GeoInfo> geoInfoList) {
        // Upper-casing both addresses makes the order case-insensitive, e.g. "lenina" and "Lenina"
        // sort together before "Mira".
        Collections.sort(geoInfoList, new Comparator<GeoInfo>() {
            @Override
            public int compare(GeoInfo lhs, GeoInfo rhs) {
                return lhs.getAddress().toUpperCase().compareTo(rhs.getAddress().toUpperCase());
            }
        });
    }

    public static void reverseGeoCode(Context context, GeoPoint position, final RouteManager.IAddressListener addressListener) {
        // The result is parsed whatever the response code; a null result turns into an empty
        // address string rather than being reported as null.
        HTTPSender.getYandexReverseGeoCode(context, position.getLatitude(), position.getLongitude(), new ResultListener() {
            @Override
            public void onResult(int code, Object result) {
                try {
                    String addr = getAddressFromYandex((JSONObject) result);
                    if (addr == null) {
                        addr = "";
                    }

                    addressListener.onResult(addr);
                } catch (JSONException e) {
                    Logger.error(e);
                }
            }
        });
    }

    /**
     * Разбор ответа Яндекс геокодирования.
     *
     * @return list of geolocations
     */
    private static List<GeoInfo> getGeoInfoListFromYandex(JSONObject geoObject) throws JSONException {

        // A response missing any object on this path throws JSONException, which the forward
        // callback catches and logs.
        JSONArray featureMember = geoObject
                .getJSONObject("response")
                .getJSONObject("GeoObjectCollection")
                .getJSONArray("featureMember");

        List<GeoInfo> locations = new ArrayList<>();

        for (int i = 0; i < featureMember.length(); ++i) {
            JSONObject geoResp = featureMember.getJSONObject(i).getJSONObject("GeoObject");

            JSONObject geoMetaData = geoResp
                    .getJSONObject("metaDataProperty")
                    .getJSONObject("GeocoderMetaData");
            // Example: precision "exact" with kind "house" passes, while kind "locality" is
            // dropped even at an allowed precision.
            if (allowYandexGeoResult(geoMetaData.getString("precision"), geoMetaData.getString("kind"))) {
                String thoroughfareName;
                String premise = null;
                String localityName = null;
                // If any key on the detailed path is missing, the catch uses the object's plain
                // name as the street; a locality found before the failure is kept and the house
                // number stays null.
                try {
                    JSONObject addressDetailed = geoMetaData
                            .getJSONObject("AddressDetails")
                            .getJSONObject("Country")
                            .getJSONObject("AdministrativeArea")
                            .getJSONObject("SubAdministrativeArea");
                    JSONObject locality = addressDetailed
                            .getJSONObject("Locality");
                    if (locality.has("LocalityName")) {
                        localityName = locality.getString("LocalityName");
                    } else if (addressDetailed.has("SubAdministrativeAreaName")) {
                        localityName = addressDetailed.getString("SubAdministrativeAreaName");
                    }
                    JSONObject thoroughfare;
                    // Some responses nest the street under a dependent locality, so both layouts
                    // are tried before falling back to the name.
                    if (locality.has("DependentLocality")) {
                        thoroughfare = locality
                                .getJSONObject("DependentLocality")
                                .getJSONObject("Thoroughfare");
                    } else {
                        thoroughfare = locality
                                .getJSONObject("Thoroughfare");
                    }
                    thoroughfareName = thoroughfare.getString("ThoroughfareName");
                    if (thoroughfare.has("Premise")) {
                        premise = thoroughfare
                                .getJSONObject("Premise")
                                .getString("PremiseNumber");
                    }
                } catch (JSONException e) {
                    thoroughfareName = geoResp.getString("name");
                }

                String pos = geoResp
                        .getJSONObject("Point")
                        .getString("pos");

                // The position string holds longitude first, then latitude, separated by a space,
                // e.g. "37.61 55.75" gives lon 37.61 and lat 55.75, which is why the GeoPoint is
                // built with the two swapped.
                String[] coords = pos.split(" ");
                double lon = Double.parseDouble(coords[0]);
                double lat = Double.parseDouble(coords[1]);

                locations.add(new GeoInfo(thoroughfareName, premise, localityName, new GeoPoint(lat, lon)));
            }
        }

        return locations;
    }

    /**
     * Разбор ответа Яндекс обратного геокодирования.
     *
     * @return full address
     */
    private static String getAddressFromYandex(JSONObject geoObject) throws JSONException {
        // A null response yields null here, which reverseGeoCode turns into an empty string.
        if (geoObject == null) {
            return null;
        }

        JSONArray featureMember = geoObject
                .getJSONObject("response")
                .getJSONObject("GeoObjectCollection")
                .getJSONArray("featureMember");

        String thoroughfareName = null;
        String premise = null;
        String localityName = null;

        // Only the first feature member is used; with none, all three parts stay null before the
        // full address is built.
        if (featureMember.length() > 0) {
            JSONObject geoResp = featureMember.getJSONObject(0).getJSONObject("GeoObject");

            JSONObject geoMetaData = geoResp
                    .getJSONObject("metaDataProperty")
                    .getJSONObject("GeocoderMetaData");
            try {
                JSONObject addressDetailed = geoMetaData
                        .getJSONObject("AddressDetails")
                        .getJSONObject("Country")
                        .getJSONObject("AdministrativeArea")
                        .getJSONObject("SubAdministrativeArea");
                JSONObject locality = addressDetailed
                        .getJSONObject("Locality");
                if (locality.has("LocalityName")) {
                    localityName = locality.getString("LocalityName");
                } else if (addressDetailed.has("SubAdministrativeAreaName")) {
                    localityName = addressDetailed.getString("SubAdministrativeAreaName");
                }
                // Unlike the forward parser, no dependent-locality layout is tried here, so such
                // responses fall back to the object's plain name.
                JSONObject thoroughfare = locality
                        .getJSONObject("Thoroughfare");
                thoroughfareName = thoroughfare.getString("ThoroughfareName");
                if (thoroughfare.has("Premise")) {
                    premise = thoroughfare
                            .getJSONObject("Premise")
                            .getString("PremiseNumber");
                }
            } catch (JSONException e) {
                thoroughfareName = geoResp.getString("name");
            }
        }

        return GeoInfo.makeFullAddress(thoroughfareName, premise, localityName);
    }

    /**
     * Both values must match ignoring case; e.g. precision "other" with kind "metro" returns true,
     * but precision "near" returns false without the kind being checked.
     */
    private static boolean allowYandexGeoResult(String precision, String kind) {
        boolean allowedPrecision = false;
        for (String allowed_yandex_geo_precision : ALLOWED_YANDEX_GEO_PRECISIONS) {
            if (allowed_yandex_geo_precision.equalsIgnoreCase(precision)) {
                allowedPrecision = true;
            }
        }
        if (allowedPrecision) {
            for (String allowed_yandex_kind : ALLOWED_YANDEX_GEO_KINDS) {
                if (allowed_yandex_kind.equalsIgnoreCase(kind)) {
                    return true;
                }
            }
        }
        return false;
    }
}
