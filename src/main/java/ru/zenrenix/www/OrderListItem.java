/*
 * Holds one order as the driver's order list and order screens see it, on top of the fields it
 * inherits from Order, and builds the text, route and button states shown for it. Incoming order
 * text can be split into fields by parseOrder, and configurePreTime and configureRoute then derive
 * the pre-order time and the route from those fields. getRowInfo caches the list row text in
 * orderInfo and rebuilds it only when changeType is Diff or the cache is empty. getChangeText and
 * equals compare two snapshots of the same order, treating null and empty strings as equal.
 * gprsState drives the next-button text, icon and the OrderState it maps to.
 */
package ru.zenrenix.www;

import android.content.Context;
import android.text.Spannable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import ru.zenrenix.www.Storage.Market.MarketTariff;
import ru.zenrenix.www.Storage.Market.MarketTariffParamType;
import ru.zenrenix.www.Storage.Market.MarketsStorage;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.MarketChannel;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class OrderListItem extends Order implements Serializable, Cloneable  {
    /**
     * Pre-order time in epoch milliseconds; configurePreTime and parseOrder set it, and it stays 0
     * for an order that is not prior.
     */
    public long preTimeMsec;

    public String counterName;

    public boolean clientTariff = false;
    public float taximeterZonesSum = 0;

    public boolean isRealPrior = false;

    public float totalAbsDisc = 0;
    public float totalRelDisc = 0;
    public byte systemState = 0 ;
    public int finishTime = 0;
    public boolean backWay = false;

    public boolean useBalanceChange;


    /**
     * Cached list row text built by generateOrderInfo; an empty value forces a rebuild on the next
     * getRowInfo call.
     */
    private String orderInfo = "";

    public float sourceOutOfCity = 0;

    /**
     * Minutes shown on the quick-reply button; setDistFromCrew may cap it at the last minutes
     * template, while avgTimeOfSource keeps the uncapped value.
     */
    int avgTimeOfSourceForButton = 0;

    public boolean virtualMarketOrder = false;
    public String marketOrderId = "";
    public String creatorTaxiMarketName = "";
    public int creatorTaxiId = 0;

    public String marketTariffParams = "";

    public float bankCardSum = 0;

    /**
     * Route coordinates in order: the first is the source, the last the destination, and any
     * between map to stops in turn; starts as an empty array so length checks work before data
     * arrives.
     */
    public TMDriverClasses.MapPoint[] coords = new TMDriverClasses.MapPoint[0];

    public boolean needStartWaiting = false;
    public boolean isDistanceFromReleaseCoord = false;
    /**
     * Starts as Confirmed, so a new item reports isConfirmed() until a server state is applied.
     */
    public Enums.GPRSOrderStateEnum gprsState = Enums.GPRSOrderStateEnum.Confirmed;
    public long gprsStateTime = 0;

    public float balanceChangeSum = 0;

    public long firstAcceptTime = 0;
    public boolean driverSentOrderAcceptRequest = false;

    public int movingToSourceAddressTime = 0;
    public int atPlaceTime = 0;
    public int clientInsideTime = 0;

    public enum ChangeType {
        None(0),
        Add(1),
        Delete(2),
        Diff(3);

        private ChangeType(int value) {
            number = value;
        }

        private int number;

        /**
         * Looks up the constant by its number with a linear scan; any unknown number, e.g. 7,
         * falls back to None instead of throwing.
         */
        public static ChangeType value(int value) {
            ChangeType[] items = ChangeType.values();
            for (ChangeType val : items) {
                if (val.number == value) {
                    return val;
                }
            }
            return None;
        }
    }

    /**
     * Set to Diff when the order's data changed; getRowInfo regenerates the row text on Diff and
     * then resets this to None.
     */
    public ChangeType changeType;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Rebuilding only on Diff or an empty cache keeps template substitution out of every list
     * redraw; resetting to None means a later change must set Diff again.
     */
    public String getRowInfo() {
        if (changeType == ChangeType.Diff || orderInfo.equals("")) {
            generateOrderInfo();
            changeType = ChangeType.None;
        }
        return orderInfo;
    }

    /**
     * History row: an optional "№<id>: " prefix, shown only for a positive id when the server
     * enables ids, followed by the source address.
     */
    public String getRowInfoForHist() {
        String result = "";
        if (id > 0 && ServerSettings.isShowOrderId())
            result = "№" + String.valueOf(id) + ": ";
        result += sourceAddress;
        return result;
    }

    public String getOrderTitle(Context context) {
        String result = context.getString(R.string.s_order);
        if (id > 0 && ServerSettings.isShowOrderId())
            result += " №" + String.valueOf(id);
        return result;
    }

    /**
     * Joins stops with "; " and no trailing separator, e.g. {"A","B"} gives "A; B" and an empty
     * array gives "".
     */
    String getStopString() {
        StringBuilder sb = new StringBuilder();
        for (String stop : stops) {
            sb.append((sb.length() > 0) ? "; " : "").append(stop);
        }
        return sb.toString();
    }


    /**
     * Rebuilds route from coords, naming each point by its position; e.g. 4 coords with stops
     * {"A"} give source, "A", "?", destination, and a single coord yields only the source. Returns
     * without change if coords or stops is null.
     */
    public void configureRoute() {
        if(coords == null || stops==null){
            return;
        }
        int curstop = 0;
        RoutePoints newRoute = new RoutePoints();
        for (int i = 0; i < coords.length; i++) {
            String pointName;
            if (i == 0) {
                pointName = sourceAddress;
            } else if (i == coords.length - 1) {
                pointName = destAddress;
            } else {
                if (curstop < stops.length)
                    pointName = stops[curstop];
                else
                    pointName = "?";
                curstop++;
            }
            // For combined orders each named point is looked up in every combined order that has
            // that address, so one coordinate can add points for several orders; "?" placeholders
            // are skipped here.
            if (isCombinedOrders) {
                for (OrderListItem order : combinedOrders.getList()) {
                    if (order.isExistAddress(pointName)) {
                        if (!pointName.equals("?")) {
                            RoutePoint pointFromOrder = order.getRoutePointByAddress(pointName);
                            if (pointFromOrder != null) {
                                // The freshly built point takes this coordinate, since
                                // getRoutePointByAddress creates it without a position.
                                pointFromOrder.lat = coords[i].lat;
                                pointFromOrder.lon = coords[i].lon;
                                if (pointFromOrder.isStop()) {
                                    // Visibility is read from the route still held before the
                                    // reassignment below, so the old route decides whether a stop
                                    // stays visible.
                                    pointFromOrder.visible = this.route.isVisiblePoint(pointFromOrder);
                                }
                                // checkExist keeps a point out of the new route when an equal one
                                // was already added.
                                if (!newRoute.checkExist(pointFromOrder))
                                    newRoute.add(pointFromOrder);
                            }
                        }
                    }
                }
            } else {
                RoutePoint pointFromOrder = new RoutePoint(this.coords[i], pointName);
                newRoute.add(pointFromOrder);
            }
        }

        // The route is replaced in one assignment after the loop, so the old route stays readable
        // throughout the rebuild.
        this.route = newRoute;
    }

    /**
     * Exact, case-sensitive match against source, destination or any stop; stops is read without a
     * null check, so callers need it set.
     */
    private boolean isExistAddress(String adressName) {
        //список адресов текущего заказа:
        //source, destAddress, все stops

        if (adressName.equals(sourceAddress) || adressName.equals(destAddress)) {
            return true;
        }

        for (String stop : stops) {
            if (adressName.equals(stop))
                return true;
        }

        return false;
    }

    /**
     * Point type follows the first match in the order source, destination, stop, so an address
     * that is both source and destination becomes GotIn.
     */
    private RoutePoint getRoutePointByAddress(String pointName) {
        RoutePoint res;
        if (pointName.equals(sourceAddress)) {
            res = new RoutePoint(pointName, RoutePoint.PointType.GotIn);
        } else if (pointName.equals(destAddress)) {
            res = new RoutePoint(pointName, RoutePoint.PointType.GotOut);
        } else {
            res = new RoutePoint(pointName, RoutePoint.PointType.Stop);
        }
        res.name = pointName;
        res.orderId = id;

        // Both ids are set to this order's id, tying the point to the combined order it came from.
        res.routeOrderId = id;
        res.gprsState = gprsState;

        // Builds the label from clientName plus a space, then customer, e.g. "X" and "Y" give "X
        // Y", and a missing clientName gives just "Y".
        if (clientName != null && !clientName.equals("")) {
            res.clientName = clientName + " ";
        } else {
            res.clientName = "";
        }
        if (customer != null && !customer.equals("")) {
            res.clientName += customer;
        }
        return res;
    }

    public void configurePreTime() {
        // sourceTime is a unix time converted through Utils; non-prior orders reset to 0 so a
        // stale pre-time never survives a type change.
        if (isPrior) {
            preTimeMsec = Utils.unixTime2Date(sourceTime).getTime();
        } else {
            preTimeMsec = 0;
        }
    }

    public boolean isCanPutOrdersInQueue() {
        // Non-market orders can always be queued; market orders defer to the market's own setting
        // keyed by creatorTaxiMarketId.
        return !isMarket() || MarketsStorage.isCanPutOrdersInQueueByMarketId(creatorTaxiMarketId);
    }

    /**
     * A market order is one whose creatorTaxiMarketId is positive; 0 or below means local.
     */
    boolean isMarket() {
        return (creatorTaxiMarketId > 0);
    }

    public String getFinishTimeStr() {
        return formateTimeToText(finishTime);
    }

    public boolean isNone() {
        return gprsState.equals(Enums.GPRSOrderStateEnum.None);
    }

    public boolean isConfirmed() {
        return gprsState.equals(Enums.GPRSOrderStateEnum.Confirmed);
    }

    boolean isUnConfirmed() {
        return gprsState.equals(Enums.GPRSOrderStateEnum.UnConfirmed);
    }

    public boolean isCancelledDrv() {
        return gprsState.equals(Enums.GPRSOrderStateEnum.CancelledDrv);
    }

    /**
     * Stores the distance and derives the minutes to the source, either from the server's average
     * speed settings or from a fixed divisor chosen by the distance unit setting.
     */
    public void setDistFromCrew(float newDistFromCrew) {
        distFromCrew = newDistFromCrew;
        if (ServerSettings.getAvgSpeedSettings().useAutoCalcDriverSourceTime) {
            avgTimeOfSource = ServerSettings.getAvgSpeedSettings().calcSourceTime(Core.isRushHour, distFromCrew, Core.getServerCurrentTime());
            // The button value is capped to the last minutes template when the estimate exceeds
            // 256 or that template, e.g. estimate 90 with template 60 gives 60; an estimate of 300
            // with template 400 still gives 400.
            if (avgTimeOfSource > 256 || avgTimeOfSource > Orders.getLastMinutesTemplates())
                avgTimeOfSourceForButton = Orders.getLastMinutesTemplates();
            else
                avgTimeOfSourceForButton = avgTimeOfSource;
        } else {
            // Minutes are distance divided by 13 or 23, times 60, rounded half up; e.g. distance
            // 46 with divisor 23 gives 46/23*60 = 120, plus 0.5, truncated to 120.
            avgTimeOfSource = ((int)((double)((newDistFromCrew / (ServerSettings.isUseMilesAndFeet() ? 13.0F : 23.0F)) * 60.0F) + 0.5));
            avgTimeOfSourceForButton = avgTimeOfSource;
        }
    }

    public boolean isEmptyCoords() {
        // Counts as empty when coords is null or empty, or when the first point has latitude or
        // longitude exactly 0.
        return !(coords != null && coords.length > 0 && coords[0].lat != 0 && coords[0].lon != 0);
    }

    float getAmount() {
        return isUseCostForDriver() ? costForDriver : amount;
    }

    /**
     * customer is dereferenced directly, so it has to be non-null for this check.
     */
    boolean isClientChanged(int newClientId, String newCustomer) {
        return clientId != newClientId || !customer.equals(newCustomer);
    }

    /**
     * True only when the meeting attribute is newly added: it is in newAttributes but not in
     * attributes; a removal or an unchanged attribute gives false.
     */
    boolean isMeetingAttributeChanged(int[] newAttributes) {
        boolean newAttrContainsMeeting = false;
        for (int newAttr : newAttributes) {
            if (newAttr == ServerSettings.getMeetingAttribute()) {
                newAttrContainsMeeting = true;
                break;
            }
        }

        if (!newAttrContainsMeeting)
            return false;

        // Reuses the flag: finding the meeting attribute among the old attributes clears it,
        // meaning nothing was added.
        for (int attr : attributes) {
            if (attr == ServerSettings.getMeetingAttribute()) {
                newAttrContainsMeeting = false;
                break;
            }
        }
        return newAttrContainsMeeting;
    }

    /**
     * Lists one localized label per changed group between this order and newOrder, each ending in
     * a newline; an empty builder means no visible change.
     */
    public StringBuilder getChangeText(Context taxiMsg, OrderListItem newOrder) {
        StringBuilder result = new StringBuilder();
        // Visibility of most groups depends on the taximeter's current order state, read once so
        // all checks use the same state.
        Enums.OrderState currentApartOrderState = Core.getTaximeterData().getOrderState();

        // Time, pickup and parameter changes are always reported; the other groups only when
        // newOrder is an OEC order or the server shows that field in the current state.
        if ((timeOffset != newOrder.timeOffset) || (sourceTime != newOrder.sourceTime)) {
            result.append(taxiMsg.getString(R.string.order_str_source_time)).append('\n');
        }
        if ((!stringEquals(sourceAddress, newOrder.sourceAddress)) ||
                (!stringEquals(sourcePointDescription, newOrder.sourcePointDescription)) ||
                (sourceZoneId != newOrder.sourceZoneId) ||
                (!stringEquals(shortSourceAddress, newOrder.shortSourceAddress))) {
            result.append(taxiMsg.getString(R.string.order_str_feed)).append('\n');
        }
        // Stops are compared element by element with Arrays.equals, unlike equals(), which only
        // compares their count.
        if (((!Arrays.equals(stops, newOrder.stops)) || (!Arrays.equals(stopZones, newOrder.stopZones))) &&
                (newOrder.isOECOrder() || ServerSettings.isVisibleDestAdr(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_stops)).append('\n');
        }

        if (((!stringEquals(destAddress, newOrder.destAddress)) ||
                (!stringEquals(destPointDescription, newOrder.destPointDescription)) ||
                (destZoneId != newOrder.destZoneId)) &&
                (newOrder.isOECOrder() || ServerSettings.isVisibleDestAdr(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_destination)).append('\n');
        }
        if ((!stringEquals(clientPhone, newOrder.clientPhone)) && (newOrder.isOECOrder()
                || ServerSettings.isVisiblePhone(currentApartOrderState, true, newOrder.clientAbsent))) {
            result.append(taxiMsg.getString(R.string.order_str_phone)).append('\n');
        }
        if ((isCashless() != newOrder.isCashless() || clientUseBankCard != newOrder.clientUseBankCard
                || isUseBonus() != newOrder.isUseBonus() || yandexCreditCardPayment != newOrder.yandexCreditCardPayment)
                && (newOrder.isOECOrder()
                || ServerSettings.isVisiblePaymentType(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_payment_type)).append('\n');
        }
        if (((amount != newOrder.amount) || (taximeterZonesSum != newOrder.taximeterZonesSum)) && (newOrder.isOECOrder()
                || ServerSettings.isVisibleAmount(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_sum)).append('\n');
        }
        if ((!stringEquals(getTariffName(), newOrder.getTariffName())) && (newOrder.isOECOrder()
                || ServerSettings.isVisibleTariff(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_tariff)).append('\n');
        }
        if (!stringEquals(orderParamName, newOrder.orderParamName)) {
            result.append(taxiMsg.getString(R.string.order_str_parameters)).append('\n');
        }
        if (((isPersonalOrder != newOrder.isPersonalOrder) || (isPrizeOrder != newOrder.isPrizeOrder)
                || (isPrior != newOrder.isPrior) || (isBorderOrder != newOrder.isBorderOrder)
                || (isHourly != newOrder.isHourly) || (isCountry != newOrder.isCountry))
                && (newOrder.isOECOrder() || ServerSettings.isVisibleOrderType(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_type)).append('\n');
        }
        if ((!stringEquals(comments, newOrder.comments))
                && (newOrder.isOECOrder() || ServerSettings.isVisibleComment(currentApartOrderState, true))) {
            result.append(taxiMsg.getString(R.string.order_str_comment)).append('\n');
        }

        return result;
    }

    /**
     * Row label: the optional source time, a "*" for personal orders, then the source address,
     * e.g. "12:30 *Main St".
     */
    @Override
    public String toString() {
        String result = "";
        if ((sourceTime > 0) && isShowSourceTime) {
            result = getSourceTimeStr() + " ";
        }
        if (isPersonalOrder)
            result += "*";
        result += sourceAddress;
        return result;
    }

    /**
     * Casts without a type check, so callers must pass an OrderListItem. Strings match with null
     * equal to empty, stops and stopZones by length only, and the route by its own equals.
     */
    @Override
    public boolean equals(Object obj) {
        OrderListItem compareWith = (OrderListItem) obj;
        return ((id == compareWith.id)
                && stringEquals(sourceAddress, compareWith.sourceAddress)
                && stringEquals(shortSourceAddress, compareWith.shortSourceAddress)
                && stringEquals(customer, compareWith.customer)
                && stringEquals(destAddress, compareWith.destAddress)
                && preTimeMsec == compareWith.preTimeMsec
                && stringEquals(counterName, compareWith.counterName)
                && stringEquals(counterTariff, compareWith.counterTariff)
                && stringEquals(comments, compareWith.comments)
                && stops.length == compareWith.stops.length
                && amount == compareWith.amount
                && isHourly == compareWith.isHourly
                && isCountry == compareWith.isCountry
                && stringEquals(clientPhone, compareWith.clientPhone)
                && isPersonalOrder == compareWith.isPersonalOrder
                && tariffID == compareWith.tariffID
                && clientTariff == compareWith.clientTariff
                && isPrizeOrder == compareWith.isPrizeOrder
                && taximeterZonesSum == compareWith.taximeterZonesSum
                && isPrior == compareWith.isPrior
                && totalAbsDisc == compareWith.totalAbsDisc
                && totalRelDisc == compareWith.totalRelDisc
                && stringEquals(orderParamName, compareWith.orderParamName)
                && orderParamSum == compareWith.orderParamSum
                && orderParamPercent == compareWith.orderParamPercent
                && clientAbsent == compareWith.clientAbsent
                && systemState == compareWith.systemState
                && sourceTime == compareWith.sourceTime
                && finishTime == compareWith.finishTime
                && isBorderOrder == compareWith.isBorderOrder
                && backWay == compareWith.backWay
                && stringEquals(sourcePointDescription, compareWith.sourcePointDescription)
                && stringEquals(destPointDescription, compareWith.destPointDescription)
                && sourceOutOfCity == compareWith.sourceOutOfCity
                && clientType == compareWith.clientType
                && cashless == compareWith.cashless
                && bankCardSum == compareWith.bankCardSum
                && cashSum == compareWith.cashSum
                && cashlessSum == compareWith.cashlessSum
                && bonusSum == compareWith.bonusSum
                && clientUseBonus == compareWith.clientUseBonus
                && clientBonusBalance == compareWith.clientBonusBalance
                && clientBalance == compareWith.clientBalance
                && clientMinBalance == compareWith.clientMinBalance
                && clientUseMinBalance == compareWith.clientUseMinBalance
                && canUseBonus == compareWith.canUseBonus
                && creationWay == compareWith.creationWay
                && clientGroupId == compareWith.clientGroupId
                && stringEquals(clientGroupName, compareWith.clientGroupName)
                && sourceZoneId == compareWith.sourceZoneId
                && destZoneId == compareWith.destZoneId
                && stopZones.length == compareWith.stopZones.length
                && discountId == compareWith.discountId
                && stringEquals(discountName, compareWith.discountName)
                && route.equals(compareWith.route)
                && yandexCreditCardPayment == compareWith.yandexCreditCardPayment
                && marketBonusSum == compareWith.marketBonusSum
                && marketChannel == compareWith.marketChannel);
    }

    /**
     * Null and empty count as the same value, e.g. (null, "") is true; otherwise a non-empty str1
     * must equal str2 exactly.
     */
    private boolean stringEquals(String str1, String str2) {
        return (Utils.isEmpty(str1) && Utils.isEmpty(str2)) || (!Utils.isEmpty(str1) && str1.equals(str2));
    }

    /**
     * Sets orderInfo to the source address plus optional time, then, when the prior or normal
     * template is non-empty, replaces it with the template after placeholder substitution.
     */
    private void generateOrderInfo() {
        String templPrior;
        if (isPrior)
            templPrior = ServerSettings.getTemplatePriorOrder();

        else
            templPrior = ServerSettings.getTemplateNormalOrder();
        String ds = getSourceAddress(Enums.OrderState.NewOrder);
        orderInfo = ds;
        if (isShowSourceTime)
            orderInfo += "\n" + getSourceTimeStr();
        try {
            if (!templPrior.equals("")) {
                String sourceZoneName = "";
                // Zone name comes from the zones storage when the order has a zone and every
                // lookup step is available; without a zone and with no %source% in the template,
                // the address stands in so the location still appears.
                if ((sourceZoneId > 0) && (Core.getTMService() != null)
                        && (Core.getTMService().getZonesStorage() != null)
                        && (Core.getTMService().getZonesStorage().getZoneById(sourceZoneId) != null)) {
                    sourceZoneName = Core.getTMService().getZonesStorage().getZoneById(sourceZoneId).name;
                } else if (!templPrior.contains("%source%"))
                    sourceZoneName = ds;
                if (templPrior.contains("%tariff_name%"))
                    templPrior = templPrior.replaceAll("%tariff_name%", getTariffName());
                // replaceAll treats the pattern as a regex and the value as a replacement string,
                // so a value holding "$" or "\" can throw; any exception is logged and the plain
                // address text assigned earlier stays in orderInfo.
                templPrior = templPrior
                        .replaceAll("%source%", ds)
                        .replaceAll("%dest%", destAddress)
                        .replaceAll("%source_time%", isShowSourceTime ? getSourceTimeStr() : "")
                        .replaceAll("%sum%", Utils.amnt2Str(getAmount()))
                        .replaceAll("%source_zone%", sourceZoneName);
                orderInfo = templPrior;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public boolean isVisibleOECButton() {
        // The OEC button needs a market order that carries either a fixed sum or a market tariff
        // id.
        return ((creatorTaxiMarketId > 0) && (marketFixedSum > 0 || marketTariffId > 0));
    }

    public boolean isVisibleMinuteButton() {
        // The minute button is only for non-prior orders without combined orders, and only when
        // the server does not use an accept button.
        return (!isPrior && !ServerSettings.isUseAcceptButton() && combinedOrders.isEmpty());
    }

    public boolean isTPOrderAndUseBonusOrBankCard() {
        return (creationWay.isFromTaxophone() && (clientUseBonus || clientUseBankCard));
    }

    public String getBalanceChangeSumStr () {
        // Sign and two decimals are formatted separately with an English locale, e.g. -3.5 gives
        // "-3.50" and 0 gives "+0.00".
        return (balanceChangeSum < 0 ? "-" : "+") + String.format(Locale.ENGLISH,"%.2f", Math.abs(balanceChangeSum));
    }

    /**
     * Builds the two-style tariff text for a market order: a fixed sum if set, otherwise the
     * market tariff's name and parameters, then any sum and percent discount or markup.
     */
    Spannable getOECTariffText(Context context) {
        TwoTypesText twoTypesText = new TwoTypesText(context);
        if (marketFixedSum > 0) {
            twoTypesText.addFirst(R.string.order_str_fixed_sum);
            twoTypesText.addSecond(Utils.convertFloatToString(marketFixedSum));
        } else {
            /* Получаем параметры тарифа из рынка */
            MarketTariff marketTariff = MarketsStorage.parseMarketTariffParamsValues(creatorTaxiMarketId, marketTariffId, marketTariffParams);
            // When the tariff or its parameters cannot be resolved, only the not-found line is
            // returned and the discount lines are skipped.
            if ((marketTariff == null) || (marketTariff.tariffParams == null)) {
                twoTypesText.addSecond(R.string.order_str_tarrif_not_found);
                return twoTypesText.getSpannable();
            }

            twoTypesText.addFirst(context.getString(R.string.order_str_tariff) + ":");
            twoTypesText.addSecond(marketTariff.name + "\r\n" + "\r\n");
            for (int i=0; i<marketTariff.tariffParams.size(); i++) {
                twoTypesText.addFirst(marketTariff.tariffParams.get(i).descr + ": ");
                switch (MarketTariffParamType.value(marketTariff.tariffParams.get(i).type)) {
                    case Boolean:
                        // Boolean parameters compare their text to "true" ignoring case; any other
                        // text, including empty, shows as no.
                        twoTypesText.addSecond(marketTariff.tariffParams.get(i).value.equalsIgnoreCase("true") ? R.string.s_yes : R.string.s_no);
                        break;
                    case ZonesPathsGroup:
                        /* если тип значения - путь по зонам, то получаем его имя из рынка и выводим пользователю,
                         вместо его ID, который хранится в параметре тарифа */
                        twoTypesText.addSecond(MarketsStorage.getZonesPathsGroupNameById(creatorTaxiMarketId,
                                Utils.str2Int(marketTariff.tariffParams.get(i).value, 0)));
                        break;
                    default:
                        twoTypesText.addSecond(marketTariff.tariffParams.get(i).value);
                        break;
                }
                // A line break goes between parameters but not after the last one.
                if (i < marketTariff.tariffParams.size() - 1) twoTypesText.addFirst("\r\n");
            }
        }

        // A positive amount is labelled as a discount and a negative one as a markup; only the
        // absolute value is shown, e.g. -50 shows as a markup of 50.
        if (marketDiscountSum != 0) {
            if (marketDiscountSum > 0) {
                String discountText = context.getString(R.string.order_str_discount);
                if (isMarket1331())
                    discountText += context.getString(R.string.to_be_compensated);

                twoTypesText.addFirst(discountText + ": ");
            } else {
                twoTypesText.addFirst(R.string.order_str_markup);
            }
            twoTypesText.addSecond(Utils.amnt2Str(Math.abs(marketDiscountSum)));
        }

        // Same sign rule as the sum, with a " %" suffix, e.g. 10 shows as a discount of 10 %.
        if (marketDiscountPercent != 0) {
            if (marketDiscountPercent > 0) {
                String discountText = context.getString(R.string.order_str_discount);
                if (isMarket1331())
                    discountText += context.getString(R.string.to_be_compensated);

                twoTypesText.addFirst(discountText + ": ");
            } else {
                twoTypesText.addFirst(R.string.order_str_markup);
            }
            twoTypesText.addSecond(Utils.amnt2Str(Math.abs(marketDiscountPercent)) + " %");
        }

        return twoTypesText.getSpannable();
    }

    private boolean isMarket1331() {
        return (marketChannel == MarketChannel.mc1331.getNumber());
    }

    public boolean isCanGetOrder() {
        // Once the driver has sent an accept request the order is no longer offered, even if the
        // crew may still take it.
        return crewCanGetOrder && !driverSentOrderAcceptRequest;
    }

    /**
     * Seconds elapsed since the first accept, given both times in milliseconds, subtracted from
     * the server's delay option; e.g. option 30 and 12 s elapsed give 18, and the result goes
     * negative once the delay has passed.
     */
    public int getTimeDelayedOrderFirstAccept() {
        int diffTime = (int) ((Core.getServerCurrentTimeMillis() - firstAcceptTime) / 1000);
        return ServerSettings.getTimeDelayedOrderAcceptOptions() - Math.abs(diffTime);
    }

    /**
     * Splits a control-character delimited text into order fields: each marker switches the field
     * that following characters go to, and characters before the first marker are dropped.
     */
    public void parseOrder(String fullText) {
        StringBuilder adrFrom = new StringBuilder();
        StringBuilder customerName = new StringBuilder();
        StringBuilder adrTo = new StringBuilder();
        StringBuilder time = new StringBuilder();
        StringBuilder counterXY = new StringBuilder();
        StringBuilder counterTariff = new StringBuilder();
        StringBuilder comments = new StringBuilder();
        StringBuilder sum = new StringBuilder();
        char carClass = 'O';
        StringBuilder phoneNum = new StringBuilder();


        int fieldNum = 0;

        for (int i = 0; i < fullText.length(); ) {
            char cr = fullText.charAt(i);
            // Markers 1, 2, 3, 5, 6, 7, 8, 9, 10 and 11 pick source, customer, destination, time,
            // counter, counter tariff, comments, sum, car class and phone; tab and line feed are
            // markers here, not content, and other control characters are skipped.
            if (cr < 32) {
                switch (cr) {
                    case 1:
                        fieldNum = 1;
                        i++;
                        continue;
                    case 2:
                        fieldNum = 2;
                        i++;
                        continue;
                    case 3:
                        fieldNum = 3;
                        i++;
                        continue;
                    case 5:
                        fieldNum = 4;
                        i++;
                        continue;
                    case 6:
                        fieldNum = 5;
                        i++;
                        continue;
                    case 7:
                        fieldNum = 6;
                        i++;
                        continue;
                    case 8:
                        fieldNum = 7;
                        i++;
                        continue;
                    case 9:
                        fieldNum = 8;
                        i++;
                        continue;
                    case 10:
                        fieldNum = 9;
                        i++;
                        continue;
                    case 11:
                        fieldNum = 10;
                        i++;
                        continue;
                    // A carriage return appends a newline to the current field and also steps past
                    // the next character, so a CR LF pair yields one newline without the LF
                    // switching to the car class field.
                    case 13:
                        cr = '\n';
                        i++;
                        break;
                    default:
                        i++;
                        continue;
                }
            }
            switch (fieldNum) {
                case 1:
                    adrFrom.append(cr);
                    break;
                case 2:
                    customerName.append(cr);
                    break;
                case 3:
                    adrTo.append(cr);
                    break;
                case 4:
                    time.append(cr);
                    break;
                case 5:
                    counterXY.append(cr);
                    break;
                case 6:
                    counterTariff.append(cr);
                    break;
                case 7:
                    comments.append(cr);
                    break;
                case 8:
                    sum.append(cr);
                    break;
                case 9:
                    // The car class keeps only the last character of its field; with no such field
                    // it stays 'O'.
                    carClass = cr;
                    break;
                case 10:
                    phoneNum.append(cr);
                    break;
            }
            i++;
        }

        sourceAddress = adrFrom.toString();
        source = adrFrom.toString();
        destAddress = adrTo.toString();
        preTimeMsec = 0;
        sourceTime = 0;
        // The time uses the device's default locale; if it does not parse, both times stay 0 and
        // isShowSourceTime keeps its earlier value.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy HH:mm");
        try {
            Date parsedDate = format.parse(time.toString());
            preTimeMsec = parsedDate.getTime();
            sourceTime = Utils.date2UnixTime(parsedDate);
            isShowSourceTime = true;

        } catch (Exception e) {
        }
        // this. is required because the local builders counterTariff and comments shadow the
        // fields of the same name.
        this.counterName = counterXY.toString();
        this.counterTariff = counterTariff.toString();
        this.comments = comments.toString();
        this.customer = customerName.toString();
        this.clientPhone = phoneNum.toString();

        // A decimal comma becomes a dot, e.g. "12,50" parses to 12.5; an empty or unparseable sum
        // gives 0.
        StringBuilder fixSum = new StringBuilder(sum.toString().replace(",", "."));
        try {
            if (!fixSum.toString().equals("")) {
                amount = Float.parseFloat(fixSum.toString());
            } else {
                amount = 0;
            }
        } catch (Exception e) {
            amount = 0;
        }
        // Class 'O', the default, marks a country order and 'H' an hourly one; any other letter
        // clears both flags.
        isCountry = carClass == 'O';
        isHourly = carClass == 'H';
    }

    /**
     * Returns the string resource for the next step: Accepted or None leads to arrival, AtPlace to
     * boarding, Inside to finish or calculate depending on allowDirection; -1 for any other state.
     */
    public int getTextForNextButton(boolean allowDirection) {
        if (gprsState.equals(Enums.GPRSOrderStateEnum.Accepted) || gprsState.equals(Enums.GPRSOrderStateEnum.None)) {
            return R.string.s_im_here;
        } else if (gprsState.equals(Enums.GPRSOrderStateEnum.AtPlace)) {
            return R.string.inside;
        } else if (gprsState.equals(Enums.GPRSOrderStateEnum.Inside)) {
            return allowDirection ? R.string.btn_finish : R.string.btn_calc;
        }
        return -1;
    }

    /**
     * Icons follow the same state steps as getTextForNextButton, with -1 for any other state.
     */
    public int getDrawableForNextButton() {
        if (gprsState.equals(Enums.GPRSOrderStateEnum.Accepted) || gprsState.equals(Enums.GPRSOrderStateEnum.None)) {
            return R.drawable.ic_order_at_place;
        } else if (gprsState.equals(Enums.GPRSOrderStateEnum.AtPlace)) {
            return R.drawable.ic_order_inside;
        } else if (gprsState.equals(Enums.GPRSOrderStateEnum.Inside)) {
            return R.drawable.ic_taxm_term;
        }
        return -1;
    }

    /**
     * Maps the four matching states one to one; every other GPRS state, including None and
     * CancelledDrv, becomes OrderState.None.
     */
    public Enums.OrderState getOrderStateByGPRSState() {
        switch (gprsState) {
            case Confirmed:
                return Enums.OrderState.Confirmed;
            case Accepted:
                return Enums.OrderState.Accepted;
            case AtPlace:
                return Enums.OrderState.AtPlace;
            case Inside:
                return Enums.OrderState.Inside;
            default:
                return Enums.OrderState.None;
        }
    }
}
