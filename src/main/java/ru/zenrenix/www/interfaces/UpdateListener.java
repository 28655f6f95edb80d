/*
 * Callback with no arguments that signals something to refresh.
 */
package ru.zenrenix.www.interfaces;

public interface UpdateListener {
    void update();
}
