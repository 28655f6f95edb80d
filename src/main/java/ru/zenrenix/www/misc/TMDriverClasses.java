/*
 * Groups small data holders used by the driver app: an alarm record that is copied to and from an
 * Android Bundle, and a release request whose deadline is stored as absolute server time. It also
 * holds map and tariff values, Serializable wrappers around lists, free-order notification
 * options, and list-row items whose shown text comes from toString. Most of these types are plain
 * field bags. The logic sits in DriverRelease, which converts between remaining seconds and a
 * millisecond deadline through Core.getServerCurrentTimeMillis, and in CarListItem, which builds
 * its label from ServerSettings flags and a CrewStates lookup.
 */
package ru.zenrenix.www.misc;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.CrewStates;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.utils.Utils;

/**
 * Serves only as a namespace for the nested static classes and holds no state of its own.
 */
public class TMDriverClasses {

    public static class DriverAlarmInfo {
        public String driverName = "";
        public String driverPhone = "";
        public String crewCode = "";
        public float lat = 0;
        public float lon = 0;

        public DriverAlarmInfo() {
        }

        /**
         * Reads the keys that getBundle writes. A null bundle leaves the defaults in place, a
         * missing string key sets that field to null rather than empty, and missing coordinates
         * fall back to 0.
         */
        public DriverAlarmInfo(Bundle bundle) {
            if (bundle != null) {
                driverName = bundle.getString("driverName");
                crewCode = bundle.getString("crewCode");
                driverPhone = bundle.getString("driverPhone");
                lat = bundle.getFloat("lat", 0f);
                lon = bundle.getFloat("lon", 0f);
            }
        }

        /**
         * Uses the same five keys the Bundle constructor reads, so an object survives the round
         * trip through a Bundle.
         */
        public Bundle getBundle() {
            Bundle b = new Bundle();
            b.putString("driverName", driverName);
            b.putString("driverPhone", driverPhone);
            b.putString("crewCode", crewCode);
            b.putFloat("lat", lat);
            b.putFloat("lon", lon);
            return b;
        }

        /**
         * Fills the localized template with the crew code, driver name and phone in that order;
         * the coordinates do not appear in the text.
         */
        public String getText(Context context) {
            return String.format(context.getString(R.string.s_message_driver_alarm), crewCode, driverName, driverPhone);
        }
    }


    /**
     * Holds a pending release: a target route point or park id, plus time, an absolute
     * server-clock deadline in milliseconds where 0 means no deadline is set.
     */
    public static class DriverRelease implements Serializable {
        public RoutePoint routePoint;
        public int parkId;
        public long time;

        public DriverRelease() {
            parkId = 0;
            routePoint = new RoutePoint();
            time = 0;
        }

        /**
         * Converts the stored deadline back to whole seconds left, truncating toward zero. A
         * deadline 90 500 ms ahead gives 90, and a past deadline or a time of 0 gives zero or a
         * negative value.
         */
        public long getSecondsLeft() {
            return (time - Core.getServerCurrentTimeMillis()) / 1000;
        }

        public void setSecondsLeft(long secondsLeft) {
            // Stores an absolute deadline, so the countdown keeps running without further updates.
            // With server time 1 000 000 ms and 60 seconds, time becomes 1 060 000; zero or
            // negative input resets it to 0.
            time = secondsLeft > 0 ? Core.getServerCurrentTimeMillis() + secondsLeft * 1000 : 0;
        }

        public void setRoutePoint(RoutePoint routePoint) {
            this.routePoint = routePoint == null ? new RoutePoint() : routePoint;
        }

        public void setCoords(double aLat, double aLon) {
            // Writes into the existing routePoint in place, so routePoint must be non-null here;
            // the constructor and setRoutePoint both ensure this.
            this.routePoint.lat = aLat;
            this.routePoint.lon = aLon;
        }

        public void setParkIdAndTime(int parkId, long time) {
            this.parkId = parkId;
            this.time = time;
        }

        /**
         * True when any part of a release is filled in: a park id above 0, a non-empty route
         * point, or a deadline still in the future.
         */
        public boolean isSetValue() {
            return (parkId > 0 || (routePoint != null && !routePoint.isEmpty()) || getSecondsLeft() > 0);
        }

        /**
         * Sending needs both a destination (park or non-empty route point) and a future deadline.
         * A destination alone with time 0 returns false.
         */
        public boolean isCanSendDriverRelease() {
            if (parkId > 0 || (routePoint != null && !routePoint.isEmpty())) {
                return getSecondsLeft() > 0;
            }
            return false;
        }

        public String getTextForButton(Context context) {
            // Shows the release label once the deadline has passed or was never set; otherwise it
            // shows the remaining seconds formatted by Utils.sec2String, after narrowing the long
            // to int.
            int secondsLeft = (int) getSecondsLeft();
            return secondsLeft <= 0 ?  context.getString(R.string.btn_release) : Utils.sec2String(secondsLeft);
        }

        /**
         * Checks only the coordinates through isEmptyCoords, whereas the other checks use
         * RoutePoint.isEmpty.
         */
        public boolean isNotEmptyCoords() {
            return routePoint != null && !routePoint.isEmptyCoords();
        }
    }

    public static class MapPoint implements Serializable {
        public float lat;
        public float lon;

        public MapPoint() {
            lat = 0;
            lon = 0;
        }
    }

    /**
     * name starts as an empty string, while id stays 0 and exec stays null until they are set.
     */
    public static class TariffShift implements Serializable {
        public int id;
        public String name;
        public byte[] exec;

        public TariffShift() {
            name = "";
        }
    }

    /**
     * Wraps the list so it can be passed or stored as one Serializable object; it stores the
     * caller's list reference.
     */
    public static class PreservingClassTariffShifts implements Serializable {
        public ArrayList<TariffShift> list;

        public PreservingClassTariffShifts(ArrayList<TariffShift> list) {
            this.list = list;
        }
    }

    public static class PreservingClassCrewState implements Serializable {
        public ArrayList<CrewState> crewStates;

        public PreservingClassCrewState(ArrayList<CrewState> crewStates) {
            this.crewStates = crewStates;
        }
    }

    public static class NotifyFreeOrdersOptions {
        public boolean use;
        public boolean useFreeOrders;
        public boolean useFreePriorOrders;
        public int freeOrdersPeriod;
        public int freePriorOrdersPeriod;
        public boolean notifyFreeOrdersIfOnOrder;
        public boolean notifyFreePriorOrdersIfOnOrder;

        public NotifyFreeOrdersOptions() {
            use = false;
            useFreeOrders = false;
            useFreePriorOrders = false;

            freeOrdersPeriod = 0;
            freePriorOrdersPeriod = 0;

            notifyFreeOrdersIfOnOrder = false;
            notifyFreePriorOrdersIfOnOrder = false;
        }

        /**
         * Needs both the flag and a positive period, so a period of 0 turns notifying off even
         * when useFreeOrders is true. The general use flag is not checked here.
         */
        public boolean isNotifyFreeOrders() {
            return useFreeOrders && freeOrdersPeriod > 0;
        }

        public boolean isNotifyFreePriorOrders() {
            return useFreePriorOrders && freePriorOrdersPeriod > 0;
        }
    }
    
    /**
     * All constructors chain to the no-argument one, so the defaults (id -1, enabled and checked
     * true, empty strings) hold unless a constructor overrides them.
     */
    public static class ListItem implements Serializable {
        public int id;
        public int icon;
        public String name;
        public String description;
        public boolean enabled;
        public boolean checked;
        public boolean highlighted;
        public boolean longClicked;
        public String codeReturn;
        public Object tag;
        public View.OnClickListener listener;

        public ListItem() {
            id = -1;
            icon = 0;
            name = "";
            description = "";
            enabled = true;
            checked = true;
            highlighted = false;
            longClicked = false;
            codeReturn = "";
            tag = null;
            listener = null;
        }

        public ListItem(int id, String name) {
            this();
            this.id = id;
            this.name = name;
        }

        public ListItem(String name, int icon) {
            this();
            this.icon = icon;
            this.name = name;
        }

        public ListItem(int id, String name, int icon) {
            this(id, name);
            this.icon = icon;
        }

        public ListItem(int id, String name, boolean isEnabled) {
            this(id, name);
            this.enabled = isEnabled;
        }

        public ListItem(boolean longClicked, int id, String name) {
            this(id, name);
            this.longClicked = longClicked;
        }

        @Override
        public String toString() {
            // Adds the description in brackets on a second line only when it is not empty. Name
            // "A" with description "B" gives "A\n[B]". description must not be null, because
            // equals is called on it.
            return name + (!description.equals("") ? "\n[" + description + "]" : "");
        }
    }

    public static class CarListItem extends ListItem {

        public boolean online;
        int priority;
        public int state;

        /**
         * Runs ListItem() implicitly, so the other ListItem fields keep their defaults; online is
         * taken from the argument last.
         */
        public CarListItem(int id, String name, boolean online) {
            this.online = false;
            this.priority = 0;
            this.state = 0;
            this.id = id;
            this.name = name;
            this.online = online;
        }

        /**
         * Leaves name empty and id at -1 from the ListItem defaults, so toString starts with an
         * empty name.
         */
        public CarListItem(int priority, int state) {
            this.online = false;
            this.priority = 0;
            this.state = 0;
            this.priority = priority;
            this.state = state;
        }

        @Override
        public String toString() {
            // Builds the name with an optional online marker, then adds a detail block under it.
            // The block holds the priority line and the state line, each shown only when its
            // server flag allows; when both appear they are joined by ";\n". The state line is
            // left out when CrewStates has no entry for the code.
            String result = name + " " + (online ? Core.getString(R.string.s_online) : "");

            String str = "";
            if (ServerSettings.isShowOtherCrewsPriority()) {
                str += Core.getString(R.string.s_priority) + "  " + priority;
            }

            if (ServerSettings.isShowOtherCrewsState() && CrewStates.getCrewState(state) != null) {
                str += (!str.equals("") ? ";\n" : "") + Core.getString(R.string.s_state) + "  " + CrewStates.getCrewState(state).name;
            }

            result += (!str.equals("") ? "\n" + str : "");
            return result;
        }
    }

    public static class TermAccount {
        public String paySystem;
        public String account;
    }
}
