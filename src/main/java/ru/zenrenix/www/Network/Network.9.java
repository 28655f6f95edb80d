package ru.zenrenix.www.Network;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.Orders;
import ru.zenrenix.www.misc.City;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.OrdersHistoryList;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.service.TMService;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.OrderStorage;
import ru.zenrenix.www.utils.Utils;

public class Network
{
	private byte[] inBuffer;

	private String charsetName;
	
  	static private TMService tmService;
	
	private OrdersHistoryList ordersHistoryList;
	
   	private int curOrderShowDelay;
   	private byte curOrderState;
   	private OrderListItem currentOrder;
   	private OrderList parkingOrders;
   	private Enums.MeetOrderExtraInfoForEnum meetOrderExtraInfoFor;


	private ArrayList<City> citiesList;
  	
  	private void recvOrdersHistory3()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value1 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value2 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value3 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value4 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			float value5 = Utils.ByteaToFloat(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setBalanceChangeAndPaymentSum(orderID, value1, value2, value3, value4, value5);
		} 
  		
  	}
  	
  	private void recvOrdersHistory4()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int offsetTime = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setServerTimeOffset(orderID, offsetTime);
		} 
  	}
  	
  	private void recvOrdersHistory5()
  	{
		int curOffset1 = 0;
		int count = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int taxiID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int marketID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;

			int externalID_len = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			
			String externalID = Utils.ByteaToString(inBuffer, curOffset1, externalID_len, charsetName);
			curOffset1 += externalID_len;
			
			ordersHistoryList.setOrderBundle(orderID, taxiID, marketID, externalID);
		} 
  	}
  	
  	private void recvOrdersHistory6()
  	{
		int curOffset1 = 0;
		int count  = Utils.ByteToInt(inBuffer[curOffset1]);
		curOffset1++; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			boolean hasMessage = inBuffer[curOffset1] == 1;
			curOffset1++;
			
			ordersHistoryList.setHasChatMessages(orderID, hasMessage);
		}
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value1 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value2 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			int value3 = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 = curOffset1 + 4;
			
			ordersHistoryList.setStateTime(orderID, value1, value2, value3);
		}
  	}
  	
  	private void recvOldCityRanges() throws IOException
  	{
  		readBuffer(inBuffer, 8);
		int count = Utils.ByteaToInt(inBuffer, 4);
		// each point is two 4-byte floats; the data is read and skipped
		int dataSize = count*4*2;
		adjustInBuffer(dataSize);
		readBuffer(inBuffer, dataSize);
  	}
  	
  	private void recvAllCitiesInfo()
  	{
		int curOffset1 = 0;
		int version = Utils.ByteaToInt(inBuffer, curOffset1);
		curOffset1 += 4;
		int cityCount = Utils.ByteaToInt(inBuffer, curOffset1);
		curOffset1 += 4;
		citiesList = new ArrayList<City>(cityCount);

		for (int i = 0; i < cityCount; i++) {
			City elem = new City();
			elem.id = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			int len = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			elem.name = Utils.ByteaToString(inBuffer, curOffset1, len, charsetName);
			curOffset1 += len;
			int count = Utils.ByteaToInt(inBuffer, curOffset1);
			curOffset1 += 4;
			for (int j = 0; j < count; j++) {
				TMDriverClasses.MapPoint point = new TMDriverClasses.MapPoint();
				point.lat = Utils.ByteaToFloat(inBuffer, curOffset1);
				curOffset1 += 4;
				point.lon = Utils.ByteaToFloat(inBuffer, curOffset1);
				curOffset1 += 4;
				elem.points.add(point);
			}
			if (count > 2) {
				citiesList.add(elem);
			}
		}
		
		Bundle data = new Bundle();
		data.putInt("version", version);
		sendDataHandler(39, data);
  	}

  	private void recvOrderTariffs() throws IOException
  	{
  		readBuffer(inBuffer, 8);
  		int count = Utils.ByteaToInt(inBuffer, 0);
  		int dataSize = count*47;
  		adjustInBuffer(dataSize);
  		readBuffer(inBuffer, dataSize);
  		for(int i=0; i<count; i++) {
  			readBuffer(inBuffer, 4);
  			dataSize = Utils.ByteaToInt(inBuffer, 0);
  			adjustInBuffer(dataSize);
  			readBuffer(inBuffer, dataSize);
  		}
  	}

  	private void recvOrderExtraInfoList1()
  	{
		Logger.debug("recvOrderExtraInfoList1");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		for (int i = 0; i < count; ++i) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean isPersonalOrder = inBuffer[offset] == 1;
			offset += 1;
			int tariffID = Utils.ByteaToInt(inBuffer, offset);
			// tariff ID is followed by one byte that is skipped
			offset += 4 + 1;

			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.isPersonalOrder = isPersonalOrder;
				order.tariffID = tariffID;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList2()
  	{
		Logger.debug("recvOrderExtraInfoList2");
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		for(int i = 0; i < count; ++i)
		{
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean clientTariff = inBuffer[offset++] == (byte) 1;
			boolean isPrizeOrder = inBuffer[offset++] == (byte) 1;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.clientTariff = clientTariff;
				order.isPrizeOrder = isPrizeOrder;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList3()
  	{
		Logger.debug("recvOrderExtraInfoList3");
		int offset = 0;
		
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2;
		
		for (int i = 0; i < count; i++) {
			// Получаем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			float taximeterZonesSum = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			// Сохраняем параметры
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.taximeterZonesSum = taximeterZonesSum;
			}
		} 
	}
  	
  	private void recvOrderExtraInfoList4()
  	{
		Logger.debug("recvOrderExtraInfoList4");
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		
		for (int i = 0; i < count; i++) {
			// Определяем параметры
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset = offset+4;
			boolean isPrior = inBuffer[offset++] == (byte) 1;
			float totalAbsDisc = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			float totalRelDisc = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.isPrior = isPrior;
				order.totalAbsDisc = totalAbsDisc;
				order.totalRelDisc = totalRelDisc;
				
				order.configurePreTime();
				order.configureRoute();
			}
		} 
		
		Bundle data = new Bundle();
		switch (meetOrderExtraInfoFor) {
			case INCOMING_ORDER:
				
				if (currentOrder != null && Orders.getCurrentOrder() != null
						&& currentOrder.id == Orders.getCurrentOrder().id
						&& tmService.getTaximeterData().getOrderState() != Enums.OrderState.Confirmed
						&& tmService.getTaximeterData().getOrderState() != Enums.OrderState.None
						|| tmService.getTaximeterData().getOrderState() == Enums.OrderState.Border
						|| Orders.getCurrentOrder() != null
						&& OrderStorage.getInstance().orderExists(Orders.getCurrentOrder().id))
				{
					data.putByte("status", (byte) -1);
				}
				else
				{
					data.putByte("status", curOrderState);
				}
	
				data.putInt("timeout", curOrderShowDelay);
				sendDataHandler(14, data);
				break;
			case CHANGED_ORDER:
				sendDataHandler(51);
				break;
			case PARKING_ORDERS:
				data.putSerializable("orders", parkingOrders);
				sendDataHandler(8, data);
				break;
			default:
				break;
		}
  	}
  	
  	private void recvOrderExtraInfoList5()
  	{
		Logger.debug("recvOrderExtraInfoList5");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {

			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int orderParamName_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String orderParamName = Utils.ByteaToString(inBuffer, offset, orderParamName_len, charsetName);
			offset += orderParamName_len; 
			float orderParamSum = Utils.ByteaToFloat(inBuffer, offset);
			offset += 4;
			float orderParamPercent = Utils.ByteaToFloat(inBuffer, offset);
			offset += 4;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.orderParamName = orderParamName;
				order.orderParamSum = orderParamSum;
				order.orderParamPercent = orderParamPercent;
			}	
		} 
  	}
  	
  	private void recvOrderExtraInfoList6()
  	{
		Logger.debug("recvOrderExtraInfoList6");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			// Определяем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			boolean isReturnTrip = (int) inBuffer[offset++] == 1;
			
			// Делаем заказ возвратным.  
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.backWay = isReturnTrip;			
			}
		} 
  	}
  	
  	private void recvOrderExtraInfoList7()
  	{
		Logger.debug("recvOrderExtraInfoList7");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			
			int src_desc_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String src_desc = Utils.ByteaToString(inBuffer, offset, src_desc_len, charsetName);
			offset += src_desc_len;
			
			int dest_desc_len = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String dest_desc = Utils.ByteaToString(inBuffer, offset, dest_desc_len, charsetName);
			offset += dest_desc_len;
			
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.sourcePointDescription = src_desc;
				order.destPointDescription = dest_desc;
			}
		}
  	}
  	
  	private void recvOrderExtraInfoList8()
  	{
	  	Logger.debug("recvOrderExtraInfoList8");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		float sourceOutOfCity = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.sourceOutOfCity = sourceOutOfCity;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList9()
  	{
	  	Logger.debug("recvOrderExtraInfoList9");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		byte clientType = inBuffer[offset++];
	  		boolean clientCachelessPayAllow = inBuffer[offset++] == (byte) 0;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.clientType = clientType;
	  			order.cashless = clientCachelessPayAllow;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList10()
  	{
	  	Logger.debug("recvOrderExtraInfoList10");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		boolean isCountryOrder = inBuffer[offset++] == (byte) 1;
	  		boolean isHourlyOrder = inBuffer[offset++] == (byte) 1;
	  		float distToClient = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.isCountry = isCountryOrder;
	  			order.isHourly = isHourlyOrder;
	  			
	  			order.setDistFromCrew(distToClient);
	  		}
	  	}
  	}

  	private void recvOrderExtraInfoList11()
  	{
	  	Logger.debug("recvOrderExtraInfoList11");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		boolean isVirtualMarketOrder = inBuffer[offset++] == (byte) 1;
	  		
	  		int hostTaxiMarketId = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiMarketNameSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String hostTaxiMarketName = Utils.ByteaToString(inBuffer, offset, hostTaxiMarketNameSize, charsetName);
	  		offset = offset + hostTaxiMarketNameSize;
	  		
	  		int hostTaxiMarketType = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		int hostTaxiNameSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String hostTaxiName = Utils.ByteaToString(inBuffer, offset, hostTaxiNameSize, charsetName);
	  		offset = offset + hostTaxiNameSize;
	  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.virtualMarketOrder = isVirtualMarketOrder;
	  			
	  			order.creatorTaxiMarketId = hostTaxiMarketId;
	  			order.creatorTaxiMarketName = hostTaxiMarketName;
	  			order.creatorTaxiMarketType = hostTaxiMarketType;
	  			order.creatorTaxiId = hostTaxiID;
	  			order.creatorTaxiName = hostTaxiName;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList12()
  	{
	  	Logger.debug("recvOrderExtraInfoList12");
	
	  	int offset = 0;
	  	
	  	short count = Utils.ByteaToShort(inBuffer, offset);
	  	offset = offset + 2; 
	  	
	  	for (int i = 0; i < count; i++) {
	  		int orderID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		int marketOrderNumSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String marketOrderNum = Utils.ByteaToString(inBuffer, offset, marketOrderNumSize, charsetName);
	  		offset = offset + marketOrderNumSize;
			
			float fixedCost = Utils.ByteaToFloat(inBuffer, offset);
	  		offset = offset + 4;
			
			int marketOrderTariffID = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		
	  		int marketOrderTariffParamsSize = Utils.ByteaToInt(inBuffer, offset);
	  		offset = offset + 4;
	  		String marketOrderTariffParams = Utils.ByteaToString(inBuffer, offset, marketOrderTariffParamsSize, charsetName);
	  		offset = offset + marketOrderTariffParamsSize;
	  			  		
	  		OrderListItem order = getOrderById(orderID);
	  		if (order != null) {
	  			order.marketOrderId = marketOrderNum;
	  			order.marketFixedSum = fixedCost;
				
	  			order.marketTariffId = marketOrderTariffID;
	  			order.marketTariffParams = marketOrderTariffParams;
	  		}
	  	}
  	}
  	
  	private void recvOrderExtraInfoList13()
  	{
		Logger.debug("recvOrderExtraInfoList13");
		
		int offset = 0;
		
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int clientID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int nameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String name = Utils.ByteaToString(inBuffer, offset, nameSize, charsetName);
			offset += nameSize;
			int numberSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String number = Utils.ByteaToString(inBuffer, offset, numberSize, charsetName);
			offset += numberSize;
			int passengerSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String passenger = Utils.ByteaToString(inBuffer, offset, passengerSize, charsetName);
			offset += passengerSize;
			int udsId = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			int udsNameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String udsName = Utils.ByteaToString(inBuffer, offset, udsNameSize, charsetName);
			offset += udsNameSize;
			int discountCardNameSize = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			String discountCardName = Utils.ByteaToString(inBuffer, offset, discountCardNameSize, charsetName);
			offset += discountCardNameSize;
			int attrsCount = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			int []attrs = new int[attrsCount];
			for (int j = 0; j < attrsCount; j++) {
				attrs[j] = Utils.ByteaToInt(inBuffer, offset);
				offset += 4;
			}

			int n_stops = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			String [] stops = new String[n_stops];
			for (int j = 0; j < n_stops; j++) {
				int len = Utils.ByteaToInt(inBuffer, offset);
				offset += 4;
				stops[j] = Utils.ByteaToString(inBuffer, offset, len, charsetName);
				offset += len;
			}

			int n_coords = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;

			TMDriverClasses.MapPoint[] coords = new TMDriverClasses.MapPoint[n_coords];
			for (int j = 0; j < n_coords; j++) {
				coords[j] = new TMDriverClasses.MapPoint();
				coords[j].lat = Utils.ByteaToFloat(inBuffer, offset);
				offset += 4;
				coords[j].lon = Utils.ByteaToFloat(inBuffer, offset);
				offset += 4;
			}

			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.clientId = clientID;
				order.clientName = name;
				order.clientNumber = number;
				order.passenger = passenger;
				order.udsId = udsId;
				order.udsName = udsName;
				order.discountCardName = discountCardName;
				order.attributes = attrs;
				
				order.coords = coords;
				order.stops = stops;
			}
		}
 	}

  	private void recvOrderExtraInfoList14()
  	{
		Logger.debug("recvOrderExtraInfoList14");
		
		int offset = 0;
		short count = Utils.ByteaToShort(inBuffer, offset);
		offset = offset + 2; 
		
		for (int i = 0; i < count; i++) {
			// Получаем параметры 
			int orderID = Utils.ByteaToInt(inBuffer, offset);
			offset += 4;
			float marketDiscountSum = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			float marketDiscountPercent = Utils.ByteaToFloat(inBuffer, offset);
			offset = offset + 4;
			
			// Сохраняем параметры
			OrderListItem order = getOrderById(orderID);
			if (order != null) {
				order.marketDiscountSum = marketDiscountSum;
				order.marketDiscountPercent = marketDiscountPercent;
			}
		} 
	}
}
