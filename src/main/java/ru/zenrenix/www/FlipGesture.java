/*
 * Turns horizontal swipes on a view into page flips with a slide animation. A touch listener feeds
 * single-pointer events to a GestureDetector. On a qualifying fling the listener asks canFlip()
 * for that direction and, if allowed, slides the view out. When that animation ends, updateFlip()
 * is called so the subclass can change the content, and the view slides back in from the opposite
 * side. Subclasses supply canFlip and updateFlip.
 */
package ru.zenrenix.www;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import ru.zenrenix.www.utils.Logger;

abstract public class FlipGesture {
    /**
     * NEXT comes from a finger moving right to left, PREVIOS from left to right.
     */
    public static final int FLIP_DIRECTION_NEXT = 1;
    public static final int FLIP_DIRECTION_PREVIOS = 2;

    protected abstract boolean canFlip(int direction);

    protected abstract void updateFlip(int direction);

    private GestureDetector mGestureDetector;
    private View view;

    public FlipGesture(View v) {
        view = v;
        // The listener is built here, so its four animations are created once per FlipGesture and
        // reused for every flip.
        mGestureDetector = new GestureDetector(new FlipOnGestureListener());
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events that are not handed to the detector are reported as not consumed.
                if ((event != null) && (event.getPointerCount() <= 1))  // multi-touch is ignored
                    return mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private class FlipOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Pixel thresholds: horizontal travel over 100 px, vertical drift at most 250 px,
         * horizontal speed over 100 px per second.
         */
        private static final int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        private Animation toLeftAnim;
        private Animation fromRightAnim;

        private Animation fromLeftAnim;
        private Animation toRightAnim;

        public FlipOnGestureListener() {
            // Offsets are fractions of the parent width: x goes from 0 to -1, moving the view one
            // full parent width left in 200 ms while y stays 0.
            toLeftAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            toLeftAnim.setDuration(200);
            toLeftAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Content is swapped while the view is off screen, then it re-enters from the
                    // right. fromRightAnim is assigned later in this constructor, but always
                    // before any fling can start this animation.
                    updateFlip(FLIP_DIRECTION_NEXT);
                    view.startAnimation(fromRightAnim);
                }
            });

            // Mirror entry animation from one parent width to the left, played after a PREVIOS
            // flip.
            fromLeftAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            fromLeftAnim.setDuration(200);

            // Moves the view one parent width to the right, the exit half of a PREVIOS flip.
            toRightAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            toRightAnim.setDuration(200);
            toRightAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same swap as for NEXT, followed by entry from the left.
                    updateFlip(FLIP_DIRECTION_PREVIOS);
                    view.startAnimation(fromLeftAnim);
                }
            });

            // Entry from one parent width to the right, played after a NEXT flip.
            fromRightAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f);
            fromRightAnim.setDuration(200);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Flings without both events are ignored.
                if (e1 == null || e2 == null)
                    return false;

                // vertical
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // Example: down at x=400, up at x=250 gives 150 > 100, and with velocityX of -800
                // (magnitude 800 > 100) this is a NEXT flip.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // When canFlip refuses, nothing animates and updateFlip is not called.
                    if (canFlip(FLIP_DIRECTION_NEXT))
                        view.startAnimation(toLeftAnim);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                        && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    if (canFlip(FLIP_DIRECTION_PREVIOS))
                        view.startAnimation(toRightAnim);
                }
            } catch (Exception e) {
                // Exceptions from canFlip or animation start are logged instead of escaping the
                // touch dispatch.
                Logger.error(e);
            }
            // The fling is never reported as consumed, whether or not a flip started.
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning false makes the detector report ACTION_DOWN as unconsumed, so whether
            // later events of the gesture reach this listener depends on the view's own touch
            // handling.
            return false;
        }
    }
}
