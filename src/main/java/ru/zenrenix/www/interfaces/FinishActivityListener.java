/*
 * Lets another object close an activity by calling finish().
 */
package ru.zenrenix.www.interfaces;

public interface FinishActivityListener {
    void finish();
}
