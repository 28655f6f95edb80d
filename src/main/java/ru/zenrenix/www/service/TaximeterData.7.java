package ru.zenrenix.www.service;

import android.content.Context;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import ru.zenrenix.www.Core;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import ru.zenrenix.www.misc.Bill;
import ru.zenrenix.www.misc.BillRow;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.DriverInfo;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrderData;
import ru.zenrenix.www.misc.PaymentInfo;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.misc.TariffButton;
import ru.zenrenix.www.misc.TariffButtons;
import ru.zenrenix.www.misc.TaximeterState;
import ru.zenrenix.www.script.VMListRepository;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

/**
 * Keeps the taximeter's state and restores it from the saved taximeter file:
 * the order, routes, totals, temporary values, bill, payments, driver and tariff data.
 */
public class TaximeterData {

    private boolean useTaximeter;
    private boolean handSumLessRestrict;
    private Enums.AmountModify amountModify;
    private Enums.OrderState orderState;
    private int zonesPathGroupId;
    private String creatorTaxiPhone;
    private boolean useAutoPayment;
    // статус автоматического перевода
    private byte autoPaymentStatus;
    private boolean isDriverMovingToSourceAddress;
    private boolean useCalcTMRoute;
    private int calcTMRoutePeriodSec;
    private int calcTMRouteFinishTimeout;

    public static boolean useReplaceNotPaidByCallDisp = false;

    private int isPrintFiscalCheckId;
    private VMListRepository listRep;
    private double movingDistance;
    private int movingTimeSec;
    private StartStopModeTime startStopModeTime;
    private double tripDistance;
    private int tripTimeSec;
    private long waitTimeSec;
    private final ArrayList<TempString> tempStrings;
    private final ArrayList<TempInteger> tempIntegers;
    private final ArrayList<TempFloat> tempFloats;
    private final ArrayList<ExtConstString> extConstStrings;
    private final ArrayList<ExtConstInteger> extConstIntegers;
    private final ArrayList<ExtConstFloat> extConstFloats;
    private String taximeterExtraInfo;
    private Bill bill;
    private ArrayList<MoreString> moreStrings;
    private DriverInfo drvInfo;
    private TariffButtons tariffButtons;
    private boolean showPausingBtn;
    private boolean showStopingBtn;
    private int startTaximeterSoundPlayRule;
    private int finishTaximeterSoundPlayRule;


	private class TempString {
		String name;
		String value;
	}
	
	private class TempInteger {
		String name;
		int value;
	}
	
	private class TempFloat {
		String name;
		float value;
	}
	
	private class ExtConstString {
		String name;
		String value;
	}
	
	private class ExtConstInteger {
		String name;
		int value;
	}
	
	private class ExtConstFloat {
		String name;
		float value;
	}
	
	private class MoreString {
		int index;
		String text;
	}
	
	private static class StartStopModeTime {
		StartStopModeTime(int orderId) {
			this.orderId = orderId;
			this.time = Core.getServerCurrentTimeMillis();
		}
		
		StartStopModeTime(int orderId, long time) {
			this.orderId = orderId;
			this.time = time;
		}
		
		int getDuration(int orderId) {
			if (checkOrderId(orderId))
				return (int)((Core.getServerCurrentTimeMillis() - this.time) / 1000);
			else
				return 0;
		}
		
		boolean checkOrderId(int orderId) {
			return this.orderId == orderId;
		}
		
		void clear() {
			orderId = 0;
			time = 0;
		}
		
		private int orderId;
		private long time;
	}
		
	private boolean stoppingMode;
	private float sum;
	private float totalSum;
	private boolean useTotalSum;

    private String sumStr;

    private float bankCardSum;
    private float orderBankCardSum;
    private float fastAutoPaymentBankCardSum;
    private float curHandSum;

    private String caption;

    private OrderData orderData;

    private ArrayList<PaymentInfo> paymentCashless;

	private final Context context;
	
	public void load() {

        if (orderData == null) {
            if (isUseSystemLog())
                addLog("TaximeterData.load(): new OrderData()", false);

            orderData = new OrderData();
        }

        InputStream is = null;

        try {
            try {
                is = context.openFileInput("taximeter.dat");
            } catch (FileNotFoundException e) {
                return;
            }

            DocumentBuilder db = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();

            Document dom = null;

            try {
                String strFile = Utils.XorString(Utils.convertStreamToString(is), "");
                ByteArrayInputStream inputStream = new ByteArrayInputStream(strFile.getBytes());

                try {
                    dom = db.parse(inputStream);
                } catch (Exception e) {
                    Logger.error(e);
                    dom = null;
                }

                inputStream.close();

            } catch (Exception e) {
                Logger.error(e);
            }

            is.close();

            if (dom == null) return;

            NodeList elements = dom.getDocumentElement()
                    .getElementsByTagName("order");
            if (elements.getLength() > 0) {

                Element el = (Element) elements.item(0);

                this.orderData = new OrderData();

                this.orderData.marketCity = null;
                this.orderData.attributes = new int[0];
                this.orderData.stops = new String[0];
                this.orderData.stopZones = new int[0];

                this.orderData.id = Utils.str2Int((el).getAttribute(""), -1);
                this.orderData.tariffID = Utils.str2Int(el
                        .getAttribute("tariffId"), 0);
                this.orderData.blockAmount = Utils.str2Bool(el
                        .getAttribute("blockAmount"), false);
                this.orderData.handSum = Utils.str2Bool(el
                        .getAttribute("handSum"), false);
                this.orderData.minHandSum = Utils.str2Float(el
                        .getAttribute("minHandSum"), (float) 0.00);
                this.orderData.operSum = Utils.str2Float(el
                        .getAttribute("operSum"), (float) 0.00);
                this.orderData.orderParamName = (el.getAttribute("serviceName"));
                this.orderData.customer = (el.getAttribute("customer"));
                this.orderData.clientName = (el.getAttribute("clientName"));
                this.orderData.phone = (el.getAttribute("phone"));
                this.orderData.clientGroupName = (el
                        .getAttribute("clientGroupName"));
                this.orderData.clientNumber = (el.getAttribute("clientNumber"));
                this.orderData.passenger = (el.getAttribute("passenger"));
                this.orderData.udsName = (el.getAttribute(""));
                this.orderData.discountCardName = (el.getAttribute("discountCardName"));
                this.orderData.sourceAddress = (el.getAttribute("sourceAddress"));
                this.orderData.destAddress = (el.getAttribute("destAddress"));
                this.creatorTaxiPhone = (el.getAttribute("creatorTaxiPhone"));

                this.orderData.sourceZoneId = Utils.str2Int(el.getAttribute("sourceZoneId"), -1);
                this.orderData.destZoneId = Utils.str2Int(el.getAttribute("destZoneId"), -1);
                
                this.orderData.discountId = Utils.str2Int(el.getAttribute("discountId"), -1);
                this.orderData.discountName = el.getAttribute("discountName");
                
                this.orderData.borderGUID = el.getAttribute("borderGuid");

                this.orderData.useFiscalization = Utils.str2Bool(el.getAttribute("useFiscalization"), false);
                this.isPrintFiscalCheckId = Utils.str2Int(el.getAttribute("isPrintFiscalCheckId"), 0);
                useReplaceNotPaidByCallDisp = Utils.str2Bool(el.getAttribute("useReplaceNotPaidByCallDisp"), false);

                this.orderData.startAutomaticForAcceptOrder = Utils.str2Bool(el.getAttribute("startAutomaticForAcceptOrder"), false);
                this.orderData.startAutomaticForInsideOrder = Utils.str2Bool(el.getAttribute("startAutomaticForInsideOrder"), false);

                this.isDriverMovingToSourceAddress = Utils.str2Bool(el.getAttribute("isDriverMovingToSourceAddress"), false);

                try {
                    this.orderData.clientType = Byte.parseByte(el.getAttribute("clientType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                
                try {
                    this.orderData.creatorTaxiMarketId = Integer.parseInt(el.getAttribute("creatorTaxiMarketId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.creatorTaxiMarketType = Integer.parseInt(el.getAttribute("creatorTaxiMarketType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketTariffId = Integer.parseInt(el.getAttribute("marketTariffId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketDiscountSum = Float.parseFloat(el.getAttribute("marketDiscountSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketDiscountPercent = Float.parseFloat(el.getAttribute("marketDiscountPercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.orderParamSum = Float.parseFloat(el.getAttribute("serviceSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                try {
                    this.orderData.orderParamPercent = Float.parseFloat(el.getAttribute("servicePercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }
                try {
                    this.orderData.sourceDistCountry = Float.parseFloat(el.getAttribute("sourceDistCountry"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmZonesSum = Float.parseFloat(el.getAttribute("taxmZonesSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.yandexCreditCardPayment = Boolean.parseBoolean(el.getAttribute("yandexCreditCardPayment"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmTotalDiscSum = Float.parseFloat(el.getAttribute("taxmTotalDiscSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.taxmTotalDiscPercent = Float.parseFloat(el.getAttribute("taxmTotalDiscPercent"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.backFree = Boolean.parseBoolean(el.getAttribute("backFree"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isHourly = Boolean.parseBoolean(el.getAttribute("isHourly"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isCountry = Boolean.parseBoolean(el.getAttribute("isCountry"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPrizeOrder = Boolean.parseBoolean(el.getAttribute("isPrize"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isBorderOrder = Boolean.parseBoolean(el.getAttribute("isBorder"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPrior = Boolean.parseBoolean(el.getAttribute("isPrior"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.isPersonalOrder = Boolean.parseBoolean(el.getAttribute("isPersonal"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientId = Integer.parseInt(el.getAttribute("clientId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientGroupId = Utils.str2Int(el.getAttribute("clientGroupId"), 0);
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.creationWay = Enums.OrderCreationWayEnum.valueOf(el.getAttribute("creationWay"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashless = Boolean.parseBoolean(el.getAttribute("cashless"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.udsId = Integer.parseInt(el.getAttribute(""));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.canUseBonus = Boolean.parseBoolean(el.getAttribute("canUseBonus"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashSum = Float.parseFloat(el.getAttribute("cashSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.cashlessSum = Float.parseFloat(el.getAttribute("cashlessSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.bonusSum = Float.parseFloat(el.getAttribute("bonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientUseBonus = Boolean.parseBoolean(el.getAttribute("clientUseBonus"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientBonusBalance = Float.parseFloat(el.getAttribute("clientBonusBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientBalance = Float.parseFloat(el.getAttribute("clientBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientMinBalance = Float.parseFloat(el.getAttribute("clientMinBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.clientUseMinBalance = Boolean.parseBoolean(el.getAttribute("clientUseMinBalance"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.useMaxBonusSum = Boolean.parseBoolean(el.getAttribute("useMaxBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.useBonusSumRounding = Boolean.parseBoolean(el.getAttribute("useBonusSumRounding"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.bonusSumRounding = Float.parseFloat(el.getAttribute("bonusSumRounding"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.waitPayType = Boolean.parseBoolean(el.getAttribute("waitPayType"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.waitPayTimeout = Integer.parseInt(el.getAttribute("waitPayTimeout"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.maxBonusSum = Float.parseFloat(el.getAttribute("maxBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketChannel = Integer.parseInt(el.getAttribute("marketChannel"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.marketBonusSum = Float.parseFloat(el.getAttribute("marketBonusSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.startTime = Long.parseLong(el.getAttribute("startTimeMinuteOfDay"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.curHandSum = Float.parseFloat(el.getAttribute("curHandSum"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.costForDriver = Float.parseFloat(el.getAttribute("costForDriver"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.orderData.fiscalStatus = Enums.FiscalOperationStatusEnum.valueOf(el.getAttribute("fiscalStatus"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.zonesPathGroupId = Integer.parseInt(el.getAttribute("zonesPathGroupId"));
                } catch (NumberFormatException e) {
                    Logger.error(e);
                }

                try {
                    this.useAutoPayment = Boolean.parseBoolean(el.getAttribute("useAutoPayment"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.autoPaymentStatus = Byte.parseByte(el.getAttribute("autoPaymentStatus"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.useCalcTMRoute = Boolean.parseBoolean(el.getAttribute("useCalcTMRoute"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.calcTMRoutePeriodSec = Integer.parseInt(el.getAttribute("calcTMRoutePeriodSec"));
                } catch (Exception e) {
                    Logger.error(e);
                }

                try {
                    this.calcTMRouteFinishTimeout = Integer.parseInt(el.getAttribute("calcTMRouteFinishTimeout"));
                } catch (Exception e) {
                    Logger.error(e);
                }

            }

            elements = dom.getDocumentElement().getElementsByTagName("taximeterExtraInfo");
            Node node = elements.item(0);
            NodeList textNodeListTaximeterExtraInfo = node.getChildNodes();
            if (textNodeListTaximeterExtraInfo.getLength() > 0){
                Node nodeValue = textNodeListTaximeterExtraInfo.item(0);
                taximeterExtraInfo = nodeValue.getNodeValue();
                fillTaximeterExtraInfoMap();
            }

            elements = dom.getDocumentElement().getElementsByTagName(
                    "zoneStops");
            if (elements.getLength() > 0) {
                Element zoneStops = (Element) elements.item(0);

                NodeList zoneStopsElements = zoneStops.getElementsByTagName("zoneStop");

                orderData.stopZones = new int[zoneStopsElements.getLength()];

                for (int i = 0; i < zoneStopsElements.getLength(); i++) {
                    Element e = (Element) zoneStopsElements.item(i);

                    orderData.stopZones[i] = Utils.str2Int((e).getAttribute(""), -1);
                }
            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("services");
            if (elements.getLength() > 0) {
                Element services = (Element) elements.item(0);

                NodeList servicesElements = services
                        .getElementsByTagName("service");

                orderData.attributes = new int[servicesElements.getLength()];

                for (int i = 0; i < servicesElements.getLength(); i++) {
                    Element e = (Element) servicesElements.item(i);

                    orderData.attributes[i] = Utils.str2Int((e).getAttribute(""), -1);
                }

            }

            // Атрибуты
            elements = dom.getDocumentElement().getElementsByTagName(
                    "attributes");
            if (elements.getLength() > 0) {
                Element attributes = (Element) elements.item(0);

                NodeList attributesNodes = attributes
                        .getElementsByTagName("attribute");

                orderData.orderAttributes = new GlobalAttributes();

                for (int i = 0; i < attributesNodes.getLength(); i++) {
                    Element e = (Element) attributesNodes.item(i);

                    int id = Utils.str2Int((e).getAttribute(""), -1);
                    boolean visible = Utils.str2Bool((e).getAttribute("visible"), false);
                    boolean boolValue = Utils.str2Bool((e).getAttribute("boolValue"), false);
                    float numValue = Utils.str2Float((e).getAttribute("numValue"), 0);
                    String strValue = (e).getAttribute("strValue");

                    orderData.orderAttributes.add(new GlobalAttribute(id, visible, boolValue, numValue, strValue));
                }

            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("stops");
            if (elements.getLength() > 0) {
                Element stops = (Element) elements.item(0);

                NodeList stopsElements = stops.getElementsByTagName("stop");

                this.orderData.stops = new String[stopsElements.getLength()];

                for (int i = 0; i < stopsElements.getLength(); i++) {
                    Element stopElement = (Element) stopsElements.item(i);

                    try {
                        this.orderData.stops[i] = stopElement.getAttribute("addr");
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }
            }

            // -----------------------------------------------------
            // Координаты запланированного маршрута
            // -----------------------------------------------------
            elements = dom.getDocumentElement()
                    .getElementsByTagName("coords");
            if (elements.getLength() > 0) {
                NodeList coords = ((Element) elements.item(0))
                        .getElementsByTagName("");

                ArrayList<RoutePoint> pathInternet = new ArrayList<>();

                for (int i = 0; i < coords.getLength(); i++) {
                    Element coordElement = (Element) coords.item(i);

                    RoutePoint r = new RoutePoint();
                    r.name = (coordElement.getAttribute("name"));
                    r.lat = Utils.str2Float(coordElement
                            .getAttribute("lat"), (float) 0.0);
                    r.lon = Utils.str2Float(coordElement
                            .getAttribute("lon"), (float) 0.0);
                    r.checked = Utils.str2Bool(coordElement
                            .getAttribute("checked"), false);

                    pathInternet.add(r);
                }

                setCoords(pathInternet, false);
            }
            // -----------------------------------------------
            // Координаты фактического проделанного маршрута
            // -----------------------------------------------
            elements = dom.getDocumentElement()
                    .getElementsByTagName("fact_route");
            if (elements.getLength() > 0) {
                try {
                    NodeList source = ((Element) elements.item(0))
                            .getElementsByTagName("source");
                    if (source.getLength() > 0) {
                        Element sourceElement = (Element) source.item(0);

                        RoutePoint r = new RoutePoint();
                        r.name = (sourceElement.getAttribute("name"));
                        r.lat = Utils.str2Float(sourceElement
                                .getAttribute("lat"), (float) 0.0);
                        r.lon = Utils.str2Float(sourceElement
                                .getAttribute("lon"), (float) 0.0);

                        getOrderData().factSourceAddress = r;
                    }

                    NodeList stops = ((Element) elements.item(0))
                            .getElementsByTagName("");

                    RoutePoints p = new RoutePoints();
                    for (int i = 0; i < stops.getLength(); i++) {
                        Element stopElement = (Element) stops.item(i);

                        RoutePoint r = new RoutePoint();
                        r.name = (stopElement.getAttribute("name"));
                        r.time = Long.parseLong(stopElement
                                .getAttribute("time"));
                        r.lat = Utils.str2Float(stopElement.getAttribute("lat"),
                                (float) 0.0);
                        r.lon = Utils.str2Float(stopElement.getAttribute("lon"),
                                (float) 0.0);

                        p.add(r);
                    }

                    getOrderData().factStops = p;

                    NodeList stopDurations = ((Element) elements.item(0))
                            .getElementsByTagName("stop_duration");
                    ArrayList<Integer> stopDurationsArr = new ArrayList<>();
                    for (int i = 0; i < stopDurations.getLength(); i++) {
                        Element stoptimeElement = (Element) stopDurations
                                .item(i);
                        int duration = Utils.str2Int(stoptimeElement
                                .getAttribute("duration"), 0);
                        stopDurationsArr.add(duration);
                    }
                    getOrderData().factStopDurations = stopDurationsArr;
                } catch (NullPointerException e) {
                    Logger.error(e);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("startStopModeTime");
            if (elements.getLength() > 0) {
                Element el = (Element) elements.item(0);
                long time = Long.parseLong(el.getAttribute("time"));
                startStopModeTime = new StartStopModeTime(getOrderId(), time);
            }

            elements = dom.getDocumentElement()
                    .getElementsByTagName("marketCity");
            if (elements.getLength() > 0) {
                Element e = (Element) elements.item(0);
                this.orderData.marketCity = new City();
                this.orderData.marketCity.id = Utils.str2Int(e.getAttribute(""), -1);
                this.orderData.marketCity.name = e.getAttribute("name");
                this.orderData.marketCity.points.clear();

                NodeList pointsNodes = dom.getDocumentElement()
                        .getElementsByTagName("Points");
                if (pointsNodes.getLength() > 0) {
                    Element pointsElement = (Element) pointsNodes.item(0);

                    NodeList pointNodes = pointsElement
                            .getElementsByTagName("");
                    for (int i = 0; i < pointNodes.getLength(); i++) {
                        Element pointElement = (Element) pointNodes.item(i);

                        TMDriverClasses.MapPoint p = new TMDriverClasses.MapPoint();
                        p.lat = Utils.str2Float(pointElement
                                .getAttribute("lat"), 0);
                        p.lon = Utils.str2Float(pointElement
                                .getAttribute("lon"), 0);

                        this.orderData.marketCity.points.add(p);
                    }
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("taxm");
            if (elements.getLength() > 0) {
                Element taxm = (Element) elements.item(0);

                this.setState(TaximeterState.parse(taxm.getAttribute("state")));
                this.stoppingMode = Utils.str2Bool(taxm.getAttribute("stoppingMode"), false);

                this.tripDistance = Utils.str2Double(taxm.getAttribute("tripDistance"), 0);
                this.tripTimeSec = Utils.str2Int(taxm.getAttribute("tripTimeSec"), 0);
                this.movingDistance = Utils.str2Int(taxm.getAttribute("movingDistance"), 0);
                this.movingTimeSec = Utils.str2Int(taxm.getAttribute("movingTimeSec"), 0);
                this.waitTimeSec = Utils.str2Int(taxm.getAttribute("waitTimeSec"), 0);

                this.sumStr = taxm.getAttribute("sumStr");
                this.bankCardSum = Utils.str2Float(taxm.getAttribute("bankCardSum"), 0);

                this.orderBankCardSum = Utils.str2Float(taxm.getAttribute("orderBankCardSum"), 0);
                this.fastAutoPaymentBankCardSum = Utils.str2Float(taxm.getAttribute("fastAutoPaymentBankCardSum"), 0);

                this.caption = taxm.getAttribute("caption");

                this.sum = Utils.str2Float(taxm.getAttribute("sum"), 0);
                this.totalSum = Utils.str2Float(taxm.getAttribute("totalSum"), 0);
                this.useTotalSum = Utils.str2Bool(taxm.getAttribute("useTotalSum"), false);
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempIntegers");
            if (elements.getLength() > 0) {
                tempIntegers.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempInteger item = new TempInteger();

                    item.name = eli.getAttribute("");
                    item.value = Utils.str2Int(eli.getAttribute(""), 0);

                    tempIntegers.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempFloats");
            if (elements.getLength() > 0) {
                tempFloats.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempFloat item = new TempFloat();

                    item.name = eli.getAttribute("");
                    item.value = Utils.str2Float(eli.getAttribute(""), 0);

                    tempFloats.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tempStrings");
            if (elements.getLength() > 0) {
                tempStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TempString item = new TempString();

                    item.name = eli.getAttribute("");
                    item.value = eli.getAttribute("");

                    tempStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstIntegers");
            if (elements.getLength() > 0) {
                extConstIntegers.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstInteger item = new ExtConstInteger();

                    item.name = eli.getAttribute("");
                    item.value = Utils.str2Int(eli.getAttribute(""), 0);

                    extConstIntegers.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstFloats");
            if (elements.getLength() > 0) {
                extConstFloats.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstFloat item = new ExtConstFloat();

                    item.name = eli.getAttribute("");
                    item.value = Utils.str2Float(eli.getAttribute(""), 0);

                    extConstFloats.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("extConstStrings");
            if (elements.getLength() > 0) {
                extConstStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    ExtConstString item = new ExtConstString();

                    item.name = eli.getAttribute("");
                    item.value = eli.getAttribute("");

                    extConstStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("bill");
            if (elements.getLength() > 0) {
                bill.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    BillRow item = new BillRow();

                    item.code = eli.getAttribute("");
                    item.text = eli.getAttribute("");
                    item.value = eli.getAttribute("");
                    item.sum = eli.getAttribute("");

                    bill.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("moreStrings");
            if (elements.getLength() > 0) {
                moreStrings.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    MoreString item = new MoreString();

                    item.index = Utils.str2Int(eli.getAttribute(""), 0);
                    item.text = eli.getAttribute("");

                    moreStrings.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("cashLessPay");
            if (elements.getLength() > 0) {
                paymentCashless.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("PaymentInfo");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    PaymentInfo item = new PaymentInfo();
                    try {
                        item.amount = Integer.parseInt(eli.getAttribute("cashLessSum"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                    item.phone = eli.getAttribute("phoneClient");
                    item.approval = eli.getAttribute("approval");
                    try {
                        item.payment = eli.getAttribute("payment");
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }
                    item.pan = eli.getAttribute("cardInfo");

                    try {
                        item.cardType = Integer.parseInt(eli.getAttribute("cardType"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }

                    try {
                        item.date = Integer.parseInt(eli.getAttribute("date"));
                    } catch (NumberFormatException e) {
                        Logger.error(e);
                    }

                    paymentCashless.add(item);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("properties");
            if (elements.getLength() > 0) {
                amountModify = Enums.AmountModify.Always;
                orderState = Enums.OrderState.None;

                Element properties = (Element) elements.item(0);
                useTaximeter = Utils.str2Bool(properties.getAttribute("useTaximeter"), true);
                amountModify = Enums.AmountModify.valueOf(properties.getAttribute("amountModify"));
                orderState = Enums.OrderState.valueOf(properties.getAttribute("currentOrderState"));
                handSumLessRestrict = Utils.str2Bool(properties.getAttribute("handSumLessRestrict"), false);
                showPausingBtn = Utils.str2Bool(properties.getAttribute("showPausingBtn"), false);
                showStopingBtn = Utils.str2Bool(properties.getAttribute("showStopingBtn"), false);
                startTaximeterSoundPlayRule = Utils.str2Int(properties.getAttribute("startTaximeterSoundPlayRules"), -1);
                finishTaximeterSoundPlayRule = Utils.str2Int(properties.getAttribute("finishTaximeterSoundPlayRules"), -1);
            }

            elements = dom.getDocumentElement().getElementsByTagName("DriverInfo");
            if (elements.getLength() > 0) {
                drvInfo = new DriverInfo();

                Element diEl = (Element) elements.item(0);

                try {
                    drvInfo.drvName = diEl.getAttribute("");
                    drvInfo.drvCrewCode = diEl.getAttribute("drvCrewCode");
                    drvInfo.drvCarMark = diEl.getAttribute("");
                    drvInfo.drvCarModel = diEl.getAttribute("");
                    drvInfo.drvCarColor = diEl.getAttribute("");
                    drvInfo.drvCarGosnumber = diEl.getAttribute("drvCarGosnumber");
                    drvInfo.drvGroupId = Integer.parseInt(diEl.getAttribute(""));
                    drvInfo.drvGroupName = diEl.getAttribute("drvGroupName");
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            elements = dom.getDocumentElement().getElementsByTagName("tariffButtons");
            if (elements.getLength() > 0) {
                tariffButtons.clear();

                Element el = (Element) elements.item(0);

                NodeList nl = el.getElementsByTagName("");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);

                    TariffButton button = new TariffButton((eli.getAttribute("code")));
                    button.setText(eli.getAttribute("text"));
                    button.setIconName(eli.getAttribute("icon"));
                    button.setEnabled(Utils.str2Bool(eli.getAttribute("enabled"), true));
                    button.setVisible(Utils.str2Bool(eli.getAttribute("visible"), true));
                    button.setLongClick(Utils.str2Bool(eli.getAttribute("longClick"), false));

                    tariffButtons.add(button);
                }
                if (tariffButtons.size() > 0)
                    tariffButtons.setIndexLastSelectButton(0);
            }
            // ----------------------------
            // Информация о группированных заказах
            // ------------------------------
            elements = dom.getDocumentElement().getElementsByTagName("combinedOrders");
            if (elements.getLength() > 0) {
                orderData.combinedOrders.clear();

                Element el = (Element) elements.item(0);
                NodeList stops, nl = el.getElementsByTagName("combinedOrder");
                for (int j = 0; j < nl.getLength(); j++) {
                    Element eli = (Element) nl.item(j);
                    OrderListItem item = new OrderListItem();

                    item.id = Utils.str2Int(eli.getAttribute(""), -1);
                    item.clientGroupId = Utils.str2Int(eli.getAttribute("clientGroupId"), 0);
                    item.callBackToClientState = Utils.str2Int(eli.getAttribute("callBackToClientState"), -1);
                    item.clientSmsStatus = Utils.str2Int(eli.getAttribute("clientSmsStatus"), -1);
                    item.sourceTime = Utils.str2Int(eli.getAttribute("sourceTime"), 0);
                    item.gprsState = Enums.GPRSOrderStateEnum.value(Utils.str2Int(eli.getAttribute(""), 1));
                    item.clientNumber = eli.getAttribute("clientNumber");
                    item.clientPhone = eli.getAttribute("clientPhone");
                    item.clientName = eli.getAttribute("clientName");
                    item.customer = eli.getAttribute("customer");
                    item.passenger = eli.getAttribute("passenger");
                    item.clientGroupName = eli.getAttribute("clientGroupName");
                    item.comments = eli.getAttribute("comments");
                    item.sourceAddress = eli.getAttribute("sourceAddress");
                    item.source = item.sourceAddress;
                    item.destAddress = eli.getAttribute("destAddress");

                    stops = eli.getElementsByTagName("combinedStop");
                    item.stops = new String[stops.getLength()];
                    for (int k = 0; k < stops.getLength(); k++) {
                        Element stop = (Element) stops.item(k);
                        item.stops[k] = stop.getAttribute("addr");
                    }
                    stops = eli.getElementsByTagName("combinedPoint");
                    item.route = new RoutePoints(stops.getLength());
                    for (int k = 0; k < stops.getLength(); k++) {
                        Element point = (Element) stops.item(k);
                        RoutePoint r = new RoutePoint();
                        r.name = point.getAttribute("name");
                        r.lat = Utils.str2Float(point.getAttribute("lat"), 0);
                        r.lon = Utils.str2Float(point.getAttribute("lon"), 0);
                        item.route.add(r);
                    }

                    orderData.combinedOrders.add(item);
                }
            }

            loadTariffFile();
            loadFiscalInfoFile();
            if (listRep == null) {
                listRep = new VMListRepository();
            }
            listRep.load();

            prepareCitiesAndZones();

            restoreTaximeter();

            if (orderData.isBorderOrder && (Core.getMainActivity() != null)) {
                Core.showTaximeter();
                try {
                    Network.getInstance().sendStartBorderOrder(this.getBorderTariffType(), orderData.tariffID, orderData.startTime, orderData.borderGUID);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
