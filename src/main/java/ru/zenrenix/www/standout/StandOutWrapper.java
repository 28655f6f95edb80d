/*
 * Drives the app's floating windows from one static one-second timer. The public show methods
 * mostly set a need flag and start the timer, and each tick reads the flags to decide which
 * windows to show, refresh or close. A tick stops the timer once all five flags are false. Every
 * window command goes out as an intent through startService, with fixed ids: 1 taximeter, 2 new
 * order, 3 message, 4 driver alarm, 5 at place. On API 23 and later, nothing is shown without the
 * overlay permission.
 */
package ru.zenrenix.www.standout;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.service.TaximeterData;
import ru.zenrenix.www.standout.StandOutTaximeter.TaximeterStateWindowEnum;
import ru.zenrenix.www.ui.MainActivity;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class StandOutWrapper {
	/**
	 * Each need flag tells the tick to keep its window alive; a false flag makes the tick close
	 * that window or skip it.
	 */
	private static boolean needShowStandOutTaximeter=false;
	private static boolean needShowStandOutNewOrder=false;
	/**
	 * Chooses between the queued-order window and the current-order window in onTickNewOrder.
	 */
	private static boolean newOrderInQueue;
	private static boolean needShowStandOutMessage=false;
	private static boolean needShowStandOutDriverAlarm=false;
	private static boolean needShowStandOutAtPlace=false;

	/**
	 * True only on API 23 or later when the overlay permission is not granted.
	 */
	private static boolean canNotShowStandOutWindow() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				&& !Settings.canDrawOverlays(Core.getApplication());
	}

	public static void showMessage(String title, String text, int linger){
		// Empty text is ignored. The message is shown and sent only while the app is in the
		// background, and a positive linger is passed as "delay".
		if(canNotShowStandOutWindow() || Utils.isEmpty(text))
			return;
		needShowStandOutMessage=true;
		boolean isExistWindow=StandOutWindow.isExistingId(StandOutMessage.class, 3);
		if(Core.isApplicationBroughtToBackground()){
			if(!isExistWindow){
				show(StandOutMessage.class, 3);
			}
			Bundle data=new Bundle();
			data.putString("text", text);
			if(!Utils.isEmpty(title)) data.putString("title", title);
			if(linger>0) data.putInt("delay", linger);
			StandOutWrapper.sendData(StandOutMessage.class, 3, 0, data);
		}else if(isExistWindow){
			// In the foreground an existing message window loses its flag, and the next tick
			// closes it.
			needShowStandOutMessage=false;
		}
		if(timer!=null && !timer.isLaunched())timer.start();
	}
	private static void closeMessage() {
		needShowStandOutMessage=false;
		StandOutWrapper.closeAll(StandOutMessage.class);
	}
	/**
	 * The data Bundle goes to the alarm window as given; the window is shown only while the app is
	 * in the background.
	 */
	public static void showDriverAlarm(Bundle data){
		if(canNotShowStandOutWindow()) return;
		boolean isExistWindow= StandOutWindow.isExistingId(StandOutDriverAlarm.class, 4);
		if(Core.isApplicationBroughtToBackground()){
			needShowStandOutDriverAlarm=true;
			if(!isExistWindow){
				show(StandOutDriverAlarm.class, 4);
			}
			StandOutWrapper.sendData(StandOutDriverAlarm.class,4,0,data);
		}else if(isExistWindow){
			needShowStandOutDriverAlarm=false;
		}
		if(timer!=null && !timer.isLaunched()){
			timer.start();
		}
	}

	private static void closeDriverAlarm() {
		needShowStandOutDriverAlarm=false;
		StandOutWrapper.closeAll(StandOutDriverAlarm.class);
	}

	/**
	 * Records only the mode and the flag; the window is created and filled by onTickNewOrder on
	 * the next tick.
	 */
	public static void showNewOrder(boolean isWindowNewOrderInQueue){

		if(canNotShowStandOutWindow()) return;

			needShowStandOutNewOrder=true;
			newOrderInQueue=isWindowNewOrderInQueue;
			if(timer!=null && !timer.isLaunched()) timer.start();
	}
	public static void closeNewOrder(){
		needShowStandOutNewOrder=false;
		StandOutWrapper.closeAll(StandOutNewOrder.class);

	}
	public static void showTaximeterAct(){
		if(canNotShowStandOutWindow()) return;
		needShowStandOutTaximeter=true;
		if(timer!=null && !timer.isLaunched()){
			timer.start();
		}
	}
	/**
	 * Leaves needShowStandOutTaximeter as it is, so the next tick makes its own choice again.
	 */
	public static void closeTaximeterAct(){
		StandOutWrapper.closeAll(StandOutTaximeter.class);
	}

	public static void showAtPlaceView(){
		if(canNotShowStandOutWindow()) return;
		boolean isExistWindow=StandOutWindow.isExistingId(StandOutAtPlace.class, 5);
		// Shows the window only when the service exists, the app is in the background, the order
		// is Accepted, the preference is on and no window is open yet; the flag is set only in
		// that case.
		if((Core.getTMService()!=null)
				&&(Core.isApplicationBroughtToBackground())
				&&(!isExistWindow)
				&&(Core.getTaximeterData().getOrderState()==Enums.OrderState.Accepted)
				&&(Preferences.getStandoutAtPlace())){
			StandOutWrapper.show(StandOutAtPlace.class, 5);
			needShowStandOutAtPlace=true;
			if(timer!=null && !timer.isLaunched())timer.start();
		}
	}
	private static void closeAtPlaceView(){
		StandOutWrapper.closeAll(StandOutAtPlace.class);
	}

	private static EverySecTimer timer=new EverySecTimer() {
		@Override
		public void onTick() {
			// The taximeter and new-order windows follow their own flags. The message and
			// driver-alarm flags are then both reset to the background state, so both windows
			// close as soon as the app comes to the foreground.
			if(needShowStandOutTaximeter) { StandOutWrapper.onTickTaximeter(); }
			else { StandOutWrapper.closeTaximeterAct(); }

			if(needShowStandOutNewOrder) { StandOutWrapper.onTickNewOrder(); }
			else {StandOutWrapper.closeNewOrder();}

			needShowStandOutDriverAlarm=needShowStandOutMessage=Core.isApplicationBroughtToBackground();
			if(!needShowStandOutMessage)StandOutWrapper.closeMessage();
			if(!needShowStandOutDriverAlarm)StandOutWrapper.closeDriverAlarm();
			if(needShowStandOutAtPlace)StandOutWrapper.onTickAtPlaceTimer();
			// With no window wanted the timer stops itself, and any show method starts it again.
			if((!needShowStandOutNewOrder)
					&&(!needShowStandOutTaximeter)
					&&(!needShowStandOutMessage)
					&&(!needShowStandOutDriverAlarm)
					&&(!needShowStandOutAtPlace))
				this.stop();
		}
	};
	private static void onTickNewOrder() {
		if(canNotShowStandOutWindow()) return;
		boolean isExistingIdNewOrder= StandOutWindow.isExistingId(StandOutNewOrder.class, 2);
		OrderListItem orderForShowingStandout;
		String captionForShowingStandout;
		boolean needShowingStandoutTimer;
		int showingStandoutTimer;
		// Queue mode shows the unconfirmed queued order with the reject countdown; otherwise the
		// current order is shown with the confirm countdown.
		if(newOrderInQueue){//СОЗДАЕМ ОКОШКО ДЛЯ ЗАКАЗА В ОЧЕРЕДИ
			captionForShowingStandout=Core.getString(R.string.into_queue);
			orderForShowingStandout=Orders.getQueueOrderList().getUnConfirmed();
			needShowingStandoutTimer=ServerSettings.getRejectOrderInQueueTimeSec()>0;
			showingStandoutTimer=needShowingStandoutTimer?Orders.calcOrderInQueueTimer(orderForShowingStandout):0;
		}else{//СОЗДАЕМ ОКОШКО ДЛЯ ТЕКУЩЕГО ЗАКАЗА
			captionForShowingStandout=Core.getString(R.string.new_your_order);
			orderForShowingStandout=Orders.getCurrentOrder();
			needShowingStandoutTimer= Orders.getTimeoutNewOrder()>0;
			showingStandoutTimer=needShowingStandoutTimer?Orders.calcConfirmTimer(): 0;
		}
		if(Core.isApplicationBroughtToBackground()){
			if((orderForShowingStandout!=null)){
				if(!isExistingIdNewOrder){
					StandOutWrapper.show(StandOutNewOrder.class, 2);
				}
				// Data is sent when a countdown runs or the window was just created. For example,
				// if a countdown is needed and reaches 0 while the window exists, the flag is
				// cleared and the next tick closes the window. Without a countdown, an existing
				// window keeps its first content.
				if(needShowingStandoutTimer || !isExistingIdNewOrder){
					if(showingStandoutTimer<=0 && isExistingIdNewOrder){
						needShowStandOutNewOrder=false;
					}else{
						Bundle data=new Bundle();
						data.putString("caption", captionForShowingStandout);
						data.putString("text", orderForShowingStandout.getRowInfo());
						data.putInt("timeSec", showingStandoutTimer);
						data.putInt("orderId", orderForShowingStandout.id);
						data.putBoolean("newOrderInQueue", newOrderInQueue);
						StandOutWrapper.sendData(StandOutNewOrder.class, 2, 0, data);
					}
				}
			}else if(isExistingIdNewOrder){
				needShowStandOutNewOrder=false;
			}
		}else if(isExistingIdNewOrder){
			needShowStandOutNewOrder=false;
		}
	}
	private static void onTickTaximeter() {
		if(canNotShowStandOutWindow()) return;
		boolean isExistingIdTaxometr=StandOutWindow.isExistingId(StandOutTaximeter.class, 1);
		TaximeterData taximeterData=Core.isTaximeterNotNull()?Core.getTaximeterData():null;
		// && binds tighter than ||, so the window shows when the app is in the background, or when
		// the always-use preference is on, an order exists, the main activity is present and
		// neither the menu nor an order is showing.
		if((taximeterData!=null)
				&&(taximeterData.isNeedShowStandOutTaximeter())
				&&((Core.isApplicationBroughtToBackground())
						||(Preferences.getAlwaysUseStandoutTaximeter())
						&&(taximeterData.isExistOrder())
						&&(!Core.mainActivityIsNull())
						&&(!MainActivity.isShowingMenu())
						&&(!Core.isShowingOrder()))){// поездка начата или остановлена
			if(!isExistingIdTaxometr){
				StandOutWrapper.show(StandOutTaximeter.class, 1);
			}
			
			// Started becomes stop when stopping mode is on and start otherwise, Stoped becomes
			// pause, and any other state stays start. The number is sent as the request code,
			// which StandOutTaximeter.parseOf turns into a colour.
			TaximeterStateWindowEnum stateTaximeter = TaximeterStateWindowEnum.start;
			switch (taximeterData.getState()) {
			case Started:
				if(taximeterData.getStoppingMode())stateTaximeter = TaximeterStateWindowEnum.stop;
				break;
			case Stoped:
				stateTaximeter = TaximeterStateWindowEnum.pause;
				break;
			default:
				break;
			}
			Bundle data=new Bundle();
			data.putString("text_sum", taximeterData.getSumStr());
			data.putString("text_km", Core.getStringDist(taximeterData.getTripDistance()));
			data.putString("text_duration", taximeterData.getTripTimeSecInStr());
			StandOutWrapper.sendData(StandOutTaximeter.class, 1, stateTaximeter.getNumber(), data);
		}else if(isExistingIdTaxometr){
			StandOutWrapper.closeTaximeterAct();
		}
	}
	private static void onTickAtPlaceTimer(){
		if(canNotShowStandOutWindow()) return;
		boolean isExistingIdAtPlace=StandOutWindow.isExistingId(StandOutAtPlace.class, 5);
		// While the order stays Accepted in the background, a missing window is reopened when the
		// permission and the preference allow it, and the button state is pushed on every tick.
		// Otherwise an open window is closed and its flag cleared.
		if((Core.getTMService()!=null)
				&&Core.isApplicationBroughtToBackground()
				&&Core.getTaximeterData().getOrderState()==Enums.OrderState.Accepted){
			if(!isExistingIdAtPlace && allowedOverlayPermission()
					&& Preferences.getStandoutAtPlace()){
				StandOutWrapper.show(StandOutAtPlace.class, 5);
			}
			Bundle data=new Bundle();
			data.putBoolean("enabled", Core.isEnabledAtPlaceButton(Orders.getCurrentOrder()));
			StandOutWrapper.sendData(StandOutAtPlace.class, 5,0,data);

		}else if(isExistingIdAtPlace){
			needShowStandOutAtPlace=false;
			StandOutWrapper.closeAtPlaceView();
		}
	}

	private static boolean allowedOverlayPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
				|| Settings.canDrawOverlays(Core.getMainActivity());
	}


	/**
	 * StandOutWindow builds each command intent, and the service runs it.
	 */
	protected static void show(Class<? extends StandOutWindow> cls, int id) {
		Core.getApplication().startService(StandOutWindow.getShowIntent(Core.getApplication(), cls, id));
	}
	protected static void hide(Class<? extends StandOutWindow> cls, int id) {
		Core.getApplication().startService(StandOutWindow.getHideIntent(Core.getApplication(), cls, id));
	}

	protected static void close(Class<? extends StandOutWindow> cls, int id) {
		Core.getApplication().startService(StandOutWindow.getCloseIntent(Core.getApplication(), cls, id));
	}
	private static void closeAll(Class<? extends StandOutWindow> cls){
		Core.getApplication().startService(StandOutWindow.getCloseAllIntent(Core.getApplication(), cls));
	}

	/**
	 * i is the request code that the window receives in onReceiveData; the sender class and id are
	 * passed as null and 0.
	 */
	static void sendData(Class<? extends StandOutWindow> cls, int id, int i, Bundle data) {
		Core.getApplication().startService(StandOutWindow.getSendDataIntent(Core.getApplication(), cls, id, i, data, null,  0));
	}
	public static void closeAll() {
		// Closes all five window kinds. If one close throws, the rest are skipped and the error is
		// logged.
		try{
			StandOutWrapper.closeAtPlaceView();
			StandOutWrapper.closeTaximeterAct();
			StandOutWrapper.closeDriverAlarm();
			StandOutWrapper.closeNewOrder();
			StandOutWrapper.closeMessage();
		}catch (Exception e) {
			Logger.error(e);
		}
	}
}
