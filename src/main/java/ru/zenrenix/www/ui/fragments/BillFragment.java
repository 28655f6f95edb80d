/*
 * Shows the bill for the taximeter's current order and drives it from payment to receipt printing
 * to closing. The screen has two modes, chosen in update() by taximeter.getShowingPrint(). Payment
 * mode shows the terminate, not-paid, dispatcher-call and card buttons with pay status text. Print
 * mode shows only the print and close buttons, gated on fiscal data. onViewCreated either
 * terminates at once or builds tabs and listeners in init(). onResume registers the after-print
 * handler, bill, timer and fiscal listeners and then calls update(), and onPause removes them. The
 * static orderId and currentPageNum outlive one fragment instance, and the waitingForFiscalInfo
 * and checkIsPrinted flags link the fiscal callbacks to printing.
 */
package ru.zenrenix.www.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.PaymentInfoStorage;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.interfaces.ResultListener;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.printer.PrinterManager;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.view.SimpleButton;

/**
 * Receives button clicks, a long press on the not-paid button, bill refreshes through update(),
 * and countdown ticks through onResult().
 */
public class BillFragment extends CommonFragment implements View.OnClickListener, View.OnLongClickListener, UpdateListener,
        ResultListener {

    /**
     * Pager page to restore in onResume; -1 means nothing to restore. It is filled from the saved
     * bundle and reset to -1 in finish(), so the next bill opens on the default page.
     */
    public static int currentPageNum = -1;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BillPagerAdapter pagerAdapter;

    private TaximeterData taximeter;
    /**
     * Taken from the taximeter in onViewCreated; terminateOrder() compares it with the taximeter's
     * live order id so it does not end a different order.
     */
    private static int orderId; //ид заказа при открытии счета

    /**
     * When cashSum is above zero, exactly one of this button and the dispatcher-call button is
     * visible. This one needs none of the three replacement conditions, and the other needs at
     * least one; with no cash to pay, both are hidden.
     */
    private boolean isVisibleBadTerm() {
        // кнопка "не оплачен" показывается, только если вместо неё не используется звонок диспетчеру и есть сумма к оплате наличными
        return !ServerSettings.isReplaceNotPaidByCallDisp() && !taximeter.isCanCallCreatorTaxiPhone() && taximeter.getOrderData().cashSum > 0 && !TaximeterData.useReplaceNotPaidByCallDisp;
    }

    private boolean isVisibleDispCall() {
        return taximeter.getOrderData().cashSum > 0
                && (ServerSettings.isReplaceNotPaidByCallDisp() || taximeter.isCanCallCreatorTaxiPhone() || TaximeterData.useReplaceNotPaidByCallDisp);
    }

    /**
     * When true, onViewCreated terminates the order right away and skips init(), so the tabs and
     * pager are never built.
     */
    private boolean isNeedTerminateBill() {
        return ServerSettings.isAutoCloseBill() && !taximeter.needShowCloseDialog();
    }

    private FragmentManager manager;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goodTermBtn:
                terminateOnClick(true);
                break;
            case R.id.closeOrderBtn:
                closeOrder();
                break;
            case R.id.btn_disp_call:
                Core.makeDispCall();
                break;
            case R.id.print_current_order:
                tryToPrintBill();
                break;
            // Starts card payment for the remaining cash sum and client phone, keyed by the order
            // id captured when the bill opened.
            case R.id.cash_less:
                float sum = taximeter.getOrderData().cashSum;
                String phone = taximeter.getOrderData().phone;
                PaymentInfoStorage.orderPayByBankCard(getActivity(), orderId, sum, phone);
                break;
            case R.id.need_print_check:
                // The choice is kept on the taximeter, and update() reads it back through
                // getPrintCheckManually() to restore the checkbox.
                taximeter.setPrintCheckManuallyChecked(((CheckBox) v).isChecked());
                break;
        }
    }

    /**
     * Marking the order unpaid needs a long press; init() attaches this listener only to
     * badTermBtn.
     */
    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.badTermBtn) {
            terminateOnClick(false);
            return true;
        }
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_main, container, false);
    }

    //флаг для запроса информации по фискальной операции
    private boolean waitingForFiscalInfo = false;
    //флаг для того, чтобы уже напечатанный чек не печатался заново
    private boolean checkIsPrinted = false;

    /**
     * Created by showWaitingForFiscDialog(); update(), waitingForFiscalInfo(-1) and finish()
     * cancel it.
     */
    private ProgressDialog waitingFiscOperationDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != savedInstanceState) {
            currentPageNum = savedInstanceState.getInt("pageNumber");
        }
        taximeter = Core.getTaximeterData();
        // With no taximeter nothing is built; onResume then sees the same null and leaves through
        // finish(false).
        if (null == taximeter)
            return;
        orderId = taximeter.getOrderId();
        if (isNeedTerminateBill()) {
            terminateOrder(true);
        } else {
            init();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewPager stays null when init() was skipped, so no page is saved in that case.
        if (null != viewPager) {
            outState.putInt("pageNumber", viewPager.getCurrentItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        taximeter = Core.getTaximeterData();
        if (null == taximeter) {
            finish(false);
            return;
        } else {
            //после печати чека
            PrinterManager.setAfterPrintListener(
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The handler acts only in print mode. It rebuilds the buttons
                            // unlocked and sets checkIsPrinted so update() does not auto-print the
                            // same check again. A message whose what is 1 also closes the order.
                            if (taximeter.getShowingPrint()) {
                                rebuildPrintAct(false);

                                checkIsPrinted = true;
                                if (msg.what == 1) {
                                    closeOrder();
                                }
                            }
                        }
                    }
            );

            // These registrations are undone in onPause, so callbacks reach the fragment only
            // while it is resumed.
            TaximeterData.setUpdateBill(this);
            taximeter.setUpdateTimerListener(this);
            taximeter.setUpdateFiscalInfoListener(updateFiscalInfoListener);

            update();

            // Restores the saved page without animation, and only when the pager exists and shows
            // a different page.
            if (-1 != currentPageNum) {
                if (viewPager != null && viewPager.getCurrentItem() != currentPageNum) {
                    viewPager.setCurrentItem(currentPageNum, false);
                }
            }
        }
    }

    /**
     * Called when new fiscal info arrives. It clears checkIsPrinted so the new check may be
     * auto-printed again. If the taximeter still has to wait for fiscal data, it shows the
     * progress dialog and locks the close button through rebuildPrintAct(true).
     */
    private UpdateListener updateFiscalInfoListener = new UpdateListener() {
        @Override
        public void update() {
            checkIsPrinted = false;
            if (taximeter.needWaitingForFiscalInfo()) {
                showWaitingForFiscDialog();
                waitingForFiscalInfo = true;

                rebuildPrintAct(true);
            } else {
                waitingForFiscalInfo = false;
            }
        }
    };

    @Override
    public void onPause() {
        TaximeterData.setUpdateBill(null);
        if (null != taximeter) {
            taximeter.setUpdateTimerListener(null);
            taximeter.setUpdateFiscalInfoListener(null);

            // Leaving the screen during printing cancels the print job when a printer is in use.
            if (taximeter.getShowingPrint() && PrinterManager.isUsePrinter())
                PrinterManager.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResult(int what, Object obj) {
        // The payload is always an Integer. Code 1 is the pay-type countdown, 2 is the auto-close
        // countdown, where -2 leaves the screen, and 3 is the fiscal-wait countdown. The bill sum
        // fragment is refreshed after each code, except after the early return on -2.
        Integer value = (Integer) obj;

        if (what == 1) {
            updateBlockTermViews(value);
        } else if (what == 2) {
            if (value == -2) {
                finish(false);
                return;
            }
            updateAutoCloseBillTextView(value);
        } else if (what == 3) {
            waitingForFiscalInfo(value);
        }

        taximeter.updateBillSumFragment();
    }

    @Override
    public void update() {
        View view = getView();
        if (null == taximeter || null == taximeter.getOrderData()
                || taximeter.getOrderState().isNone() || taximeter.isFinish() || null == view) {
            // Nothing to show, so the fiscal dialog is cancelled first.
            if (waitingFiscOperationDialog != null)
                waitingFiscOperationDialog.cancel();

            // Goes home when the taximeter is gone, or its state is non-null and not None, or its
            // state is null and the order state is set to something other than None; otherwise it
            // just returns.
            if (null == taximeter || ((taximeter.getOrderState() != null && taximeter.getOrderState() != Enums.OrderState.None || taximeter.getState() != null) && taximeter.getState() != TaximeterState.None)) {
                finish(true);
            }
            return;
        }

        OrderData orderData = taximeter.getOrderData();

        // Recalculates the sum parts before the visibility checks below read cashSum.
        taximeter.orderRecalcSumParts();
        setViewVisibility(R.id.cash_less, Preferences.useMPosReader() && !orderData.isUseCostForDriver()); //кнопка оплаты через mPosReader
        setViewEnabled(R.id.cash_less, taximeter.isEnableCashlessButton());

        updateBillItems();

        setViewVisibility(R.id.badTermBtn, isVisibleBadTerm());
        setViewVisibility(R.id.btn_disp_call, isVisibleDispCall());

        if (!taximeter.getShowingPrint()) {
            setViewVisibility(R.id.need_print_check, ServerSettings.usePrintCheckManually());
            setCheckBoxChecked(R.id.need_print_check, taximeter.getPrintCheckManually());
            if (taximeter.isUseAutoPayment()) {
                Enums.AutoPayStatusEnum payStatus = taximeter.getAutoPaymentStatus();
                // Auto payment shows the result when it succeeded, or when it never started and
                // nothing is owed in cash; otherwise a paid order still shows the result, and an
                // unpaid one shows the auto-pay status text.
                if (payStatus.isSuccess() || (payStatus.isNone() && taximeter.getOrderData().cashSum == 0)) {
                    showPayResult();
                } else {
                    if (taximeter.tpOrderWasPaid()) {
                        showPayResult();
                    } else {
                        updateAutoPaymentStatus();
                    }
                }
            } else if (taximeter.needShowCloseDialog()) {
                setViewVisibility(R.id.tv_payStatus, true);
                setTextInTextView(R.id.tv_payStatus, R.string.ask_client_finish_pay);
            } else if (taximeter.tpOrderWasPaid()) {
                showPayResult();
            }
            // In payment mode the terminate button is shown and the print-mode buttons are hidden.
            setViewVisibility(R.id.goodTermBtn, true);
            setViewVisibility(R.id.print_current_order, false);
            setViewVisibility(R.id.closeOrderBtn, false);
        } else {
            //посчитаем, нужно ли дожидаться фиск. информации и блокировать ли кнопку Закрыть счет
            if (taximeter.waitingFiscalDataIsOver()) {
                // Once the fiscal wait is over the close button must not stay locked; otherwise
                // the taximeter is asked again whether a wait is needed.
                waitingForFiscalInfo = false;
            } else {
                //если по какой-то причине таксометр еще не знает, что нужно запрашивать фиск. данные, получим эту инфу
                waitingForFiscalInfo = taximeter.needWaitingForFiscalInfo();
            }

            setViewVisibility(R.id.need_print_check, false);
            setViewVisibility(R.id.tv_payStatus, false);
            setViewVisibility(R.id.tv_payTypeDefined, false);

            rebuildPrintAct(waitingForFiscalInfo);

            // Если чек ещё не был напечатан
            if (ServerSettings.hasOwnFiscalBox() && PrinterManager.isUsePrinter() && ServerSettings.autoPrintCheck() && !checkIsPrinted) {
                tryToPrintBill();
            }
        }
    }

    /**
     * Builds the tabs: the simple bill tab always; a details tab when the bill is shown; and a QR
     * tab when, in addition, fiscal status is completed. The adapter is sized from the tab count,
     * so there are one, two or three pages.
     */
    private void init() {
        View view = getView();
        if (null == view || null == getActivity())
            return;

        viewPager = view.findViewById(R.id.pagerBill);
        manager = getActivity().getSupportFragmentManager();

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.bill_simple).replaceAll(":", "")));
        if (ServerSettings.isShowBill()) {
            tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.s_details)));
            if (taximeter.getOrderData().fiscalStatus != null && taximeter.getOrderData().fiscalStatus.isCompleted())
                tabLayout.addTab(tabLayout.newTab().setText(getActivity().getString(R.string.s_qr)));
        }

        pagerAdapter = new BillPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // These two listeners keep the tabs and the pager in sync in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A limit of three keeps every possible page alive while swiping.
        viewPager.setOffscreenPageLimit(3);

        view.findViewById(R.id.goodTermBtn).setOnClickListener(this);
        view.findViewById(R.id.closeOrderBtn).setOnClickListener(this);
        view.findViewById(R.id.btn_disp_call).setOnClickListener(this);
        view.findViewById(R.id.cash_less).setOnClickListener(this);
        view.findViewById(R.id.print_current_order).setOnClickListener(this);
        view.findViewById(R.id.need_print_check).setOnClickListener(this);

        SimpleButton badTermBtn = (SimpleButton) view.findViewById(R.id.badTermBtn);
        // The not-paid button animates over topmostView and reacts only to a long press.
        badTermBtn.setAnimView(view.findViewById(R.id.topmostView));
        badTermBtn.setOnLongClickListener(this);
    }

    private void terminateOnClick(boolean on) {
        // A good termination that needs the client's confirmation goes through the dialog; a bad
        // termination always goes straight to terminateOrder().
        if (on && taximeter.needShowCloseDialog()) {
            showTerminateDialog();
        } else {
            terminateOrder(on);
        }
    }

    private void showTerminateDialog() {

        // Only the finish-order button terminates; the wait-in-app button leaves the bill open.
        new DialogMsg(getActivity()).showMessageWithOkAndCancel(R.string.warning, R.string.client_pay_card_wait_pay, -1,
                R.string.btn_finish_order,
                R.string.btn_wait_pay_in_app,
                new DialogMsg.IDialogQuestionListener() {
                    @Override
                    public void onResult(boolean btnOk) {
                        if (btnOk) {
                            terminateOrder(true);
                        }
                    }
                });
    }

    private void showWaitingForFiscDialog() {
        waitingFiscOperationDialog = new ProgressDialog(getActivity());
        waitingFiscOperationDialog.setMessage(getString(R.string.waiting_for_fiscal_info));
        waitingFiscOperationDialog.show();
    }

    private void terminateOrder(boolean good) {
        // Terminates only if the taximeter still holds the order the bill opened with, or holds no
        // order (-1), or the bill opened with -1 and the taximeter is at a border.
        if (null != taximeter && (taximeter.getOrderId() == orderId || taximeter.getOrderId() == -1 || (orderId == -1 && taximeter.isBorder()))) {
            taximeter.terminateOrder(good);
        }
    }

    /**
     * Closes the order on the taximeter, if any, and always returns to the home screen with home
     * navigation.
     */
    private void closeOrder() {
        if (null != taximeter) {
            taximeter.closeOrder(true);
        }
        finish(true);
    }


    private void updateBillItems() {
        View view = getView();
        if (null == view) {
            return;
        }

        //обновляем вкладки, если они добавились (например, после чека)
        if (ServerSettings.isShowBill() && tabLayout.getTabCount() < 3) {
            if (taximeter.getOrderData().fiscalStatus != null && taximeter.getOrderData().fiscalStatus.isCompleted()) {
                tabLayout.addTab(tabLayout.newTab().setText(Core.getString(R.string.s_qr)));

                pagerAdapter = new BillPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
                viewPager = view.findViewById(R.id.pagerBill);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();

                taximeter.updateBillSumFragment();
            }
        }
    }

    /**
     * A negative time hides the timer and a non-negative one shows it. For example, 5 gives the
     * auto-close label followed by " 5" in green. The terminate button is enabled either way.
     */
    private void updateAutoCloseBillTextView(int timeLeft) {
        View view = getView();
        if (null == view) {
            return;
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_timer);
        setViewVisibility(tv, timeLeft >= 0);
        tv.setText(getString(R.string.bill_auto_close_bill) + " " + timeLeft);
        tv.setTextColor(getResources().getColor(R.color.c_green_price));
        view.findViewById(R.id.goodTermBtn).setEnabled(true);
    }

    /**
     * While the pay type is awaited, the terminate button stays disabled for non-negative ticks;
     * for example, 3 shows the red countdown, and -1 enables the button and hides the timer.
     * Without that wait, the timer is hidden outside print mode.
     */
    private void updateBlockTermViews(int timeLeft) {
        View view = getView();
        if (null == view) {
            return;
        }
        TextView tv = (TextView) view.findViewById(R.id.tv_timer);

        if (taximeter.getOrderData().waitPayType) {
            view.findViewById(R.id.goodTermBtn).setEnabled(timeLeft < 0);
            setViewVisibility(tv, timeLeft >= 0);
            if (timeLeft >= 0) {
                tv.setText(getString(R.string.waiting_for_pay_type_defined) + " " + timeLeft);
                tv.setTextColor(getResources().getColor(R.color.c_red_text));
            }
        } else {
            if (!taximeter.getShowingPrint()) {
                setViewVisibility(tv, false);
            }
            setViewVisibility(R.id.tv_payTypeDefined, false);
        }
    }

    /**
     * Logs only, then defers to the base class.
     */
    @Override
    public void onDestroy() {
        Logger.info("dest");
        super.onDestroy();
    }

    private void updateAutoPaymentStatus() {
        // The status text and its visibility both come from the current auto-payment status.
        setViewVisibility(R.id.tv_payStatus, taximeter.getAutoPaymentStatus().isVisibleStatus());
        setTextInTextView(R.id.tv_payStatus, taximeter.getAutoPaymentStatus().getResStringId());
    }

    // показывает тип выбранного платежа
    private void showPayResult() {
        View view = getView();
        if (null == view)
            return;
        setViewVisibility(R.id.tv_payStatus, false);
        setViewVisibility(R.id.tv_timer, false);
        view.findViewById(R.id.goodTermBtn).setEnabled(true);

        TextView isPayType = view.findViewById(R.id.tv_payTypeDefined);
        isPayType.setVisibility(View.VISIBLE);
        boolean isCash = taximeter.getOrderData().cashSum > 0;
        isPayType.setText(isCash ? R.string.take_cash : R.string.pay_type_defined);
        isPayType.setTextColor(getResources().getColor(isCash ? R.color.c_red_text : R.color.c_green_price));
    }

    /**
     * Switches the buttons into print mode. Print is enabled when no fiscal info is needed, or
     * when no wait is pending and the taximeter reports the wait is over. Close stays disabled
     * while waiting.
     */
    private void rebuildPrintAct(boolean waitingForFiscalInfo) {
        setViewVisibility(R.id.badTermBtn, false);
        setViewVisibility(R.id.btn_disp_call, false);
        setViewVisibility(R.id.cash_less, false);
        setViewVisibility(R.id.goodTermBtn, false);

        setViewEnabled(R.id.print_current_order, !taximeter.needWaitingForFiscalInfo() || (!waitingForFiscalInfo && taximeter.waitingFiscalDataIsOver()));
        setViewEnabled(R.id.closeOrderBtn, !waitingForFiscalInfo);

        setViewVisibility(R.id.closeOrderBtn, true);
        setViewVisibility(R.id.print_current_order, true);
    }

    /**
     * A non-negative tick keeps the close button locked and shows the remaining time in the dialog
     * if it is still showing, else on the close button. At -1 the lock ends, the dialog closes,
     * the label is reset, and the check may be auto-printed.
     */
    private void waitingForFiscalInfo(int timeLeft) {
        rebuildPrintAct(timeLeft >= 0);

        String closeString = getString(R.string.close);

        //по таймеру пришло прерывание, чтобы закрыть диалог. Блокировку кнопки не нужно продолжать
        if (timeLeft == -1) {
            waitingForFiscalInfo = false;
            if (waitingFiscOperationDialog != null) {
                waitingFiscOperationDialog.cancel();
            }

            setTextInTextView(R.id.closeOrderBtn, closeString);

            //если задана автоматическая печать чека, таксометр не завершил заказ и мы используем принтер
            if (!taximeter.isFinish() && ServerSettings.autoPrintCheck() && PrinterManager.isUsePrinter()) {
                tryToPrintBill();
            }
        }
        else {
            if (waitingFiscOperationDialog != null && waitingFiscOperationDialog.isShowing()) {
                waitingFiscOperationDialog.setMessage(getString(R.string.waiting_for_fiscal_info) + ": " + timeLeft);
            } else {
                setTextInTextView(R.id.closeOrderBtn, closeString + " (" + getString(R.string.s_block_off).concat(": ") + timeLeft + ")");
            }
        }
    }

    private void tryToPrintBill() {
        // With no printer chosen, only a toast is shown and no button state changes.
        if (!PrinterManager.isUsePrinter()) {
            Core.showToast(R.string.s_choose_printer);
            return;
        }

       // The close button is enabled only when isEnablePrint is false, and the print button stays
       // disabled until the after-print handler rebuilds the buttons.
       setViewEnabled(R.id.closeOrderBtn, !PrinterManager.isEnablePrint(getActivity()));
       setViewEnabled(R.id.print_current_order, false);

        // When printing is not enabled yet, PrinterManager.more() runs first and the check is
        // printed from its callback; otherwise it prints at once.
        if (!PrinterManager.isEnablePrint(getActivity())) {
            PrinterManager.more(getActivity(), new UpdateListener() {
                @Override
                public void update() {
                    PrinterManager.printBill(getActivity(), taximeter.createCheck());
                }
            });
        } else {
            PrinterManager.printBill(getActivity(), taximeter.createCheck());
        }
    }

    /**
     * The dialog is always cancelled, but navigation happens only when the host is MainActivity
     * and the fragment is visible. Then the saved page is reset, and home=true also moves the
     * navigation to home.
     */
    private void finish(boolean home) {
        if (waitingFiscOperationDialog != null)
            waitingFiscOperationDialog.cancel();
        if (getActivity() != null && getActivity() instanceof MainActivity && isVisible()) {
            ((MainActivity) getActivity()).home();
            currentPageNum = -1;
            if (home) ((MainActivity) getActivity()).setNavigationToHome();
        }
    }
}
