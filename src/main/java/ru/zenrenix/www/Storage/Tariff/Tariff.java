package ru.zenrenix.www.Storage.Tariff;

import java.io.Serializable;

// Тариф (скрипт тарификатора)
public class Tariff implements Serializable {
    public int id;
    public int version;
    public String name = "";
    public byte[] exec; // текст скрипта тарифа
}
