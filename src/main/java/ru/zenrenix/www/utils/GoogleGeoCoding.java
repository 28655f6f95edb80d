/*
 * Sends Google geocoding requests through HTTPSender and turns the JSON replies into app objects
 * delivered by callback. Forward geocoding sends an address with the point's coordinates and two
 * fixed values, parses every result into a GeoInfo with street, house, city and location, and
 * sorts the list by address ignoring case. Reverse geocoding reads only the first result's address
 * components and joins them through GeoInfo.makeFullAddress. Both parsers pick the short_name of
 * the components typed street_number, route and locality.
 */
package ru.zenrenix.www.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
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

public class GoogleGeoCoding {

	public static void forwardGeoCode(Context context, GeoPoint pt, String address, final RouteManager.IGeoInfoListener geoInfoListener) {
    	try {
    		// Only HTTP 200 is parsed. Any other code gives the listener null, and a JSON parse
    		// error is only logged, so in that case the listener receives no callback.
    		HTTPSender.getGoogleForwardGeoCode(context, address, pt.getLatitude(), pt.getLongitude(), .12, .16, new ResultListener() {
				
				public void onResult(int responseCode, Object resultBody) {
					if (responseCode == HttpURLConnection.HTTP_OK) {
						try {
							List<GeoInfo> geoInfo = getGeoInfoListFromGoogle((JSONObject) resultBody);
							sortGeoInfoList(geoInfo);
							geoInfoListener.onResult(geoInfo);
						} catch (JSONException e) {
							Logger.error("reverseGeoCode code " + responseCode + " result " + resultBody
									+ " JSONException " + e.toString());
						}
					} else {
						geoInfoListener.onResult(null);
						Logger.error("reverseGeoCode code " + responseCode + " result " + resultBody);
					}
				}
			});
    	} catch (UnsupportedEncodingException e) {
    		// An encoding failure while building the request is reported to the listener as null.
    		geoInfoListener.onResult(null);
    	}
    }
	
	private static void sortGeoInfoList(List<GeoInfo> geoInfo) {
		Collections.sort(geoInfo, new Comparator<GeoInfo>() {
			@Override
			public int compare(GeoInfo o1, GeoInfo o2) {
				// Compares upper-cased addresses, so "b street" sorts after "A street" even though
				// lowercase letters normally sort after uppercase.
				return o1.getAddress().toUpperCase().compareTo(o2.getAddress().toUpperCase());
			}
		});
	}

	private static List<GeoInfo> getGeoInfoListFromGoogle(JSONObject resultBody) throws JSONException {
		List<GeoInfo> geoInfo = new ArrayList<GeoInfo>();
		JSONArray geoInfoJSON = resultBody.getJSONArray("results");
		// A result without a street_number, route or locality component keeps "" for that field.
		// If several components match the same type, the last one wins.
		for (int j = 0; j < geoInfoJSON.length(); j++) {
			JSONArray infoAddress = geoInfoJSON.getJSONObject(j).getJSONArray("address_components");
			String street = "";
			String house = "";
			String city = "";
			for (int k = 0; k < infoAddress.length(); k++) {
				JSONObject infoAddressItem = infoAddress.getJSONObject(k);
				JSONArray infoAddressItemType = infoAddressItem.getJSONArray("types");
				// The JSON types array is copied into a String[] so Arrays.asList().contains can
				// test membership.
				String[] infoType = new String[infoAddressItemType.length()];

				for (int r = 0; r < infoAddressItemType.length(); r++) {
					infoType[r] = infoAddressItemType.getString(r);
				}
				if (Arrays.asList(infoType).contains("street_number")) {
					house = infoAddressItem.getString("short_name");
				}
				if (Arrays.asList(infoType).contains("route")) {
					street = infoAddressItem.getString("short_name");
				}
				if (Arrays.asList(infoType).contains("locality")) {
					city = infoAddressItem.getString("short_name");
				}
			}

			// Every result must contain geometry.location with lat and lng, or JSONException
			// aborts the whole list.
			JSONObject geoPoint = geoInfoJSON.getJSONObject(j).getJSONObject("geometry").getJSONObject("location");
			double lat = geoPoint.getDouble("lat");
			double lon = geoPoint.getDouble("lng");
			geoInfo.add(new GeoInfo(street, house, city, new GeoPoint(lat, lon)));
		}
		return geoInfo;
	}

	public static void reverseGeoCode(final Context context, final GeoPoint pt, final RouteManager.IAddressListener addressListener) {
    	HTTPSender.getGoogleReverseGeoCode(context, pt.getLatitude(), pt.getLongitude(), new ResultListener() {
    		
			@Override
			public void onResult(int responseCode, Object resultBody) {
				// The response code is not checked here. A null body makes the parser return null,
				// which is turned into "" before the listener is called.
				try {
					String address = getAddressFromGoogle((JSONObject) resultBody);
					if (address == null) {
						address = "";
					}
					addressListener.onResult(address);
				} catch (JSONException e) {
					Logger.error(e);
				}
			}
		});
    }

	/**
	 * house starts as null rather than "", so makeFullAddress receives null when no street_number
	 * is found. An empty results array gives makeFullAddress("", null, "").
	 */
	private static String getAddressFromGoogle(JSONObject resultBody) throws JSONException {
		String address = "";
		String  house = null;
		String city = "";
		if (resultBody == null) {
			return null;
		}
		JSONArray results = resultBody.getJSONArray("results");
		if (results.length() > 0) {
			// Only the first result is used.
			JSONArray infoAddress = results.getJSONObject(0).getJSONArray("address_components");
			for (int j = 0; j < infoAddress.length(); j++) {
				JSONObject infoAddressItem = infoAddress.getJSONObject(j);
				JSONArray infoAddressItemType = infoAddressItem.getJSONArray("types");
				String[] infoType = new String[infoAddressItemType.length()];
				for (int k = 0; k < infoAddressItemType.length(); k++) {
					infoType[k] = infoAddressItemType.getString(k);
				}

				if (Arrays.asList(infoType).contains("street_number")) {
					house = infoAddressItem.getString("short_name");
				}
				if (Arrays.asList(infoType).contains("route")) {
					address = infoAddressItem.getString("short_name");
				}

				if (Arrays.asList(infoType).contains("locality")) {
					city = infoAddressItem.getString("short_name");
				}
			}
		}
		return GeoInfo.makeFullAddress(address, house, city);
	}
}
