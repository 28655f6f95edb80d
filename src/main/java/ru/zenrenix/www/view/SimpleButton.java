/*
 * Adds three behaviours to a button: a 500 ms click throttle shared by all instances, and a
 * one-time top padding on first draw that centres a top compound drawable with its text. It also
 * routes long presses through an optional AnimLongClickView. Touch down starts that view's
 * animation at the touch point in window coordinates, and any other action except move cancels it.
 * The standard long press is disabled; only doLongClick performs one, and the next click is then
 * swallowed.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class SimpleButton extends AppCompatButton {
    private static long lastClickTime;
    private boolean isAdjusted = false;
    private boolean needTopPadding = true;
    private boolean isLongClicked = false;

    public SimpleButton(Context context) {
        super(context);
    }

    public SimpleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private AnimLongClickView animView;
    private int[] getOffsetOnScreen(){
        int[] l = new int[2];
        getLocationInWindow(l);
        return l;
    }

    private int getMyPaddingTop(int clipHeight){
        Drawable draw = getCompoundDrawables()[1];
        if (draw != null) {
            // A 120 px clip, a 48 px drawable and 24 px text give (120 - 48 - 24) / 2 = 24 px;
            // results below 8 px keep the current padding.
            int paddingTop = (int) (( clipHeight - draw.getBounds().height() - getTextSize()) / 2.0f);
            return (paddingTop < 8) ? getPaddingTop() : paddingTop;
        } else {
            return getPaddingTop();
        }
    }

    public void setAnimView(View v){
        if(v instanceof AnimLongClickView) {
            animView = ((AnimLongClickView) v);
        }
    }
    public void clearAnimView(){
        animView = null;
    }

    @Override
    public boolean performClick() {
        // A click right after a long press is dropped once and the flag is reset, so only the
        // long-click action runs.
        if ((SystemClock.uptimeMillis() - lastClickTime) > 500L && !isLongClicked) {
            lastClickTime = SystemClock.uptimeMillis();
            isLongClicked = false;
            return super.performClick();
        }
        isLongClicked = false;
        return false;
    }

    @Override
    public boolean performLongClick() {
        // Returning false stops the framework's own long press from firing; doLongClick calls the
        // parent version instead.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas){
        // setPadding requests a new layout and redraw, so the flag keeps this from repeating on
        // every draw.
        if(!isAdjusted){
            adjust(canvas);
        }
        super.onDraw(canvas);
    }

    private void adjust(Canvas canvas){
        isAdjusted = true;
        if(needTopPadding){
            setPadding(getPaddingLeft(), getMyPaddingTop(canvas.getClipBounds().height()), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            // Moves leave the animation running; up, cancel and every other action stop it.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                if(isLongClickable()){
                    startAnimView(event);
                }
                break;
            default:
                if(animView!=null && isLongClickable()){
                    animView.cancel();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startAnimView(MotionEvent event){
        if(animView!=null && isEnabled()){
            int[] offset = getOffsetOnScreen();
            int x = offset[0];
            int y = offset[1];
            animView.start(x+event.getX(), y+event.getY(), this);
        }
    }

    public void doLongClick() {
        isLongClicked = super.performLongClick();
    }

    public void setFlagTopPadding(boolean flag){
        needTopPadding = flag;
    }

}
