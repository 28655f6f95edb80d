/*
 * Shows a screen where the driver types a fare by hand into an edit field. Each text change runs
 * update(), which stores the parsed sum in the shared TaximeterData, recalculates the cash,
 * cashless, bonus and bank card parts, and refreshes rows and buttons. The sum is kept across
 * pauses in curHandSum: onPause saves the field and onResume writes it back. While resumed, the
 * fragment is the taximeter finish listener, runs a once-per-second timer that refreshes the
 * release button, and hands TaximeterData a Handler that reopens or refreshes the tariff buttons;
 * onPause removes all three. A long press on the calc button checks the minimum sum and ends the
 * taximeter work, asking for confirmation first when combined orders exist.
 */
package ru.zenrenix.www.ui.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Distrib.DistribOrdersParamsStorage;
import ru.zenrenix.www.interfaces.FinishActivityListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.ListAct;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.view.SimpleButton;

public class HandSumFragment extends CommonFragment
        implements
        UpdateListener,
        FinishActivityListener,
        View.OnClickListener,
        View.OnLongClickListener {

    private EditText sumEdit;
    private ImageView btnOrderInfo;
    private SimpleButton btnRelease;
    /**
     * Created in onViewCreated, then started in onResume and stopped in onPause.
     */
    private EverySecTimer releaseTimer = null;
    /**
     * The last sum read from the field; 0 means the field is shown empty.
     */
    private float curHandSum = 0;

    private ConstraintLayout layoutBtnInfo = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hand_sum, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curHandSum = Core.getTaximeterData().getCurHandSum();
        if (getView() != null) {
            sumEdit = getView().findViewById(R.id.textSumEdit);
            sumEdit.getText().clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Any exception is only logged, leaving the screen partly set up and the timer possibly
        // null.
        try {
            TaximeterData taximeterData = null;
            if (Core.isTaximeterNotNull()) {
                taximeterData = Core.getTaximeterData();
            }
            if (taximeterData == null) {
                // Without taximeter data the fragment asks the activity to leave the order screen
                // and skips all view setup.
                finish();
                return;
            }
            taximeterData.start();

            SimpleButton btnCalc = view.findViewById(R.id.calcBtn);
            btnCalc.setAnimView(view.findViewById(R.id.topmostView));
            btnCalc.setOnLongClickListener(this);
            // The calc button label depends on the use_coorp boolean resource.
            btnCalc.setText(getResources().getBoolean(R.bool.use_coorp) ? R.string.btn_finish : R.string.btn_calc);

            btnRelease = view.findViewById(R.id.btn_release);
            btnRelease.setAnimView(view.findViewById(R.id.topmostView));
            btnRelease.setOnLongClickListener(this);
            btnRelease.setOnClickListener(this);
            setViewVisibility(btnRelease, ServerSettings.isUseDriverRelease());

            sumEdit = view.findViewById(R.id.textSumEdit);

            // Every change to the field, including the setText calls below and in onResume,
            // triggers update().
            sumEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    update();
                }
            });
            // For example, a stored 150.5 is written with Utils.convertFloatToString, while 0 or a
            // negative value leaves the field empty so its hint shows.
            if (curHandSum > 0) {
                sumEdit.setText(Utils.convertFloatToString(curHandSum));
            } else {
                sumEdit.getText().clear();
            }
            sumEdit.setTextColor(getResources().getColor(Preferences.getSumEditColor()));
            // The hint is cleared on any focus change and is not restored here.
            sumEdit.setOnFocusChangeListener((v, hasFocus) -> sumEdit.setHint(""));

            layoutBtnInfo = view.findViewById(R.id.layoutBtnInfo);

            btnOrderInfo = view.findViewById(R.id.btn_order_info);
            btnOrderInfo.setOnClickListener(this);
            setViewVisibility(btnOrderInfo, Orders.getCurrentOrder() != null);
            view.findViewById(R.id.btn_map).setOnClickListener(this);
            view.findViewById(R.id.btn_more).setOnClickListener(this);
            setViewVisibility(R.id.btn_more, taximeterData.isVisibleTariffButton());

            setButtonMore();

            // Every tick refreshes the release button, so its free-time text and colour follow the
            // driver-release countdown and the queue.
            releaseTimer = new EverySecTimer(1000) {
                @Override
                public void onTick() {
                    updateBtnRelease();
                }
            };

            showSum();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();
        // sumEdit stays null when onViewCreated returned early; then no timer, finish listener or
        // tariff handler is registered either.
        if (sumEdit == null) {
            return;
        }
        // Writes back the value onPause saved; the setText fires update(), which stores the same
        // value again.
        if (curHandSum == 0) {
            sumEdit.getText().clear();
        } else {
            sumEdit.setText(Utils.convertFloatToString(curHandSum));
        }
        Core.setFinishTaximeterListener(this);
        if (releaseTimer != null) {
            releaseTimer.start();
        }
        // TaximeterData posts to this handler when tariff buttons change; onPause clears it.
        Core.getTaximeterData().setUpdateTariffButton(updateTariffButton);
    }

    @CallSuper
    @Override
    public void onPause() {
        // The timer is stopped and the listeners are removed before updateSum, so the field's last
        // value reaches TaximeterData before the fragment is paused.
        if (releaseTimer != null) {
            releaseTimer.stop();
        }
        Core.setFinishTaximeterListener(null);
        Core.getTaximeterData().setUpdateTariffButton(null);
        updateSum();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case (R.id.btn_map):
                // A short press opens the navigator with false and a long press opens it with
                // true.
                NavigatorManager.startNavigatorWithOrderRoute(getActivity(), false);
                break;
            case (R.id.btn_more):
                openListTariffButton();
                break;
            case (R.id.btn_release):
                Core.showDriverReleaseAct(getContext());
                break;
            case (R.id.btn_order_info):
                Orders.showCurrentOrderInfo();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        switch (view.getId()) {
            case (R.id.btn_map):
                NavigatorManager.startNavigatorWithOrderRoute(getActivity(), true);
                return true;
            case (R.id.calcBtn):
                calc();
                return true;
            case (R.id.btn_release):
                // Returns whatever Core.calcTimeForDriverRelease returns, so this long click may
                // go unconsumed.
                return Core.calcTimeForDriverRelease(getActivity());
        }
        return false;
    }

    @Override
    public void update() {
        TaximeterData td = null;
        if (Core.isTaximeterNotNull()) {
            td = Core.getTaximeterData();
        }
        // Leaves the order screen when there is no taximeter, no order data, or the order state is
        // None.
        if (td == null || td.getOrderData() == null || td.getOrderState() == Enums.OrderState.None) {
            finish();
            return;
        }

        // Runs first so orderRecalcSumParts below splits the value just typed rather than the
        // previous one.
        updateSum();

        OrderData orderData = td.getOrderData();
        // Splits the hand sum into parts written into orderData, whose cash, cashless and bonus
        // fields are read next.
        td.orderRecalcSumParts(td.getCurHandSum());

        setTextInTextView(R.id.cashAmntText, Utils.amnt2Str(orderData.cashSum));
        setTextInTextView(R.id.cashlessAmntText, Utils.amnt2Str(orderData.cashlessSum));
        setTextInTextView(R.id.bonusAmntText, Utils.amnt2Str(orderData.bonusSum));
        setTextInTextView(R.id.bankCardAmntText, Utils.amnt2Str(td.getBankCardSum()));
        setViewVisibility(R.id.btn_map, Preferences.isUseNavigator());
        setViewVisibility(R.id.bonusRow, orderData.isCanUseBonus());
        setViewVisibility(R.id.bankcardRow, td.isVisibleBankCardRow());
        setViewVisibility(R.id.btn_more, td.isVisibleTariffButton());
        setViewVisibility(btnOrderInfo, Orders.getCurrentOrder() != null);
        updateBtnRelease();
        setButtonMore();
    }

    private void updateBtnRelease() {
        if (layoutBtnInfo == null || btnRelease == null) {
            return;
        }

        // The text turns yellow when any order waits in the queue, otherwise white.
        int color = R.color.white;
        if (!Orders.getQueueOrderList().isEmpty()) {
            color = R.color.yellow;
        }
        int size = Math.round(getResources().getDimension(R.dimen.round_button_size));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) btnRelease.getLayoutParams();
        ConstraintLayout.LayoutParams paramsInfo = (ConstraintLayout.LayoutParams) layoutBtnInfo.getLayoutParams();
        paramsInfo.setMargins(0, 0, 0, 0);

        // The button uses the round_button_free_size dimension only while release seconds remain
        // and distribution is both allowed and in use; margins are zeroed in every case.
        if ((Core.getDriverRelease().getSecondsLeft() > 0) && DistribOrdersParamsStorage.getInstance().isCanSetDistrib() && DistribOrdersParamsStorage.getInstance().isUse()) {
            size = Math.round(getResources().getDimension(R.dimen.round_button_free_size));
            params.setMargins(0, 0, 0, 0);
            paramsInfo.setMargins(0, 0, 0, 0);
        }

        params.height = size;
        params.width = size;
        btnRelease.setLayoutParams(params);
        btnRelease.setTextColor(getResources().getColor(color));
        String text = "FREE" + Core.getReleaseBtnText();
        btnRelease.setText(text);
        layoutBtnInfo.setLayoutParams(paramsInfo);
    }

    @Override
    public void finish() {
        // Acts only while attached to a MainActivity and visible, so a hidden fragment does not
        // change navigation.
        if (getActivity() != null && isVisible()) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setNavigationToOrder(false);
            }
        }
    }

    private void openListTariffButton() {
        if (!Core.isTaximeterNotNull()) {
            return;
        }
        // The flag is reset so the tariff handler does not reopen the list for the same change.
        Core.getTaximeterData().setTariffButtonsChanged(false);
        ArrayList<TMDriverClasses.ListItem> btnsList = Core.getTaximeterData().getScriptBtnsList();
        // A single enabled button with an icon is triggered directly with a null view; otherwise a
        // non-empty list is shown under id 1, which the tariff handler checks with
        // ListAct.isShowed(1).
        if (btnsList.size() == 1 && btnsList.get(0).icon > 0 && btnsList.get(0).enabled) {
            btnsList.get(0).listener.onClick(null);
        } else if (btnsList.size() > 0) {
            ListAct.show(Core.getString(R.string.taximetr_select_button), R.drawable.ic_more, getActivity(), btnsList, 1);
        }
    }

    private void setButtonMore() {
        ArrayList<TMDriverClasses.ListItem> btnsList = Core.getTaximeterData().getScriptBtnsList();
        if (getView() != null) {
            // With exactly one script button that has an icon, the more-button takes that icon
            // tinted white; otherwise its image is left as is.
            if (btnsList.size() == 1) {
                ImageView imageView = getView().findViewById(R.id.btn_more);
                TMDriverClasses.ListItem btn = btnsList.get(0);
                if (imageView != null && btn.icon > 0) {
                    imageView.setImageResource(btn.icon);
                    imageView.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        setViewVisibility(R.id.btn_more, Core.getTaximeterData().isVisibleTariffButton());
    }

    private void updateSum() {
        // Text that does not parse, such as an empty field, becomes 0 through the default
        // argument.
        curHandSum = Utils.str2Float(sumEdit.getText().toString(), 0);
        Core.getTaximeterData().setCurHandSum(curHandSum);
    }

    /**
     * Float string concatenation turns 150.0 into "150.0", which the regex cuts to "150"; 0.0
     * becomes "0", which clears the field.
     */
    private void showSum() {
        float curSum = Core.getTaximeterData().getCurHandSum();
        String sumSt = "";
        sumSt = sumSt + curSum;
        sumSt = sumSt.replaceAll("\\.0$", "");
        sumSt = sumSt.replaceAll(",0$", "");
        if (sumSt.equals("0")) {
            sumSt = "";
            sumEdit.getText().clear();
        }
        // A non-zero sum is written only when the field already holds text, so an empty field
        // stays empty.
        if (!sumSt.isEmpty() && !sumEdit.getText().toString().isEmpty()) {
            sumEdit.setText(sumSt);
        }
    }

    private void calc() {
        updateSum();
        TaximeterData td = Core.getTaximeterData();
        // When the sum is below the order minimum and the restriction is on, the order is not
        // finished: a toast is shown, the sum is reset to 0 and the field is cleared through
        // showSum.
        if (td.getCurHandSum() < td.getOrderData().minHandSum &&
                td.getHandSumLessRestrict()) {
            Core.showToast(getString(R.string.min_hand_sum_oper));
            td.setCurHandSum(0.0f);
            showSum();
        } else {
            if (!td.getOrderData().combinedOrders.isEmpty()) {
                showCombinedOrderWarnDialog(td);
            } else {
                // Terminates the taximeter, finishes its work, then switches the main screen back
                // to order mode.
                td.terminate();
                td.finishTaximeterWorking();
                MainActivity.order();
            }
        }
    }

    private void showCombinedOrderWarnDialog(TaximeterData td) {
        // The taximeter is finished only if the driver confirms with OK; cancel leaves everything
        // running.
        new DialogMsg(getContext()).showMessageWithOkAndCancel(R.string.warning, getString(R.string.warning_close_combined_order), R.string.btn_ok, result -> {
            if (result) {
                td.terminate();
                td.finishTaximeterWorking();
                MainActivity.order();
            }
        });
    }

    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that creates
     * the fragment. handleMessage ignores the message content and only checks the changed flag: it
     * reopens the list if list 1 is showing, otherwise it refreshes the more-button.
     */
    private final Handler updateTariffButton = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ListAct.isShowed(1) && Core.isTaximeterNotNull() && Core.getTaximeterData().getTariffButtonsChanged()) {
                openListTariffButton();
            } else if (Core.getTaximeterData().getTariffButtonsChanged()) {
                setButtonMore();
            }
        }
    };
}
