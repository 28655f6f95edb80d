/*
 * Passes an updated row object, untyped, to its listener.
 */
package ru.zenrenix.www.interfaces;

public interface UpdateRowListener {
    void updateRow(Object row);
}
