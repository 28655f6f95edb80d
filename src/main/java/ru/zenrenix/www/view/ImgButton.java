/*
 * A button that shows a top compound image above single-line text and vertically centres the pair
 * by recomputing its top padding at draw time. Touch handling starts and cancels an optional
 * long-press animation view. Click handling swallows the click that follows a long click, and any
 * click within 500 ms of the last accepted click. A handler-driven blink alternates between the
 * green button colour and the saved background and text colour once a second until its counter
 * runs out or the button is disabled. Clicks, long clicks and new presses stop the blink.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.utils.Utils;

public class ImgButton extends AppCompatButton {

    private boolean isAdjusted = false;
    private boolean isLongClicked = false;
    private AnimLongClickView animView;

    /**
     * Static, so one timestamp is shared by every ImgButton and the 500 ms gap applies across
     * buttons.
     */
    private static long lastClickTime = 0;
    /**
     * Remaining blink ticks; it is positive only while blinking.
     */
    private int blinkSecond = 0;
    /**
     * The saved appearance is restored on even ticks and when blinking ends.
     */
    private Drawable oldBackgroundDrawable;
    private ColorStateList oldTextColor;

    /**
     * Each what=0 message runs one tick and re-posts itself after 1000 ms while blinking is still
     * needed; stopBlink removes pending messages.
     */
    Handler blinkHandler = new Handler()
    {
        @Override
        public void handleMessage(Message iMsg) {

            blink();

            if(isNeedBlinked())
            {
                sendEmptyMessageDelayed(0, 1000);
            };
        }
    };

    /**
     * Disabling the button ends blinking at the next tick, which restores the saved look and does
     * not re-post.
     */
    private boolean isNeedBlinked()
    {
        return (blinkSecond > 0) && isEnabled();
    }

    public ImgButton(Context context) {

        super(context);
        init();
    }

    public ImgButton(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();
    }

    public ImgButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init();
    }

    /**
     * Views of any other type are ignored, leaving the previous animView unchanged.
     */
    public void setAnimView(View iAnimView){

        if(iAnimView instanceof AnimLongClickView) {
            animView = (AnimLongClickView) iAnimView;
        }
    }

    public void setButtonColor( Enums.ButtonColorEnum color )
    {
        Utils.setButtonColor(this, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Padding is recomputed only on the first draw, or after a blink tick clears isAdjusted.
        if( !isAdjusted ) {

            adjust(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent (MotionEvent iEvent){

        switch (iEvent.getAction()){

            case MotionEvent.ACTION_DOWN:
                // A press on a long-clickable button halts blinking and starts the animation at
                // the touch point.
                if (isLongClickable()) {
                    stopBlink();
                    startAnimView(iEvent);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Up, cancel and every other non-move action cancel the animation.
            default:
                if (animView != null && isLongClickable()) {
                    animView.cancel();
                }
                break;
        }

        return super.onTouchEvent(iEvent);
    }

    @Override
    public boolean performClick(){

        stopBlink();

        // ignore the click right after a long click or within 500 ms of the previous click
        if(!isLongClicked) {

            // Example: if the last accepted click was at 10000 ms, a click at 10400 is dropped and
            // one at 10501 is performed.
            if (SystemClock.uptimeMillis() - lastClickTime > 500) {

                lastClickTime = SystemClock.uptimeMillis();
                isLongClicked = false;
                return super.performClick();
            }
        }

        // This is reset so only the single click right after a long click is swallowed.
        isLongClicked = false;
        return false;
    }

    @Override
    public boolean performLongClick(){

        stopBlink();
        return false;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l) {

        super.setOnLongClickListener(l);
    }

    private void startAnimView(MotionEvent event) {

        if (animView != null && isEnabled()) {
            int[] xy =  getOffsetOnScreen();
            int xOff = xy[0];
            int yOff = xy[1];
            // Window coordinates are the view's window location plus the touch position relative
            // to the view.
            animView.start(xOff + event.getX(), yOff + event.getY(), this);
        }
    }


    public void stopBlink()
    {
        if(isNeedBlinked())
        {
            blinkSecond = 0;
            blink();
            blinkHandler.removeMessages(0);
        }
    }

    public void startBlink(int iBlinkSecond)
    {
        // When a blink is running, stopBlink restores the saved look first, so the green state is
        // not captured as the old appearance.
        stopBlink();


        blinkSecond = iBlinkSecond;

        oldBackgroundDrawable = getBackground();
        oldTextColor = getTextColors();

        // Example: startBlink(4) gives ticks 3 (green), 2 (saved look), 1 (green), then 0 (saved
        // look, no further tick).
        if(isNeedBlinked())
        {
            blinkHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void blink()
    {
        blinkSecond--;
        // Changing the background can change the height, so the old height is reapplied and the
        // top padding is recomputed on the next draw.
        final int oldHeight = getHeight();

        if (!isNeedBlinked()) //последнее мигание выключили
        {
            setBackgroundDrawable(oldBackgroundDrawable);
            setTextColor(oldTextColor);
        }
        else {

            if(blinkSecond % 2 != 0) {
                setButtonColor(Enums.ButtonColorEnum.green);
            }
            else {
                setBackgroundDrawable(oldBackgroundDrawable);
                setTextColor(oldTextColor);
            }
        }

        isAdjusted = false;
        setHeight(oldHeight);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void doLongClick() {
        // This records whether the listener consumed the long click, so that the following
        // performClick is swallowed.
        isLongClicked = super.performLongClick();
    }

    private void init() {

        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    private void adjust(Canvas canvas) {

        isAdjusted = true;
        setPadding(getPaddingLeft(),
                getMyPaddingTop(canvas.getClipBounds().height()),
                getPaddingRight(),
                getPaddingBottom());
    }

    private int[] getOffsetOnScreen(){

        int[] xy = new int[2];
        getLocationInWindow(xy);

        return xy;
    }

    private int getMyPaddingTop( int iClipHeight ){

        Drawable[] drawables = getCompoundDrawables();
        // Index 1 of the compound drawables is the top one.
        Drawable topDrawable = drawables[1];

        if( topDrawable != null ){

            float imgHeight =  topDrawable.getBounds().height();
            float textHeight = getTextSize();
            // Example: a clip height of 120, an image of 48 and text of 24 give (120-48-24)/2 =
            // 24. Any result below 8 keeps the existing top padding.
            int padding = (int) ((iClipHeight - imgHeight - textHeight) / 2);
            if( padding < 8 ){
                padding = getPaddingTop();
            }

            return padding;
        }

        return getPaddingTop();

    }
}
