/*
 * Serializable list of road event types that also carries a list version, which stays -1 until
 * setVersion is called.
 */
package ru.zenrenix.www.Storage.RoadEvent;

import java.io.Serializable;
import java.util.ArrayList;

// Типы событий дорожной обстановки с версией списка
public class RoadEventTypes extends ArrayList<RoadEventType> implements Serializable {
    private int version = -1;

    public RoadEventTypes() {
        super();
    }

    public RoadEventTypes(int capacity) {
        super(capacity);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Scans in list order and returns the first type with a matching getId, or null if none
     * matches.
     */
    public RoadEventType getById(int id) {
        for (RoadEventType type : this) {
            if (type.getId() == id) return type;
        }
        return null;
    }
}
