/*
 * Animates up to 30 white circles that fall and sway across the view. A Handler made in init
 * reposts itself every 50 ms while isWorking is set, adding one flake per tick until there are 30
 * and then invalidating. Each onDraw moves every flake one step and draws it. start supplies the
 * activity and begins the loop, and cancel stops it and empties the list; nothing is drawn before
 * start.
 */
package ru.zenrenix.www.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import ru.zenrenix.www.utils.Logger;

public class SnowView extends View {
    private Handler animHandler;
    private Paint paint;
    private Activity activity;

    private ArrayList<SnowFlake> snowFlakes;

    private static final int SPEED = 2;
    private static final int OUTER_R = 4;
    private static final int OFFSET_X = 10;
    private static final int OFFSET_Y = 3;

    private boolean isWorking = false;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if(activity==null)return;
            if (!isWorking) return;

            // Flakes advance once per onDraw, so any redraw, not only the handler's, moves them.
            for (SnowFlake s : snowFlakes) {
                s.nextStep();
                canvas.drawCircle(s.x, s.y, s.radius, paint);
            }
        }catch (Exception ex){
            Logger.error(ex);
        }
    }

    public SnowView(Context context) {
        super(context);
        init();
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private int r = 1;//radius

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The cast applies to the density alone, so a density of 2.75 gives 2 * 4 = 8 px as the
        // largest radius.
        r = (int) getResources().getDisplayMetrics().density * OUTER_R;
        snowFlakes = new ArrayList<>();

        animHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Returning here also skips the repost below, which is how cancel ends the
                    // loop.
                    if (!isWorking) return;
                    if (snowFlakes.size() < 30) {
                        // Uses the view's current size, so flakes added before layout get a width
                        // and height of 0.
                        snowFlakes.add(new SnowFlake(getHeight(), getWidth(), r));
                    }
                    invalidate();
                }catch (Exception ex) {
                    Logger.error(ex);
                }
                sendEmptyMessageDelayed(0, 50);
            }
        };
    }

    public void start(Activity activity) {
        try{
            this.activity = activity;
            isWorking = true;
            animHandler.sendEmptyMessageDelayed(0, 50);
        }catch (Exception ex){
            Logger.error(ex);
        }
    }

    public void cancel() {
        try{
            isWorking = false;
            snowFlakes.clear();
            invalidate();
        }catch (Exception ex){
            Logger.error(ex);
        }
    }

    protected static class SnowFlake {
        private final float range;//range by axis X
        private final float offsetConstY;
        private final float speedY;
        private final float offsetCos;
        public float x, y, radius;
        private int height, width;


        /**
         * Starts at a random x in the top five sixths of the height. The radius is up to
         * maxRadius, the sway range up to 10 px plus the radius, and the fall speed 2 to 5 px per
         * step.
         */
        public SnowFlake(int height, int width, int maxRadius) {
            x = (int) (Math.random() * width);
            y = (int) (Math.random() * height * 5.0 / 6.0);
            this.height = height;
            this.width = width;
            radius = (float) (maxRadius * Math.random());
            offsetCos = y;
            offsetConstY = (float) (Math.random() - 0.5);
            range = (float) (Math.random() * OFFSET_X) + radius;
            speedY = (float) (Math.random() * OFFSET_Y + SPEED);
        }

        public void nextStep() {
            y = y + speedY;
            // Each step shifts x by a fixed drift between -0.5 and 0.5, plus a cosine term of
            // amplitude range whose phase follows y and the starting y.
            x = (float) (x + (offsetConstY + Math.cos(y / (2 * range) + offsetCos) * range));
            // A flake that passes the bottom restarts at the top, at a new random x.
            if (y < 0 || y > height) {
                y = 0;
                x = (int) (Math.random() * width);
            }
        }
    }
}
