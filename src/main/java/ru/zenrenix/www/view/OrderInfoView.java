/*
 * Builds an order's details as a vertical stack of inflated rows inside this LinearLayout and
 * rebuilds the whole stack whenever the order, its state or the display mode changes. Callers set
 * an Activity and then an order with its state. setOrder and setTypeInfo both end in update, which
 * does nothing until an Activity is set, then clears all children and appends rows in a fixed
 * order chosen by typeInfo. Each add method decides its own visibility, either from the order
 * (orders for which isOECOrder holds skip most server checks) or from ServerSettings flags keyed
 * by state, isCars and clientAbsent. Shared listeners connect the address item's call, chat and
 * navigation buttons to dialing, client connection, navigator launch and the client chat screen.
 */
package ru.zenrenix.www.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.MeetingLogo.MeetingLogoAct;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.Storage.Market.Market;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.OrderBundle.OrderBundleStorage;
import ru.zenrenix.www.core.data.database.AppDatabase;
import ru.zenrenix.www.core.data.database.dao.ClientDao;
import ru.zenrenix.www.core.data.database.entity.ClientEntity;
import ru.zenrenix.www.core.presentation.extensions.TextViewExtensionsKt;
import ru.zenrenix.www.core.presentation.navigation.RouterMediatorImpl;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

/**
 * Implements UpdateListener so outside code can force a rebuild through update. Every field below
 * is read again on each rebuild, so changing one only takes effect after the next update.
 */
public class OrderInfoView extends LinearLayout implements UpdateListener {
    @Nullable
    protected Order order;
    @Nullable
    protected Activity activity;
    @Nullable
    protected AddressOrderItem addressOrderItem;
    /**
     * Assigned only by setOrder, which must run before update builds any rows, because every
     * visibility check calls methods on it.
     */
    @NonNull
    protected Enums.OrderState state;
    /**
     * Passed unchanged, together with state, to the ServerSettings and Orders visibility checks.
     */
    protected boolean isCars;
    /**
     * Display modes for typeInfo; each selects a different set of rows in update.
     */
    public static final int FULL_INFO = 0;
    public static final int RATING_INFO = 1;
    public static final int SPECIAL_INFO = 2;
    protected int typeInfo = FULL_INFO;
    /**
     * Decides whether the address item shows its navigation button; it changes only through
     * setTypeInfo.
     */
    protected boolean isNavigationVisible = true;

    public OrderInfoView(Context context) {
        super(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setActivity(@Nullable Activity activity) {
        this.activity = activity;
    }

    public void setOrder(@Nullable Order order, @NonNull Enums.OrderState state, boolean isCars) {
        this.order = order;
        this.state = state;
        this.isCars = isCars;
        update();
    }

    /**
     * Sets the activity before the three-argument setOrder so that update does not return early;
     * the state is fixed to Inside and isCars to false.
     */
    public void setOrder(@Nullable Activity activity, @Nullable Order order) {
        setActivity(activity);
        setOrder(order, Enums.OrderState.Inside, false);
    }

    /**
     * Replaces the mode and navigation flag together and rebuilds immediately.
     */
    public void setTypeInfo(int type, boolean isVisibleNavigation) {
        this.typeInfo = type;
        this.isNavigationVisible = isVisibleNavigation;
        update();
    }

    /**
     * Returns false for orders with id 0 or less, and outside accepted or at-place states unless
     * the state is inside and Core allows the button there. It then checks the same three call
     * channels, in the same order, as call(): direct phone, client connection, then service phone.
     * For example, an accepted order with isUseCall false and isCanConnectClientAndDriver true
     * shows the button whatever the phone-visibility setting says.
     */
    protected boolean isVisibleCall() {
        if (order.id <= 0) return false;

        if (state.isAcceptedOrAtPlace() ||
                (state.isInside() && Core.isVisibleCallButtonInInsideOrder())) {

            // Keeping this branch order identical to call() means a visible button always has an
            // action behind it.
            if (isUseCall(order))
                return ServerSettings.isVisiblePhone(state, isCars, order.clientAbsent);
            else if (isCanConnectClientAndDriver(order)) {
                return true;
            } else return ServerSettings.isUseCallServicePhone() &&
                    !TextUtils.isEmpty(ServerSettings.getServicePhone());
        }

        return false;
    }

    /**
     * Depends only on whether a client chat is recorded for this order id, not on state.
     */
    protected boolean isVisibleChat() {
        return Core.getTaximeterData().isExistClientChat(order.id);
    }

    /**
     * The always_use_call resource overrides everything. Otherwise the market's setting applies to
     * orders for which isOECOrder holds, and the server setting applies to the rest; && binds
     * tighter than ||, so each side pairs one order kind with its own source.
     */
    protected boolean isUseCall(Order order) {
        return Core.getBoolean(R.bool.always_use_call) ||
                (
                        order.isOECOrder() && MarketsStorage.isUseCall(order.creatorTaxiMarketId) ||
                                !order.isOECOrder() && ServerSettings.isUseCallForConnectClientAndDriver()
                );
    }

    /**
     * Same split as isUseCall: the server setting for ordinary orders and the creator market's
     * setting otherwise.
     */
    boolean isCanConnectClientAndDriver(Order order) {
        return (!order.isOECOrder() && ServerSettings.isCanConnectClientAndDriver()) ||
                (order.isOECOrder() && MarketsStorage.isCanConnectClientAndDriver(order.creatorTaxiMarketId));
    }


    /**
     * Creates the address item once and reuses it across rebuilds. It casts the view's own context
     * to Activity, so the view must be created with an Activity context.
     */
    protected void create() {
        if (addressOrderItem == null) {
            addressOrderItem = new AddressOrderItem((Activity) getContext());
        }
    }

    @Override
    public void update() {
        // Row inflation uses the activity's layout inflater, so nothing is built without one.
        if (activity == null) return;

        create();

        // Each update starts empty. This also detaches the reused address item view, so the next
        // addView does not fail because the view already has a parent.
        removeAllViews();

        if (order != null) {
            // Any typeInfo value other than the three constants leaves the view empty.
            switch (typeInfo) {
                // The title and warnings come first so they sit above the address and the details.
                case FULL_INFO:
                    addOrderTitle();
                    addWarning();
                    addAddressOrderItem();
                    addInfo();
                    addStandardAttributes();
                    addAttributes();
                    break;
                // A compact set for the rating screen: address, customer and payment type.
                case RATING_INFO:
                    addAddressOrderItem();
                    addCustomer();
                    addPaymentType();
                    break;
                // Omits the address item and shows time, bundle type, pickup with its own
                // navigation button, distance and comments.
                case SPECIAL_INFO:
                    addDateTime();
                    addSpecialType();
                    addSource();
                    addDistance();
                    addComments();
                    break;
            }
        }
    }

    /**
     * Uses wrap-content height with the narrower side margin. Each button receives a visibility
     * flag with its listener before the item is filled with the current order.
     */
    protected void addAddressOrderItem() {
        addView(addressOrderItem.getView(), getLLAddressLayoutParams());
        addressOrderItem.setNavButtonOnClickListener(isNavigationVisible, navigationButtonOnClickListener, navigationButtonOnLongClickListener);
        addressOrderItem.setCallButtonOnClickListener(isVisibleCall(), callButtonOnClickListener);
        addressOrderItem.setChatButtonOnClickListener(isVisibleChat(), chatButtonOnClickListener);
        addressOrderItem.update(order, state, isCars);
    }

    /**
     * The call order here is the on-screen row order. Each helper may add nothing if its data is
     * empty or hidden by settings.
     */
    protected void addInfo() {
        addClientSmsStatus();
        addCallBackToClientState();
        addCustomer();
        addClientName();
        addClientRating();
        addTariffName();
        addPaymentType();
        addUdsName();
        addComments();
        addClientInfo();
        addPassenger();
        addAmount();
        addOrderType();
        addClientPhone();
        addCreatorTaxi();
        addFlightNumber();
    }

    /**
     * A valid colorId sends this row down the tinted, bold branch of addIconAndText.
     */
    protected void addDateTime() {
        addIconAndText(R.drawable.ic_access_alarm, order.getSourceTimeStr(), R.color.blue_main);
    }

    protected void addSpecialType() {
        assert order != null;
        addIconAndText(R.drawable.ic_order_bundle, OrderBundleStorage.INSTANCE.getNameById(order.orderBundleTypeId));
    }

    protected void addSource() {
        assert order != null;
        // Carries a navigation button that uses the same listener as the address item, which also
        // makes the text bold at size 18.
        addIconAndText(R.drawable.ring, order.getSourceAddress(state), R.drawable.ic_navigation_button, navigationButtonOnClickListener);
    }

    protected void addDistance() {
        assert order != null;
        // The row appears only when the value Utils.RoundSumm returns for two places is positive.
        if (Utils.RoundSumm(order.distFromCrew, 2) > 0.0f) {
            addIconAndText(R.drawable.ic_navigation_button, order.getDistFromCrewText());
        }
    }

    protected void addClientSmsStatus() {
        assert order != null;
        // A null status means no row; the same rule applies to the call-back state below.
        String status = Orders.getClientSmsStatus(activity, order, state, isCars);
        if (status != null) addOrderInfo(R.string.order_str_client_sms_status, status);
    }

    protected void addCallBackToClientState() {
        assert order != null;
        String status = Orders.getCallBackToClientState(activity, order, state, isCars);
        if (status != null)
            addOrderInfo(R.string.order_str_call_back_to_client_state, status);
    }

    protected void addClientName() {
        assert order != null;
        // The label switches between the legal-person and individual strings according to
        // isJurPerson.
        if (!Utils.isEmpty(order.clientName) &&
                (order.isOECOrder() || Orders.isClientNameVisible(state, order.clientGroupId, isCars)))
            addOrderInfo(order.isJurPerson() ? R.string.order_str_jur_person : R.string.order_str_fiz_person,
                    order.clientName);
    }

    protected void addClientRating() {
        assert order != null;
        // Shown only for ratings in the range greater than 0 up to 5. For example, 0 means no
        // rating, 4.5 is shown and 6 is skipped.
        if (order.clientRating > 0 && order.clientRating <= 5 &&
                ServerSettings.isVisibleClientRating(state, isCars, order.clientAbsent)) {
            addRating(order.clientRating);
        }
    }

    protected void addTariffName() {
        assert order != null;
        // Hidden when another market created the order and set a fixed sum or its own tariff. For
        // example, creatorTaxiMarketId 3 with marketFixedSum 500 hides the row even though a
        // tariff name exists.
        if ((order.isOECOrder() || ServerSettings.isVisibleTariff(state, isCars)) &&
                !(order.creatorTaxiMarketId > 0 && (order.marketFixedSum > 0 || order.marketTariffId > 0)) &&
                !Utils.isEmpty(order.getTariffName())) {
            addOrderInfo(R.string.order_str_tariff, order.getTariffName());
        }
    }

    protected void addUdsName() {
        assert order != null;
        if (!Utils.isEmpty(order.udsName) && (order.isOECOrder() || ServerSettings.isVisibleUdsName(state, isCars))) {
            addOrderInfo(R.string.order_str_uds, order.udsName);
        }
    }

    protected void addComments() {
        assert order != null;

        String comments = "";
        // The order comment is subject to settings, but the bundle comment below is appended
        // regardless of them.
        if ((order.isOECOrder() || ServerSettings.isVisibleComment(state, isCars)) && !Utils.isEmpty(order.comments)) {
            comments = order.comments;
        }

        if (!Utils.isEmpty(order.orderBundleComment)) {
            // A blank line separates the two parts only when both exist. For example, "Gate 2" and
            // "VIP" become "Gate 2\n\nVIP".
            comments += !TextUtils.isEmpty(comments) ? "\n\n" : "";
            comments += order.orderBundleComment;
        }

        if (!TextUtils.isEmpty(comments)) {
            addOrderComment(R.string.order_str_comment, comments);
        }
    }

    protected void addClientInfo() {
        assert order != null;
        if ((order.isOECOrder() || ServerSettings.isVisibleClientInfo(state, isCars, order.clientAbsent)) && !Utils.isEmpty(order.clientInfo)) {
            addOrderComment(R.string.order_str_client_info, order.clientInfo);
        }
    }

    /**
     * A colon is appended to the title, so the string resources hold bare titles.
     */
    protected void addOrderComment(int title, CharSequence text) {
        addView(getRowOrderComment(getContext().getString(title).concat(":"), text), getLLLayoutParams());
    }

    /**
     * An empty title hides the title view. The text goes through renderLinks, so links inside
     * comments become clickable.
     */
    protected View getRowOrderComment(CharSequence title, CharSequence text) {
        View row = activity.getLayoutInflater().inflate(R.layout.row_order_comment, null);
        TextView tv = row.findViewById(R.id.tv_order_comment_title);
        tv.setText(title);
        tv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv = row.findViewById(R.id.tv_order_comment_text);
        TextViewExtensionsKt.renderLinks(tv, text.toString(), true);
        return row;
    }

    protected void addPassenger() {
        assert order != null;
        if (!Utils.isEmpty(order.passenger))
            addOrderInfo(R.string.order_str_passenger, order.passenger);
    }

    protected void addAmount() {
        assert order != null;
        // When costForDriver is positive and the order is cashless, the driver's cost replaces the
        // total. For example, amount 500, costForDriver 450 and cashless give 450; a cash order
        // gives 500.
        if (order.amount > 0.0f && (order.isOECOrder() || ServerSettings.isVisibleAmount(state, isCars)))
            addOrderInfo(R.string.s_stat_text_summ,
                    Utils.amnt2Str(order.costForDriver > 0 && order.cashless ? order.costForDriver : order.amount));
    }

    /**
     * Cash without a bank card shows "not cashless", and cashless without a card or bonus shows
     * "cashless". A card or bonus payment adds no row.
     */
    protected void addPaymentType() {
        assert order != null;
        if (order.isOECOrder() || ServerSettings.isVisiblePaymentType(state, isCars)) {
            if (!order.isCashless() && !order.clientUseBankCard) {
                addOrderInfo(R.string.payment_type, R.string.order_str_not_cashless);
            } else if (order.isCashless() && !order.clientUseBankCard && !order.isUseBonus()) {
                addOrderInfo(R.string.payment_type, R.string.order_str_cashless);
            }
        }
    }

    protected void addCustomer() {
        assert order != null;
        if ((order.isOECOrder() || ServerSettings.isVisibleCustomer(state, isCars)) && !Utils.isEmpty(order.customer)) {
            addOrderInfo(R.string.order_str_customer, order.customer);
        }
    }

    /**
     * Only hourly orders get a type row.
     */
    protected void addOrderType() {
        assert order != null;
        if ((order.isOECOrder() || ServerSettings.isVisibleOrderType(state, isCars))
                && order.isHourly)
            addOrderInfo(R.string.order_str_type, R.string.order_str_hourly);
    }

    protected void addClientPhone() {
        assert order != null;
        if (!Utils.isEmpty(order.clientPhone) &&
                (order.isOECOrder() || ServerSettings.isVisiblePhone(state, isCars, order.clientAbsent))) {
            addOrderInfo(R.string.order_str_phone, order.clientPhone);
        }
    }

    protected void addCreatorTaxi() {
        assert order != null;
        // Also requires the creator market to be present in MarketsStorage with
        // showCreatorTaxiName set; an unknown market id adds nothing.
        if (order.creatorTaxiMarketId > 0 && !Utils.isEmpty(order.creatorTaxiName) &&
                ServerSettings.isVisibleCreatorTaxiName(state, isCars, order.clientAbsent)) {
            Market market = MarketsStorage.getMarketById(order.creatorTaxiMarketId);
            if (market != null && market.showCreatorTaxiName) {
                addOrderInfo(R.string.order_str_service_creator, order.creatorTaxiName);
            }
        }
    }

    protected void addFlightNumber() {
        assert order != null;
        if (!Utils.isEmpty(order.flightNumber)) {
            addOrderInfo(R.string.flightNumber, order.flightNumber);
        }
    }

    protected void addOrderTitle() {
        assert order != null;
        // The id is appended with a leading space, so id 1234 shows as " №1234" next to the order
        // label.
        if (ServerSettings.isShowOrderId() && order.id > 0) {
            CharSequence title = " №" + order.id;
            addOrderInfo(R.string.s_order, title);
        }
    }

    /**
     * Warnings stack. The confirmed and personal warnings are independent. The two "cannot take
     * order" messages exclude each other, and the existing-order message wins when the taximeter
     * data reports an order already held.
     */
    protected void addWarning() {
        assert order != null;
        if (state.isConfirmed()) {
            addWarning(R.string.order_wait_accepted);
        }
        if (order.isPersonalOrder) {
            addWarning(R.string.order_personal_from_customer);
        }
        if (!order.crewCanGetOrder && state.isNone() && Core.getTaximeterData().isExistOrder()) {
            addWarning(R.string.you_cant_get_exist_order);
        } else if (!order.crewCanGetOrder && state.isNone()) {
            addWarning(R.string.order_crew_cant_get_order);
        }
    }

    protected void addStandardAttributes() {
        assert order != null;
        // Each standard attribute gets a row whose icon has 8 px of left padding and is forced
        // visible.
        for (Order.StandardAttribute attr : order.getStandardAttribute(state, isCars)) {
            View row = activity.getLayoutInflater().inflate(R.layout.row_standart_attribute, null);
            ((ImageView) row.findViewById(R.id.icon)).setImageResource(attr.iconId);
            row.findViewById(R.id.icon).setPadding(8, 0, 0, 0);
            row.findViewById(R.id.icon).setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.text)).setText(attr.stringId);
            addView(row, getLLLayoutParams());
        }
    }

    @SuppressLint("SetTextI18n")
    protected void addAttributes() {
        assert order != null;
        for (Attribute attr : order.getAttributes()) {
            // Hidden attributes add no row at all.
            if (attr.isHidden) continue;

            View row = activity.getLayoutInflater().inflate(R.layout.row_attribute, null);

            AttributeView av = row.findViewById(R.id.av_short_name);
            av.setAttribute(attr);
            // The short-name badge is collapsed when the attribute has no short name, so the text
            // shifts left.
            av.setVisibility(attr.isExistShortName() ? View.VISIBLE : View.GONE);

            TextView tv = row.findViewById(ru.taxi.id2722.R.id.tv_name);

            String text = attr.name;
            // A value is appended only when it is non-empty, for example "Child seat = 2";
            // otherwise the bare name is shown.
            if (attr.curValue != null && !attr.curValue.isEmpty())
                text += " = " + attr.curValue;

            // The meeting attribute becomes an underlined blue link while the order is inside, at
            // place or accepted. The tap opens MeetingLogoAct for this order, and a null value is
            // passed as an empty string.
            if (attr.id == ServerSettings.getMeetingAttribute() && state.isInsideOrAtPlaceOrAccepted()) {
                SpannableString spanString = new SpannableString(text);
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                tv.setText(spanString);
                tv.setTextColor(ContextCompat.getColor(Core.getApplication(), R.color.blue_main));
                tv.setOnClickListener(view ->
                        MeetingLogoAct.show(getContext(),
                                order.id,
                                Enums.MeetingLogoTypeEnum.Order.getValue(),
                                attr.curValue == null ? "" : attr.curValue));
            } else {
                tv.setText(text);
            }

            addView(row, getLLLayoutParams());
        }
    }


    /**
     * Label id 0 gives an empty label, which getRowOrderInfo hides, so the warning spans the row
     * alone.
     */
    protected void addWarning(int messageId) {
        addRedValueText(0, getContext().getString(messageId));
    }


    /**
     * Same row as addOrderInfo, with the value tinted green.
     */
    protected void addGreenValueText(int labelId, CharSequence text) {
        View row = getRowOrderInfo(getContext().getString(labelId), text);
        ((TextView) row.findViewById(R.id.tv_text)).setTextColor(getResources().getColor(R.color.green_main));
        addView(row, getLLLayoutParams());
    }

    /**
     * Label ids of 0 or less produce an empty, hidden label. The value is red, bold and runs the
     * blink animation.
     */
    protected void addRedValueText(int labelId, CharSequence value) {
        View row = getRowOrderInfo(labelId > 0 ? getContext().getString(labelId) : "", value);
        TextView tvValue = row.findViewById(R.id.tv_text);
        tvValue.setTextColor(getResources().getColor(R.color.red_main));
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_blink_start_button);
        tvValue.setAnimation(animation);
        tvValue.setTypeface(null, Typeface.BOLD);
        addView(row, getLLLayoutParams());
    }

    protected void addOrderInfo(int labelId, int valId) {
        View row = getRowOrderInfo(getContext().getString(labelId), getContext().getString(valId));
        addView(row, getLLLayoutParams());
    }

    protected void addOrderInfo(int labelId, CharSequence val) {
        View row = getRowOrderInfo(getContext().getString(labelId), val);
        addView(row, getLLLayoutParams());
    }

    protected void addRating(float rating) {
        // A rating row labelled with the rating string; the bar shows the given value.
        View row = activity.getLayoutInflater().inflate(R.layout.row_rating, null);
        ((TextView) row.findViewById(ru.taxi.id2722.R.id.tv_name)).setText(R.string.rating);
        RatingBar rb = row.findViewById(R.id.rating_bar);
        rb.setRating(rating);
        rb.isIndicator();
        addView(row, getLLLayoutParams());
    }

    /**
     * The overloads pass -1 for the absent button image and color, which the full version treats
     * as not set.
     */
    protected void addIconAndText(int imageId, CharSequence text) {
        addIconAndText(imageId, text, -1, null);
    }


    protected void addIconAndText(int imageId, CharSequence text, int colorId) {
        addIconAndText(imageId, text, -1, null, colorId);
    }

    protected void addIconAndText(int imageId, CharSequence text, int imageIdButton, View.OnClickListener onClickListener) {
        addIconAndText(imageId, text, imageIdButton, onClickListener, -1);
    }

    protected void addIconAndText(int imageId, CharSequence text, int imageIdButton,
                                  View.OnClickListener onClickListener, int colorId) {

        View row = activity.getLayoutInflater().inflate(R.layout.row_order_info_with_icon, null);
        ImageView imageView = row.findViewById(R.id.imageView);
        imageView.setImageResource(imageId);

        TextView textView = row.findViewById(R.id.textView);
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);

        // A color tints both the icon (SRC_ATOP keeps its shape) and the text, and makes the text
        // bold.
        if (colorId != -1) {
            int color = getResources().getColor(colorId);
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            textView.setTextColor(color);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }

        ImageView imButton = row.findViewById(R.id.button);
        // The button appears only with both a listener and a positive image id. The text then
        // grows to 18 (scaled units, the setTextSize default) and turns bold.
        if (onClickListener != null && imageIdButton > 0) {
            imButton.setImageResource(imageIdButton);
            imButton.setOnClickListener(onClickListener);
            imButton.setVisibility(View.VISIBLE);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextSize(18);
        } else {
            imButton.setVisibility(View.GONE);
        }

        addView(row, getLLLayoutParams());
    }

    /**
     * The standard label/value row; an empty label collapses its view.
     */
    protected View getRowOrderInfo(CharSequence label, CharSequence text) {
        View row = activity.getLayoutInflater().inflate(R.layout.row_order_info, null);
        TextView tv = row.findViewById(ru.taxi.id2722.R.id.tv_name);
        tv.setText(label);
        tv.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        tv = row.findViewById(R.id.tv_text);
        tv.setText(text);
        return row;
    }

    /**
     * Height -2 is WRAP_CONTENT; margin factor 1 gives 4 dp on each side.
     */
    protected LinearLayout.LayoutParams getLLAddressLayoutParams() {
        return createLayoutParams(-2, 1);
    }

    /**
     * Height -1 is MATCH_PARENT; margin factor 4 gives 16 dp on each side.
     */
    protected LinearLayout.LayoutParams getLLLayoutParams() {
        return createLayoutParams(-1, 4);
    }

    /**
     * Side margins are margin × 4 dp, and top and bottom are always 4 dp. On a 2.0-density screen,
     * margin 4 gives 32 px on the sides and 8 px above and below. Every row gets weight 1.
     */
    protected LinearLayout.LayoutParams createLayoutParams(int height, int margin){
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        llParams.weight = 1.0f;
        int defMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics());

        llParams.leftMargin = llParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                margin * 4, getContext().getResources().getDisplayMetrics());

        llParams.bottomMargin = defMargin;
        llParams.topMargin = defMargin;

        return llParams;
    }

    /**
     * A method reference, so the listener always calls the current call() implementation.
     */
    protected View.OnClickListener
            callButtonOnClickListener = this::call;

    /**
     * Tries the same channels as isVisibleCall in the same priority: dial the client's phone,
     * request a client-driver connection, or dial the service phone. If none applies, the tap does
     * nothing.
     */
    protected void call(View view) {

        if (isUseCall(order)) {
            Core.call(order.getClientPhone(state, isCars));
        } else if (isCanConnectClientAndDriver(order)) {
            Core.connectFromOrderViewAct(activity);
            final View viewCallButton = view;
            // the call button is re-enabled after 10 seconds
            viewCallButton.setEnabled(false);
            // The Handler is bound to the calling thread's Looper. Click callbacks run on the main
            // thread, so setEnabled(true) runs on the UI thread.
            new Handler() {
                public void handleMessage(Message message) {
                    viewCallButton.setEnabled(true);
                }
            }.sendEmptyMessageDelayed(0, 10000);
        } else if (ServerSettings.isUseCallServicePhone())
            Core.call(ServerSettings.getServicePhone());
    }

    /**
     * Passes the full route only when short pickup addresses are not required before acceptance,
     * or when the order is neither none nor new. Otherwise routePoints stays null.
     */
    protected View.OnClickListener navigationButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            assert order != null;

            // The destination check always passes false for isCars, whatever this view's flag is.
            final boolean isVisibleDestAdr = ServerSettings.isVisibleDestAdr(state, false);

            RoutePoints routePoints = null;

            boolean isUseAllSourcesAddress = !ServerSettings.isUseShortSourceAddressBeforeAccept() || (!state.isNone() && !state.isNewOrder());
            if (isUseAllSourcesAddress) routePoints = new RoutePoints(order.route);

            NavigatorManager.startNavigator(activity, routePoints, isVisibleDestAdr, state);
        }
    };

    /**
     * Builds the route by the same rule as a tap but opens the city-guide navigator. Returning
     * true consumes the long press, so the click listener does not also fire.
     */
    protected View.OnLongClickListener navigationButtonOnLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            assert order != null;

            final boolean isVisibleDestAdr = ServerSettings.isVisibleDestAdr(state, false);

            RoutePoints routePoints = null;

            boolean isUseAllSourcesAddress = !ServerSettings.isUseShortSourceAddressBeforeAccept() || (!state.isNone() && !state.isNewOrder());

            if (isUseAllSourcesAddress) routePoints = new RoutePoints(order.route);

            NavigatorManager.startCityGuideNavigator(activity, routePoints, isVisibleDestAdr, state, true);

            return true;
        }
    };

    protected View.OnClickListener chatButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            assert order != null;

            // Orders without a positive id have no chat, so the tap is ignored.
            if (order.id <= 0) return;

            // Falls back to the generic client label when the name is hidden by settings or empty;
            // otherwise the trimmed name is used.
            String clientName =
                    !Orders.isClientNameVisible(state, order.clientGroupId, isCars)
                            || order.clientName.isEmpty()
                            ? getResources().getString(R.string.opponent_name_client)
                            : order.clientName.trim();

            // The order must be an OrderListItem here, or the cast throws. A finishTime of 0 marks
            // the chat as active.
            boolean isActive = ((OrderListItem) order).finishTime == 0;

            ClientDao clientDao = AppDatabase.Companion.getInstance(activity).getClientDao();
            String finalClientName = clientName;

            try {
                // The DAO lookup runs on the io scheduler, but blockingGet holds the clicking
                // thread until it returns.
                ClientEntity client = Single.
                        fromCallable(() -> clientDao.getClientInstance(finalClientName, order.id))
                        .subscribeOn(Schedulers.io())
                        .blockingGet();

                // Opens the chat with the client's local id, name and remote id, together with the
                // order id and active flag.
                RouterMediatorImpl.INSTANCE.navigateToChatClient(activity,
                        client.getId(),
                        client.getName(),
                        client.getRemoteId(),
                        order.id,
                        isActive
                );
            } catch (Exception exception) {
                // Any failure during lookup or navigation is only logged, and no chat opens.
                Logger.error(exception);
            }
        }
    };
}
