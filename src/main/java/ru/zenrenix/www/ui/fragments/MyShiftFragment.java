/*
 * Shows the text describing the driver's current shift, plus buy and history buttons that
 * ShiftManager can hide. While the fragment is resumed it registers itself with ShiftManager,
 * which can then call update to refresh the text. The two buttons forward their clicks to
 * ShiftManager requests.
 */
package ru.zenrenix.www.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.zenrenix.www.R;
import ru.zenrenix.www.Storage.Shift.ShiftManager;

public class MyShiftFragment extends CommonFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_shift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.btn_shift_buy).setOnClickListener(this);
        view.findViewById(R.id.btn_shift_hist).setOnClickListener(this);
        // Visibility is decided once, when the view is created, so changes to these ShiftManager
        // flags show only after the view is recreated.
        setViewVisibility(R.id.btn_shift_buy, ShiftManager.isCanBuy());
        setViewVisibility(R.id.btn_shift_hist, ShiftManager.isVisibleHist());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shift_buy:
                ShiftManager.requestShiftBuy();
                break;
            case R.id.btn_shift_hist:
                ShiftManager.requestShiftHist();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // It is cleared in onPause, so ShiftManager refreshes this fragment only while it is
        // resumed.
        ShiftManager.setUpdateCurrentShiftAct(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ShiftManager.setUpdateCurrentShiftAct(null);
    }

    @Override
    public void update() {
        // The shift text is built by ShiftManager from the host activity, which is null if the
        // fragment is detached.
        setTextInTextView(R.id.tv_text, ShiftManager.getCurrentShiftText(this.getActivity()));
    }
}
