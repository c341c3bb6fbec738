/*
 * Moves a child panel up and down inside this FrameLayout by changing its top margin, and settles
 * it at one of three margins: 0, a fraction of the layout height, or the height minus the touch
 * target's height and an extra strip. onFinishInflate finds the panel, and setTouchTarget attaches
 * the listener that drives all dragging. On each move the margin follows the finger between
 * clamped bounds. On lift, an anchor is chosen and animateMargin eases the panel there.
 * currentState changes only when an animation ends or setInitialState runs, and margins come from
 * getHeight(), so margin-setting calls belong after the first layout.
 */
package com.jalberix.bravaro.presentation.support.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fleetlogix.quantum.R;

import common.SlidingMarginListener;
import utils.ViewUtils;

/**
 * Needs a child with id slidingUpPanel whose layout params are FrameLayout.LayoutParams, because
 * onFinishInflate casts them and every later step writes their topMargin.
 */
public class SlidingUpLayout extends FrameLayout {

    /**
     * Each state maps to a top margin through getMarginForState; a smaller margin means the panel
     * sits higher.
     */
    public enum PanelState {
        Closed, Opened, FullyOpened
    }

    public interface PanelCallback {

    }

    /**
     * Set once a drag's angle is judged horizontal, and cleared by ACTION_UP or ACTION_CANCEL;
     * while it is set, moves are consumed without changing the margin.
     */
    private boolean isHorizontalDrag;

    private FrameLayout.LayoutParams panelLayoutParams;

    private View panelView;

    /**
     * Vertical movement gathered since the margin was last changed, so motion made before the
     * touch slop is passed is still applied once it is.
     */
    private float totalDeltaY;
    private PanelState currentState;
    private ViewConfiguration viewConfiguration;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    /**
     * Raw screen coordinates of ACTION_DOWN; slop, angle and lift distance are all measured from
     * them rather than from the previous move.
     */
    private float downRawY;
    private float downRawX;
    /**
     * Written on every state change but not read anywhere in the layout.
     */
    private PanelState previousState;
    /**
     * Set on ACTION_DOWN for touches in the excluded regions, so the MOVE and UP cases of that
     * same gesture also return false.
     */
    private boolean isTouchIgnored;
    /**
     * The view that receives touches; it can differ from panelView, and it also sizes the closed
     * state in getMarginForState.
     */
    private View touchTargetView = null;

    public SlidingUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing while touchTargetView is null; each call installs a new listener, replacing any
     * earlier one on that view.
     */
    private void attachTouchListener() {
        if (touchTargetView != null) {
            touchTargetView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN: {
                            // Touches starting in these header regions are not handled by the panel
                            if ((event.getY() < ViewUtils.dpToPx(80f) && event.getX() < ViewUtils.dpToPx(100f)) ||
                                    (event.getY() < ViewUtils.dpToPx(38f) && event.getX() > (touchTargetView.getWidth() - ViewUtils.dpToPx(38f))) ||
                                    (event.getY() > ViewUtils.dpToPx(38f) && event.getX() > (touchTargetView.getWidth() - ViewUtils.dpToPx(38f)))) {
                                // Returning false lets the event fall through to the touch
                                // target's own onTouchEvent.
                                isTouchIgnored = true;
                                return false;
                            } else {
                                isTouchIgnored = false;
                            }

                            // Remember where we started
                            if (velocityTracker == null) {
                                // One tracker is obtained on the first gesture and cleared on
                                // later ones instead of being obtained again.
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            velocityTracker.addMovement(event);

                            // Save the start position
                            float y = event.getY();
                            downRawY = event.getRawY();
                            downRawX = event.getRawX();
                            lastTouchY = y;
                            // Resetting here keeps leftover motion from an earlier gesture out of
                            // this drag.
                            totalDeltaY = 0;

                            // Save the ID of this pointer
                            activePointerId = event.getPointerId(0);
                            break;
                        }

                        //Need to recalculate data when one finger is lifted and there's still another on screen
                        case MotionEvent.ACTION_POINTER_UP: {
                            // Pulls the index of the lifted pointer out of the packed action
                            // value.
                            final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            final int pointerId = event.getPointerId(pointerIndex);
                            if (pointerId == activePointerId) {
                                // This was our active pointer going up. Choose a new
                                // active pointer and adjust accordingly.
                                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                                // Resetting lastTouchY to the remaining finger keeps the next dy
                                // from jumping by the gap between the two fingers.
                                lastTouchY = event.getY(newPointerIndex);
                                activePointerId = event.getPointerId(newPointerIndex);
                            }
                            break;
                        }

                        // Cancel action
                        case MotionEvent.ACTION_CANCEL: {
                            // isDragging is left as it was here; only ACTION_UP clears it.
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            isHorizontalDrag = false;
                            break;
                        }

                        //Move action
                        case MotionEvent.ACTION_MOVE: {
                            // Gestures that began in an excluded region stay ignored until the
                            // next ACTION_DOWN.
                            if (isTouchIgnored) {
                                return false;
                            }
                            if (isHorizontalDrag) {
                                return true;
                            }
                            if (!isDragging) {
                                isDragging = true;
                            }

                            velocityTracker.addMovement(event);

                            // Calculate the distance moved
                            final int pointerIndex = event.findPointerIndex(activePointerId);
                            final float y = event.getY(pointerIndex);
                            final float dy = y - lastTouchY;
                            // Accumulated even while the drag is still within the slop; for a slop
                            // of 8 and three moves of 3 px, the margin moves 9 px at once on the
                            // third.
                            totalDeltaY += dy;

                            // Remember this touch position for the next move event
                            lastTouchY = y;

                            // Compared with the slop in raw coordinates, so the distance stays
                            // correct even when the touch target itself moves.
                            final float deltaY = event.getRawY() - downRawY;
                            final float deltaX = event.getRawX() - downRawX;
                            if (Math.abs(deltaY) > touchSlop || Math.abs(deltaX) > touchSlop) {
                                final double tangent = Math.toDegrees(Math.atan2(deltaY, deltaX));

                                // The angle of the drag from the down point, in degrees, decides
                                // its axis. Within 45° of horizontal, in either direction, counts
                                // as horizontal: for deltaX = 30 and deltaY = 10 it is about 18°.
                                // Once set, the rest of the gesture is consumed without moving the
                                // panel until ACTION_UP or ACTION_CANCEL clears the flag.
                                if (((tangent >= -45) && (tangent <= 45)) ||
                                        ((tangent <= -135) && (tangent >= -180)) ||
                                        ((tangent >= 135) && (tangent <= 180))) {
                                    isHorizontalDrag = true;
                                    return true;
                                }

                                // totalDeltaY holds local y changes, so dragging the finger down
                                // (positive) increases the margin and lowers the panel.
                                panelLayoutParams.topMargin = (int) (panelLayoutParams.topMargin + totalDeltaY);
                                totalDeltaY = 0;
                                // A smaller topMargin puts the panel higher. unusedState names
                                // the state gestures skip, so if FullyOpened is skipped the panel
                                // cannot rise above the Opened margin, and otherwise not above 0.
                                if (unusedState == PanelState.FullyOpened) {
                                    if (panelLayoutParams.topMargin < getMarginForState(PanelState.Opened)) {
                                        panelLayoutParams.topMargin = getMarginForState(PanelState.Opened);
                                    }
                                } else {
                                    if (panelLayoutParams.topMargin < getMarginForState(PanelState.FullyOpened)) {
                                        panelLayoutParams.topMargin = getMarginForState(PanelState.FullyOpened);
                                    }
                                }
                                if (unusedState == PanelState.Closed) {
                                    if (panelLayoutParams.topMargin > getMarginForState(PanelState.Opened)) {
                                        panelLayoutParams.topMargin = getMarginForState(PanelState.Opened);
                                    }
                                } else {
                                    if (panelLayoutParams.topMargin > getMarginForState(PanelState.Closed)) {
                                        panelLayoutParams.topMargin = getMarginForState(PanelState.Closed);
                                    }
                                }

                                // Setting the params again is what makes the changed topMargin
                                // take effect on the panel.
                                panelView.setLayoutParams(panelLayoutParams);
                            }
                            break;
                        }

                        // Going up action
                        case MotionEvent.ACTION_UP: {
                            // Cleared before the early returns, so it resets for every gesture,
                            // ignored ones included.
                            isDragging = false;
                            if (isTouchIgnored) {
                                return false;
                            }
                            if (isHorizontalDrag) {
                                isHorizontalDrag = false;
                                return true;
                            }
                            // Not reached for horizontal or ignored gestures, which return
                            // earlier.
                            activePointerId = MotionEvent.INVALID_POINTER_ID;

                            // Negative means the finger ended above where it went down, that is,
                            // an upward fling.
                            float deltaY = event.getRawY() - downRawY;
                            int newAnchor = -1;

                            // A drag past the slop moves one state in its direction, unless it
                            // covered more than three quarters of the layout height, in which case
                            // the nearest anchor wins.
                            if (Math.abs(deltaY) > touchSlop) {
                                if (Math.abs(deltaY) > getHeight() * 3 / 4) {
                                    newAnchor = getClosestAnchor();
                                } else {
                                    // Cases that do not match, such as a downward drag while
                                    // Closed, leave newAnchor at -1, so no animation runs and the
                                    // panel stays where the drag clamped it.
                                    if (currentState == PanelState.Closed && deltaY < 0) {
                                        newAnchor = getMarginForState(PanelState.Opened);
                                    } else if (currentState == PanelState.Opened) {
                                        if (deltaY < 0) {
                                            newAnchor = (unusedState == PanelState.FullyOpened) ? getMarginForState(PanelState.Opened) : getMarginForState(PanelState.FullyOpened);
                                        } else {
                                            newAnchor = (unusedState == PanelState.Closed) ? getMarginForState(PanelState.Opened) : getMarginForState(PanelState.Closed);
                                        }
                                    } else if (currentState == PanelState.FullyOpened && deltaY > 0) {
                                        newAnchor = getMarginForState(PanelState.Opened);
                                    }
                                }
                            } else if (deltaY == 0) {
                                // A lift exactly at the down position is a tap, left for the touch
                                // target's own handling.
                                return false;
                            } else {
                                // Movement within the slop snaps back to the nearest anchor for
                                // the current margin.
                                newAnchor = getClosestAnchor();
                            }

                            if (newAnchor != -1) {
                                animateMargin(panelLayoutParams.topMargin, newAnchor);
                            }
                            break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Set on the first move of a gesture and cleared on ACTION_UP.
     */
    private boolean isDragging;

    /**
     * Local y of the active pointer on the last handled event; each move's dy is measured from it.
     */
    private float lastTouchY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    /**
     * Returns a top margin in pixels from the current layout height, so results are only
     * meaningful after layout, when getHeight() is non-zero.
     */
    private int getMarginForState(PanelState state) {
        if (state == PanelState.FullyOpened) {
            return 0;
        } else if (state == PanelState.Opened) {
            // For a height of 1000 px and the default 0.3 this gives 300, raised to
            // ViewUtils.dpToPx(200f) if that is larger.
            int result = (int) (getHeight() * openedStatePercent);
            return result < ViewUtils.dpToPx(200f) ? ViewUtils.dpToPx(200f) : result;
        } else if (state == PanelState.Closed) {
            int result = touchTargetView.getHeight() + minClosedHeight;
            // Keeps a negative minClosedHeight from hiding part of the touch target; the closed
            // panel always shows at least the target's full height.
            if (result < touchTargetView.getHeight()) {
                result = touchTargetView.getHeight();
            }
            // For a height of 1000 px, a 120 px target and minClosedHeight 30, the closed margin
            // is 1000 - 150 = 850.
            return getHeight() - result;
        } else {
            // Reached only for null, which callers here can pass through setState or
            // setInitialState.
            return -1;
        }
    }

    /**
     * Runs a 150 ms animation of the top margin, one frame about every 16 ms, posted on a Handler
     * bound to the calling thread's looper.
     */
    private void animateMargin(final int from, final int to) {
        final long startTime = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateInterpolator();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // With the default AccelerateInterpolator, t is the square of the elapsed
                // fraction: at 75 ms, from 850 to 300 gives 850 + (-550) * 0.25 = 712.
                float t = interpolator.getInterpolation((float) elapsed / 150);
                int result = (int) (from + (to - from) * t);
                // The last frame is forced to the exact target, so the result == to check below
                // holds even when interpolation rounds short.
                if (elapsed >= 150) {
                    result = to;
                } else {
                    handler.postDelayed(this, 16);
                }
                panelLayoutParams.topMargin = result;
                panelView.setLayoutParams(panelLayoutParams);
                panelView.requestLayout();


                if (result == to) {
                    // State changes only when the target equals a state's margin computed now;
                    // otherwise currentState stays as it was, but the listener still hears the
                    // margin.
                    if (getMarginForState(currentState) != to) {
                        previousState = currentState;
                        if (to == getMarginForState(PanelState.FullyOpened)) {
                            currentState = PanelState.FullyOpened;
                        } else if (to == getMarginForState(PanelState.Opened)) {
                            currentState = PanelState.Opened;
                        } else if (to == getMarginForState(PanelState.Closed)) {
                            currentState = PanelState.Closed;
                        }
                    }

                    if (marginChangeListener != null) {
                        marginChangeListener.onMarginChanged(to, currentState);
                    }
                }
            }
        });
    }

    private int getClosestAnchor() {
        // For a height of 1000 px, Opened at 300 and Closed at 850, margins under 50 go to
        // FullyOpened, those strictly between 50 and 600 to Opened, and the rest to Closed.
        int dragStrength = getHeight() / 4;

        int newAnchor;

        // Margins equal to a bound fail both strict tests and fall to the last branch.
        if (panelLayoutParams.topMargin < getMarginForState(PanelState.Opened) - dragStrength) {
            newAnchor = (unusedState == PanelState.FullyOpened) ? getMarginForState(PanelState.Opened) : getMarginForState(PanelState.FullyOpened);
        } else if (panelLayoutParams.topMargin > getMarginForState(PanelState.Opened) - dragStrength && panelLayoutParams.topMargin < getMarginForState(PanelState.Closed) - dragStrength) {
            newAnchor = getMarginForState(PanelState.Opened);
        } else {
            // A skipped state is swapped for Opened, so gestures never settle on it.
            newAnchor = (unusedState == PanelState.Closed) ? getMarginForState(PanelState.Opened) : getMarginForState(PanelState.Closed);
        }
        return newAnchor;
    }

    /**
     * Must be called for the panel to respond to touches, since no listener is attached otherwise.
     */
    public void setTouchTarget(View touchTarget) {
        this.touchTargetView = touchTarget;
        attachTouchListener();
    }

    /**
     * Cleared by the first call to draw and never set again, so only that one pass is dropped.
     */
    private boolean skipDraw = true;

    // The first draw pass is skipped
    @Override
    public void draw(Canvas canvas) {
        if (!skipDraw) {
            super.draw(canvas);
        } else {
            skipDraw = false;
        }
    }

    public PanelState getState() {
        return currentState;
    }

    /**
     * Runs once inflation has added the children, which is the earliest point where findViewById
     * can locate the panel.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        panelView = findViewById(R.id.slidingUpPanel);
        panelLayoutParams = (LayoutParams) panelView.getLayoutParams();
        // ViewGroups are flagged as not drawing by default; clearing that flag lets their own
        // drawing pass run.
        setWillNotDraw(false);
        float density = getContext().getResources().getDisplayMetrics().density;
        viewConfiguration = ViewConfiguration.get(getContext());
        // Scaled slop in pixels; drags shorter than this neither move the panel nor count as a
        // directional fling.
        touchSlop = viewConfiguration.getScaledTouchSlop();

        // Starts Closed here, before any margin has been applied to the panel.
        currentState = previousState = PanelState.Closed;
    }

    /**
     * Jumps to the state at once, with no animation, and reports it to the listener; it does not
     * check unusedState.
     */
    public void setInitialState(PanelState initialState) {
        int newMargin = 0;
        if (initialState == PanelState.Closed) {
            newMargin = getMarginForState(PanelState.Closed);
            previousState = PanelState.Opened;
            currentState = PanelState.Closed;
        } else if (initialState == PanelState.Opened) {
            newMargin = getMarginForState(PanelState.Opened);
            previousState = PanelState.Closed;
            currentState = PanelState.Opened;
        } else if (initialState == PanelState.FullyOpened) {
            newMargin = getMarginForState(PanelState.FullyOpened);
            previousState = PanelState.Opened;
            currentState = PanelState.FullyOpened;
        }
        // For a null state, the margin becomes 0 while the states stay as they were.
        panelLayoutParams.topMargin = newMargin;
        panelView.setLayoutParams(panelLayoutParams);
        panelView.requestLayout();
        if (marginChangeListener != null) {
            marginChangeListener.onMarginChanged(newMargin, initialState);
        }
    }

    /**
     * Told the final margin and state after each animation and after setInitialState.
     */
    private SlidingMarginListener marginChangeListener = null;

    /**
     * Takes effect for later animations only; it is not called back for past changes.
     */
    public void setMerginChangeListener(SlidingMarginListener marginChangeListener) {
        this.marginChangeListener = marginChangeListener;
    }

    /**
     * Height in pixels
     */
    public void setMinClosedHeight(int minClosedHeight) {
        this.minClosedHeight = minClosedHeight;
    }

    /**
     * Height page relative percent
     */
    public void setOpenedStatePercent(Float percent) {
        this.openedStatePercent = percent;
    }

    /**
     * Fraction of this layout's height used as the Opened margin.
     */
    private float openedStatePercent = 0.3f;
    /**
     * Extra height in pixels added to the touch target's height in the closed state
     */
    private int minClosedHeight = 0;

    /**
     * Animates to the state's margin; getState still returns the old state until the animation's
     * last frame lands.
     */
    public void setState(PanelState state) {
        int newAnchor = 0;
        if (state == PanelState.Closed) {
            newAnchor = getMarginForState(PanelState.Closed);
        } else if (state == PanelState.Opened) {
            newAnchor = getMarginForState(PanelState.Opened);
        } else if (state == PanelState.FullyOpened) {
            newAnchor = getMarginForState(PanelState.FullyOpened);
        }

        // Unlike gestures, this path ignores unusedState, so a skipped state can still be reached
        // from code.
        animateMargin(panelLayoutParams.topMargin, newAnchor);
    }

    /**
     * When null, gestures can reach all three states.
     */
    private PanelState unusedState = null;

    /**
     * Touches that would land on this state settle on Opened, and drags stop at Opened's margin on
     * that side.
     */
    public void setUnusedState(PanelState newState) {
        this.unusedState = newState;
    }

}
