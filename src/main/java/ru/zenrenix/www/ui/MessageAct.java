/*
 * Shows a message screen with a transparent background, a text and an optional go button, and
 * reports how it closed. Callers start it through show, which packs text, delay and button flag
 * into intent extras. onCreate reads them back and wires the tap targets, and when delay is
 * positive it starts a timer that cancels the screen after that many seconds. Taps, back presses
 * and the timer all end in dismiss, which publishes RESULT_OK or RESULT_CANCEL on
 * Core.messageActivitySubject before closing; onDestroy disposes the timer.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.R;

public class MessageAct extends CommonAct {

    /**
     * Intent extra keys, also used by subclasses that build their own intents.
     */
    public static final String TEXT = "MESSAGE_ACTIVITY_TEXT";
    public static final String DELAY = "MESSAGE_ACTIVITY_DELAY";
    public static final String VISIBLE_BTN_GO = "MESSAGE_VISIBLE_BTN_GO";

    /**
     * Holds the auto-dismiss timer so onDestroy can cancel it; stays empty when no positive delay
     * was given.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static void show(Context context,
                            String text,
                            int delay,
                            boolean visibleBtnGo) {
        Intent intent = new Intent(context, MessageAct.class);
        intent.putExtra(TEXT, text);
        intent.putExtra(DELAY, delay);
        intent.putExtra(VISIBLE_BTN_GO, visibleBtnGo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_act);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Bundle bundle = getIntent().getExtras();
        // Started without any extras means it was not started through a show method; failing here
        // surfaces that at once.
        if (bundle == null) {
            throw new IllegalArgumentException();
        }

        // A missing DELAY reads as 0, meaning no auto-dismiss; e.g. delay 5 cancels the screen
        // after 5 seconds unless the user closes it first.
        int delay = bundle.getInt(DELAY);
        if (delay > 0) {
            compositeDisposable.add(initDismissTimer(delay));
        }

        String text = bundle.getString(TEXT);
        ((TextView) findViewById(R.id.tv_message)).setText(text);
        // With the go button shown, a tap on the main layout counts as go; otherwise it acts as
        // back and cancels. A tap on the outer frame always goes through onBackPressed.
        if (bundle.getBoolean(VISIBLE_BTN_GO, false)) {
            findViewById(R.id.message_activity_layout).setOnClickListener(v -> onGoClick());
        } else {
            findViewById(R.id.message_activity_layout).setOnClickListener(v -> onBackPressed());
        }
        findViewById(R.id.message_activity_frame).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_go).setOnClickListener(v -> onGoClick());

        findViewById(R.id.tv_go).setVisibility(
                bundle.getBoolean(VISIBLE_BTN_GO, false)
                        ? View.VISIBLE
                        : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a pending timer from calling dismiss on an activity that is being
        // destroyed.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        dismiss(DismissResult.RESULT_CANCEL);
    }

    protected void onGoClick() {
        dismiss(DismissResult.RESULT_OK);
    }

    protected final void dismiss(DismissResult dismissResult) {
        // The result is published before closing so listeners get it even as the screen finishes;
        // calling super.onBackPressed skips any onBackPressed override, so subclasses that ignore
        // back presses can still close here.
        Core.messageActivitySubject.onNext(dismissResult);
        super.onBackPressed();
    }

    private Disposable initDismissTimer(final int delay) {
        // The timer emits once off the main thread; observeOn moves dismiss onto the main thread,
        // where activity and UI work must run.
        return Observable.timer(delay, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> dismiss(DismissResult.RESULT_CANCEL));
    }

    /**
     * Outcome pushed to Core.messageActivitySubject: OK for the go action, CANCEL for back, frame
     * taps and timeout.
     */
    public enum DismissResult {
        RESULT_OK,
        RESULT_CANCEL
    }

}
