/*
 * Shows one order from the history and lets the user step to the previous or next order. It
 * receives the full list of order ids plus the index of the current one, looks the order up in the
 * history by id and hands it to OrderHistInfoView. Stepping starts a new copy of this screen with
 * the index moved by one and finishes the current copy, so the back stack holds one of them
 * instead of one per step.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.utils.UtilsKt;
import ru.zenrenix.www.view.OrderHistInfoView;

public final class OrderHistAct extends CommonAct {

    private static final String ACTIVITY_ARGUMENT_EXCEPTION = "ACTIVITY_ARGUMENT_EXCEPTION";
    private static final String POSITION = "POSITION";
    private static final String ORDER_IDS = "ORDER_IDS";

    private ArrayList<Integer> orderIds;
    private int position;

    public static void show(Context context, int position, ArrayList<Integer> orderIds) {
        Intent intent = new Intent(context, OrderHistAct.class);
        intent.putExtra(POSITION, position);
        intent.putIntegerArrayListExtra(ORDER_IDS, orderIds);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_history);

        Bundle bundle = getIntent().getExtras();
        // No extras means the screen was not started through show; the exception carries the fixed
        // message string.
        if (bundle == null) {
            throw new IllegalArgumentException(ACTIVITY_ARGUMENT_EXCEPTION);
        }

        // position must be a valid index into orderIds; a missing POSITION reads as 0 and an
        // out-of-range value makes get throw.
        position = bundle.getInt(POSITION);
        orderIds = UtilsKt.requireNotNull(bundle.getIntegerArrayList(ORDER_IDS));

        int orderId = orderIds.get(position);

        initPreviewOrderButton();
        initNextOrderButton();

        OrderListItem orderListItem = Orders.getOrderListItemFromHistory(orderId);
        OrderHistInfoView orderHistInfoView = (OrderHistInfoView) findViewById(R.id.order_info);
        orderHistInfoView.setOrder(this, orderListItem);
    }

    private void initPreviewOrderButton() {
        Button buttonPrevOrder = (Button) findViewById(R.id.btn_prev_order);
        // Disabled at index 0 so position - 1 never goes negative; e.g. with 3 ids, index 0
        // disables prev and index 2 disables next.
        buttonPrevOrder.setEnabled(position > 0);
        buttonPrevOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(OrderHistAct.this, position - 1, orderIds);
                // Finishing after starting the neighbour replaces this screen instead of stacking
                // another.
                finish();
            }
        });
    }

    private void initNextOrderButton() {
        Button buttonNextOrder = (Button) findViewById(R.id.btn_next_order);
        // Enabled only while another id follows; for a single id, size - 1 is 0, so next stays
        // off.
        buttonNextOrder.setEnabled(position < orderIds.size() - 1);
        buttonNextOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(OrderHistAct.this, position + 1, orderIds);
                finish();
            }
        });
    }

}
