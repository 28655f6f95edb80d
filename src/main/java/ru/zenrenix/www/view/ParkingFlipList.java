/*
 * Lays park buttons out as pages of a rows-by-columns grid inside a ViewFlipper, turns pages on
 * horizontal swipes and shows a page counter when there is more than one page. Setting the list or
 * the current id rebuilds everything through update. create builds the outer column and gesture
 * handling once, and startAdding swaps in a fresh flipper. addButton opens a page or row whenever
 * the button count crosses a page or row multiple, and finishAdding pads the last page and returns
 * to the page shown before. Grid size is read from Preferences for the current rotation, in create
 * only.
 */
package ru.zenrenix.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import ru.zenrenix.www.Preferences;
import ru.zenrenix.www.R;
import ru.zenrenix.www.misc.ParkingItem;
import ru.zenrenix.www.utils.Logger;

public class ParkingFlipList extends TableRow {
    private ViewFlipper viewFlipper = null;
    private GestureDetector gestureDetector = null;
    private ConstraintLayout currentPage = null;
    private TableRow currentRow = null;
    private TableRow prevCurrentRow = null;
    private TextView pageCounter;
    private LinearLayout linearLayout;
    /**
     * Next row view id, starting at 1; a row's id lets the following row be constrained below it.
     * Only create resets it.
     */
    private int idCounter = 1;
    private int currentParkingItemId = -1;
    private int rowCount = 1;
    private int colCount = 1;
    private int btnCount = 0;
    private List<ParkingItem> items = null;
    private OnClickListener onClickListener = null;
    /**
     * Static page index, saved before each rebuild and restored after it; every instance shares
     * it.
     */
    private static int lastPage = 0;

    public ParkingFlipList(Context context) {
        super(context);
    }

    public ParkingFlipList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is stored before the rebuild so each new button receives it.
     */
    public void setParkingList(List<ParkingItem> items, OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        setParkingList(items);
    }

    private void setParkingList(List<ParkingItem> items) {
        this.items = items;
        update();
    }

    /**
     * Rebuilds every button so the one whose id matches gets the current-park flag; nothing
     * happens until a list is set.
     */
    public void setCurrentParkingItemId(int currentParkingItemId) {
        this.currentParkingItemId = currentParkingItemId;
        update();
    }

    /**
     * Height 0 with a percent height: more than two rows split the page evenly (4 rows get 25%
     * each), while one or two rows get 35% each. Every row after the first one made since create
     * is placed below the row added just before it.
     */
    private ConstraintLayout.LayoutParams getTableRowLayoutParams() {
        ConstraintLayout.LayoutParams lParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (idCounter > 1) {
            lParams.topToBottom = prevCurrentRow.getId();
        }
        lParams.matchConstraintPercentHeight = (rowCount > 2) ? (1f / rowCount) : 0.35f;
        return lParams;
    }

    /**
     * Each button takes an equal weighted share of its row, with a 10 dp margin on every side
     * converted to pixels (20 px at density 2).
     */
    private LayoutParams geButtonLayoutParams() {
        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lParams.weight = 1;
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        lParams.leftMargin = margin;
        lParams.rightMargin = margin;
        lParams.bottomMargin = margin;
        lParams.topMargin = margin;
        return lParams;
    }

    public void create() {
        GestureDetector.SimpleOnGestureListener listener = new FlipGestureDetector();
        setDisplayParams();
        //Clear current ViewFlipper and all elements;
        removeAllViews();
        idCounter = 1;
        linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(listener);
        // Touches on the list's own area go to the detector, whose onDown returns true so the
        // following fling can be recognised.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ALLOW ANY ELEMENTS TO TAP ON IT
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void update() {
        if (items == null) return;
        if (linearLayout == null) {
            create();
        }
        startAdding();
        for (ParkingItem item : items) {
            ParkButton button = new ParkButton(getContext(), item, currentParkingItemId == item.id);
            if(onClickListener != null)
            button.setOnClickListener(onClickListener);
            addButton(button);
        }
        finishAdding();
    }

    private void setDisplayParams() {
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();

        // Rotation 0 or 180 selects the portrait counts, and 90 or 270 the landscape ones.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            //Portrait
            rowCount = Preferences.getPortParkRows();
            colCount = Preferences.getPortParkCols();
        } else {
            //Landscape
            rowCount = Preferences.getLandParkRows();
            colCount = Preferences.getLandParkCols();
        }
    }

    /**
     * Thresholds are raw pixels: more than 120 px across, faster than 200 px/s, and at most 250 px
     * of vertical drift.
     */
    private class FlipGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // Any exception is logged and the fling ignored; false is returned in every case, so a
            // fling is never reported as handled.
            try {
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showNext();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    showPrev();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return false;
        }

        // It is necessary to return true from onDown for the onFling event to register
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * Stops at the last page instead of wrapping; showPrev likewise stops at the first.
     */
    private void showNext() {
        if (viewFlipper != null && viewFlipper.getDisplayedChild() + 1 < viewFlipper.getChildCount()) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_right);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_left);
            viewFlipper.showNext();
            updatePageCounter();
        }
    }

    private void showPrev() {
        if (viewFlipper != null && viewFlipper.getDisplayedChild() - 1 >= 0) {
            viewFlipper.setInAnimation(getContext(), R.anim.slide_in_left);
            viewFlipper.setOutAnimation(getContext(), R.anim.slide_out_right);
            viewFlipper.showPrevious();
            updatePageCounter();
        }
    }

    private void addPage() {
        LinearLayout.LayoutParams viewFlipperLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        currentPage = new ConstraintLayout(getContext());
        viewFlipper.addView(currentPage, viewFlipperLayoutParams);
    }

    private void addRow() {
        if (currentPage == null) return;
        currentRow = new TableRow(getContext());
        currentPage.addView(currentRow, getTableRowLayoutParams());
        prevCurrentRow = currentRow;
        // The id is set after the row is added but before layout, and prevCurrentRow keeps the row
        // for the next row's constraint.
        currentRow.setId(idCounter);
        idCounter++;
    }

    /**
     * Example with 2 rows of 3: button indexes 0, 6 and 12 open a page, and 0, 3, 6 and 9 open a
     * row, so the seventh button starts page two.
     */
    private void addButton(ParkButton button) {
        if (btnCount == 0 || btnCount % (rowCount * colCount) == 0)
            addPage();
        if (btnCount == 0 || btnCount % colCount == 0)
            addRow();
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches to the swipe detector but returns false, so the button's own
                // press and click handling still run.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        currentRow.addView(button, geButtonLayoutParams());
        btnCount++;
    }

    private void updatePageCounter() {
        if (pageCounter != null) {
            // Shows the s_page string followed by, for example, "2/5" for the second of five
            // pages; a single page hides the counter.
            if (viewFlipper.getChildCount() > 1) {
                String title = getContext().getString(R.string.s_page) + (viewFlipper.getDisplayedChild() + 1) + "/" + viewFlipper.getChildCount();
                    pageCounter.setText(title);
                    pageCounter.setVisibility(VISIBLE);
            } else {
                pageCounter.setVisibility(GONE);
            }
        }
    }

    private void startAdding() {
        // Remembers the page on screen before the old flipper is discarded.
        if (viewFlipper != null) lastPage = viewFlipper.getDisplayedChild();
        TableRow tr = new TableRow(getContext());
        LayoutParams params = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 10;
        viewFlipper = new ViewFlipper(getContext());
        tr.addView(viewFlipper, params);
        // Clearing the column also drops the previous page counter; finishAdding adds a new one.
        linearLayout.removeAllViews();
        linearLayout.addView(tr, params);
        currentPage = null;
        currentRow = null;
        btnCount = 0;
    }

    private void finishAdding() {
        //Adding spaces, if it needed
        int rem;
        // Example with 3 rows of 4 and 7 buttons on the last page: rem is 7 and newBtns starts at
        // 3 - 1 = 2. The partial row of 3 gets 1 invisible button and newBtns drops to 1. One
        // empty row is then added, so the page holds 3 rows like the full ones.
        if ((rem = btnCount % (rowCount * colCount)) != 0) {
            int newBtns = (rowCount - rem / colCount);
            int rem2;
            if ((rem2 = rem % colCount) != 0) {
                newBtns--;
                int spaces = colCount - rem % colCount;
                for (int i = 0; i < spaces; i++) {
                    // Fillers go through addButton and count in btnCount, but they only complete
                    // the current row and never open a page.
                    ParkButton b = new ParkButton(getContext());
                    b.setVisibility(View.INVISIBLE);
                    addButton(b);
                }
            }
            for (int i = 0; i < newBtns; i++) {
                addRow();
            }
        }

        // The new flipper shows page 0 and steps forward to the saved page. If the list now has
        // fewer pages, it stops on the last one: saved page 4 with 3 pages ends on index 2.
        while (viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1 && lastPage != viewFlipper.getDisplayedChild())
            viewFlipper.showNext();

        //Adding page counter to the bottom of listview
        pageCounter = new TextView(getContext());
        linearLayout.addView(pageCounter, new TableRow.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        pageCounter.setGravity(Gravity.END);
        pageCounter.setPadding(pageCounter.getPaddingLeft(), pageCounter.getPaddingTop(), 5, pageCounter.getPaddingBottom());
        updatePageCounter();
    }
}
