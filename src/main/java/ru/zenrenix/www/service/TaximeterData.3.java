package ru.zenrenix.www.service;

import android.content.Context;
import android.location.Location;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.NavigatorManager;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.Storage.Tariff.Tariff;
import ru.zenrenix.www.Storage.Zone.Zone;
import ru.zenrenix.www.Storage.Zone.ZonePath;
import ru.zenrenix.www.Storage.Zone.Zones;
import ru.zenrenix.www.interfaces.UpdateListener;
import ru.zenrenix.www.media.SoundEvents;
import ru.zenrenix.www.media.SoundWrapper;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.misc.TariffButton;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.printer.Check;
import ru.zenrenix.www.standout.StandOutWrapper;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData {

	private float curHandSum;
	private OrderData orderData;
	private Enums.OrderState orderState;
	private TaximeterState state;
	private Tariff tariff;
	private DriverInfo drvInfo;
	private int satellitesCount;
	private boolean cityRangesExists;
	private ArrayList<City> cities;
	private Zones zones;
	private boolean useTaximeter;
	private Enums.AmountModify amountModify;
	private TariffButtons tariffButtons;
	private ArrayList<RoutePoint> coords;
	private boolean handSumLessRestrict;
	private boolean showStopingBtn;
	private boolean showPausingBtn;
	private boolean buttonClientAbsentEnabled;
	private boolean buttonClientAbsentVisible;
	private int zonesPathGroupId;
	private int startTaximeterSoundPlayRule;
	private int finishTaximeterSoundPlayRule;
	/** Определяет, что нужно использовать бесплатное ожидание*/
	private boolean useFreeWaitingTime;
	/** Время окончания бесплатного ожидания (мс)*/
	private long freeWaitingTimeSec;
	private ArrayList<TMDriverClasses.ListItem> scriptButtons;
	private UpdateListener updateOrderViewListener;
	private boolean useAutoStartAfterInside;
	private ArrayList<MoreString> moreStrings;
	private String taximeterExtraInfo;
	private final Map<String, String> taximeterExtraStrings;
	private String creatorTaxiPhone;
	private boolean useCalcTMRoute;
	private Check check;
	private boolean useAutoPayment;
	private byte autoPaymentStatus;
	private boolean fastAutoPaymentEnabled;
	private Integer autoPaymentPaySystem;
	private boolean isPayTypeDefinedTPOrder;
	private Disposable routeDisposable;
	/** Флаг разрешения использовать чат с клиентом*/
	private static boolean canChatWithClient = false;
	private Location lastLocation;
	private Location atPlaceLocation;
	private final Context context;

	public float getCurHandSum() {
		if(curHandSum == 0.0f) {
			return orderData.minHandSum;
		} else {
			return curHandSum;
		}
	}

	public void setCurHandSum(float curHandSum) {
		this.curHandSum = curHandSum;
	}

	public boolean getCityRangesExists() {
		return cityRangesExists;
	}

	public Check createCheck() {
		check = new Check(drvInfo);
		check.setPhone(orderData.phone);
		check.setEmail(orderData.clientEmail);
		check.setCashSum(orderData.cashSum);
		check.setBankCardSum(getBankCardSum());
		check.setTotalSum(getTotalSum());
		check.setFiscal(isFiscal());

		getScriptManager().runVM("PrintCheck");

		return check;
	}

	public Check getCheck() {
		if(check == null) {
			check = new Check(drvInfo);
		}

		return check;
	}

	public boolean isNotUseTaximeter() {
		return !useTaximeter;
	}

	public void setUseTaximeter(boolean value) {
		useTaximeter = value;
	}

	private Enums.AmountModify getAmountModify() {
		return amountModify;
	}

	public boolean canNotAmountModifyOrUseTaximeter(float summ) {
		return (getAmountModify().isIfZero() && (summ != 0)) || getAmountModify().isNever() || isNotUseTaximeter();
	}

	public void setAmountModify(Enums.AmountModify amountModify) {
		this.amountModify = amountModify;
	}

	public Enums.OrderState getOrderState() {
		if(orderState == null) {
			orderState = Enums.OrderState.None;
		}

		return orderState;
	}

	public boolean isExistOrder() {
		return getOrderState() != Enums.OrderState.None && getState() != TaximeterState.Finish;
	}

	public boolean isEnableCalcButton() {
		return !ServerSettings.isUseEnableButtonCalcInRadius() || isEnableButtonCalcInRadius();
	}

	private boolean isEnableButtonCalcInRadius() {
		RoutePoint routePoint = getDestRoutePoint();
		boolean enable = true;

		if (routePoint != null && !routePoint.isEmpty()) {
			if (Core.isNotCurrentCoords()) {
				return false;
			}

			double distance = Utils.segmentLength(getLon(), getLat(), routePoint.lon, routePoint.lat);
			int enabledDistance = (int) (ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(distance) : distance * 1000);

			if (ServerSettings.getEnableButtonCalcInRadius() < enabledDistance) {
				enable = false;
			}
		}

		return enable;
	}

	private RoutePoint getDestRoutePoint() {
		if (coords != null && !"".equals(orderData.destAddress)) {
			for (RoutePoint item : coords) {
				if (item.name.equals(orderData.destAddress)) {
					return item;
				}
			}
		}

		return null;
	}

	public boolean isExistOrderAndTaximeter() {
		return isExistOrder() && getState() != TaximeterState.None;
	}

	public boolean isExistOrder(int id) {
		return getOrderState() != Enums.OrderState.None && getState() != TaximeterState.Finish
				&& getOrderData() != null && id == getOrderData().id;
	}

	public int getOrderId() {
		return getOrderData().id;
	}

	public boolean isNeedShowStandOutTaximeter() {
		return (getOrderState().isInside() || getOrderState().isAtPlace() || getOrderState().isBorder())
				&& (getState().isStarted() || getState().isStoped()) && !orderData.handSum;
	}

	public void setOrderState(Enums.OrderState state) {
		Logger.info("setOrderState " + orderState + ">>>" + state);
		if (orderState != state) {
			Orders.startTimerByOrderState(state);
		}

		if (orderState.isNone() && state.isNotNoneOrBorder() && orderState != state && !state.isConfirmed()) {
			SoundWrapper.getInstance().playEvent(SoundEvents.IncomingOrder);
		}

		if(isUseSystemLog()) {
			addLog("TaximeterData.setOrderState(): orderId: " + getOrderId() + " new " + state
					+ ", old " + orderState, false);
		}

		this.orderState = state;

		if (orderState.isNewOrder() && Core.isApplicationBroughtToBackground()) {
			StandOutWrapper.showNewOrder(false);
		} else {
			StandOutWrapper.closeNewOrder();
		}

		if (orderState.isDeleteSave()) {
			deleteFiles(false);
		}

		if (orderState.isAccepted() && !ServerSettings.isCanSetMovingToSourceAddressState()) {
			reset();

			setState(TaximeterState.Moving);
		}

		if( orderState.isAtPlace() ) {
			if(isNeedAutoStartAfterAtPlace()) {
				if(getOrderData().factSourceAddress == null) {
					findSourceAddressByGeoPoint();
				}
			}

			atPlaceLocation = lastLocation;
		}

		if(orderState.isAcceptedOrAtPlace() && !orderData.startAutomaticForAcceptOrder) {
			orderData.startAutomaticForAcceptOrder = true;

			NavigatorManager.startAutomaticNavigator();
		}

		if(orderState.isInside()) {
			if (useAutoStartAfterInside && getState().isInited()) {
				start();
			}

			if(!orderData.startAutomaticForInsideOrder) {
				orderData.startAutomaticForInsideOrder = true;

				NavigatorManager.startAutomaticNavigator();
			}
		}

		if (orderState.isSaveOrder()) {
			save();
		}

		if(updateOrderViewListener != null) {
			updateOrderViewListener.update();
		}

		Orders.sendMyOrdersSize();
	}

	public Tariff getTariff() {
		return tariff;
	}

	public DriverInfo getDrvInfo() {
		if (drvInfo == null) {
			drvInfo = new DriverInfo();
		}

		return drvInfo;
	}

	public void setDrvInfo(DriverInfo value) {
		drvInfo.drvCarMark = value.drvCarMark;
		drvInfo.drvCarModel = value.drvCarModel;
		drvInfo.drvCarColor = value.drvCarColor;
		drvInfo.drvCarGosnumber = value.drvCarGosnumber;
		drvInfo.drvGroupId = value.drvGroupId;
		drvInfo.drvGroupName = value.drvGroupName;
	}

	public void setClientEmail(String value) {
		if( orderData != null ) {
			orderData.clientEmail = value;
		}
	}

	public int getSatellitesCount() {
		return satellitesCount;
	}

	public void setSatellitesCount(int satellitesCount) {
		this.satellitesCount = satellitesCount;
	}

	public void setLastSelectButton(String code) {
		tariffButtons.select(code);
	}

	public String getCodeLastClickButton() {
		return tariffButtons.selectCode();
	}

	public ArrayList<TMDriverClasses.ListItem> getScriptBtnsList(){
		if( tariffButtons != null && context != null && (scriptButtons == null || tariffButtons.getChanged()) ) {
			scriptButtons = tariffButtons.getListItems(context, (p) -> onClickTariffButton(p));
			tariffButtons.setChanged(false);
		}

		return scriptButtons;
	}

	public TariffButton getLastSelectButton() {
		return tariffButtons.getSelect();
	}

	public void setTextLastSelectButton(final String text) {
		tariffButtons.setTextForSelectButton(text);
	}

	public void setIconLastSelectButton(final String iconName) {
		tariffButtons.setIconNameForSelectButton(iconName);
	}

	public void setEnableLastSelectButton(final boolean enable) {
		tariffButtons.setEnableForSelectButton(enable);
	}

	public void setVisibleLastSelectButton(final boolean visible) {
		tariffButtons.setVisibleForSelectButton(visible);
	}

	public void setLongClickLastSelectButton(final boolean longClick) {
		tariffButtons.setLongClickForSelectButton(longClick);
	}

	public boolean getTariffButtonsChanged(){
		return tariffButtons.getChanged();
	}

	public void setTariffButtonsChanged(boolean val){
		tariffButtons.setChanged(val);
	}

	public ArrayList<RoutePoint> getCoords() {
		return coords;
	}

	public void updateRoutePoint() {
		if(Core.getTMService() == null || Core.isNotCurrentCoords() || coords == null) {
			return;
		}

		for(RoutePoint routePoint : coords) {
			if(routePoint.routeOrderId == orderData.id && !routePoint.checked) {
				double distance = Utils.segmentLength(Core.getTMService().getGPSLocationManager().getLon(), Core.getTMService().getGPSLocationManager().getLat(), routePoint.lon, routePoint.lat); //km

				int distanceM = (int) (ServerSettings.isUseMilesAndFeet() ? Utils.km2Feet(distance) : distance * 1000); // meters or feet

				if(distanceM <= 500) {
					routePoint.checked = true;
				}
			}
		}
	}

	private void setCoords(ArrayList<RoutePoint> list, Boolean orderRouteOrEsr) {
		if(list == null || list.size() <= 0) {
			return;
		}

		boolean coorp = Core.getBoolean(R.bool.use_coorp);
		ArrayList<RoutePoint> oldCoords = null;

		if(coorp && !coords.isEmpty() && orderRouteOrEsr) {
			oldCoords = new ArrayList<>(coords);
		}

		clearCoords();

		coords.addAll(list);

		int position = 0;

		for(RoutePoint routePoint : coords) {
			routePoint.position = position++;
			routePoint.routeOrderId = orderData.id;
		}

		if(coorp && oldCoords != null) {
			for(RoutePoint routePoint : oldCoords) {
				updateRouteStops(routePoint);
			}
		}

		if(coorp) {
			//TODO нет обработки ошибки
			routeDisposable = Core.routeSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rp -> updateRouteStops(rp));
		}
	}

	private void updateRouteStops(RoutePoint routePoint) {
		if(routePoint == null || coords.isEmpty()) {
			return;
		}

		for(RoutePoint routePointItem : coords) {
			if(routePointItem.equals(routePoint) && routePointItem.position == routePoint.position
					&& routePointItem.routeOrderId == routePoint.routeOrderId) {
				routePointItem.checked = routePoint.checked;

				return;
			}
		}
	}

	private void clearCoords() {
		if(coords == null) {
			coords = new ArrayList<>();
		} else {
			coords.clear();
		}
	}

	public void setHandSumLessRestrict(boolean handSumLessRestrict) {
		this.handSumLessRestrict = handSumLessRestrict;
	}

	public boolean getHandSumLessRestrict() {
		return handSumLessRestrict;
	}

	public boolean getVisibilityStopingBtn() {
		return showStopingBtn;
	}

	public void setVisibilityStopingBtn(boolean showStopingBtn) {
		this.showStopingBtn = showStopingBtn;
	}

	public boolean getVisibilityPausingBtn() {
		return showPausingBtn
				|| (orderData.creatorTaxiMarketId > 0 && orderData.marketTariffId > 0);
	}

	public void setVisibilityPausingBtn(boolean showPausingBtn) {
		this.showPausingBtn = showPausingBtn;
	}

	private int getStartTaximeterSoundPlayRule() {
		return startTaximeterSoundPlayRule;
	}

	public void setStartTaximeterSoundPlayRule(int startTaximeterSoundPlayRule) {
		this.startTaximeterSoundPlayRule = startTaximeterSoundPlayRule;
	}

	private int getFinishTaximeterSoundPlayRule() {
		return finishTaximeterSoundPlayRule;
	}

	public void setFinishTaximeterSoundPlayRule(int finishTaximeterSoundPlayRule) {
		this.finishTaximeterSoundPlayRule = finishTaximeterSoundPlayRule;
	}

	public boolean isButtonClientAbsentEnabled() {
		return buttonClientAbsentEnabled;
	}

	public int buttonClientAbsentVisibility() {
		return buttonClientAbsentVisible ? View.VISIBLE : View.GONE;
	}

	public boolean buttonClientAbsentVisible() {
		return buttonClientAbsentVisible;
	}

	public void setButtonClientAbsentEnabled(boolean buttonClientAbsentEnabled) {
		this.buttonClientAbsentEnabled = buttonClientAbsentEnabled;
	}

	public void setButtonClientAbsentVisible(boolean buttonClientAbsentVisible) {
		this.buttonClientAbsentVisible = buttonClientAbsentVisible;
	}

	public boolean isUseSystemLog() {
		return tariff != null;
	}

	private int getZonesPathGroupId() {
		return zonesPathGroupId;
	}

	public void setZonesPathGroupId(int zonesPathGroupId) {
		this.zonesPathGroupId = zonesPathGroupId;
	}

	/** Время задается в секундах*/
	public void setFreeWaingTime(int time) {
		freeWaitingTimeSec = System.currentTimeMillis() + (time * 1000);
		useFreeWaitingTime = true;
	}

	public boolean isUseFreeWaitingTime() {
		return useFreeWaitingTime;
	}

	public long getFreeWaitingTime() {
		return freeWaitingTimeSec;
	}

	public Zone getZoneById(int zoneId) {
		return zones.getById(zoneId);
	}

	public String getCityNameById(int cityId) {
		for(City city : cities) {
			if(city.id == cityId) {
				return city.name;
			}
		}

		return "";
	}

	public float getZonePathCost(int fromZoneId, int toZoneId) {
		float cost = 0;

		if (getOrderData().creatorTaxiMarketId > 0 && getOrderData().marketTariffId > 0) {
			ArrayList<ZonePath> marketPaths = MarketsStorage.getZonesPathsById(getOrderData().creatorTaxiMarketId, getZonesPathGroupId());

			if (marketPaths != null) {
				for (ZonePath path : marketPaths) {
					if (path.fromZone == fromZoneId && path.toZone == toZoneId) {
						cost = path.cost;
						break;
					}
				}
			}
		} else {
			cost = getZonesStorage().getZonePathCost(fromZoneId, toZoneId, getZonesPathGroupId());
		}

		return cost;
	}

	public void setCreatorTaxiPhone(String value) {
		creatorTaxiPhone = value;
	}

	public boolean isExistClientChat(int orderId) {
		return canChatWithClient && orderId == getOrderId();
	}

	public void setTaximeterExtraInfo(String value) {
		taximeterExtraInfo = value;

		if (state.isTaximeterStarted()) {
			fillTaximeterExtraInfoMap();
		}
	}

	private void fillTaximeterExtraInfoMap() {
		taximeterExtraStrings.clear();

		String buffer = taximeterExtraInfo;

		if (Utils.isEmpty(buffer)) {
			return;
		}

		Document doc = null;

		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			// Запрет DOCTYPE защищает от внешних сущностей, если парсер поддерживает эту настройку
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
			}

			DocumentBuilder db = dbf.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(buffer.getBytes());

			try {
				doc = db.parse(is);
			} catch (Exception e) {
				Logger.error(e);
			}

			is.close();

			if (doc == null) {
				return;
			}

			NodeList nodeBlock = doc.getDocumentElement().getElementsByTagName("item");

			if (nodeBlock.getLength() > 0) {
				for (int i = 0; i < nodeBlock.getLength(); i++) {
					Element nodeItem = (Element) nodeBlock.item(i);

					try {
						if (nodeItem.getNodeType() == Node.ELEMENT_NODE) {
							String key = nodeItem.getElementsByTagName("name").item(0).getChildNodes().item(0).getNodeValue();
							String value = nodeItem.getElementsByTagName("value").item(0).getChildNodes().item(0).getNodeValue();

							taximeterExtraStrings.put(key, value);
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public String getCreatorTaxiPhone() {
		return creatorTaxiPhone;
	}

	public boolean isCanCallCreatorTaxiPhone() {
		return !Utils.isEmpty(creatorTaxiPhone) && (orderState == Enums.OrderState.Accepted && Orders.getCurrentOrder() != null && Orders.getCurrentOrder().isOECOrder()
				|| (!Utils.isEmpty(creatorTaxiPhone) && getOrderData().isOECOrder()));
	}

	private boolean orderWasPaidByClient() {
		return isPayTypeDefinedTPOrder || (getTotalSum() == getBankCardSum());
	}

	private boolean orderWasPaidWithAutoPayment() {
		Enums.AutoPayStatusEnum autoPayStatusEnum = getAutoPaymentStatus();

		return autoPayStatusEnum.isReceivedPaymentResult() ||
				autoPayStatusEnum.isNone() && getOrderData().bonusSum == getTotalSum() ||
				fastAutoPaymentEnabled;
	}

	private boolean orderWasErrorWithAutoPayment() {
		Enums.AutoPayStatusEnum autoPayStatusEnum = getAutoPaymentStatus();

		return autoPayStatusEnum.isError();
	}

	public boolean tpOrderWasPaid() {
		return getOrderData().waitPayType && orderWasPaidByClient();
	}

	private boolean isWaitingForPayTypeDefined() {
		return getOrderData().waitPayType && !orderWasPaidByClient();
	}

	public boolean needShowCloseDialog() {
		return isWaitingForPayTypeDefined() && !orderWasPaidWithAutoPayment();
	}

	public void setAutoPaymentStatus(int orderId, boolean useAutoPayment, byte status, boolean fast, int paySystem) {
		if (orderId == getOrderId()) {
			this.useAutoPayment = useAutoPayment;
			this.autoPaymentStatus = status;
			fastAutoPaymentEnabled = fast;
			autoPaymentPaySystem = paySystem;

			orderRecalcSumParts();

			updateAllBillFragment();
		}
	}

	public Integer getAutoPaymentPaySystem() {
		return autoPaymentPaySystem;
	}

	public void setUseCalcTMRoute(boolean useCalcTMRoute) {
		this.useCalcTMRoute = useCalcTMRoute;
	}

	public boolean getUseCalcTMRoute() {
		return useCalcTMRoute && !orderData.isCombinedOrders;
	}

	private class MoreString {
		int index;
		String text;
	}

	public void setMoreString(int index, String text) {
		for (int i = 0; i < moreStrings.size(); i++) {
			if (moreStrings.get(i).index == index) {
				moreStrings.get(i).text = text;
				return;
			}
		}

		MoreString moreString = new MoreString();
		moreString.index = index;
		moreString.text = text;
		moreStrings.add(moreString);
	}
}
