/*
 * Draws a filling green pie over a held button and, once 400 ms have passed, fires that button's
 * long click. start records the touch point and owner and kicks off a Handler loop. On its first
 * message that loop stamps the start time, then re-posts itself every 50 ms to invalidate the
 * view, and onDraw turns the elapsed time into the arc's sweep. cancel stops both the loop and the
 * drawing.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AnimLongClickView extends View {

    private final static int OUTER_R = 80;

    private static final long ANIM_LENGTH = 400;

    private float fx, fy;
    private int dx, dy;
    private boolean inited = false;

    private boolean isAnim = false;
    private boolean isWorking = false;
    private Paint paint;

    private long startAnimTime;

    private int radius = 80;
    private View owner;

    public AnimLongClickView(Context context) {
        super(context);
    }

    public AnimLongClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimLongClickView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isAnim) {
            long progress = SystemClock.uptimeMillis() - startAnimTime;
            if (progress > ANIM_LENGTH) {
                // The long click fires on the first frame drawn after 400 ms, not at an exact
                // moment. Owners other than ImgButton or SimpleButton get no callback.
                cancel();
                if (owner instanceof ImgButton) {
                    ((ImgButton) owner).doLongClick();
                } else if (owner instanceof SimpleButton) {
                    ((SimpleButton) owner).doLongClick();
                }

            } else {
                if (!inited)
                    init();
                // The arc starts at the top (-90 degrees) with a 30 degree head start; at 200 ms
                // the sweep is 30 + 360 * 200 / 400 = 210 degrees. Subtracting this view's window
                // position turns the window coordinates given to start into local ones.
                canvas.drawArc(new RectF(fx - dx - radius, fy - dy - radius, fx - dx + radius, fy - dy + radius), -90, 30 + (int) (360 * (double) progress / ANIM_LENGTH), true, paint);
            }
        }
    }

    private void init() {
        int[] location = new int[2];
        getLocationInWindow(location);
        dx = location[0];
        dy = location[1];

        paint = new Paint();
        paint.setColor(0xA0009933);
        paint.setAntiAlias(true);
        // density is truncated to int before multiplying, so 1.5 gives 80 px and 2.75 gives 160
        // px.
        radius = (int) getResources().getDisplayMetrics().density * OUTER_R;
    }

    public void start(float x, float y, View owner) {
        isWorking = true;
        animHandler.sendEmptyMessage(0);
        fx = x;
        fy = y;
        this.owner = owner;
    }

    public void cancel() {
        isWorking = false;
        isAnim = false;
        invalidate();
    }

    private Handler animHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After cancel clears isWorking, the pending message returns here without re-posting,
            // which ends the loop.
            if (!isWorking)
                return;
            if (!isAnim) {
                startAnimTime = SystemClock.uptimeMillis();
                isAnim = true;
            }

            animHandler.sendEmptyMessageDelayed(0, 50);

            invalidate();
        }
    };
}
