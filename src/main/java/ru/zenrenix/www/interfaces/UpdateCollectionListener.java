/*
 * Reports visibility changes and use flags, including the default one.
 */
package ru.zenrenix.www.interfaces;

public interface UpdateCollectionListener {
    void changeVisible(boolean isVisible);

    void changeUse(boolean isUse, boolean isUseDefault);
}
