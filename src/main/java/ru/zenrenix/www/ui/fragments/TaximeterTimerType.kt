/*
 * Two constants, CALC_ROUTE and RELEASE, telling timer callbacks which timer reports.
 */
package ru.zenrenix.www.ui.fragments

enum class TaximeterTimerType {
    CALC_ROUTE,
    RELEASE
}
