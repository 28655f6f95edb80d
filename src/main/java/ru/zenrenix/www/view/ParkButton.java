/*
 * Draws a parking spot as a button with the spot's name on top and a bold status line below, both
 * painted in onDraw rather than through the button's own text. updateParkingItem derives the
 * status text and a color category from a ParkingItem and the app's current parking state.
 * setParkColor turns that category into a background tint, or into a flat color on API 19 and
 * older. All ParkButtons share one click timestamp, so a second tap on any of them within 500 ms
 * is dropped.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import ru.zenrenix.www.Core;
import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.Enums;
import ru.zenrenix.www.misc.ParkingItem;

public class ParkButton extends AppCompatButton {

    private Paint paint;
    /**
     * Static, so the 500 ms throttle in performClick covers every ParkButton together, not each
     * one separately.
     */
    private static long lastClickTime;
    /**
     * Both texts start empty, so a button made without an item, such as an invisible filler cell,
     * draws nothing.
     */
    private String parkName = "";
    private String parkStat = "";
    private boolean isCurrentParkingItem = false;
    /**
     * Set only by the item constructor; updateParkingItem puts a new item in the tag but leaves
     * this field unchanged.
     */
    private ParkingItem parkingItem;

    public ParkButton(Context context) {
        super(context);
        init();
    }

    public ParkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ParkButton(Context context, ParkingItem parkingItem, boolean isCurrentParkingItem) {
        this(context);
        init();
        this.isCurrentParkingItem = isCurrentParkingItem;
        this.parkingItem = parkingItem;
        updateParkingItem(parkingItem);
    }

    /**
     * Current-park status comes from Core's global id, not the constructor flag. For the current
     * park at queue position 3 with button text "5", the status is "3#5" in the current-park
     * color. A position of -1 shows only the text, in the orders-and-cars color. Other parks are
     * colored by orders and cars alone, and orders must not be null.
     */
    public void updateParkingItem(ParkingItem parkingItem) {
        setTag(parkingItem);
        parkName = parkingItem.name;
        if (Core.getCurrentParkingId() == parkingItem.id) {
            //Current Park
            if (Core.getInstance().getMyParkingPosition() != -1) {
                parkStat = Core.getInstance().getMyParkingPosition() + "#" + parkingItem.getTextForParkButton();
                setParkColor(Enums.ParkColor.CurrentPark);
            } else {
                parkStat = parkingItem.getTextForParkButton();
                setParkColor(Enums.ParkColor.HasOrdersAndCars);
            }
        } else {
            parkStat = parkingItem.getTextForParkButton();
            if (parkingItem.orders.length > 0 && parkingItem.carsCount == 0) {
                setParkColor(Enums.ParkColor.HasOrdersNoCars);
            } else
            if (parkingItem.orders.length > 0) {
                //Has orders and cars
                setParkColor(Enums.ParkColor.HasOrdersAndCars);
            } else {
                setParkColor(Enums.ParkColor.NoOrders);
            }
        }
    }

    /**
     * Reapplies the Preferences background. For every category except the plain ones, it either
     * swaps in a flat color resource on API 19 and below or tints the drawable with an OVERLAY
     * filter on newer versions. The default branch covers CurrentPark and any category not listed.
     */
    public void setParkColor(Enums.ParkColor color) {
        setBackgroundResource(Preferences.getParkDrawable());
        switch (color) {
            case NoOrders:
            case NoParking:
                //No orders, no drivers anything else
                if (getResources() != null)
                    getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.OVERLAY);
                break;
            case HasOrdersNoCars:
                if (Build.VERSION.SDK_INT <= 19) {
                    setBackgroundResource(R.color.green_button);
                } else {
                    //No drivers, has orders
                    if (getResources() != null)
                        getBackground().setColorFilter(getResources().getColor(R.color.green_button), PorterDuff.Mode.OVERLAY);
                }
                break;
            case HasOrdersAndCars:
                if (Build.VERSION.SDK_INT <= 19) {
                    setBackgroundResource(R.color.yellow_button);
                } else {
                    //Has drivers and has orders
                    if (getResources() != null)
                        getBackground().setColorFilter(getResources().getColor(R.color.yellow_button), PorterDuff.Mode.OVERLAY);
                }
                break;
            default:
                if (Build.VERSION.SDK_INT <= 19) {
                    setBackgroundResource(R.color.blue_button);
                } else {
                    //Current park
                    if (getResources() != null)
                        getBackground().setColorFilter(getResources().getColor(R.color.blue_button), PorterDuff.Mode.OVERLAY);
                }
                break;
        }

        refreshDrawableState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        canvas.save();
        //Clip
        Rect clipRect = canvas.getClipBounds();
        // Trims a twentieth of the width from each side: a 200 px clip keeps 10 px to 190 px, so
        // 180 px is left for text.
        clipRect.left += clipRect.width() / 20;
        clipRect.right -= clipRect.width() / 20;
        canvas.clipRect(clipRect);

        // Title size is a third of the height, or a quarter with the normal font theme: a 120 px
        // button gives 40 px or 30 px.
        int div = 3;
        //Title
        if(Preferences.isNormFontTheme())div = 4;
        paint.setTextSize(height / div);
        paint.setTypeface(Typeface.DEFAULT);

        // In portrait, names longer than 12 characters are cut to 10 plus "..". In landscape,
        // names longer than 20 are cut to 18 plus "..". parkName itself is overwritten, so the cut
        // stays until updateParkingItem sets the name again.
        if (parkName.length() > 12 && getResources() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                parkName = parkName.substring(0, 10) + "..";
            else if (parkName.length() > 20 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                parkName = parkName.substring(0, 18) + "..";
            }
        }

        // Lowers the size by 1/11.3 of its starting value (about 3.5 px from 40 px) until the text
        // fits. It stops at 10 px or below, or when the next step would reach zero.
        if (paint.measureText(parkName) >= clipRect.width()) {
            float step = paint.getTextSize() / 11.3f;
            while (paint.measureText(parkName) >= clipRect.width() && (paint.getTextSize()> 10)) {
                if(paint.getTextSize() - step <= 0) break;
                paint.setTextSize(paint.getTextSize() - step);
            }
        }

        // Center alignment makes x the midpoint; the baseline sits at height/2 - height/5, which
        // is 36 px on a 120 px button.
        canvas.drawText(parkName, width / 2, height / 2 - height / 5, paint);

        //Stat
        paint.setTextSize(height / 2);

        // The bold status starts at half the height and shrinks the same way; its baseline is
        // height - height/5, which is 96 px on a 120 px button.
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        if (paint.measureText(parkStat) >= clipRect.width()) {
            float step = paint.getTextSize() / 11.3f;
            while (paint.measureText(parkStat) >= clipRect.width() && (paint.getTextSize() > 10)) {
                if(paint.getTextSize() - step <= 0) break;
                paint.setTextSize(paint.getTextSize() - step);
            }
        }

        canvas.drawText(parkStat, width / 2, height - height / 5, paint);

        canvas.restore();
    }

    private void init() {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(getResources().getColor(Preferences.getParkColor()));
        setBackgroundResource(Preferences.getParkDrawable());
    }

    @Override
    public boolean performClick() {
        // Returns false without calling the listener if any ParkButton accepted a click less than
        // 500 ms ago by the uptime clock.
        if ((SystemClock.uptimeMillis() - lastClickTime) > 500L) {
            lastClickTime = SystemClock.uptimeMillis();
            return super.performClick();
        }
        return false;
    }

    public ParkingItem getParkingItem() {
        return parkingItem;
    }
}
