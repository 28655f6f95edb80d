package ru.zenrenix.www.Network;
import java.util.ArrayList;
import ru.zenrenix.www.Order;
import ru.zenrenix.www.OrderList;
import ru.zenrenix.www.OrderListItem;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.TMDriverClasses;
import ru.zenrenix.www.utils.Logger;
import ru.zenrenix.www.utils.Utils;

public class Network 
{
	private byte[] inBuffer;
	private String charsetName;

	private void recvOrderExtraInfoList15()
	{
		Logger.debug("recvOrderExtraInfoList15");
		
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Может использовать бонусы
			boolean canUseBonus = inBuffer[ptr++] == 1;
			//Сумма в виде оплаты картой
			float bankCardSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма в виде оплаты наличными
			float cashSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма в виде безналичного перечисления
			float cashlessSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Сумма бонусами
			float bonusSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			//Используется ли клиентом бонусный счет
			boolean clientUseBonus = inBuffer[ptr++] == 1;
			//Бонусный счет клиента, бонусы
			float clientBonusBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Бонусный счет клиента, деньги
			float clientBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Минимальный счет клиента, деньги
			float clientMinBalance = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			//Используется ли минимальное сальдо клиентом
			boolean clientUseMinBalance = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null) 
			{
				item.canUseBonus   = canUseBonus;
				item.cashSum       = cashSum;
				item.bankCardSum   = bankCardSum;
				item.cashlessSum   = cashlessSum;
				item.bonusSum      = bonusSum;
				item.clientUseBonus = clientUseBonus;
				item.clientBonusBalance = clientBonusBalance;
				item.clientBalance      = clientBalance;
				item.clientMinBalance   = clientMinBalance;
				item.clientUseMinBalance = clientUseMinBalance;
			}
		}
	}
	
	private void recvOrderExtraInfoList16()
	{
		Logger.debug("recvOrderExtraInfoList16");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Идентификатор группы клиентов
			int clientGroupId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Название группы клиентов
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String clientGroupName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			//Как создан заказ					
			int creationWay = Utils.ByteaToInt(inBuffer, ptr);
			Enums.OrderCreationWayEnum ocwe = Enums.OrderCreationWayEnum.parseOf(creationWay);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientGroupId   = clientGroupId;
				item.clientGroupName = clientGroupName;
				item.creationWay     = ocwe;			
			}
		}
	}
	
	private void recvOrderExtraInfoList17()
	{
		Logger.debug("recvOrderExtraInfoList17");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//ID зоны, куда был заказан
			int sourceZoneId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//ID целевой зоны
			int destZoneId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Промежуточные зоны между пунктами А и Б
			int stopCount = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int[] stopZones = new int[stopCount];
			
			for(int j = 0; j < stopCount; j++)
			{
				stopZones[j] = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
			}
			
			//ID скидки
			int discountId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Название скидки
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			String discountName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceZoneId = sourceZoneId;
				item.destZoneId   = destZoneId;
				item.stopZones    = stopZones;
				item.discountId   = discountId;
				item.discountName = discountName;				
			}									
		}
	}
	
	private void recvOrderExtraInfoList18()
	{
		Logger.debug("recvOrderExtraInfoList18");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Платеж осуществляется через яндекс касссы
			boolean yandexCreditCardPayment = inBuffer[ptr++] == 1;
			//ИД клиента для сервиса yandex
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.yandexCreditCardPayment = yandexCreditCardPayment;				
			}						
		}		
	}	
	
	private void recvOrderExtraInfoList19()
	{
		Logger.debug("recvOrderExtraInfoList19");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Расстояние считается до точки отправления
			boolean isDistanceFromReleaseCoord = inBuffer[ptr++] == 1;
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.isDistanceFromReleaseCoord = isDistanceFromReleaseCoord;				
			}
		}
		
	}
	
	private void recvOrderExtraInfoList20()
	{
		Logger.debug("recvOrderExtraInfoList20");
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Состояние GPRS заказа
			int gprsState = Utils.ByteaToInt(inBuffer, ptr);
			Enums.GPRSOrderStateEnum gprsose = Enums.GPRSOrderStateEnum.value(gprsState);
			ptr += 4;
			
			//Время перехода заказа в состояние gprsState
			int gprsStateTimeUnix = Utils.ByteaToInt(inBuffer, ptr);
			long gprsStateTime = Utils.unixTime2Date(gprsStateTimeUnix).getTime();
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.gprsState = gprsose;
				item.gprsStateTime = gprsStateTime;				
			}						
		}
	}
	
	private void recvOrderExtraInfoList21()
	{
		Logger.debug("recvOrderExtraInfoList21");
		short count = Utils.ByteaToShort(inBuffer, 0);
		
		int ptr = 2;
		int orderId;
		while(count-- > 0)
		{
			orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Смс клиенту		
			int clientSmsStatus = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Статус перезвона
			int callBackToClientState = Utils.ByteaToInt(inBuffer, ptr);
			
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientSmsStatus = clientSmsStatus;
				item.callBackToClientState = callBackToClientState;					
			}						
			
		}
	}
	
	private void recvOrderExtraInfoList22()
	{
		Logger.debug("recvOrderExtraInfoList22");
		short count = Utils.ByteaToShort(inBuffer, 0);
		int ptr = 2;
		while(count-- > 0)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Время подачи
			int sourceTime = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceTime = sourceTime;					
			}
		}
		
	}
	
	private void recvOrderExtraInfoList23()
	{
		Logger.debug("recvOrderExtraInfoList23");
		int ptr = 0;		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Отправлено на сервер как предзаказ
			boolean isRealPrior = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)				
			{
				item.isRealPrior = isRealPrior;				
			}														
		}
	}
	
	private void recvOrderExtraInfoList24(int offset)
	{
		Logger.debug("recvOrderExtraInfoList24");
		int ptr = 0;
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		ArrayList<Integer> orderIds = new ArrayList<Integer>(count);
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			orderIds.add(orderId);
			//Использовать максимальное количество бонусов
			boolean useMaxBonusSum   = inBuffer[ptr++] == 1;
			//Максимальная сумма, которая может быть списана бонусами
			float maxBonusSum = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.useMaxBonusSum = useMaxBonusSum;
				item.maxBonusSum    = maxBonusSum;				
			}							
		}
		
		
		
		if(ptr < offset)
		{
			if(orderIds.size() > 0)
			{
				for(int i = 0; i < count; i++)
				{
					boolean useBonusSumRounding     = inBuffer[ptr++] == 1;
					float bonusSumRounding = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					
					OrderListItem item = getOrderById(orderIds.get(i));
					if(item != null)
					{
						item.useBonusSumRounding = useBonusSumRounding;
						item.bonusSumRounding    = bonusSumRounding;						
					}
				}
				
									
			}			
		}
	}
	
	private void recvOrderExtraInfoList25()
	{
		Logger.debug("recvOrderExtraInfoList25");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Использовать банковскую карту клиента
			boolean clientUseBankCard = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.clientUseBankCard  = clientUseBankCard;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList26()
	{
		Logger.debug("recvOrderExtraInfoList26");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			String sourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String destAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String counterName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			float amount = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String clientPhone = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String comments = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			String customer = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			boolean crewCanGetOrder = inBuffer[ptr++] == 1;
			
			//Показывать время подачи на расстоянии.
			boolean isShowSourceTime = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.sourceAddress    = sourceAddress;
				item.source           = sourceAddress;
				item.destAddress      = destAddress;
				item.counterName      = counterName;
				item.clientPhone      = clientPhone;
				item.comments         = comments;
				item.customer         = customer;
				item.isShowSourceTime = isShowSourceTime;
				item.crewCanGetOrder  = crewCanGetOrder;
				item.amount           = amount;			
			}			
		}					
	}
	
	private void recvOrderExtraInfoList27()
	{
		Logger.debug("recvOrderExtraInfoList27");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			//Канал маркета
			int marketChannel = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Cумма маркет бонуса
			float marketBonusSum        = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.marketChannel = marketChannel;
				item.marketBonusSum = marketBonusSum;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList28()
	{
		Logger.debug("recvOrderExtraInfoList28");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)		
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Короткий адрес
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Адрес
			String shortSourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.shortSourceAddress = shortSourceAddress;
			}		
			
		}						
	}
	
	private void recvOrderExtraInfoList29()
	{
		Logger.debug("recvOrderExtraInfoList29");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Временная мктока, когда экипаж принял заказ впервые
			int firstAcceptTimeUnix = Utils.ByteaToInt(inBuffer, ptr);
			long firstAcceptTime = Utils.unixTime2Date(firstAcceptTimeUnix).getTime();
			ptr += 4;
			
			//Экипаж отправил запрос на принятие заказа
			boolean driverSentOrderAcceptRequest = inBuffer[ptr++] == 1;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.firstAcceptTime = firstAcceptTime;
				item.driverSentOrderAcceptRequest = driverSentOrderAcceptRequest;
			}						
		}						
	}
	
	private void recvOrderExtraInfoList30()
	{
		Logger.debug("recvOrderExtraInfoList30");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Смещение времени относительно времени mtk
			int offset = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;			
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.timeOffset = offset;
			}									
		}						
	}
	
	private void recvOrderExtraInfoList31()
	{
		Logger.debug("recvOrderExtraInfoList31");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Стоимость для водителя
			float costForDriver = Utils.ByteaToFloat(inBuffer, ptr);
			ptr += 4;			
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.costForDriver = costForDriver;
			}											
		}						
	}
	
	private void recvOrderExtraInfoList32()
	{
		Logger.debug("recvOrderExtraInfoList32");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Длина номера рейса
			int nameLength = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Номер рейса
			String flightNumber = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
			ptr += nameLength;
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				item.flightNumber = flightNumber;
			}		
			
		}						
	}
	
	private void recvOrderExtraInfoList33()
	{
		Logger.debug("recvOrderExtraInfoList33");
		int ptr = 0;
		
		short count = Utils.ByteaToShort(inBuffer, ptr);
		ptr += 2;
		
		for(int i = 0; i < count; i++)
		{
			//ID заказа
			int orderId = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			//Тип объединения заказа
			int combinedOrderType = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			int subOrdersCount = Utils.ByteaToInt(inBuffer, ptr);
			ptr += 4;
			
			OrderList subOrders = new OrderList(0);
			
			for(int j = 0; j < subOrdersCount; j++)
			{
				OrderListItem item = new OrderListItem();
				item.id = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientGroupId = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.callBackToClientState = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientSmsStatus = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.sourceTime = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				//Состояние GPRS заказа
				int gprsState = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.gprsState = Enums.GPRSOrderStateEnum.value(gprsState);
				
				//Номер клиента
				int nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientNumber = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Номер телефона
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientPhone = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//ФИО клиента				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Заказчик				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.customer = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//Пассажир				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.passenger = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				//название группы клиента				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.clientGroupName = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;				
				
				//Комментарий				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.comments = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;				
				
				//Адрес А				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.sourceAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				item.source = item.sourceAddress;				
				
				//Адрес Б				
				nameLength = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				item.destAddress = Utils.ByteaToString(inBuffer, ptr, nameLength, charsetName);
				ptr += nameLength;
				
				int stopsCount = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				item.stops = new String[stopsCount];
				
				for(int k = 0; k < stopsCount; k++)
				{
					int stopLength = Utils.ByteaToInt(inBuffer, ptr);
					ptr += 4;
					item.stops[k] = Utils.ByteaToString(inBuffer, ptr, stopLength, charsetName);
					ptr += stopLength;
				}
				
				int coordCount = Utils.ByteaToInt(inBuffer, ptr);
				ptr += 4;
				
				item.coords = new TMDriverClasses.MapPoint[coordCount];
				
				for(int k = 0; k < coordCount; k++)
				{
					TMDriverClasses.MapPoint mp = new TMDriverClasses.MapPoint();
					mp.lat = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					mp.lon = Utils.ByteaToFloat(inBuffer, ptr);
					ptr += 4;
					
					item.coords[k] = mp;										
				}		
				
				item.configureRoute();
				
				subOrders.add(item);
			}
			
			Order.CombinedOrderEnum coe = Order.CombinedOrderEnum.parse(combinedOrderType);
			
			OrderListItem item = getOrderById(orderId);
			if(item != null)
			{
				if(coe.isCombined())
					item.setCombinedOrders(subOrders);
				else
				{
					if(coe.isPart())
						item.addPartOrders(subOrders);
					else
						item.clearCombinedOrders();
				}
				
				item.isCombinedOrders = !coe.isUsual();
			}		
			
		}
	}
	
		 	
}
