/*
 * Shows another driver's alarm, built from the extras of the starting intent, with buttons to call
 * that driver, to route to the alarm position, or to close. Each button ends the activity. The
 * alert sound plays from creation until the activity stops.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.R;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;

/**
 * Тревога другого водителя: кто, где; позвонить ему или проложить маршрут к нему
 */
public class DriverAlarmAct extends CommonAct {

    private TMDriverClasses.DriverAlarmInfo alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_alarm);

        alarm = new TMDriverClasses.DriverAlarmInfo(getIntent().getExtras());
        setTextInTextView(R.id.driver_alarm_text, alarm.getText(this));

        setTextInTextView(R.id.driver_alarm_call, R.string.s_call_driver);
        // The call button is shown only when the alarm has a phone number.
        setViewVisibility(R.id.driver_alarm_call, !Utils.isEmpty(alarm.driverPhone));
        findViewById(R.id.driver_alarm_call).setOnClickListener(v -> {
            Core.call(alarm.driverPhone);
            finish();
        });

        // Both coordinates must be non-zero for the route button, so a position with a zero
        // latitude or longitude also hides it.
        setViewVisibility(R.id.driver_alarm_route, alarm.lat != 0 && alarm.lon != 0);
        findViewById(R.id.driver_alarm_route).setOnClickListener(v -> {
            // The route has one point, the alarm position, labelled with the crew code.
            RoutePoints route = new RoutePoints();
            RoutePoint point = new RoutePoint();
            point.lat = alarm.lat;
            point.lon = alarm.lon;
            point.name = alarm.crewCode;
            route.add(point);
            NavigatorManager.startNavigator(this, route, true, Enums.OrderState.None);
            finish();
        });

        findViewById(R.id.driver_alarm_close).setOnClickListener(v -> finish());
        SoundWrapper.getInstance().playAlert();
    }

    @Override
    protected void onStop() {
        // Stopping here ends the alert as soon as the activity is no longer visible, not only when
        // it closes.
        SoundWrapper.getInstance().stop();
        super.onStop();
    }

    public static void show(Activity activity, Bundle driverAlarmInfo) {
        // A null activity is ignored; a null bundle starts the screen without extras.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DriverAlarmAct.class);
        if (driverAlarmInfo != null) {
            intent.putExtras(driverAlarmInfo);
        }
        activity.startActivity(intent);
    }
}
