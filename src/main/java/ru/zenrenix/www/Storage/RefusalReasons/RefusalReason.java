package ru.zenrenix.www.Storage.RefusalReasons;

import java.io.Serializable;

// Причина отказа водителя от заказа
public class RefusalReason implements Serializable {
    public int id;
    public String name = "";
    public boolean needComment; // водитель должен ввести комментарий
}
