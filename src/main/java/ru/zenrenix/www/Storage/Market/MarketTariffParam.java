package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;

// Параметр тарифа рынка
public class MarketTariffParam implements Serializable {
    public String code = "";         // имя константы в скрипте тарифа
    public String descr = "";        // описание для водителя
    public int type;                 // MarketTariffParamType
    public String defaultValue = ""; // значение по умолчанию
    public String value = "";        // значение в заказе

    MarketTariffParam copy() {
        MarketTariffParam param = new MarketTariffParam();
        param.code = code;
        param.descr = descr;
        param.type = type;
        param.defaultValue = defaultValue;
        param.value = value;
        return param;
    }
}
