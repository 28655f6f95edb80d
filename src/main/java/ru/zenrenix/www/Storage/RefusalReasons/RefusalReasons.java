package ru.zenrenix.www.Storage.RefusalReasons;

import java.io.Serializable;
import java.util.ArrayList;

// Список причин отказа от заказа с версией
public class RefusalReasons extends ArrayList<RefusalReason> implements Serializable {
    private int version = -1;

    public RefusalReasons() {
        super();
    }

    public RefusalReasons(int capacity) {
        super(capacity);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String[] stringArray() {
        String[] names = new String[size()];
        for (int i = 0; i < size(); i++) names[i] = get(i).name;
        return names;
    }
}
