/*
 * List of shift history read from ShiftManager.getHistList. The activity gives ShiftManager its
 * handler in onCreate and clears it in onDestroy, and any message redraws the list. Each row shows
 * the shift name and details, plus a return button that calls ShiftManager.sellShift with the
 * shift id kept in the button's tag. show brings an existing instance to the front, and
 * onNewIntent then refreshes it.
 */
package ru.zenrenix.www.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.Shift;
import ru.zenrenix.www.Storage.Shift.ShiftManager;
import ru.zenrenix.www.view.SimpleButton;

/**
 * История купленных смен; неначатую смену можно вернуть
 */
public class ShiftHistAct extends CommonListAct {

    /**
     * The message content is ignored, so any message triggers update.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            update();
        }
    };

    /**
     * One listener serves every row because the shift id is read from the button tag that
     * configureView sets, so recycled rows stay correct.
     */
    private final View.OnClickListener sellOnClickListener = view -> ShiftManager.sellShift((int) view.getTag());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShiftManager.setUpdateHandlerHistAct(handler);
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared first so ShiftManager stops posting to an activity that is being
        // destroyed.
        ShiftManager.setUpdateHandlerHistAct(null);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With REORDER_TO_FRONT, an existing instance gets the new intent here instead of in
        // onCreate, so the list is refreshed.
        update();
    }

    @Override
    protected void onClickItem(int position, View view) {
    }

    @Override
    protected Object getListItem(int position) {
        // The list is read afresh on each call, so position must be below getListCount.
        return ShiftManager.getHistList().get(position);
    }

    @Override
    protected void configureView(int position, View view) {
        Shift shift = (Shift) getListItem(position);
        if (shift != null) {
            TextView name = view.findViewById(R.id.name);
            name.setText(shift.name);

            LinearLayout detailsLayout = view.findViewById(R.id.detailsLayout);
            shift.addDetailsHist(this, detailsLayout);

            SimpleButton button = (SimpleButton) view.findViewById(R.id.button);
            button.setText(R.string.s_return_shift);
            button.setTag(shift.shiftID);
            button.setOnClickListener(sellOnClickListener);
            // The return button is hidden for shifts that can no longer be returned.
            button.setVisibility(shift.isCanSellShiftHist() ? View.VISIBLE : View.GONE);

            // Rows alternate backgrounds: even positions use sel_row_day and odd positions use
            // sel_row_gray.
            view.setBackgroundResource(position % 2 == 0 ? R.drawable.sel_row_day : R.drawable.sel_row_gray);
        }
    }

    @Override
    protected int getListCount() {
        return ShiftManager.getHistList().size();
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.s_not_shift;
    }

    @Override
    protected int getRowLayoutResource() {
        return R.layout.row_plan_shift;
    }

    public static boolean show(Context context) {
        try {
            Intent intent = new Intent(context, ShiftHistAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
