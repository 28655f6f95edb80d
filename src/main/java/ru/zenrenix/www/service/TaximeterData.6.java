package ru.zenrenix.www.service;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.BillRow;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.misc.TariffButton;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.script.ScriptManager;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class TaximeterData
{
	public static boolean useReplaceNotPaidByCallDisp = false;
	private int isPrintFiscalCheckId;
	private VMListRepository listRep;
	private double movingDistance;
	private int movingTimeSec;
	private StartStopModeTime startStopModeTime;
	private double tripDistance;
	private int tripTimeSec;
	private long waitTimeSec;
	public boolean taximeterLogIsUsed;
	private TaximeterState state;
	private boolean stoppingMode;
	private float sum;
	private float totalSum;
	private boolean useTotalSum;
	private String sumStr;
	private float bankCardSum;
	private float fastAutoPaymentBankCardSum;
	private float orderBankCardSum;
	private ArrayList<PaymentInfo> paymentCashless;
	private String caption;
	private final ArrayList<TempString> tempStrings;
	private final ArrayList<TempInteger> tempIntegers;
	private final ArrayList<TempFloat> tempFloats;
	private final ArrayList<ExtConstString> extConstStrings;
	private final ArrayList<ExtConstInteger> extConstIntegers;
	private final ArrayList<ExtConstFloat> extConstFloats;
	private String taximeterExtraInfo;
	private Bill bill;
	private OrderData orderData;
	private ArrayList<MoreString> moreStrings;
	private float curHandSum;
	private boolean useTaximeter;
	private Enums.AmountModify amountModify;
	private Enums.OrderState orderState;
	private DriverInfo drvInfo;
	private TariffButtons tariffButtons;
	private boolean handSumLessRestrict;
	private boolean showPausingBtn;
	private boolean showStopingBtn;
	private int startTaximeterSoundPlayRule;
	private int finishTaximeterSoundPlayRule;
	private int zonesPathGroupId;
	private String creatorTaxiPhone;
	private boolean useAutoPayment;
	private byte autoPaymentStatus;
	private boolean isDriverMovingToSourceAddress;
	private boolean useCalcTMRoute;
	private int calcTMRoutePeriodSec;
	private int calcTMRouteFinishTimeout;
	private final Context context;
	private final ScriptManager scriptManager;

	private static class StartStopModeTime
	{
		private int orderId;
		private long time;

		StartStopModeTime(int orderId)
		{
			this.orderId = orderId;
			time = Core.getServerCurrentTimeMillis();
		}

		StartStopModeTime(int orderId, long time)
		{
			this.orderId = orderId;
			this.time = time;
		}

		boolean checkOrderId(int id)
		{
			return orderId == id;
		}

		void clear()
		{
			orderId = 0;
			time = 0L;
		}

		// seconds passed since the start time, 0 for another order
		int getDuration(int id)
		{
			if (checkOrderId(id))
			{
				return (int) ((Core.getServerCurrentTimeMillis() - time) / 1000L);
			}
			return 0;
		}
	}

	private class MoreString
	{
		int index;
		String text;
	}

	public void save()
	{
		try
		{
			StringBuilder str = new StringBuilder();
			str.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><").append("taximeter").append(">");

			str.append("<").append("order").append(" ").append("id=\"").append(orderData.getId()).append("\" ");
			str.append("tariffId=\"").append(orderData.tariffID).append("\" ");
			str.append("creatorTaxiMarketId=\"").append(orderData.creatorTaxiMarketId).append("\" ");
			str.append("creatorTaxiMarketType=\"").append(orderData.creatorTaxiMarketType).append("\" ");
			str.append("marketTariffId=\"").append(orderData.marketTariffId).append("\" ");
			str.append("marketDiscountSum=\"").append(orderData.marketDiscountSum).append("\" ");
			str.append("marketDiscountPercent=\"").append(orderData.marketDiscountPercent).append("\" ");
			str.append("serviceName=\"").append(Utils.textToXml(Utils.textToXml(orderData.orderParamName))).append("\" ");
			str.append("serviceSum=\"").append(orderData.orderParamSum).append("\" ");
			str.append("servicePercent=\"").append(orderData.orderParamPercent).append("\" ");
			str.append("sourceDistCountry=\"").append(orderData.sourceDistCountry).append("\" ");
			str.append("taxmZonesSum=\"").append(orderData.taxmZonesSum).append("\" ");
			str.append("yandexCreditCardPayment=\"").append(orderData.yandexCreditCardPayment).append("\" ");
			str.append("taxmTotalDiscSum=\"").append(orderData.taxmTotalDiscSum).append("\" ");
			str.append("taxmTotalDiscPercent=\"").append(orderData.taxmTotalDiscPercent).append("\" ");
			str.append("backFree=\"").append(orderData.backFree).append("\" ");
			str.append("isHourly=\"").append(orderData.isHourly).append("\" ");
			str.append("isCountry=\"").append(orderData.isCountry).append("\" ");
			str.append("isPrize=\"").append(orderData.isPrizeOrder).append("\" ");
			str.append("isBorder=\"").append(orderData.isBorderOrder).append("\" ");
			str.append("isPrior=\"").append(orderData.isPrior).append("\" ");
			str.append("isPersonal=\"").append(orderData.isPersonalOrder).append("\" ");
			str.append("blockAmount=\"").append(orderData.blockAmount).append("\" ");
			str.append("handSum=\"").append(orderData.handSum).append("\" ");
			str.append("operSum=\"").append(orderData.operSum).append("\" ");
			str.append("minHandSum=\"").append(orderData.minHandSum).append("\" ");
			str.append("phone=\"").append(orderData.phone).append("\" ");
			str.append("clientId=\"").append(orderData.clientId).append("\" ");
			str.append("customer=\"").append(Utils.textToXml(orderData.customer)).append("\" ");
			str.append("clientName=\"").append(Utils.textToXml(orderData.clientName)).append("\" ");
			str.append("clientType=\"").append(orderData.clientType).append("\" ");
			str.append("clientGroupId=\"").append(orderData.clientGroupId).append("\" ");
			str.append("clientGroupName=\"").append(Utils.textToXml(orderData.clientGroupName)).append("\" ");
			str.append("creationWay=\"").append(orderData.creationWay).append("\" ");
			str.append("clientNumber=\"").append(orderData.clientNumber).append("\" ");
			str.append("cashless=\"").append(orderData.cashless).append("\" ");
			str.append("passenger=\"").append(Utils.textToXml(orderData.passenger)).append("\" ");
			str.append("udsId=\"").append(orderData.udsId).append("\" ");
			str.append("udsName=\"").append(Utils.textToXml(orderData.udsName)).append("\" ");
			str.append("discountCardName=\"").append(Utils.textToXml(orderData.discountCardName)).append("\" ");
			str.append("canUseBonus=\"").append(orderData.canUseBonus).append("\" ");
			str.append("cashSum=\"").append(orderData.cashSum).append("\" ");
			str.append("cashlessSum=\"").append(orderData.cashlessSum).append("\" ");
			str.append("bonusSum=\"").append(orderData.bonusSum).append("\" ");
			str.append("clientUseBonus=\"").append(orderData.clientUseBonus).append("\" ");
			str.append("clientBonusBalance=\"").append(orderData.clientBonusBalance).append("\" ");
			str.append("clientBalance=\"").append(orderData.clientBalance).append("\" ");
			str.append("clientMinBalance=\"").append(orderData.clientMinBalance).append("\" ");
			str.append("clientUseMinBalance=\"").append(orderData.clientUseMinBalance).append("\" ");
			str.append("useMaxBonusSum=\"").append(orderData.useMaxBonusSum).append("\" ");
			str.append("useBonusSumRounding=\"").append(orderData.useBonusSumRounding).append("\" ");
			str.append("waitPayType=\"").append(orderData.waitPayType).append("\" ");
			str.append("waitPayTimeout=\"").append(orderData.waitPayTimeout).append("\" ");
			str.append("maxBonusSum=\"").append(orderData.maxBonusSum).append("\" ");
			str.append("bonusSumRounding=\"").append(orderData.bonusSumRounding).append("\" ");
			str.append("marketChannel=\"").append(orderData.marketChannel).append("\" ");
			str.append("marketBonusSum=\"").append(orderData.marketBonusSum).append("\" ");
			str.append("sourceAddress=\"").append(Utils.textToXml(orderData.sourceAddress)).append("\" ");
			str.append("destAddress=\"").append(Utils.textToXml(orderData.destAddress)).append("\" ");
			str.append("startTimeMinuteOfDay=\"").append(orderData.startTime).append("\" ");
			str.append("zonesPathGroupId=\"").append(zonesPathGroupId).append("\" ");
			str.append("sourceZoneId=\"").append(orderData.sourceZoneId).append("\" ");
			str.append("destZoneId=\"").append(orderData.destZoneId).append("\" ");
			str.append("discountId=\"").append(orderData.discountId).append("\" ");
			str.append("discountName=\"").append(Utils.textToXml(orderData.discountName)).append("\" ");
			str.append("creatorTaxiPhone=\"").append(Utils.textToXml(creatorTaxiPhone)).append("\" ");
			str.append("useAutoPayment=\"").append(useAutoPayment).append("\" ");
			str.append("autoPaymentStatus=\"").append(autoPaymentStatus).append("\" ");
			str.append("useCalcTMRoute=\"").append(useCalcTMRoute).append("\" ");
			str.append("calcTMRoutePeriodSec=\"").append(calcTMRoutePeriodSec).append("\" ");
			str.append("calcTMRouteFinishTimeout=\"").append(calcTMRouteFinishTimeout).append("\" ");
			str.append("costForDriver=\"").append(orderData.costForDriver).append("\" ");
			str.append("isPrintFiscalCheckId=\"").append(isPrintFiscalCheckId).append("\" ");
			str.append("fiscalStatus=\"").append(orderData.fiscalStatus).append("\" ");
			str.append("borderGuid=\"").append(orderData.borderGUID).append("\" ");
			str.append("useFiscalization=\"").append(orderData.useFiscalization).append("\" ");
			str.append("useReplaceNotPaidByCallDisp=\"").append(useReplaceNotPaidByCallDisp).append("\" ");
			str.append("isDriverMovingToSourceAddress=\"").append(isDriverMovingToSourceAddress).append("\" ");
			str.append("startAutomaticForAcceptOrder=\"").append(orderData.startAutomaticForAcceptOrder).append("\" ");
			str.append("startAutomaticForInsideOrder=\"").append(orderData.startAutomaticForInsideOrder).append("\" ");
			str.append("curHandSum=\"").append(curHandSum).append("\" ");

			str.append("/>");

			str.append("<").append("taximeterExtraInfo").append(">").append(Utils.textToXml(taximeterExtraInfo)).
			append("</").append("taximeterExtraInfo").append(">");

			if (orderData.stopZones != null)
			{
				str.append("<").append("zoneStops").append(">");
				for (int id : orderData.stopZones)
				{
					str.append("<").append("zoneStop ").append(" ").append("id=\"").append(id).append("\" />");
				}
				str.append("</").append("zoneStops").append(">");
			}

			if (orderData.attributes != null)
			{
				str.append("<").append("services").append(">");
				for (int id : orderData.attributes)
				{
					str.append("<").append("service ").append(" ").append("id=\"").append(id).append("\" />");
				}
				str.append("</").append("services").append(">");
			}

			if (orderData.orderAttributes != null && orderData.orderAttributes.size() > 0)
			{
				str.append("<").append("attributes").append(">");
				for (final GlobalAttribute attr: orderData.orderAttributes)
				{
					str.append("<").append("attribute ").append(" ").append("id=\"").append(attr.getId()).append("\" ");
					str.append(" visible=\"").append(attr.isVisible()).append("\" ");
					str.append(" boolValue=\"").append(attr.getBoolValue()).append("\" ");
					str.append(" numValue=\"").append(attr.getNumValue()).append("\" ");
					str.append(" strValue=\"").append(Utils.textToXml(attr.getStrValue())).append("\" ");
					str.append("/>");
				}
				str.append("</").append("attributes").append(">");
			}

			if (orderData.stops != null)
			{
				str.append("<").append("stops").append(">");
				for (int i = 0; i < orderData.stops.length; i++)
				{
					str.append("<").append("stop").append(" ").append("addr").append("=\"").
					append(Utils.textToXml(orderData.stops[i])).append("\" />");
				}
				str.append("</").append("stops").append(">");
			}

			try
			{
				if (getCoords() != null)
				{
					StringBuilder strCoords = new StringBuilder();
					strCoords.append("<").append("coords").append(">");
					for (RoutePoint pt : getCoords())
					{
						strCoords.append("<").append("p").append(" ").append("name").append("=\"").
						append(Utils.textToXml(pt.name)).append("\" ");
						strCoords.append(" ").append("lat").append("=\"").
						append(pt.lat).append("\" ");
						strCoords.append(" ").append("lon").append("=\"").
						append(pt.lon).append("\" ");
						strCoords.append(" ").append("checked").append("=\"").
						append(pt.checked).append("\" ");
						strCoords.append("/>");
					}
					str.append(strCoords.toString());

					str.append("</").append("coords").append(">");
				}
			}
			catch (NullPointerException e)
			{
				Logger.error(e);
			}

			try
			{
				if (getCoords() != null)
				{
					StringBuilder strCoords = new StringBuilder();
					strCoords.append("<").append("fact_route").append(">");

					if (orderData.factSourceAddress != null)
					{
						RoutePoint sourceAddress = orderData.factSourceAddress;
						strCoords.append("<").append("source").append(" ").append("name").append("=\"").append(Utils.textToXml(sourceAddress.name)).append("\" ");
						strCoords.append(" lat=\"").append(sourceAddress.lat).append("\" ");
						strCoords.append(" lon=\"").append(sourceAddress.lon).append("\" ");
						strCoords.append("/>");
					}

					if (orderData.factStops != null)
					{
						for (int index = 0; index < getOrderData().factStops.size(); index++)
						{
							RoutePoint factStop = getOrderData().factStops.get(index);
							strCoords.append("<").append("p").append(" ").append("name").append("=\"").append(Utils.textToXml(factStop.name)).append("\" ");
							strCoords.append(" ").append("time").append("=\"").append(factStop.time).append("\" ");
							strCoords.append(" ").append("lat").append("=\"").append(factStop.lat).append("\" ");
							strCoords.append(" ").append("lon").append("=\"").append(factStop.lon).append("\" ");
							strCoords.append("/>");
						}
					}

					if (orderData.factStopDurations != null)
					{
						for (int stopDuration : getOrderData().factStopDurations)
						{
							strCoords.append("<").append("stop_duration").append(" ").append("duration").append("=\"").append(stopDuration).append("\" ");
							strCoords.append("/>");
						}
					}

					str.append(strCoords.toString());//включаем в основной билдер

					str.append("</").append("fact_route").append(">");
				}
			}
			catch (NullPointerException e)
			{
				Logger.error(e);
			}

			if (startStopModeTime != null && startStopModeTime.checkOrderId(getOrderId()))
			{
				str.append("<").append("startStopModeTime").append(" ").append("time").append("=\"").append(startStopModeTime.time).append("\" ").append("/>");
			}

			if (orderData.marketCity != null)
			{
				str.append("<").append("marketCity").append(" ").append("id").append("=\"").append(orderData.marketCity.id).append("\" ");
				str.append("name=\"").append(Utils.textToXml(Utils.textToXml(orderData.marketCity.name))).append("\" ").append("/>");

				str.append("<").append("Points").append(">");
				for (TMDriverClasses.MapPoint gp : orderData.marketCity.points)
				{
					str.append("<").append("p").append(" ");
					str.append("lat=\"").append(gp.lat).append("\" ");
					str.append(" lon=\"").append(gp.lon).append("\" ").append("/>");
				}
				str.append("</").append("Points").append(">");
			}

			str.append("<").append("taxm").append(" ").append("state=\"").append(state).append("\" ");
			str.append("stoppingMode=\"").append(stoppingMode).append("\" ");
			str.append("tripDistance=\"").append(tripDistance).append("\" ");
			str.append("tripTimeSec=\"").append(tripTimeSec).append("\" ");
			str.append("movingDistance=\"").append(movingDistance).append("\" ");
			str.append("movingTimeSec=\"").append(movingTimeSec).append("\" ");
			str.append("waitTimeSec=\"").append(waitTimeSec).append("\" ");
			str.append("sumStr=\"").append(Utils.textToXml(sumStr)).append("\" ");
			str.append("bankCardSum=\"").append(bankCardSum).append("\" ");
			str.append("orderBankCardSum=\"").append(orderBankCardSum).append("\" ");
			str.append("fastAutoPaymentBankCardSum=\"").append(fastAutoPaymentBankCardSum).append("\" ");
			str.append("caption=\"").append(Utils.textToXml(caption)).append("\" ");
			str.append("totalSum=\"").append(totalSum).append("\" ");
			str.append("useTotalSum=\"").append(useTotalSum).append("\" ");
			str.append("sum=\"").append(sum).append("\" ");
			str.append("/>");

			str.append("<").append("tempIntegers").append(">");
			for (int i = 0; i < tempIntegers.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempIntegers.get(i).name)).append("\" ").append("v").append("=\"").append(tempIntegers.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("tempIntegers").append(">");

			str.append("<").append("tempFloats").append(">");
			for (int i = 0; i < tempFloats.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempFloats.get(i).name)).append("\" ").append("v").append("=\"").append(tempFloats.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("tempFloats").append(">");

			str.append("<").append("tempStrings").append(">");
			for (int i = 0; i < tempStrings.size(); i++)
			{
				str.append("<").append("t").append(" ").append("n").append("=\"").append(Utils.textToXml(tempStrings.get(i).name)).append("\" ").append("v").append("=\"").append(Utils.textToXml(tempStrings.get(i).value)).append("\" ").append("/>");
			}
			str.append("</").append("tempStrings").append(">");

			str.append("<").append("extConstIntegers").append(">");
			for (int i = 0; i < extConstIntegers.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstIntegers.get(i).name)).append("\" ").append("v").append("=\"").append(extConstIntegers.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("extConstIntegers").append(">");

			str.append("<").append("extConstFloats").append(">");
			for (int i = 0; i < extConstFloats.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstFloats.get(i).name)).append("\" ").append("v").append("=\"").append(extConstFloats.get(i).value).append("\" ").append("/>");
			}
			str.append("</").append("extConstFloats").append(">");

			str.append("<").append("extConstStrings").append(">");
			for (int i = 0; i < extConstStrings.size(); i++)
			{
				str.append("<").append("e").append(" ").append("n").append("=\"").append(Utils.textToXml(extConstStrings.get(i).name)).append("\" ").append("v").append("=\"").append(Utils.textToXml(extConstStrings.get(i).value)).append("\" ").append("/>");
			}
			str.append("</").append("extConstStrings").append(">");

			str.append("<").append("bill").append(">");
			for (BillRow b : bill)
			{
				str.append("<").append("b").append(" ").append("c").append("=\"").append(Utils.textToXml(b.code)).append("\" ").append("t").append("=\"").append(Utils.textToXml(b.text)).append("\" ").append("v").append("=\"").append(Utils.textToXml(b.value)).append("\" ").append("s").append("=\"").append(Utils.textToXml(b.sum)).append("\" ").append("/>");
			}
			str.append("</").append("bill").append(">");

			str.append("<").append("moreStrings").append(">");
			for (MoreString ms : moreStrings)
			{
				str.append("<").append("m").append(" ").append("i").append("=\"").append(ms.index).append("\" ").append("t").append("=\"").append(Utils.textToXml(ms.text)).append("\" ").append("/>");
			}
			str.append("</").append("moreStrings").append(">");

			if (paymentCashless != null && paymentCashless.size() > 0)
			{
				str.append("<").append("cashLessPay").append(">");

				for (PaymentInfo pInfo : paymentCashless)
				{
					str.append("<").append("PaymentInfo").append(" ");
					str.append("cashLessSum=\"").append(pInfo.amount).append("\" ");
					str.append("phoneClient=\"").append(Utils.textToXml(pInfo.phone)).append("\" ");
					str.append("approval=\"").append(pInfo.approval).append("\" ");
					str.append("payment=\"").append(pInfo.payment).append("\" ");
					str.append("cardInfo=\"").append(pInfo.pan).append("\" ");
					str.append("date=\"").append(pInfo.date).append("\" ");
					str.append("cardType=\"").append(pInfo.cardType).append("\" ").append("/>");
				}

				str.append("</").append("cashLessPay").append(">");
			}

			str.append("<").append("properties").append(" ").append("useTaximeter=\"").append(useTaximeter).append("\" ");
			str.append("amountModify=\"").append(amountModify).append("\" ");
			str.append("currentOrderState=\"").append(orderState).append("\" ");
			str.append("handSumLessRestrict=\"").append(handSumLessRestrict).append("\" ");
			str.append("showPausingBtn=\"").append(showPausingBtn).append("\" ");
			str.append("startTaximeterSoundPlayRules=\"").append(startTaximeterSoundPlayRule).append("\" ");
			str.append("finishTaximeterSoundPlayRules=\"").append(finishTaximeterSoundPlayRule).append("\" ");
			str.append("showStopingBtn=\"").append(showStopingBtn).append("\" ").append("/>");

			str.append("<").append("DriverInfo").append(" ").append("drvName").append("=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvName))).append("\" ");
			str.append("drvCrewCode=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCrewCode))).append("\" ");
			str.append("drvCarMark=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarMark))).append("\" ");
			str.append("drvCarModel=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarModel))).append("\" ");
			str.append("drvCarColor=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarColor))).append("\" ");
			str.append("drvCarGosnumber=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvCarGosnumber))).append("\" ");
			str.append("drvGroupId=\"").append(drvInfo.drvGroupId).append("\" ");
			str.append("drvGroupName=\"").append(Utils.textToXml(Utils.textToXml(drvInfo.drvGroupName))).append("\" ").append("/>");

			if (tariffButtons != null && tariffButtons.size() > 0)
			{
				str.append("<").append("tariffButtons").append(">");
				for (TariffButton tbt : tariffButtons)
				{
					str.append("<").append("tb").append(" ").append("code=\"").append(tbt.getCode()).append("\" ");
					str.append("text=\"").append(tbt.getText()).append("\" ");
					str.append("icon=\"").append(tbt.getIconName()).append("\" ");
					str.append("visible=\"").append(tbt.isVisible()).append("\" ");
					str.append("enabled=\"").append(tbt.isEnabled()).append("\" ");
					str.append("longClick=\"").append(tbt.isLongClick()).append("\" ").append("/>");
				}
				str.append("</").append("tariffButtons").append(">");
			}

			if (!orderData.combinedOrders.isEmpty())
			{
				str.append("<").append("combinedOrders").append(">");
				for (OrderListItem order : orderData.combinedOrders.getList())
				{
					str.append("<").append("combinedOrder").append(" ");
					str.append("id=\"").append(order.id).append("\" ");
					str.append("clientGroupId=\"").append(order.clientGroupId).append("\" ");
					str.append("callBackToClientState=\"").append(order.callBackToClientState).append("\" ");
					str.append("clientSmsStatus=\"").append(order.clientSmsStatus).append("\" ");
					str.append("sourceTime=\"").append(order.sourceTime).append("\" ");
					str.append("gprsState=\"").append(order.gprsState.getNumber()).append("\" ");
					str.append("clientNumber=\"").append(Utils.textToXml(Utils.textToXml(order.clientNumber))).append("\" ");
					str.append("clientPhone=\"").append(Utils.textToXml(Utils.textToXml(order.clientPhone))).append("\" ");
					str.append("clientName=\"").append(Utils.textToXml(Utils.textToXml(order.clientName))).append("\" ");
					str.append("customer=\"").append(Utils.textToXml(Utils.textToXml(order.customer))).append("\" ");
					str.append("passenger=\"").append(Utils.textToXml(Utils.textToXml(order.passenger))).append("\" ");
					str.append("clientGroupName=\"").append(Utils.textToXml(Utils.textToXml(order.clientGroupName))).append("\" ");
					str.append("comments=\"").append(Utils.textToXml(Utils.textToXml(order.comments))).append("\" ");
					str.append("sourceAddress=\"").append(Utils.textToXml(Utils.textToXml(order.sourceAddress))).append("\" ");
					str.append("destAddress=\"").append(Utils.textToXml(Utils.textToXml(order.destAddress))).append("\">");
					if (order.stops != null)
					{
						for (int i = 0; i < order.stops.length; i++)
						{
							str.append("<").append("combinedStop").append(" ").append("addr").append("=\"").append(Utils.textToXml(order.stops[i])).append("\" ").append("/>");
						}
					}
					if (order.route != null)
					{
						for (RoutePoint pt : order.route)
						{
							str.append("<").append("combinedPoint").append(" ");
							str.append("name=\"").append(Utils.textToXml(pt.name)).append("\" ");
							str.append(" lat=\"").append(pt.lat).append("\" ");
							str.append(" lon=\"").append(pt.lon).append("\" ");
							str.append("/>");
						}
					}
					str.append("</").append("combinedOrder").append(">");
				}
				str.append("</").append("combinedOrders").append(">");
			}

			str.append("</").append("taximeter").append(">");

			Utils.saveDatFile(context, "taximeter.dat", str);

			if (listRep == null)
			{
				listRep = new VMListRepository();
			}

			listRep.save();
		}
		catch (Exception e1)
		{
			Logger.error(e1);
		}
	}

	public void addLog(String message, boolean filter)
	{
		try
		{
			if (filter && !taximeterLogIsUsed)
				taximeterLogIsUsed = true;

			String path = context.getFilesDir().getPath();
			FileWriter writer = new FileWriter(path+"/"+"taximeter.log", true);
						
			if (!filter)
			{
				String currentTimestamp = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", System.currentTimeMillis());
				writer.append(currentTimestamp);
			}

			writer.append(message).append("\r\n");
			writer.flush();
			writer.close();
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}


	private String loadLog()
	{
		StringBuilder str = new StringBuilder();
		boolean useFilter = false;

		String result = "";

		try
		{
			FileInputStream openFileInput = context.openFileInput("taximeter.log");
			BufferedReader in = new BufferedReader(new InputStreamReader(openFileInput));

			String line;
			while ((line = in.readLine()) != null)
			{
				str.append(line);
				str.append("\r\n");
				useFilter = true;
			}
		}
		catch (FileNotFoundException e) {}
		catch(Exception e)
		{
			Logger.error(e);
		}
		catch(OutOfMemoryError e) { return result;}

		// a non-empty log counts as used when the script wants it or the order is faulty
		if (useFilter && !taximeterLogIsUsed && (scriptManager.isUseTaximeterLog() || isExistErrorInOrder()))
			taximeterLogIsUsed = true;

		if (useFilter) result = str.toString();

		return result;
	}

	private boolean isExistErrorInOrder()
	{
		return ((getOrderId() == -1) && !isBorder());
	}
}
