/*
 * Holds one order's data in public mutable fields and derives display values from them. Most
 * getters combine those fields with ServerSettings visibility rules for a given order state and
 * crew flag. Orders for which isOECOrder is true skip many of those checks and always show the
 * address, destination and phone. getStandardAttribute turns flags into icon and string resource
 * pairs. getAttributes resolves attribute ids through AttributesStorage and fills in their current
 * values from orderAttributes. Combined orders are kept in an OrderList, and times are formatted
 * from sourceTime using timeOffset and the server's offsets.
 */
package ru.zenrenix.www;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.Storage.Attributes.Attribute;
import ru.zenrenix.www.Storage.Attributes.Attributes;
import ru.zenrenix.www.Storage.Attributes.AttributesStorage;
import ru.zenrenix.www.Storage.Attributes.GlobalAttribute;
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes;
import ru.zenrenix.www.Storage.Tariff.TariffStorage;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.RoutePoint;
import ru.zenrenix.www.misc.RoutePoints;
import ru.zenrenix.www.utils.Utils;

@SuppressWarnings("WeakerAccess")
public class Order implements Serializable, Cloneable {
	
	// order
	public int id = -1;
	/**
	 * isCashless also reports true when yandexCreditCardPayment is set, but isUseCostForDriver
	 * checks only this field.
	 */
	public boolean cashless = true; // cashless payment
	public String source = "";
	/**
	 * getSourceAddress returns this only before acceptance, for orders that are not OEC, and only
	 * when the server setting asks for it.
	 */
	public String shortSourceAddress = ""; // short source address
	public boolean isShowSourceTime = false; // show source time
	public String sourcePointDescription = "";
	public String destPointDescription = "";
	public String clientEmail = "";
	public int tariffID = -1;
	public float marketDiscountSum = 0.0f;
	public float marketDiscountPercent = 0.0f;
	public float amount = 0;
	public String clientInfo;
	public String comments;
	public String counterTariff = "";
	public float costForDriver = 0.0f;

    /**
     * Built with park id 0. setCombinedOrders replaces its contents, while addPartOrders adds only
     * the orders whose ids are not already present.
     */
    public OrderList combinedOrders = new OrderList(0);
    /**
     * Once setCombinedOrders has set this with a non-empty list, later calls keep it true, and
     * clearCombinedOrders leaves it unchanged; getStandardAttribute reads it to add the combined
     * icon.
     */
    public boolean isCombinedOrders = false;
	
	/**
	 * Together with creatorTaxiMarketType this decides isOECOrder.
	 */
	public int creatorTaxiMarketId = 0;
	public int creatorTaxiMarketType = 0;
	
	public String orderBundleComment;
	public int orderBundleId;
	public int orderBundleTypeId;

    public RoutePoints route = new RoutePoints();

	
	/**
	 * Maps integer codes 0, 1 and 2 to the three kinds of combined order.
	 */
	public enum CombinedOrderEnum{
		Usual(0),
		Combined(1),
		Part(2);

		int number;
		CombinedOrderEnum(int number) {
			this.number = number;
		}
		public boolean isUsual(){return equals(Usual);}
		public boolean isCombined(){return equals(Combined);}
		public boolean isPart(){return equals(Part);}
		/**
		 * Linear search over values(). Any unknown code falls back to Usual, so parse(7) returns
		 * Usual rather than failing.
		 */
		static public CombinedOrderEnum parse(int num){
			for (CombinedOrderEnum enumVal: values()) {
				if(enumVal.number == num)
					return enumVal;
			}
			return Usual;
		}
	}
	
	// market
	public int marketTariffId = 0;
	public String orderParamName = "";
	public float orderParamSum = 0.0f;
	public float orderParamPercent = 0.0f;
	public boolean isHourly = false; // hourly
	public boolean isCountry = false; // country
	public boolean isPrior = false; // prior
    public City marketCity = null;
	
	// client
	public int clientId = 0;
	public byte clientType = 0;
	public String customer = "";
	public String clientName = "";
	public String clientNumber = "";
	public String clientPhone = "";
	public int clientGroupId = 0;
	public String clientGroupName = "";
	public boolean clientAbsent = false;
	public Enums.OrderCreationWayEnum creationWay = Enums.OrderCreationWayEnum.None;
    public String creatorTaxiName = "";

	public boolean useFiscalization = false;
	public Enums.FiscalOperationStatusEnum fiscalStatus = Enums.FiscalOperationStatusEnum.None;
	public String borderGUID = "";
	
	// additional services
	public String passenger = "";
	public int udsId = 0;
	public String udsName = "";
	public String discountCardName = "";
	
	// bonuses
    public boolean canUseBonus = false;
    public float cashSum = 0;
    public float cashlessSum = 0;
    public float bonusSum = 0;
    public boolean clientUseBonus = false;
    public float clientBonusBalance = 0;
    public float clientBalance = 0;
    public float clientMinBalance = 0;
    public boolean clientUseMinBalance = false;
    public float marketFixedSum = 0;
	
	// address
	public String sourceAddress = "";
	public String destAddress = "";
	
	// attributes
	public int[] attributes = {};
	public GlobalAttributes orderAttributes;
	
	// stops
	public String[] stops = {};

    // zones
	public int sourceZoneId = -1;
	public int destZoneId = -1;
	public int[] stopZones = {};
	
	public int discountId = -1;
	public String discountName = "";
	public boolean yandexCreditCardPayment = false;
	public int sourceTime = 0;

	public boolean useMaxBonusSum = false;
	public float maxBonusSum = 0.0f;

	public boolean useBonusSumRounding = false;
	public float bonusSumRounding = 0.0f;

	public int marketChannel = 0;
	public float marketBonusSum = 0.0f;

	public boolean isPrizeOrder = false;
	public boolean isBorderOrder = false;
	public boolean isPersonalOrder = false;

	public boolean crewCanGetOrder = true;

	public int clientSmsStatus = -1;
	public int callBackToClientState = -1;

	/**
	 * A value of 0 means no finish time, and getTimeFromEndOrderInMSec then returns 0.
	 */
	public long finishTime = 0L;
	/**
	 * Treated as hours: formateTimeToText multiplies it by 3600 and compares it with the server
	 * time offset.
	 */
	public int timeOffset = 0;
	public float clientRating = 0.0f;
	public boolean clientUseBankCard = false;
	public String flightNumber = "";
	public boolean intercity = false;

	public boolean existExtra37 = false;

	public boolean waitPayType = false;
	public int waitPayTimeout = 0;

    //local
	public float distFromCrew = -1.0f;
	/**
	 * Shown as minutes by getDistFromCrewText, next to distFromCrew.
	 */
	int avgTimeOfSource = 0;	// Used to calculate the time to reach.
	public boolean hasChatMessages = false;		// есть ли сообщения, относящиеся к этому заказу
	
	public Order() {
	}
	
	/**
	 * Example: a non-OEC order in a state before acceptance, with the server setting on, gets
	 * shortSourceAddress. An OEC order, or any order in a later state, gets sourceAddress.
	 */
	public String getSourceAddress(Enums.OrderState state) {
		if(isOECOrder()) {
			return sourceAddress;
		}
		else if(state.isBeforeAccepted()) {
			return ServerSettings.isUseShortSourceAddressBeforeAccept() ? shortSourceAddress : sourceAddress;
		}
		else {
			return sourceAddress;
		}			
	}	
	
	public boolean isVisibleDest(Enums.OrderState state, boolean isCrew) {
		return isOECOrder() ? true : ServerSettings.isVisibleDestAdr(state, isCrew);
	}
	
	/**
	 * Needs a positive costForDriver and the cashless field itself, so an order paid only by
	 * yandexCreditCardPayment does not qualify.
	 */
	public boolean isUseCostForDriver() {
		return costForDriver > 0 && cashless;
	}

    /**
     * Adds only the orders whose ids are missing from combinedOrders and keeps the entries already
     * there.
     */
    public void addPartOrders(OrderList oList) {
        combinedOrders.addOrReplace(oList);
    }

    public void setCombinedOrders(OrderList oList) {
        // Computed before the clear, so an empty oList never switches the flag off.
        isCombinedOrders = isCombinedOrders || !oList.isEmpty();
        combinedOrders.clear();
        combinedOrders.addAll(oList);
    }

    public void clearCombinedOrders() {
        combinedOrders.clear();
    }
	/**
	 * Gets time from end order.
	 *
	 * @return the time from end order in milliseconds.
	 */
	long getTimeFromEndOrderInMSec(){
		if(finishTime != 0) {
			return Core.getServerCurrentTimeMillis() - finishTime;
		}
		return 0L;
	}
	
	/**
	 * Example: market id 5 with type 1 is OEC, market id 5 with type 2 is not, and market id 0 is
	 * never OEC.
	 */
	public boolean isOECOrder() {
		return creatorTaxiMarketId > 0 && creatorTaxiMarketType != 2;
	}
	
	public boolean isJurPerson() {
		// A clientType of 0 counts as a legal person; any other value does not.
		return clientType == 0;
	}
	
	public boolean isCashless() {
		return cashless || yandexCreditCardPayment;
	}
	
	/**
	 * Uses the NewOrder state for the visibility checks. The StandardAttributes it gets back is an
	 * ArrayList of StandardAttribute.
	 */
	public ArrayList<StandardAttribute> getStandardAttribute(boolean isCrew) {
		return getStandardAttribute(Enums.OrderState.NewOrder, isCrew);
	}
	
	public boolean isUseBonus() {
		// True when the client flag is set, or when bonuses are allowed and bonusSum is above
		// zero; an allowed but zero bonusSum gives false.
		return clientUseBonus || (canUseBonus && bonusSum > 0);
	}
	
	public String getTariffName() {
		return isOECOrder() ? Core.getString(R.string.order_oec_tariff) : TariffStorage.getTariffName(id, tariffID, counterTariff);
	}

    /**
     * Reads every visibility setting once, then adds the entries in a fixed order that sets the
     * order they are shown in. Intercity takes the place of the country entry. Stops appear only
     * when there is at least one and the order is OEC or the destination is visible. Prior, OEC,
     * intercity and combined entries ignore the settings.
     */
    public StandardAttributes getStandardAttribute(Enums.OrderState state, boolean isCrew) {
        boolean visiblePaymentType = ServerSettings.isVisiblePaymentType(state, isCrew);
        boolean visibleBonus = ServerSettings.isVisibleBonus(state, isCrew);
        boolean visibleBankCard = ServerSettings.isVisibleBankCard(state, isCrew);
        boolean visibleOrderType = ServerSettings.isVisibleOrderType(state, isCrew);
        boolean visiblePrize = ServerSettings.isVisiblePrize(state, isCrew);
        boolean visibleTaxoPhoneOrder = ServerSettings.isVisibleTaxoPhoneOrder(state, isCrew);
        boolean visibleDestAdr = ServerSettings.isVisibleDestAdr(state, isCrew);

        StandardAttributes attributes = new StandardAttributes();
        if (isCashless() && visiblePaymentType)
            attributes.add(R.drawable.ic_cashless, R.string.order_comment_cashless);
        if(isUseBonus() && visibleBonus)
            attributes.add(R.drawable.ic_bonus, R.string.order_comment_bonus);
        if(isPrior)
            attributes.add(R.drawable.ic_access_time, R.string.order_comment_prior);
        if(isOECOrder())
            attributes.add(R.drawable.ic_oec, R.string.order_comment_oec);
        if(clientUseBankCard && visibleBankCard)
            attributes.add(R.drawable.ic_card, R.string.order_comment_card);
        if(intercity)
            attributes.add(R.drawable.ic_intercity, R.string.order_comment_intercity);
        else if(isCountry && visibleOrderType)
            attributes.add(R.drawable.ic_country, R.string.order_comment_country);
        if(isPrizeOrder && visiblePrize)
            attributes.add( R.drawable.ic_prize, R.string.order_comment_prize);
        if(creationWay.isFromTaxophone() && visibleTaxoPhoneOrder)
            attributes.add(R.drawable.ic_taxophone, R.string.order_comment_taxophone_order);
		if(stops != null && stops.length > 0 && (isOECOrder() || visibleDestAdr))
			attributes.add(R.drawable.ic_stops, R.string.order_comment_stop);
		if(isCombinedOrders)
			attributes.add(R.drawable.ic_combined, R.string.combined_order);
        return attributes;
    }
	
	/**
	 * Ids unknown to the storage are skipped, and a repeated id is added twice. Each match in
	 * orderAttributes writes curValue on the object the storage returned. A numeric value is
	 * formatted with the attribute's fraction length, an enum value is cast to int and looked up,
	 * and anything else uses the string value. If several global attributes share an id, the last
	 * one wins.
	 */
	public Attributes getAttributes() {
		Attributes attributes = new Attributes();
		
		if(this.attributes != null && this.attributes.length > 0) {
			for(int id : this.attributes) {
				Attribute attribute = AttributesStorage.getInstance().getAttributeById(id);
				
				if(attribute != null)
				{
					if(orderAttributes != null)
					{
						for(GlobalAttribute ga : orderAttributes)
						{
							if(ga.getId() == attribute.id)
							{
								if(Enums.AttrValueTypeEnum.value(attribute.valueType).isNum())
									attribute.curValue = Utils.flt2Str(ga.getNumValue(), attribute.typeNumFracLen);
								else if(Enums.AttrValueTypeEnum.value(attribute.valueType).isEnum()){
									attribute.curValue = attribute.getEnumValue((int)ga.getNumValue());
								}
								else
									attribute.curValue = ga.getStrValue();
							}
						}
					}
					attributes.add(attribute);
				}
			}
		}
		return attributes;
	}

	public String getClientPhone(Enums.OrderState state, boolean isCrew) {
		// Returns an empty string instead of null when the phone is hidden, so callers can display
		// the result directly.
		if(isOECOrder() || ServerSettings.isVisiblePhone(state, isCrew, clientAbsent))
			return clientPhone;
		else
			return "";
	}

	public String getSourceTimeStr() {

		return formateTimeToText(sourceTime);
	}

	/**
	 * The extra offset stays 0 when the server offset equals timeOffset. Otherwise it is the
	 * server time zone plus timeOffset. Example: unixTime 1000 with timeOffset 3 becomes 1000 +
	 * 10800 = 11800 before formatting.
	 */
	String formateTimeToText(int unixTime) {

		int servTimeOffset = ServerSettings.getServerTimeOffset();
		int diffServerAndOrderTimeOffset = 0;
		if (servTimeOffset != timeOffset) {			// Сделаем проверку по серверным регионам
			int offset = timeOffset;
			int servTimeZone = ServerSettings.getServerTimeZone();
			diffServerAndOrderTimeOffset = servTimeZone + offset;
		}

		int unixTimeUTC = unixTime + timeOffset * 3600;

		return Utils.unixDateTime2Text(Core.getApplication(), unixTimeUTC, diffServerAndOrderTimeOffset);
	}
	
	/**
	 * A pair of Android resource ids: the icon to draw and the text to show.
	 */
	public static class StandardAttribute {
		
		public int iconId;
		public int stringId;
		
		StandardAttribute(int iconId, int stringId) {
			this.iconId = iconId;
			this.stringId = stringId;			
		}
	}
	
	/**
	 * Lets callers add an entry from two resource ids without building the StandardAttribute
	 * themselves.
	 */
	public static class StandardAttributes extends ArrayList<StandardAttribute> {
		
		public boolean add(int iconId, int stringId) {
			return add(new StandardAttribute(iconId, stringId));
		}
	}

	public String getDistFromCrewText() {

		// Example: avgTimeOfSource 5 gives "~5", then the minutes string, then the distance text
		// that Core.getStringDist makes from distFromCrew.
		return "~" + avgTimeOfSource + " " + Core.getString(R.string.s_min) + " " + Core.getStringDist(distFromCrew);
	}

	public boolean isVisibleChat() {
		return hasChatMessages;
	}

	/**
	 * Unchecks route stops only when the use_coorp boolean resource is true and Core reports that
	 * stops cannot be checked for this order's id.
	 */
	public void clearData(){
		if(Core.getBoolean(R.bool.use_coorp)){
			if(!Core.canCheckStopsInOrder(id)){
				clearRouteCheckedStops();
			}
		}
	}

	public void clearRouteCheckedStops(){

		// A null route is allowed; the method then does nothing.
		if(route == null)
			return;

		for(RoutePoint routePoint : route){
			routePoint.checked = false;
		}
	}
}
