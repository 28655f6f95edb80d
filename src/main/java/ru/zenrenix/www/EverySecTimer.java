/*
 * Repeating tick on the main thread: start() records startTime and posts a delayed message, and
 * each delivered message queues the next one before calling onTick(). stop() raises the stopped
 * flag and clears the queue. Subclasses implement onTick() and may override onStop().
 */
package ru.zenrenix.www;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

abstract public class EverySecTimer {
    protected long startTime;
    private int interval;
    private boolean stoped;
    private Handler handler;

    public EverySecTimer() {
        // Default period is 1001 ms.
        this(1001);
    }

    public EverySecTimer(int interval_msec) {
        interval = interval_msec;
        stoped = true;

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message already being delivered when stop() ran is ignored here.
                if (stoped)
                    return;

                // Queuing before onTick() keeps the period independent of how long onTick() runs;
                // a stop() inside onTick() still removes the message just queued.
                next();
                onTick();
            }
        };
    }

    /**
     * стартует секундомер
     */
    public void start() {
        // Calling start() while running does nothing, so startTime is kept.
        if (stoped) {
            startTime = System.currentTimeMillis();
            stoped = false;
            next();
        }
    }

    /**
     * стартует секундомер с нулевого интервала
     */
    public void startNow() {
        startTime = System.currentTimeMillis();
        stoped = false;
        // Unlike start(), this restarts even while running and delivers the first tick
        // immediately.
        handler.removeMessages(0);
        handler.sendEmptyMessage(0);
    }

    public void stop() {
        // onStop() runs before startTime is reset, so an override can still read it.
        onStop();
        startTime = 0;
        stoped = true;
        handler.removeMessages(0);
    }

    public boolean isLaunched() {
        return !stoped;
    }

    private void next() {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, interval);
    }

    abstract public void onTick();

    public void onStop() {
    }
}
