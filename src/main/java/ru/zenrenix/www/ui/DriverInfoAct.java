/*
 * Shows the driver's profile text and the current shift info, rebuilt on every resume so that
 * changes made on other screens appear on return. The profile text comes from Core's taximeter
 * data, and the shift text comes from ShiftManager.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.misc.DriverInfo;

public class DriverInfoAct extends CommonAct {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    private void update() {
        DriverInfo driverInfo = Core.getTaximeterData().getDrvInfo();
        ((TextView) findViewById(R.id.tv_profile_info)).setText(driverInfo.getInfoForDriverInfoAct());

        Spannable shiftInfo = ShiftManager.getCurShiftInfo(this);
        TextView tvShift = (TextView) findViewById(R.id.tv_shift);
        tvShift.setText(shiftInfo);

        // The shift view is hidden when ShiftManager returns no shift info.
        setViewVisibility(tvShift, shiftInfo != null);
    }

    public static boolean show(Activity open_activity) {
        return show(open_activity, DriverInfoAct.class);
    }
}
