package ru.zenrenix.www.Storage.Attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

// Атрибуты (заказа, экипажа) с версией списка
public class Attributes extends ArrayList<Attribute> implements Serializable {
    private int version;

    public Attributes() {
        super();
    }

    public Attributes(int capacity) {
        super(capacity);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Attribute getById(int id) {
        for (Attribute attribute : this) {
            if (attribute.id == id) return attribute;
        }
        return null;
    }

    // по названию
    public void sort() {
        Collections.sort(this, (a, b) -> String.valueOf(a.name).compareToIgnoreCase(String.valueOf(b.name)));
    }
}
