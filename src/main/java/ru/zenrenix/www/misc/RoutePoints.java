/*
 * Stores a route as an ordered list of RoutePoint together with route totals, and provides two
 * list adapters over it. PointsAdapter shows each point with a start, stop or finish icon chosen
 * by position, plus a checkbox for stops whose order allows checking; ticking one updates the
 * point and publishes it on Core.routeSubject. RouteAdapter shows one or two fixed route-choice
 * labels, chosen by the number of points. The remaining helpers filter or convert points, and the
 * membership checks rely on RoutePoint.equals (name and coordinates).
 */
package ru.zenrenix.www.misc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;

public class RoutePoints extends ArrayList<RoutePoint> implements Serializable {
    /**
     * Route totals assigned by callers; no method here computes or updates them.
     */
    public float totalDist;
    public float cityDist;
    public float countryDist;
    public int timeInMinute;

    /**
     * Rows are fixed labels, not points. A size of 1 gives one "to point" label, and any other
     * size, including 0, gives two: full route and to start point.
     */
    public static class RouteAdapter extends BaseAdapter {
        private Activity activity;
        private ArrayList<String> list;

        RouteAdapter(Activity activity, int size) {
            this.activity = activity;

            if (size == 1) {
                list = new ArrayList<>(1);
                list.add(activity.getString(R.string.route_to_point_text));
            } else {
                list = new ArrayList<>(2);
                list.add(activity.getString(R.string.route_full_text));
                list.add(activity.getString(R.string.route_to_startpoint_text));
            }
        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public String getItem(int pos) {
            // An out-of-range position returns null, and getView then leaves the row unbound.
            return pos > -1 && pos < list.size() ? list.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            // Every row reports id 0, so nothing can rely on stable item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is and inflated only when none is supplied.
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.simple_list_1row, null);
            }

            String data = getItem(position);
            if (data != null) {
                // The first row gets the start-finish icon and the second gets the start icon.
                int icon = position == 0 ? R.drawable.r_start_finish : R.drawable.r_start;
                TextView view = convertView.findViewById(R.id.text);
                view.setText(data);

                AppCompatImageView imgIcon = convertView.findViewById(R.id.icon);
                imgIcon.setImageDrawable(AppCompatResources.getDrawable(activity, icon));
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setPadding(Math.round(activity.getResources().getDimension(R.dimen.padding_standard)), 0, 0, 0);
            }
            return convertView;
        }
    }

    /**
     * Keeps the RoutePoints reference it was given, so later changes to that list show up on the
     * next redraw.
     */
    public static class PointsAdapter extends BaseAdapter {
        private RoutePoints route;
        private Activity activity;

        public PointsAdapter(Activity activity, RoutePoints route) {
            this.route = route;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return route != null ? route.size() : 0;
        }

        @Override
        public RoutePoint getItem(int pos) {
            return pos > -1 && pos < route.size() ? route.get(pos) : null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                convertView = inflater.inflate(R.layout.route_list_row, null);
            }

            int icon = 0;
            boolean isStop = true;

            RoutePoint data = getItem(position);
            if (data != null) {
                // The first row is the start and the last is the finish; only rows between them
                // are stops. With one point, position 0 takes the start branch. With two points
                // there are no stops and so no checkboxes.
                if (position == 0) {
                    icon = R.drawable.arrow_s;
                    isStop = false;
                } else if (position == route.size() - 1) {
                    icon = R.drawable.arrow_f;
                    isStop = false;
                } else {
                    icon = R.drawable.arrow_p;
                    isStop = true;
                }

                TextView view = convertView.findViewById(R.id.text);
                view.setText(data.name);

                AppCompatImageView imgIcon = convertView.findViewById(R.id.icon);
                imgIcon.setImageDrawable(AppCompatResources.getDrawable(activity, icon));
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setPadding(Math.round(activity.getResources().getDimension(R.dimen.padding_standard)), 0, 0, 0);

                AppCompatCheckBox chkBox = convertView.findViewById(R.id.checkRoutePoint);
                // The checkbox is shown only for middle rows, and only when
                // Core.canCheckStopsInOrder returns true for the point's routeOrderId.
                if (isStop && Core.canCheckStopsInOrder(data.routeOrderId)) {

                    chkBox.setVisibility(View.VISIBLE);
                    // The listener finds its point through the view tag rather than a captured
                    // variable, so a recycled row maps to its current position.
                    chkBox.setOnCheckedChangeListener((cButton, isChecked) -> {
                        RoutePoint item = getItem((int) cButton.getTag());
                        item.checked = isChecked;
                        Core.routeSubject.onNext(item);
                    });
                    // The tag is set before setChecked, so if setChecked fires the new listener it
                    // resolves to this row's point. Such a call writes the same value back and
                    // still publishes the point on Core.routeSubject.
                    chkBox.setTag(position);
                    chkBox.setChecked(data.checked);

                } else {
                    chkBox.setVisibility(View.GONE);
                }
            }

            return convertView;
        }
    }

    public RoutePoints() {
        super();
    }

    public RoutePoints(int size) {
        super(size);
    }

    /**
     * A null list gives an empty route.
     */
    public RoutePoints(ArrayList<RoutePoint> route) {
        if (route != null)
            addAll(route);
    }

    /**
     * Builds a new list that holds the same RoutePoint objects, skipping any point that
     * isEmptyCoords reports as empty.
     */
    public RoutePoints getRouteWithOutNullCoords() {
        RoutePoints res = new RoutePoints();
        for (RoutePoint p : this) {
            if (!p.isEmptyCoords()) {
                res.add(p);
            }
        }
        return res;
    }

    public PointsAdapter getPointsAdapter(Activity activity) {
        return new PointsAdapter(activity, this);
    }

    public RouteAdapter getRouteAdapter(Activity activity) {
        return new RouteAdapter(activity, this.size());
    }

    /**
     * Points with missing coordinates are included as GeoPoints at 0,0 and are not filtered out.
     */
    public List<IGeoPoint> getIGeoPoints() {
        List<IGeoPoint> res = new ArrayList<>();
        for (RoutePoint i : this) {
            res.add(i.getGeoPoint());
        }
        return res;
    }

    /**
     * Builds one GeoInfo per point, in route order.
     */
    public List<GeoInfo> getGeoInfoList() {
        List<GeoInfo> res = new ArrayList<>(this.size());
        for (RoutePoint i : this) {
            res.add(new GeoInfo(i));
        }
        return res;
    }

    public boolean isExistEmptyCoords() {
        for (RoutePoint i : this) {
            if (i.isEmptyCoords()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the visible flag of the first equal point. A null point, or one not in the list,
     * counts as visible.
     */
    public boolean isVisiblePoint(RoutePoint checkPoint) {
        for (RoutePoint route : this) {
            if (checkPoint != null && checkPoint.equals(route)) {
                return route.visible;
            }
        }
        return true;
    }

    /**
     * Also requires a matching orderId, because equals ignores orders; a null point gives false.
     */
    public boolean checkExist(RoutePoint checkPoint) {
        for (RoutePoint route : this) {
            if (checkPoint != null && checkPoint.equals(route) && route.orderId == checkPoint.orderId) {
                return true;
            }
        }
        return false;
    }

}
