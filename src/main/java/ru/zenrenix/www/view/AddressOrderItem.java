/*
 * Builds and refreshes one order-address row inflated from row_order_address. The owner first
 * hands in the call, chat and navigation listeners with their visibility flags through the
 * package-private setters, which only store them. update then writes the order data and those
 * stored settings into the row's views. Each update call rebuilds the stop list and re-applies
 * every visibility, so the same row can be refreshed whenever the order or its state changes.
 * Setters called after update take effect only on the next update.
 */
package ru.zenrenix.www.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;

public class AddressOrderItem {

    protected Activity activity;
    protected View view;

    /**
     * Stored until update; the long-click listener is attached only when Core.useNewCityguideApi()
     * returns true.
     */
    private View.OnClickListener navigationButtonOnClickListener = null;
    private View.OnLongClickListener navigationButtonOnLongClickListener = null;

    /**
     * These flags default to true, so a button whose setter is never called is still shown by
     * update. The navigation button also needs Preferences.isUseNavigator().
     */
    private boolean isVisibleCall = true;
    private boolean isVisibleNav = true;
    private boolean isVisibleChat = true;

    private View.OnClickListener callButtonOnClickListener = null;
    private View.OnClickListener chatButtonOnClickListener = null;

    AddressOrderItem(Activity ctx) {
        activity = ctx;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with no parent, so the caller must add getView() to a container, and the layout
        // params come from that container.
        view = inflater.inflate(R.layout.row_order_address, null);
    }

    public View getView() {
        return view;
    }

    void setNavButtonOnClickListener(Boolean isVisibleNav, View.OnClickListener listener, View.OnLongClickListener longListener) {
        navigationButtonOnClickListener = listener;
        navigationButtonOnLongClickListener = longListener;
        this.isVisibleNav = isVisibleNav;
    }

    void setCallButtonOnClickListener(boolean isVisibleCall, View.OnClickListener listener) {
        this.isVisibleCall = isVisibleCall;
        callButtonOnClickListener = listener;
    }

    void setChatButtonOnClickListener(boolean isVisibleChat, View.OnClickListener listener) {
        this.isVisibleChat = isVisibleChat;
        chatButtonOnClickListener = listener;
    }

    public void update(Order order, final Enums.OrderState state, boolean multyOrder) {
        setTextAndVisible(R.id.tv_source, order.getSourceAddress(state), true, Preferences.getOrderAddressTextSize());

        setTextAndVisible(R.id.tv_source_desc, order.sourcePointDescription, !TextUtils.isEmpty(order.sourcePointDescription), Preferences.getOrderDescriptionTextSize());

        // The distance line appears only when all three hold: the server sorts by distance,
        // Utils.RoundSumm of the distance to two places is above zero, and the order state is
        // still before acceptance.
        setTextAndVisible(R.id.tv_dist, order.getDistFromCrewText(), ServerSettings.isSortedByDistance() && Utils.RoundSumm(order.distFromCrew, 2) > 0 && (state.isBeforeAccepted()),
                Preferences.getOrderDescriptionTextSize());

        setTextAndVisible(R.id.tv_date, order.getSourceTimeStr(), order.isShowSourceTime, Preferences.getOrderAddressTextSize());

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.stop);
        // Old stop rows are cleared first; without this each update would append another copy of
        // every stop.
        ll.removeAllViews();

        boolean isHaveStops = order.stops.length > 0;
        for (String stop : order.stops) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View v = inflater.inflate(R.layout.row_order_stop, null);
            ((TextView) v.findViewById(R.id.tv_stop)).setText(stop);
            ll.addView(v);
        }

        // A destination shows only when the order allows it for this state and multi-order mode
        // and the address text is not empty. Its description, its icon and the connecting line all
        // follow this flag.
        boolean isDisplayDest = (order.isVisibleDest(state, multyOrder) && !order.destAddress.isEmpty());

        setTextAndVisible(R.id.tv_dest, order.destAddress, isDisplayDest, Preferences.getOrderAddressTextSize());
        setTextAndVisible(R.id.tv_dest_desc, order.destPointDescription, !TextUtils.isEmpty(order.destPointDescription) && isDisplayDest, Preferences.getOrderDescriptionTextSize());

        if (isDisplayDest)
            view.findViewById(R.id.iv_dest).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.iv_dest).setVisibility(View.GONE);

        // The vertical connector is kept whenever anything sits below the source, either stops or
        // a destination.
        if (isDisplayDest || isHaveStops)
            view.findViewById(R.id.verticalView).setVisibility(View.VISIBLE);
        else
            view.findViewById(R.id.verticalView).setVisibility(View.GONE);

        setButton(view, R.id.makeCallButton, isVisibleCall, callButtonOnClickListener);
        setButton(view, R.id.chatButton, isVisibleChat, chatButtonOnClickListener);
        setNavigationButton(view, R.id.routeButton, isVisibleNav && Preferences.isUseNavigator(), navigationButtonOnClickListener, navigationButtonOnLongClickListener);
    }

    /**
     * Missing views are skipped. A null listener passed here replaces any earlier click handler on
     * the button.
     */
    private void setButton(View view, int id, boolean isVisible, View.OnClickListener clickListener) {
        final ImageView iv = (ImageView) view.findViewById(id);

        if (iv != null) {
            iv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            iv.setOnClickListener(clickListener);
        }
    }

    private void setNavigationButton(View view, int id, boolean isVisible, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        final ImageView iv = (ImageView) view.findViewById(id);

        if (iv != null) {
            iv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            iv.setOnClickListener(clickListener);

            if (Core.useNewCityguideApi()) {
                iv.setOnLongClickListener(longClickListener);
            }
        }
    }

    /**
     * Sets the text and shows the view, or hides it with GONE without clearing the old text.
     * sizeRes is a dimension resource id, and 0 leaves the current size. The dimension arrives in
     * pixels, so it is applied with COMPLEX_UNIT_PX to avoid scaling it a second time.
     */
    private void setTextAndVisible(int id, String text, boolean visible, int sizeRes) {
        final TextView tv = (TextView) view.findViewById(id);
        if (tv == null) {
            return;
        }

        if (visible) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);

            if (sizeRes > 0) {
                float textSize = view.getResources().getDimension(sizeRes);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        else
            tv.setVisibility(View.GONE);
    }

}
