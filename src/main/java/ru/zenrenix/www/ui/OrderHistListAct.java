/*
 * Lists the order history for one day with a date, count and sum header, and lets the user page
 * between days, pick a date, flip the sort by finish time and filter to successful orders. Day
 * changes and date picks send a request through Orders with ordersHistoryHandler and show a
 * loading dialog; when the handler gets a message it closes the dialog and calls update. update
 * rebuilds list from the current history in Orders, filtered by the spinner and sorted by the
 * chosen direction, refreshes the header and then lets CommonListAct redraw rows through
 * getListCount, getListItem and configureView. The sort direction is loaded from preferences in
 * onCreate and saved in onPause.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import ru.zenrenix.www.LoadingDialog;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.utils.DialogMsg;
import ru.zenrenix.www.utils.Utils;
import ru.zenrenix.www.utils.UtilsKt;

public final class OrderHistListAct extends CommonListAct implements View.OnClickListener {

    /**
     * Preferences key for the sort direction, so it persists between visits.
     */
    private final String SORT_IN_ASCENDINGLY = "sortInAscendingly";

    /**
     * systemState value that the Success filter keeps.
     */
    private final int ORDER_STATE_SUCCESS = 2;

    /**
     * Spinner indexes follow the string order in initOrderStateSpinner: 0 is all, 1 is success.
     */
    private final int SPINNER_ORDER_STATE_POSITION_ALL = 0;
    private final int SPINNER_ORDER_STATE_POSITION_SUCCESS = 1;

    private boolean sortInAscendingly = true;

    private TextView textSelectDate;
    private TextView textSum;
    private TextView textCount;
    private Spinner spinnerOrderState;

    /**
     * Null until the first update; getListCount reports zero rows while it is null.
     */
    private OrdersHistoryList list;
    /**
     * Built with the no-argument Handler on the thread that creates the activity, so replies from
     * Orders run where views may be touched; any message, whatever it holds, closes the dialog and
     * reloads.
     */
    private Handler ordersHistoryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingDialog.getInstance(LoadingDialog.DialogType.OrderHist).close();
            update();
        }
    };

    public static void show(Context context) {
        Intent intent = new Intent(context, OrderHistListAct.class);
        // REORDER_TO_FRONT brings an existing instance forward instead of stacking a second list.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.prevBtn).setOnClickListener(this);
        findViewById(R.id.nextBtn).setOnClickListener(this);
        findViewById(R.id.select_date).setOnClickListener(this);
        findViewById(R.id.ib_sort).setOnClickListener(this);

        textSelectDate = (TextView) findViewById(R.id.select_date);
        textCount = (TextView) findViewById(R.id.tv_count);
        textSum = (TextView) findViewById(R.id.tv_sum);
        initOrderStateSpinner();

        // Defaults to ascending the first time, when nothing has been saved.
        sortInAscendingly = Preferences.getBoolean(SORT_IN_ASCENDINGLY, true);

        setAnimBlink();
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.no_orders;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on each pause so a toggle is kept even if the process is killed later.
        Preferences.setValue(SORT_IN_ASCENDINGLY, sortInAscendingly);
    }

    @Override
    protected Object getListItem(int position) {
        return list.getByIndex(position);
    }

    @Override
    protected void configureView(int position, View view) {
        OrderListItem item = (OrderListItem) getListItem(position);
        // If getByIndex gives null the row view is left as it is.
        if (item == null) {
            return;
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_text);
        textView.setText(item.getRowInfoForHist());

        TextView textSum = (TextView) view.findViewById(R.id.tv_sum);
        textSum.setText(Utils.amnt2Str(item.amount));

        TextView balanceChangeTextView = (TextView) view.findViewById(R.id.tv_balance_change);
        // The balance change is shown only for orders that use it; negative sums are red, zero or
        // positive green.
        setViewVisibility(balanceChangeTextView, item.useBalanceChange);
        balanceChangeTextView.setText(item.getBalanceChangeSumStr());
        balanceChangeTextView.setTextColor(getResources()
                .getColor(item.balanceChangeSum < 0
                        ? R.color.c_red_text
                        : R.color.c_green_price));

        // Even rows get the gray selector and odd rows the day selector, giving alternating
        // stripes.
        view.setBackgroundResource(position % 2 == 0
                ? R.drawable.sel_row_gray
                : R.drawable.sel_row_day);
    }

    @Override
    protected int getListCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    protected void onClickItem(int position, View view) {
        // Ids come from the list as currently filtered and sorted, so position points to the same
        // order in OrderHistAct and prev/next follow the order shown here.
        ArrayList<Integer> orderIds = UtilsKt.mapToArrayList(list.getList(), new Function1<OrderListItem, Integer>() {
            @Override
            public Integer invoke(OrderListItem orderListItem) {
                return orderListItem.id;
            }
        });
        OrderHistAct.show(this, position, orderIds);
    }

    @Override
    protected int getContentView() {
        return R.layout.orders_history_list;
    }

    @Override
    protected int getRowLayoutResource() {
        return R.layout.row_order_hist;
    }

    @Override
    public void update() {
        // Rebuilt from Orders on each call, so filter and sort changes apply at once without a new
        // request.
        list = getOrdersHistoryList();
        list.sortByFinishTime(sortInAscendingly);
        textSelectDate.setText(list.getTimeOnString(this));
        textCount.setText(list.getOrderCount(this));
        textSum.setText(list.getSum(this));
        // Called after list is replaced, so the rows read through getListItem show the new data.
        super.update();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // The handler calls update when the reply arrives; the slide animation direction
                // matches the day direction.
                Orders.sendOrdersHistoryReqNextDay(ordersHistoryHandler);
                showLoadingDialog();
                setAnimInRight();
                break;
            case R.id.prevBtn:
                Orders.sendOrdersHistoryReqPrevDay(ordersHistoryHandler);
                showLoadingDialog();
                setAnimInLeft();
                break;
            case R.id.select_date:
                showDatePickerDialog();
                setAnimBlink();
                break;
            case R.id.ib_sort:
                // Sorting is local: flips the direction and redraws from the loaded history
                // without a request.
                sortInAscendingly = !sortInAscendingly;
                update();
                break;
        }
    }

    private void initOrderStateSpinner() {
        String[] orderStatesStr = new String[]{
                getString(R.string.all),
                getString(R.string.success_2)
        };
        spinnerOrderState = (Spinner) findViewById(R.id.spinner_order_state);
        spinnerOrderState.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, orderStatesStr));
        // Success is the initial filter; the listener is attached afterwards and each later choice
        // calls update.
        spinnerOrderState.setSelection(SPINNER_ORDER_STATE_POSITION_SUCCESS, false);
        spinnerOrderState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private OrdersHistoryList getOrdersHistoryList() {
        OrdersHistoryList ordersHistoryList;
        // All uses the history as Orders returns it; any other choice builds a filtered list.
        if (spinnerOrderState.getSelectedItemPosition() == SPINNER_ORDER_STATE_POSITION_ALL) {
            ordersHistoryList = Orders.getOrdersHistoryList();
        } else {
            ArrayList<OrderListItem> orderListItems = UtilsKt.filterToArrayList(Orders.getOrdersHistoryList().getList(), new Function1<OrderListItem, Boolean>() {
                @Override
                public Boolean invoke(OrderListItem orderListItem) {
                    // Checks the spinner for each item; a position other than Success would keep
                    // every item.
                    if (spinnerOrderState.getSelectedItemPosition() == SPINNER_ORDER_STATE_POSITION_SUCCESS) {
                        return orderListItem.systemState == ORDER_STATE_SUCCESS;
                    } else {
                        return true;
                    }
                }
            });
            // The filtered list takes its unix time and total amount from the full history instead
            // of computing them from the kept items.
            ordersHistoryList = new OrdersHistoryList(orderListItems, Orders.getOrdersHistoryList().getUnixTime(), Orders.getOrdersHistoryList().getTotalAmount());
        }
        return ordersHistoryList;
    }

    private void showDatePickerDialog() {
        DialogMsg dialogMsg = new DialogMsg(this);
        dialogMsg.showDatePicker(R.string.s_select_date, new DialogMsg.IDialogDatePickerListener() {
            @Override
            public void onResult(boolean isOk, int date) {
                // Cancelling the picker sends nothing; the chosen date int is passed to Orders as
                // is.
                if (isOk) {
                    Orders.sendOrdersHistoryReqDate(date, ordersHistoryHandler);
                    showLoadingDialog();
                }
            }
        });
    }

    private void showLoadingDialog() {
        // One shared OrderHist dialog, closed by ordersHistoryHandler when the results arrive.
        LoadingDialog.getInstance(LoadingDialog.DialogType.OrderHist).show(this);
    }

}
