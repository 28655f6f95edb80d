/*
 * Lists the crews on the park selected in Core, one line each. While the screen is resumed, a
 * timer requests park info whenever the server is connected. Network passes the replies to the
 * handler registered in onCreate, which refreshes the rows from Core.getParkingCrews. Tapping a
 * crew with a non-empty name, when the server enables driver messages, looks the driver up by name
 * in the local database and opens a chat with that driver. No add, settings or delete listener is
 * set, so each row shows only its text.
 */
package ru.zenrenix.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.TMDriverApplication;
import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl;
import ru.zenrenix.www.misc.TMDriverClasses;

public class CrewsListAct extends CommonListAct {

    /**
     * Each tick sends a request only when connected, so ticks while offline do nothing; the 5000
     * is passed to EverySecTimer as it is.
     */
    private EverySecTimer timer = new EverySecTimer(5000) {
        @Override
        public void onTick() {
            if (Network.getInstance().isConnectionServer())
                Network.getInstance().sendParkInfoReq(Core.getCrewsListParkId());
        }
    };

    // region Инициализация

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Network.getInstance().setParkingCrewsHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The handler registers itself again on each message before refreshing. It is
                // cleared in onPause only when the activity is finishing.
                Network.getInstance().setParkingCrewsHandler(this);
                update();
            }
        });
    }

    @Override
    protected int getCaptionResource() {
        return R.string.s_crews_from_park;
    }

    @Override
    protected int getRowLayoutResource() {
        return R.layout.simple_list_1row;
    }

    @Override
    protected int getTextNotDataResource() {
        return R.string.s_no_crews;
    }

    // endregion

    // region Колбэки
    @Override
    protected Object getListItem(int pos) {
        // Returns null for a missing list or an out-of-range position, which covers the adapter's
        // add-row query and a -1 tag.
        return ((Core.getParkingCrews() != null) && (pos >= 0) && (pos < Core.getParkingCrews().size())) ? Core.getParkingCrews().get(pos) : null;
    }

    /**
     * Устанавливаем элементы строки
     */
    @Override
    protected void configureView(int position, View rowView) {
        TMDriverClasses.CarListItem item = (TMDriverClasses.CarListItem) getListItem(position);
        if (item != null) {
            // The simple_list_1row layout must contain R.id.text.
            TextView tvText = (TextView) rowView.findViewById(R.id.text);
            tvText.setText(item.toString());
        }
    }

    @Override
    protected int getListCount() {
        return (Core.getParkingCrews() != null) ? Core.getParkingCrews().size() : 0;
    }

    @Override
    protected void onClickItem(int position, View view) {
        TMDriverClasses.CarListItem item = (TMDriverClasses.CarListItem) getListItem(position);
        if (item != null && ServerSettings.isDriverMessages() && !item.name.isEmpty()) {
            String name = item.name.trim();
            AppDatabase db = AppDatabase.Companion.getInstance(TMDriverApplication.getInstance());
            // запрос к базе выполняется в фоновом потоке
            long driverId = Single.fromCallable(() -> db.getDriverDao().getDriverInstance(name).getId())
                    .subscribeOn(Schedulers.io()).blockingGet();

            RouterMediatorImpl.INSTANCE.navigateToChatDriver(this, driverId, name);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // super.onResume has already refreshed the list once; the timer then keeps requesting
        // updates until onPause.
        timer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.stop();
        // The handler stays registered while the screen is paused but not finishing, so replies
        // that arrive meanwhile still refresh the list.
        if (isFinishing())
            Network.getInstance().setParkingCrewsHandler(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to an existing instance only redraws from the data already held
        // in Core.
        update();
    }

    /**
     * Unlike CommonAct.show, this takes any Context and returns false without logging.
     */
    public static boolean show(Context context) {
        try {
            context.startActivity(new Intent(context, CrewsListAct.class));
            return true;
        } catch (ActivityNotFoundException ignored) {
            return false;
        }
    }

    // endregion
}
