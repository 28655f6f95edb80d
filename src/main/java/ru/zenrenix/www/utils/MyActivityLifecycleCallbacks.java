/*
 * Activity lifecycle callbacks that track two things: a static count of started activities, read
 * through isShow, and a BehaviorSubject saying whether a MainActivity currently exists. Start and
 * stop events move the counter. Creation and destruction of a MainActivity push true or false, and
 * observers see only changes.
 */
package ru.zenrenix.www.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import ru.zenrenix.www.ui.MainActivity;

// Tracks whether any of the app's activities is on screen and whether MainActivity exists
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Static, so isShow works without the callbacks instance. It rises on each start and falls on
     * each stop, never below zero.
     */
    private static int startedCount = 0;

    private final BehaviorSubject<Boolean> isMainActivityExistSubject = BehaviorSubject.createDefault(false);

    public static boolean isShow() {
        return startedCount > 0;
    }

    public Observable<Boolean> observeIsMainActivityExist() {
        // The BehaviorSubject replays its last value to new subscribers, and distinctUntilChanged
        // drops repeats, e.g. two MainActivity creations in a row emit true once.
        return isMainActivityExistSubject.distinctUntilChanged();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) isMainActivityExistSubject.onNext(true);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) isMainActivityExistSubject.onNext(false);
    }
}
