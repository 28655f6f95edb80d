package ru.zenrenix.www.Storage.Market;

import java.io.Serializable;
import java.util.ArrayList;

import ru.zenrenix.www.misc.City;

// Тариф рынка: скрипт тарифа, его параметры и города
public class MarketTariff implements Serializable {
    public int id;
    public int marketId;
    public int version = -1;
    public String name = "";
    public byte[] exec; // скрипт тарифа
    public ArrayList<MarketTariffParam> tariffParams = new ArrayList<>();
    public ArrayList<City> cities = new ArrayList<>();
}
