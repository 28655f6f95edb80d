package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;

// Рынок заказов (биржа), в который входит служба
public class Market implements Serializable {
    public int id;
    public String name = "";
    public int type;
    public boolean showCreatorTaxiName;       // показывать название службы-создателя заказа
    public boolean canPutOrdersInQueue;       // можно ставить заказы рынка в очередь
    public boolean canConnectClientAndDriver; // можно соединять клиента и водителя
    public boolean useMarketCallback;         // соединение с клиентом звонком
}
