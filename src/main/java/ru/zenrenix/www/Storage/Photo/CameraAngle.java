/*
 * Serializable camera angle with an integer id and an optional name; equality compares ids only,
 * and the text form falls back to the id.
 */
package ru.zenrenix.www.Storage.Photo;

import java.io.Serializable;

public class CameraAngle implements Serializable {

    public int id;
    public String name;

    public CameraAngle(int id) {
        this.id = id;
    }

    public CameraAngle(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CameraAngle) {
            return this.id == ((CameraAngle) o).id;
        } else {
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return name == null ? id + "" : name;
    }
}
