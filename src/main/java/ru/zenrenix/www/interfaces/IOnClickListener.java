/*
 * Callback for a click that carries no view or arguments.
 */
package ru.zenrenix.www.interfaces;

public interface IOnClickListener {
    void onClick();
}
