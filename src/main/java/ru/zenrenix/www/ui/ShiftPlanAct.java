/*
 * Screen listing the shifts planned for one date. It has buttons to step a day back or forward, to
 * pick a date, and to buy or take a shift. A date change sends a request to ShiftManager with this
 * activity's handler and shows a loading dialog. When the handler receives a message, it closes
 * that dialog and calls update, which reloads the list from ShiftManager, redraws it through
 * CommonListAct and shows the plan date. Buying closes the screen and passes the shift id to
 * ShiftManager.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.www.LoadingDialog;
import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftList;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.view.SimpleButton;

public class ShiftPlanAct extends CommonListAct implements View.OnClickListener {

    /**
     * Snapshot of the plan taken in update; getListItem and the previous/next buttons read their
     * data and dates from it.
     */
    private ShiftList shiftList;

    /**
     * Receives the completion of each plan request; whatever the message holds, it closes the
     * ShiftPlan loading dialog and refreshes the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).close();
            update();
        }
    };

    private View.OnClickListener buyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds the shift id set in configureView, unboxed by the cast.
            int ID = (int) view.getTag();
            buy(ID);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.prevBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.selectDateRow).setOnClickListener(this);

        setAnimBlink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refreshes with the manager's current data when show brings an existing instance to the
        // front.
        update();
    }

    @Override
    protected void onClickItem(int position, View view) {

    }

    @Override
    protected Object getListItem(int position) {
        return shiftList.get(position);
    }

    @Override
    protected void configureView(int position, View view) {
        Shift shift = (Shift) getListItem(position);
        if (shift != null) {
            TextView name = view.findViewById(R.id.name);
            name.setText(shift.name);

            LinearLayout detailsLayout = view.findViewById(R.id.detailsLayout);
            shift.addDetailsPlan(this, detailsLayout);

            SimpleButton button = (SimpleButton) view.findViewById(R.id.button);

            // A shift that costs 0 gets the "get shift" label; any other cost shows "buy".
            button.setText(shift.cost == 0 ? R.string.get_shift : R.string.s_buy);
            button.setTag(shift.shiftID);
            button.setOnClickListener(buyOnClickListener);

            // Rows alternate backgrounds: even positions use the day style, odd positions use
            // gray.
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.sel_row_day : R.drawable.sel_row_gray);
        }
    }

    @Override
    protected int getListCount() {
        // The count is read from ShiftManager's current plan list, not from the shiftList
        // snapshot.
        return ShiftManager.getPlanShifts().size();
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.s_not_shift;
    }

    @Override
    protected int getContentView() {
        return R.layout.shifts_plan;
    }

    @Override
    protected int getRowLayoutResource() {
        return R.layout.row_plan_shift;
    }

    @Override
    public void update() {
        // The snapshot must be refreshed before super.update, which redraws rows through
        // getListItem.
        shiftList = ShiftManager.getPlanShifts();

        super.update();

        ((TextView) findViewById(R.id.select_date)).setText(shiftList.getPlanDateText(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prevBtn: {
                // The previous day is computed from the plan currently shown. The loading dialog
                // opens after the request is sent and stays until the handler closes it.
                ShiftManager.requestPlanShiftsByDate(shiftList.getPrevDay(), handler);
                showLoadingDialog();
                setAnimInLeft();
                break;
            }
            case R.id.nextBtn: {
                ShiftManager.requestPlanShiftsByDate(shiftList.getNextDay(), handler);
                showLoadingDialog();
                setAnimInRight();
                break;
            }
            case R.id.selectDateRow: {
                showDatePickerDialog();
                setAnimBlink();
                break;
            }
        }

    }

    private void showDatePickerDialog() {
        new DialogMsg(this).showDatePicker(R.string.s_select_date, new DialogMsg.IDialogDatePickerListener() {
            @Override
            public void onResult(boolean accept, int date) {
                if (accept) {
                    // Only an accepted picker result triggers a request; the date arrives as a
                    // single int from the dialog.
                    ShiftManager.requestPlanShiftsByDate(date, handler);
                    showLoadingDialog();
                }
            }
        });
    }

    private void buy(int shiftID) {
        // The screen is closed first, then the purchase starts and the bought shift's id is
        // recorded in ShiftManager.
        finish();
        ShiftManager.buyShiftAndOpenCurrentShiftAct(shiftID);
        ShiftManager.setPlanShiftBuyingId(shiftID);
    }

    private void showLoadingDialog() {
        LoadingDialog.getInstance(LoadingDialog.DialogType.ShiftPlan).show(this);
    }

    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, ShiftPlanAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
