/*
 * Passes a changed value, untyped, to its listener.
 */
package ru.zenrenix.www.interfaces;

public interface UpdateValueListener {
    void update(Object value);
}
