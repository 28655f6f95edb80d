/*
 * Sets click listeners that drop repeat taps coming too soon after an accepted one; a null action
 * clears the listener and makes the view unclickable.
 */
package ru.zenrenix.www.core.presentation.extensions

import android.os.SystemClock
import android.view.View

private const val DEFAULT_TIME_OUT = 350L

fun View.setThrottleClickListener(delayMs: Long = DEFAULT_TIME_OUT, action: (() -> Unit)?) {
    when {
        action != null -> {
            setOnClickListener(getThrottleClickListener(delayMs, action))
            isClickable = true
        }
        else -> {
            setOnClickListener(null)
            isClickable = false
        }
    }
}

// Ignores clicks that arrive within delayMs of the last accepted one
private fun getThrottleClickListener(
    delayMs: Long,
    action: () -> Unit
) = object : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(v: View) {
        val now = SystemClock.uptimeMillis()

        // Zero lets the first tap through; with 350 ms, taps at 1000, 1200 and 1400 run, skip,
        // run, since skipped taps leave the timer unchanged.
        if (lastClickTime == 0L || now - lastClickTime > delayMs) {
            lastClickTime = now
            action()
        }
    }
}
