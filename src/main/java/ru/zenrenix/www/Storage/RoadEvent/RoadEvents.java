/*
 * Serializable list of road events with a linear lookup by id.
 */
package ru.zenrenix.www.Storage.RoadEvent;

import java.io.Serializable;
import java.util.ArrayList;

// Список событий дорожной обстановки
public class RoadEvents extends ArrayList<RoadEvent> implements Serializable {

    public RoadEvents() {
        super();
    }

    public RoadEvents(int capacity) {
        super(capacity);
    }

    /**
     * Compares the public id field; the first match wins and null means absent.
     */
    public RoadEvent getById(int id) {
        for (RoadEvent event : this) {
            if (event.id == id) return event;
        }
        return null;
    }
}
