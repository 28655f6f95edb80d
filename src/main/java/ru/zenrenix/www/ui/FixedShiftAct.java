/*
 * Shows the planned shifts for the week around a date picked in a calendar. setControl sets up the
 * calendar and requests today's week. Each later date change asks ShiftManager again only when the
 * year or week differs from the last request, and shows a loading dialog. ShiftManager then
 * signals through handler, which closes the dialog and calls update; update reloads shiftList from
 * ShiftManager before CommonListAct redraws the rows.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CalendarView;
import android.widget.TextView;

import java.util.Calendar;

import ru.zenrenix.www.LoadingDialog;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.utils.Logger;

public class FixedShiftAct extends CommonListAct {
    private ShiftList shiftList;
    /**
     * The year and week of the last request; both start at 0, so the first request always goes
     * out.
     */
    private int lastYear = 0;
    private int lastWeekOfYear = 0;
    /**
     * Created without a Looper on the activity's thread, so handleMessage runs on the UI thread
     * and may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any reply from ShiftManager ends the wait and refreshes the list; the message
            // content is not read.
            LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).close();
            update();
        }
    };

    @Override
    protected int getRowLayoutResource() {
        return R.layout.simple_list_1row;
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.s_not_shift;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // A failure in creation or calendar setup is logged and the activity stays open.
            super.onCreate(savedInstanceState);
            setControl();
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fixed_shifts;
    }

    @Override
    protected Object getListItem(int i) {
        // Reads the copy cached by update, not ShiftManager directly.
        return shiftList.get(i);
    }

    @Override
    protected void configureView(int index, View view) {
        Shift shift = (Shift)getListItem(index);
        if(shift != null) {
            ((TextView)view.findViewById(R.id.text)).setText(shift.getTextForFixedShift(this));
            // Today's shift is highlighted; other rows are transparent.
            view.setBackgroundResource(shift.isCurrentDay()?R.color.c_translucent_row_blue:R.color.transparent);
        }
    }

    @Override
    protected int getListCount() {
        // The count comes straight from ShiftManager, while rows come from the cached shiftList.
        return ShiftManager.getPlanShifts().size();
    }

    @Override
    protected void onClickItem(int index, View view) {

    }

    @Override
    public void update() {
        // Must come before super.update, so the redraw uses the fresh shift list.
        shiftList = ShiftManager.getPlanShifts();
        super.update();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the loading dialog so it does not stay up after leaving the screen.
        LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).close();
    }

    //region Private methods
    private void setControl(){
        // Closes any dialog left from an earlier visit before the first request opens a new one.
        LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).close();
        Calendar today = Calendar.getInstance();
        CalendarView calendarView = (CalendarView)findViewById(R.id.calendarView);
        // The week starts on the day set by the default locale.
        calendarView.setFirstDayOfWeek(today.getFirstDayOfWeek());
        calendarView.setShowWeekNumber(false);
        calendarView.setBackgroundColor(getResources().getColor(R.color.c_translucent_low_gray));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView calendarView, int year, int month, int day) {
                requestFixedShift(year, month, day);
            }
        });
        requestFixedShift(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    private void requestFixedShift(int year, int month, int day){
        Calendar c = Calendar.getInstance();
        // The month is zero-based, as both CalendarView and Calendar.MONTH give it.
        c.set(year, month, day );

        // Picking another day in the same week sends nothing; moving to a day in another week or
        // year starts a new request.
        if(lastYear != year || c.get(Calendar.WEEK_OF_YEAR) != lastWeekOfYear) {
            ShiftManager.requestFixedShift(c, handler);
            LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).show(this);
            lastYear = year;
            lastWeekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        }
    }

    public static boolean show(Context context) {
        // Returns false instead of throwing when the activity cannot be started.
        try {
            Intent intent = new Intent(context, FixedShiftAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            return true;
        }catch (ActivityNotFoundException ignored){
            return false;
        }
    }
}
