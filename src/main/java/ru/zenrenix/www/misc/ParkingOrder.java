package ru.zenrenix.www.misc;

// An order waiting in a park; canGet: this driver may take it
public class ParkingOrder {
    /**
     * Plain mutable holder: id is 0 and canGet is false until assigned.
     */
    public int id;
    public boolean canGet;
}
