/*
 * Alarm confirmation screen with a countdown. alarm starts the screen and a shared timer at 6;
 * each tick decrements the counter and refreshes the visible instance, and at zero the alarm is
 * sent over the network and the screen closes. The counter, timer and current activity are static,
 * so the countdown continues across activity instances. Declare sends the alarm at once, while
 * cancel or close only stop the timer.
 */
package ru.zenrenix.www.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ru.zenrenix.www.EverySecTimer;
import ru.zenrenix.www.Network.Network;
import ru.zenrenix.www.R;
import ru.zenrenix.www.media.SoundWrapper;

public class AlarmAct extends CommonAct {
    private static EverySecTimer alarmTimer;
    private static int alarmCounter;
    private static AlarmAct alarmAct;

    public static void setAlarmAct(AlarmAct alarmAct) {
        AlarmAct.alarmAct = alarmAct;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alarm);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Registers this instance so timer ticks can update its counter text.
        setAlarmAct(this);
        update();
        findViewById(R.id.declareBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopAlarmCounter();
                Network.getInstance().sendAlarm();
                finish();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopAlarmCounter();
                finish();
            }
        });
        View btnClose = findViewById(R.id.close_button);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stopAlarmCounter();
                finish();
            }
        });
        SoundWrapper.getInstance().playAlert();
    }

    protected void onPause() {
        super.onPause();
        // The reference is cleared only when finishing, so ticks never touch a closed screen while
        // a temporary pause still receives updates.
        if (isFinishing()) setAlarmAct(null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back consumes the key, so the back key cannot dismiss the countdown
        // screen.
        return (keyCode == KeyEvent.KEYCODE_BACK) || super.onKeyDown(keyCode, event);
    }

    public void update() {
        String text = "" + alarmCounter;
        TextView textView = (TextView) findViewById(R.id.timerText);
        textView.setText(text);
    }

    @Override
    protected void onStop() {
        SoundWrapper.getInstance().stop();
        super.onStop();
    }

    public static void stopAlarmCounter() {
        if (alarmTimer != null) alarmTimer.stop();
    }

    public static void alarm(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, AlarmAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(intent);
        }
        // The counter resets to 6 on each call, even if a countdown is already running. Ticks show
        // 5, 4, 3, 2, 1, and the sixth tick reaches 0 and sends the alarm.
        alarmCounter = 6;
        // The timer object is created once and reused; later calls only start it again.
        if (alarmTimer == null) {
            alarmTimer = new EverySecTimer() {
                public void onTick() {
                    alarmCounter--;
                    if (alarmCounter > 0) {
                        if (alarmAct != null) alarmAct.update();
                    } else {
                        Network.getInstance().sendAlarm();
                        if (alarmAct != null) alarmAct.finish();
                        stop();
                    }
                }
            };
        }
        alarmTimer.start();
    }
}
