/*
 * Declares one method that takes a MainActivity instance for injection.
 */
package ru.zenrenix.www.ui;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
