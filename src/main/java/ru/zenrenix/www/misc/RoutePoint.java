/*
 * Describes one point of a route: its coordinates, display name, role (pickup, stop or drop-off)
 * and the order's state, for use by map and list screens. The type-dependent methods map the role
 * together with gprsState to visibility, button text, colour and string resource ids. Identity for
 * equals and hashCode is name plus exact coordinates. type is set only by the (name, type)
 * constructor or by direct assignment, and the methods that switch on it need it to be non-null.
 */
package ru.zenrenix.www.misc;

import android.content.Context;

import java.io.Serializable;
import java.util.Arrays;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.Utils;

public class RoutePoint implements Serializable {
	public double lat;
	public double lon;
	public String name;

	public PointType type;
	//статус
	public Enums.GPRSOrderStateEnum gprsState = Enums.GPRSOrderStateEnum.None;
	//точка может быть спрятана, например ее уже проехали
	public boolean visible = true;
	//точка отмечена пользователем
	public boolean checked = false;
	//соответствующий маркер на карте
	public int position = -1;
	//заказ, к которому относится точка
	public int orderId;
	//заказ, к которому относится точка
	public int routeOrderId;
	//имя клиента
	public String clientName;

	public long time = 0;

	public enum PointType {
		None,
		GotIn,
		Stop,
		GotOut;

		public boolean isStop() {
			return this.equals(Stop);
		}

		public boolean isGotInOrGotOut() {
			return this.equals(GotIn) || this.equals(GotOut);
		}

		public boolean isGotOut() {
			return this.equals(GotOut);
		}
	}

	public RoutePoint() {
		lat = lon = 0;
		this.name = "";
	}

	public RoutePoint(double lat, double lon, String name) {
		this.lat = lat;
		this.lon = lon;
		this.name = name;
	}

	public RoutePoint(double lat, double lon, long time) {
		this.lat = lat;
		this.lon = lon;
		this.name = "";
		this.time = time;
	}

	/**
	 * Strips the ###{"coords":[ prefix and ]}### suffix, then splits on commas; for example
	 * ###{"coords":[55.7,37.6]}### gives lat 55.7 and lon 37.6. Fewer than two parts leaves both
	 * at 0, which isEmptyCoords reports as empty.
	 */
	public RoutePoint(String coords) {
		this.name = "";
		coords = coords.replaceAll("###\\{\"coords\":\\[", "");
		coords = coords.replaceAll("\\]\\}###", "");
		String[] n = coords.split(",");

		if (n.length <= 1) {
			return;
		}

		lat = Utils.str2Double(n[0], 0);
		lon = Utils.str2Double(n[1], 0);
	}

	public RoutePoint(String name, PointType type) {
		this();
		this.name = name;
		this.type = type;
	}

	public RoutePoint(IGeoPoint iGeoPoint, String name) {
		this(iGeoPoint.getLatitude(), iGeoPoint.getLongitude(), name);
	}

	public RoutePoint(TMDriverClasses.MapPoint mapPoint, String name) {
		this(mapPoint.lat, mapPoint.lon, name);
	}

	/**
	 * name must be non-null; a blank name or missing coordinates both make the point empty.
	 */
	public boolean isEmpty() {
		return this.name.equals("") || isEmptyCoords();
	}

	public boolean isEmptyCoords() {
		// A coordinate of exactly 0 counts as missing, so both coordinates must be non-zero.
		return lat == 0 || lon == 0;
	}

	public GeoPoint getGeoPoint() {
		return new GeoPoint(lat, lon);
	}

	/**
	 * Only stop points are hidden by this call; other types are left unchanged.
	 */
	public void setStop() {
		if (type.isStop()) {
			visible = false;
		}
	}

	/**
	 * The visible flag decides only for Stop and None. A pickup is shown until gprsState reports
	 * being inside, and a drop-off is always shown.
	 */
	public boolean isVisble() {
		boolean res = visible;

		switch (type) {
			case GotIn:
				res = !gprsState.isInside();
				break;
			case GotOut:
				res = true;
				break;
		}
		return res;
	}

	public int getTypeText() {
		switch (type) {
			case GotIn:
				return R.string.nav_source;
			case GotOut:
				return R.string.nav_destination;
			default:
				return R.string.nav_stop;
		}
	}

	public int getTypeColor(Context context) {
		switch (type) {
			case GotIn:
				return context.getResources().getColor(R.color.dark_blue);
			case GotOut:
				return context.getResources().getColor(R.color.dark_red);
			default:
				return context.getResources().getColor(R.color.c_row_green);
		}
	}

	/**
	 * Returns a string resource id. The pickup label depends on whether gprsState reports being at
	 * the place, the drop-off label on showDriverComplete, and every other type gets the mark
	 * label.
	 */
	public int getTextForButton(boolean showDriverComplete) {
		switch (type) {
			case GotIn:
				return gprsState.isAtPlace() ? R.string.inside : R.string.s_im_here;
			case GotOut:
				return showDriverComplete ? R.string.btn_finish : R.string.btn_calc;
		}

		return R.string.mark;
	}

	public boolean isVisibleFastButton() {
		switch (type) {
			case GotIn:
				return gprsState.isAtPlace() || gprsState.isAccepted() || gprsState.isNone();
			case GotOut:
				return gprsState.isInside();
			default:
				return gprsState.isAtPlace() || gprsState.isInside();
		}
	}

	@Override
	public boolean equals(Object o) {
		RoutePoint p = (RoutePoint) o;
		return p.name.equals(this.name) && p.lat == this.lat
				&& p.lon == this.lon;
	}

	@Override
	public String toString() {
		return this.name + "(" + this.lat + "/" + this.lon + " type:" + this.type + ")";
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[]{this.name, this.lat, this.lon});
	}

	public boolean isStop() {
		return type.isStop();
	}

	/**
	 * Returns false for a null type instead of requiring one, unlike isStop.
	 */
	public boolean isDest() {
		return this.type != null && this.type.isGotOut();
	}
}
