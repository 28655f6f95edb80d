/*
 * Lists the orders for one park id and keeps them in step with a background order request. show()
 * passes the id. onCreate builds an OrderListAdapter and a caption for it, and finishes if the id
 * is 0. onResume registers the screen with Core, shows a loading spinner when the list is empty
 * and Orders says loading is needed, and starts the request with the handler. A message whose what
 * equals the park id refreshes the list, and any other message restarts the request. When the
 * screen is really finishing, onPause stops the request and removes both registrations.
 */
package ru.zenrenix.www.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.OrderListAdapter;
import ru.zenrenix.www.utils.Logger;

public class OrdersListAct extends CommonAct {
    private ProgressDialog indicator;
    private OrderListAdapter orderListAdapter;
    private int parkId = 0;
    private boolean isShowedDialog = false;
    /**
     * A message tagged with this park's id means data arrived, so the list is redrawn. Any other
     * code restarts the request and passes this same handler, so later results still reach it.
     */
    private Handler handler = new Handler() {// обработчик сообщений из потоков
        public void handleMessage(Message msg) {
            if (msg.what == parkId) {
                update();
            } else {
                Orders.startRequestOrder(parkId, this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list);

        // getExtras() is used without a null check, so the screen must be started with an extras
        // bundle, as show() does. A missing parkId reads as 0, and the screen then finishes.
        parkId = getIntent().getExtras().getInt("parkId", 0);

        if (parkId != 0) {
            orderListAdapter = new OrderListAdapter(parkId, this);
            ListView view = findViewById(R.id.linearLayout);
            view.setAdapter(orderListAdapter);
            ((TextView) findViewById(R.id.tv_caption)).setText(getCaptionText());
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Core.setOrdersListAct(this);
        // The spinner appears at most once per screen instance because of isShowedDialog. On a
        // later resume with an empty list, update() runs instead and shows the no-data text.
        if (orderListAdapter.isEmpty() && !isShowedDialog && Orders.isNeedShowLoadingDialog(parkId)) {
            showLoadingDialog();
        } else {
            closeLoadingDialog();
            update();
        }
        // Called on every resume, including the first one after onCreate.
        Orders.startRequestOrder(parkId, handler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Cleanup runs only on a real exit. A pause for another screen leaves the request and
            // handler in place.
            if (this.isFinishing()) {
                // Завершаем запрос при выходе с активити
                Orders.stopRequestOrder(parkId);
                Core.setOrdersListAct(null);
                Orders.deletParkOrdersHandler(parkId);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * обновление списка заказов
     */
    public void update() {
        closeLoadingDialog();
        orderListAdapter.notifyDataSetChanged();
        // The no-data text is shown exactly when the adapter reports zero rows after the refresh.
        findViewById(R.id.tv_no_data).setVisibility(orderListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private int getCaptionText() {
        // The negative ids -1 to -5 select special lists with their own captions. Any other value
        // falls through to the generic s_from_park caption.
        switch (parkId) {
            case -5:
                return R.string.s_free_orders;
            case -1:
                return R.string.s_no_parks;
            case -3:
                return R.string.menu_my_prior;
            case -4:
                return R.string.menu_in_queue;
            case -2:
                return R.string.s_free_prior;
            default:
                return R.string.s_from_park;
        }
    }

    /**
     * отображает dialog при подгрузки данных для списка заказов
     */
    private void showLoadingDialog() {
        indicator = new ProgressDialog(this);
        indicator.setMessage(getResources().getString(R.string.s_load_settings));
        indicator.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the spinner closes the whole screen, not just the dialog.
        indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {// слушатель закрытия dialog
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        indicator.show();
        isShowedDialog = true;
    }

    /**
     * закрывает dialog подгрузки данных для списка заказов
     */
    private void closeLoadingDialog() {
        if (indicator != null) {
            try {
                // dismiss() can throw IllegalArgumentException, for example when the dialog's
                // window is no longer attached. The error is logged and the reference is still
                // cleared, so later calls skip it.
                indicator.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.error(e);
            }
            indicator = null;
        }
    }

    /**
     * Метод вызова активити с помощью Intent
     */
    public static boolean show(Activity context, int parkId) {
        try {
            Intent intent = new Intent(context, OrdersListAct.class);
            // If an instance is already running, it is brought forward and receives this intent
            // through onNewIntent rather than onCreate.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("parkId", parkId);
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
