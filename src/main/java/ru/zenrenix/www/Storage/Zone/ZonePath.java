package ru.zenrenix.www.Storage.Zone;

import java.io.Serializable;

// Маршрут между зонами и его стоимость
public class ZonePath implements Serializable {
    public int id;
    public int fromZone; // id зоны отправления
    public int toZone;   // id зоны назначения
    public float cost;   // стоимость проезда
    public int groupId;  // id группы маршрутов
}
