/*
 * Extends the base order with driver-side billing data: whether the sum is typed by hand and its
 * floor, the operator sum, taximeter figures and fact addresses. One constructor builds an order
 * the driver creates, filling every inherited field with blank, zero or -1 defaults. The other
 * copies an order list item. It then chooses among four sum modes that set handSum, blockAmount
 * and minHandSum. The remaining methods answer bill and payment questions from inherited fields:
 * the bill number text, whether the order came from a market, whether bonus can be used and which
 * cashless amount to show.
 */
package ru.zenrenix.www.misc;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;

import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.R;
import ru.zenrenix.www.ServerSettings;
import ru.zenrenix.www.utils.Utils;

public class OrderData extends Order {
    /**
     * Whether the sum may be typed by hand; the list-item constructor forces it false for market
     * orders and locked amounts.
     */
    public boolean handSum;
    public long startTime;
    /**
     * Set to operSum only when the list-item constructor leaves the sum editable, and 0 otherwise.
     */
    public float minHandSum;
    /**
     * Taken from the list item's amount; 0 for driver-created orders.
     */
    public float operSum;
    public float sourceDistCountry; // расстояние от города
    public float taxmZonesSum;      // Зональные надбавки со стоимости поездки от тарификатора
    public float taxmTotalDiscSum;
    public float taxmTotalDiscPercent;
    public boolean backFree;   // обратный путь бесплатно
    public RoutePoint factDestAddress;
    public RoutePoint factSourceAddress;
    /**
     * Set true by the list-item constructor when the amount may not be changed.
     */
    public boolean blockAmount;
    public RoutePoints factStops;
    public ArrayList<Integer> factStopDurations;
    public String phone;
    public boolean startAutomaticForAcceptOrder;
    public boolean startAutomaticForInsideOrder;

    public OrderData() {
    }

    /**
     * Builds an order created by the driver. It is marked as a border order with creation way
     * Driver, client and market data are blank, ids are -1, sums are 0 and arrays are empty.
     * Fiscalization is on when the server either uses fiscalization or has its own fiscal box.
     */
    public OrderData(boolean handSum, boolean isHourly, boolean isCountry, long startTime) {
        this.handSum = handSum;
        this.isHourly = isHourly;
        this.isCountry = isCountry;
        this.startTime = startTime;
        useFiscalization = ServerSettings.useFiscalization() || ServerSettings.hasOwnFiscalBox();
        blockAmount = false;
        creatorTaxiMarketId = -1;
        creatorTaxiMarketType = 0;
        marketTariffId = -1;
        marketCity = null;
        marketDiscountSum = 0.f;
        marketDiscountPercent = 0.f;
        minHandSum = 0.f;
        operSum = 0.f;
        isBorderOrder = true;
        borderGUID = "";
        phone = "";
        clientId = 0;
        clientGroupId = 0;
        clientGroupName = "";
        creationWay = Enums.OrderCreationWayEnum.Driver;
        customer = "";
        clientName = "";
        clientNumber = "";
        cashless = false;
        passenger = "";
        udsId = 0;
        udsName = "";
        discountCardName = "";
        clientType = 1;
        clientBalance = 0.f;
        clientMinBalance = 0.f;
        clientUseMinBalance = false;
        cashlessSum = 0.f;
        bonusSum = 0.f;
        marketChannel = 0;
        marketBonusSum = 0.f;
        costForDriver = 0.f;
        fiscalStatus = Enums.FiscalOperationStatusEnum.None;
        useFiscalization = ServerSettings.useFiscalization() || ServerSettings.hasOwnFiscalBox();
        factSourceAddress = null;
        yandexCreditCardPayment = false;
        sourceAddress = "";
        destAddress = "";
        attributes = new int[0];
        stops = new String[0];
        sourceZoneId = -1;
        destZoneId = -1;
        discountId = -1;
        discountName = "";
        stopZones = new int[0];
        sourceTime = 0;
        useMaxBonusSum = false;
        maxBonusSum = 0.f;
        clientBonusBalance = 0.f;
        clientUseBonus = false;
        startAutomaticForAcceptOrder = false;
        startAutomaticForInsideOrder = false;
    }

    /**
     * Copies an order list item field by field, then picks the sum mode from the market fields and
     * amountModify, and finally replaces the combined orders.
     */
    public OrderData(OrderListItem orderList, boolean handSum,
                     boolean bIsBorderOrder, long startTime, Enums.AmountModify amountModify) {
        id = orderList.id;
        this.handSum = handSum;
        this.startTime = startTime;

        isBorderOrder = bIsBorderOrder;
        blockAmount = false;
        minHandSum = 0.f;
        factSourceAddress = null;
        tariffID = orderList.tariffID;
        operSum = orderList.amount;
        creatorTaxiMarketId = orderList.creatorTaxiMarketId;
        creatorTaxiMarketType = orderList.creatorTaxiMarketType;
        marketTariffId = orderList.marketTariffId;
        marketCity = orderList.marketCity;
        marketDiscountSum = orderList.marketDiscountSum;
        marketDiscountPercent = orderList.marketDiscountPercent;
        orderParamName = orderList.orderParamName;
        orderParamSum = orderList.orderParamSum;
        orderParamPercent = orderList.orderParamPercent;
        sourceDistCountry = orderList.sourceOutOfCity;
        taxmZonesSum = orderList.taximeterZonesSum;
        yandexCreditCardPayment = orderList.yandexCreditCardPayment;
        taxmTotalDiscSum = orderList.totalAbsDisc;
        taxmTotalDiscPercent = orderList.totalRelDisc;
        backFree = orderList.backWay;
        isHourly = orderList.isHourly;
        isCountry = orderList.isCountry;
        isPrizeOrder = orderList.isPrizeOrder;
        isPrior = orderList.isPrior;
        isPersonalOrder = orderList.isPersonalOrder;
        phone = orderList.clientPhone;
        clientId = orderList.clientId;
        clientGroupId = orderList.clientGroupId;
        clientGroupName = orderList.clientGroupName;
        creationWay = orderList.creationWay;
        customer = orderList.customer;
        clientName = orderList.clientName;
        clientNumber = orderList.clientNumber;
        cashless = orderList.cashless;
        passenger = orderList.passenger;
        udsId = orderList.udsId;
        udsName = orderList.udsName;
        discountCardName = orderList.discountCardName;
        clientType = orderList.clientType;
        cashlessSum = orderList.cashlessSum;
        bonusSum = orderList.bonusSum;
        clientUseBonus = orderList.clientUseBonus;
        clientBonusBalance = orderList.clientBonusBalance;
        clientBalance = orderList.clientBalance;
        clientMinBalance = orderList.clientMinBalance;
        clientUseMinBalance = orderList.clientUseMinBalance;
        useMaxBonusSum = orderList.useMaxBonusSum;
        maxBonusSum = orderList.maxBonusSum;
        useBonusSumRounding = orderList.useBonusSumRounding;
        bonusSumRounding = orderList.bonusSumRounding;
        marketChannel = orderList.marketChannel;
        marketBonusSum = orderList.marketBonusSum;
        // When the item has its own wait-pay values, they win over the derived pay type and the
        // server-wide timeout.
        if (orderList.existExtra37)
        {
            // Из полученного заказа
            waitPayType = orderList.waitPayType;
            waitPayTimeout = orderList.waitPayTimeout;
        } else
        {
            // Из общих настроек
            waitPayType = orderList.isTPOrderAndUseBonusOrBankCard();
            waitPayTimeout = ServerSettings.getTaxophoneOrderTimeBlock();
        }
        useFiscalization = orderList.useFiscalization;
        fiscalStatus = orderList.fiscalStatus;
        sourceAddress = orderList.sourceAddress;
        destAddress = orderList.destAddress;
        // attributes and stops are shared with the item by reference, while stopZones below is
        // cloned, so later changes to the item's zones do not reach this order.
        attributes = orderList.attributes;
        stops = orderList.stops;
        sourceZoneId = orderList.sourceZoneId;
        destZoneId = orderList.destZoneId;
        discountId = orderList.discountId;
        discountName = orderList.discountName;
        stopZones = orderList.stopZones.clone();
        sourceTime = orderList.sourceTime;
        startAutomaticForAcceptOrder = false;
        startAutomaticForInsideOrder = false;

        // Checked in order, so a fixed market sum wins over a market tariff. With
        // creatorTaxiMarketId 5, marketFixedSum 300 and costForDriver 250, the order stores 250
        // and locks the amount. With costForDriver 0, the inherited costForDriver is left as it
        // was.
        if (orderList.creatorTaxiMarketId > 0 && orderList.marketFixedSum > 0) {
            // Заказ с маркета с фиксированной ценой: сумму редактировать нельзя
            if (orderList.costForDriver > 0) {
                costForDriver = orderList.costForDriver;
            }
            this.handSum = false;
            blockAmount = true;
        } else if (orderList.creatorTaxiMarketId > 0 && orderList.marketTariffId > 0) {
            // Заказ с маркета с расчитываемой суммой
            this.handSum = false;
            blockAmount = false;
        } else if (amountModify.isIfZero() && operSum != 0 || amountModify.isNever()) {
            // Сумму редактировать нельзя
            this.handSum = false;
            // Reached when amountModify.isNever() holds, or when isIfZero() holds and operSum is
            // non-zero, since && binds before ||. IfZero with operSum 150 lands here; IfZero with
            // operSum 0 does not.
            blockAmount = true;
        } else {
            // The sum stays editable: operSum becomes minHandSum and handSum keeps the constructor
            // argument, e.g. IfZero with operSum 0 gives minHandSum 0.
            minHandSum = operSum;
        }
        // Replaces the inherited combined-order list contents with the item's, whatever sum mode
        // was chosen.
        setOrUpdateCombinedOrders(orderList.isCombinedOrders, orderList.combinedOrders);
    }

    public int getId() {
        return this.id;
    }

    /**
     * Joins the bill_sharp resource string, the id only when it is positive and the server setting
     * shows order ids, and the current date-time in parentheses. For id 42 with the setting on,
     * the result is the resource text, then 42 (time); for id 0 nothing sits between.
     */
    public String getBillNumber(Context context) {
        String dateTime = Utils.unixDateTime2Text(context, new Date());
        return context.getString(R.string.bill_sharp) +
                ((this.id > 0 && ServerSettings.isShowOrderId()) ? this.id : "") +
                " (" + dateTime + ")";
    }

    /**
     * Only a strictly positive cashSum counts; zero or negative gives false.
     */
    public boolean isCashSumNotNull() {
        return (this.cashSum > 0.0f);
    }

    /**
     * Bonus is allowed for a market order with a positive marketBonusSum, or whenever the
     * inherited canUseBonus flag is set.
     */
    public boolean isCanUseBonus() {
        return (isMarketOrder() && marketBonusSum > 0) || canUseBonus;
    }

    /**
     * A market order needs a positive creator id and a non-zero creator type; the driver
     * constructor sets -1 and 0, so those orders never qualify.
     */
    public boolean isMarketOrder() {
        return (creatorTaxiMarketId > 0 && creatorTaxiMarketType != 0);
    }

    /**
     * Narrows the market check to creator type 3 with a positive creator id.
     */
    @Override
    public boolean isOECOrder() {
        return ((creatorTaxiMarketId > 0) && (creatorTaxiMarketType == 3));
    }

    /**
     * Same choice as getCashlessSum, costForDriver when isUseCostForDriver() holds and cashlessSum
     * otherwise, formatted for the bill by Utils.amnt2Str.
     */
    public String getCashlessSumForBill(){
        return Utils.amnt2Str(isUseCostForDriver() ? costForDriver : cashlessSum);
    }

    public float getCashlessSum(){
        return isUseCostForDriver() ? costForDriver : cashlessSum;
    }

    /**
     * Clears and refills the existing combinedOrders list rather than replacing it, so anyone
     * holding that list sees the new contents, then stores the flag.
     */
    public void setOrUpdateCombinedOrders(boolean flag, OrderList list) {
        combinedOrders.clear();
        combinedOrders.addAll(list);
        isCombinedOrders = flag;
    }
}
