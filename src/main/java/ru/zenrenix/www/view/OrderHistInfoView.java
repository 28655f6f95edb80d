/*
 * OrderInfoView subclass that shows a past order stored as an OrderListItem. setOrder saves the
 * activity and order, then passes the order to the inherited setOrder with the Inside state. The
 * overrides read this.order, so it must be set before they run: addInfo adds the detail rows, the
 * isVisible methods decide the chat and call buttons, and call either dials or asks the server to
 * connect client and driver.
 */
package ru.zenrenix.www.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;

public class OrderHistInfoView extends OrderInfoView {

	protected OrderListItem order;

	public OrderHistInfoView(Context context) {
		super(context);
	}

	public OrderHistInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OrderHistInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOrder(Activity activity, OrderListItem order) {
		setActivity(activity);
		this.order = order;
		setOrder(order, Enums.OrderState.Inside, false);
		setTypeInfo(0, false);
	}

	@Override
	protected boolean isVisibleChat() {
		return order.isVisibleChat();
	}

	@Override
	protected boolean isVisibleCall() {
		// Shown only for a positive id when Core allows a call button; then, with direct calls,
		// phone visibility depends on the state, isCars and client absence, otherwise on whether
		// the server allows connecting client and driver.
		return order.id > 0 && Core.isVisibleCallButtonInInsideOrder() && (isUseCall(order) ?
				ServerSettings.isVisiblePhone(state, isCars, order.clientAbsent) :
				ServerSettings.isCanConnectClientAndDriver());
	}

	@Override
	protected void addInfo() {
		if (order.systemState == 3) {
			addWarning(R.string.order_str_discontinued);
		}
		if (!Utils.isEmpty(order.orderParamName)){
			addOrderInfo(R.string.order_str_services, order.orderParamName);
		}
		// Each row below appears only when its value is non-empty or positive and, where checked,
		// the server settings allow it for the current state and isCars.
		if (!Utils.isEmpty(order.customer) && ServerSettings.isVisibleCustomer(state, isCars)){
			addOrderInfo(R.string.order_str_customer, order.customer);
		}
		if (order.finishTime > 0) {
			addOrderInfo(R.string.order_str_finish_time, order.getFinishTimeStr());
		}
		if (order.orderBundleTypeId > 0){
			addSpecialType();
		}
		if (!Utils.isEmpty(order.counterName) && Orders.isClientNameVisible(state, order.clientGroupId, isCars)) {
			addOrderInfo(order.isJurPerson() ? R.string.order_str_jur_person : R.string.order_str_fiz_person, order.counterName);
		}
		if (order.cashless && ServerSettings.isVisiblePaymentType(state, isCars)){
			addOrderInfo(R.string.payment_type, activity.getString(R.string.order_str_cashless));
		}
		if (!Utils.isEmpty(order.counterTariff) && ServerSettings.isVisibleTariff(state, isCars)){
			addOrderInfo(R.string.order_str_tariff, order.counterTariff);
		}
		if (!Utils.isEmpty(order.comments) && ServerSettings.isVisibleComment(state, isCars)){
			addOrderInfo(R.string.order_str_comment, order.comments);
		}
		if (order.amount > 0){
			addOrderInfo(R.string.s_stat_text_summ, Utils.amnt2Str(order.amount));
		}
		// With balance change on, the cash sum is always listed, and the cashless, bonus and
		// bank-card parts only when above zero.
		if (order.useBalanceChange) {
			addOrderInfo(R.string.s_cash, Utils.amnt2Str(order.cashSum));
			if (order.cashlessSum > 0) {
				addOrderInfo(R.string.s_cashless, Utils.amnt2Str(order.cashlessSum));
			}
			if (order.bonusSum > 0) {
				addOrderInfo(R.string.s_bonus, Utils.amnt2Str(order.bonusSum));
			}
			if (order.bankCardSum > 0) {
				addOrderInfo(R.string.s_bank_card, Utils.amnt2Str(order.bankCardSum));
			}

			if (order.useBalanceChange) {
				// A negative change, e.g. -50, is shown in red, and zero or a positive one in
				// green.
				if (order.balanceChangeSum < 0) {
					addRedValueText(R.string.s_balance_change, Utils.amnt2Str(order.balanceChangeSum));
				} else {
					addGreenValueText(R.string.s_balance_change, Utils.amnt2Str(order.balanceChangeSum));
				}
			}
		}

		if ((order.isCountry || order.isHourly) && ServerSettings.isVisibleOrderType(state, isCars)) {
			addOrderInfo(R.string.order_str_type, activity.getString(order.isCountry ? R.string.order_str_country : R.string.order_str_hourly));
		}
		// The phone row passes true as the third argument, whereas the call-button check passes
		// order.clientAbsent.
		if (!Utils.isEmpty(order.clientPhone) && ServerSettings.isVisiblePhone(state,isCars,true)){
			addOrderInfo(R.string.order_str_phone, order.clientPhone);
		}

	}

	@Override
	protected void call(View viewCallButton) {
		// With direct calls, the client's phone is dialled; otherwise a connection request is sent
		// for the order id.
		if (isUseCall(order)) {
			Core.call(order.clientPhone);
		} else if (isCanConnectClientAndDriver(order)) {
			Core.connectClientAndDrive(order.id);
			final View finalView = viewCallButton;
			finalView.setEnabled(false);
			// Disables the button and re-enables it 10 × 1000 ms = 10 seconds later through a
			// Handler bound to the calling thread's looper, which blocks repeated requests in that
			// time.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					finalView.setEnabled(true);
				}
			}.sendEmptyMessageDelayed(0, 10 * 1000);
		}
	}

}
