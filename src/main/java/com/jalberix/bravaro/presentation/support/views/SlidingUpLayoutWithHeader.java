/*
 * Moves a panel child vertically inside a RelativeLayout by changing its top margin, driven by
 * drags on a separate header view. The header's touch listener moves the panel during vertical
 * drags and clamps it between anchor offsets. On release it animates to one of three anchors:
 * FullyOpened at margin 0, Opened at a fraction of the height, or Closed, where only the header
 * plus a minimum height stays visible. The state fields change only when an animation lands.
 * onFinishInflate must run before setHeaderView or any state call, because all of them use the
 * panel view and its held params.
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
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import com.fleetlogix.quantum.R;

import utils.ViewUtils;

/**
 * Applies a layout that slides up from the bottom
 */
public class SlidingUpLayoutWithHeader extends RelativeLayout {
    public SlidingUpLayoutWithHeader(Context context, AttributeSet set) {
        super(context, set);
    }
    /**
     * Raw screen X at ACTION_DOWN, paired with downRawY for the slop test and the drag angle.
     */
    private float downRawX;

    /**
     * Ordered by top margin: FullyOpened is 0, Opened is in the middle and Closed is the largest
     * offset.
     */
    public enum PanelState {
        Closed, Opened, FullyOpened
    }

    private View headerView = null;
    /**
     * Changed by animateTopMargin only on its final frame, and directly by setInitialState and
     * setState(Closed).
     */
    private PanelState currentState;
    private PanelState previousState;
    /**
     * Makes the first draw() call paint nothing; every later call draws normally.
     */
    private boolean skipFirstDraw = true;

    private int touchSlop;
    private RelativeLayout.LayoutParams panelParams;
    private View panelView;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private VelocityTracker velocityTracker;
    /**
     * Set on ACTION_DOWN inside the excluded header corners so that the MOVE and UP events of the
     * same gesture are passed on with false.
     */
    private boolean touchIgnored;

    private float downRawY;
    /**
     * Fraction of the layout height used as the Opened margin, e.g. height 1000 px gives 300 px
     * before the 200dp floor is applied.
     */
    private float openedStatePercent = 0.3f;

    /**
     * Last Y of the active pointer in header coordinates, used for per-event deltas.
     */
    private float lastY;
    // Accumulated vertical drag distance, added to the panel's top margin while dragging
    private float pendingDelta;
    /**
     * Set when a gesture past the slop turns out mostly horizontal, so the rest of that gesture no
     * longer moves the panel.
     */
    private boolean directionLocked;

    /**
     * Does nothing while headerView is null; the listener reads panelParams and panelView, so the
     * panel must already be found.
     */
    private void attachTouchListener() {
        if (headerView != null) {
            headerView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Excluded areas are a 100dp by 80dp top-left block and the right-hand
                            // 38dp strip above and below 38dp; returning false there leaves the
                            // event to the header's own handling.
                            if ((ev.getY() < ViewUtils.dpToPx(80) && ev.getX() < ViewUtils.dpToPx(100)) || ev.getY() < ViewUtils.dpToPx(38) && ev.getX() >
                                    headerView.getWidth() - ViewUtils.dpToPx(38) ||
                                    ev.getY() > ViewUtils.dpToPx(38) && ev.getX() >
                                            headerView.getWidth() - ViewUtils.dpToPx(38)) {
                                touchIgnored = true;
                                return false;
                            }
                            touchIgnored = false;

                            // One tracker is obtained on the first gesture and cleared for each
                            // later one.
                            if (velocityTracker == null) {
                                velocityTracker = VelocityTracker.obtain();
                            } else {
                                velocityTracker.clear();
                            }
                            velocityTracker.addMovement(ev);
                            final float y = ev.getY();

                            downRawY = ev.getRawY();
                            downRawX = ev.getRawX();
                            lastY = y;
                            // Reset so the distance gathered below the slop starts from zero for
                            // this gesture.
                            pendingDelta = 0;
                            activePointerId = ev.getPointerId(0);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (touchIgnored) {
                                return false;
                            }
                            // Once the direction is locked, move events are consumed without
                            // moving the panel until ACTION_UP or ACTION_CANCEL clears the lock.
                            if (directionLocked) return true;

                            final int index = ev.findPointerIndex(activePointerId);
                            velocityTracker.addMovement(ev);
                            float eventY = ev.getY(index);
                            // The delta accumulates even before the slop is passed, so the first
                            // applied move includes all movement since the down event.
                            float deltaY = eventY - lastY;
                            pendingDelta += deltaY;
                            lastY = eventY;
                            // The slop is measured on either axis in raw screen coordinates from
                            // the down point.
                            if (Math.abs(ev.getRawY() - downRawY) > touchSlop || Math.abs(ev.getRawX
                                    () - downRawX) > touchSlop) {

                                // atan2(dy, dx) gives 0° right, ±180° left, 90° down, -90° up;
                                // e.g. dx=30, dy=10 gives about 18° and locks, while dx=5, dy=-40
                                // gives about -83° and moves the panel.
                                double rad = Math.atan2(ev.getRawY() - downRawY, ev.getRawX() - downRawX);
                                double degree = Math.toDegrees(rad);
                                // Mostly horizontal gestures lock the panel
                                if (degree >= -45 && degree <= 45) {
                                    directionLocked = true;
                                } else if (degree <= -135 && degree >= -180 || degree >= 135 &&
                                        degree <= 180) {
                                    directionLocked = true;
                                } else {
                                    // Top margin 0 is fully opened, and larger margins sit lower.
                                    // If unusedState is FullyOpened, the panel cannot be dragged
                                    // above the Opened offset; otherwise it stops at 0.
                                    panelParams.topMargin = (int) (panelParams.topMargin + pendingDelta);
                                    pendingDelta = 0;

                                    if (unusedState == PanelState.FullyOpened) {
                                        if(panelParams.topMargin < getOffsetForState(PanelState
                                                .Opened)) {
                                            panelParams.topMargin = getOffsetForState(PanelState
                                                    .Opened);
                                        }
                                    } else {
                                        if (panelParams.topMargin < getOffsetForState(PanelState
                                                .FullyOpened)) {
                                            panelParams.topMargin = getOffsetForState(PanelState
                                                    .FullyOpened);
                                        }
                                    }

                                    // If unusedState is Closed, the panel cannot be dragged below
                                    // the Opened offset; otherwise it stops at the Closed offset.
                                    if (unusedState == PanelState.Closed) {
                                        if(panelParams.topMargin > getOffsetForState(PanelState
                                                .Opened)) {
                                            panelParams.topMargin = getOffsetForState(PanelState
                                                    .Opened);
                                        }
                                    } else {
                                        if (panelParams.topMargin > getOffsetForState(PanelState
                                                .Closed)) {
                                            panelParams.topMargin = getOffsetForState(PanelState
                                                    .Closed);
                                        }
                                    }
                                    // Passing the same params object back requests a new layout
                                    // with the changed margin.
                                    panelView.setLayoutParams(panelParams);
                                }
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            if (touchIgnored) {
                                return false;
                            }
                            // A locked gesture ends with no snap animation, so the panel keeps its
                            // current margin.
                            if (directionLocked) {
                                directionLocked = false;
                                return true;
                            }

                            activePointerId = MotionEvent.INVALID_POINTER_ID;

                            // Negative means the finger moved up, toward FullyOpened.
                            final float dragDistance = ev.getRawY() - downRawY;

                            int targetPosition = -1;
                            if (Math.abs(dragDistance) > touchSlop) {
                                // Integer math: a 1000 px layout gives 750. A drag longer than
                                // that snaps by position instead of stepping one state.
                                if (Math.abs(dragDistance) > getHeight() * 3 / 4) {
                                    targetPosition = getClosestAnchor();
                                } else {
                                    // Steps one anchor in the drag direction; e.g. dragging down
                                    // from Closed or up from FullyOpened leaves the target at -1,
                                    // so nothing animates.
                                    if (currentState == PanelState.Closed && dragDistance < 0) {
                                        targetPosition = getOffsetForState(PanelState.Opened);
                                    } else if (currentState == PanelState.Opened) {
                                        if (dragDistance < 0) {
                                            if (unusedState == PanelState.FullyOpened) {
                                                targetPosition = getOffsetForState(PanelState
                                                        .Opened);
                                            } else {
                                                targetPosition = getOffsetForState(PanelState
                                                        .FullyOpened);
                                            }
                                        } else {
                                            if (unusedState == PanelState.Closed) {
                                                targetPosition = getOffsetForState(PanelState
                                                        .Opened);
                                            } else {
                                                targetPosition = getOffsetForState(PanelState
                                                        .Closed);
                                            }
                                        }
                                    } else if (currentState == PanelState.FullyOpened && dragDistance > 0) {
                                        targetPosition = getOffsetForState(PanelState.Opened);
                                    }
                                }
                            } else {
                                // A tap with no travel returns false; small moves within the slop
                                // snap back to the closest anchor.
                                if (dragDistance == 0) {
                                    return false;
                                }
                                targetPosition = getClosestAnchor();
                            }
                            if(targetPosition != -1){
                                animateTopMargin(panelParams.topMargin, targetPosition);
                            }
                            break;

                        // Clears the lock and pointer without snapping, leaving the panel wherever
                        // the drag stopped.
                        case MotionEvent.ACTION_CANCEL:
                            activePointerId = MotionEvent.INVALID_POINTER_ID;
                            directionLocked = false;
                            break;

                        case MotionEvent.ACTION_POINTER_UP: {
                            final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                            final int pointerId = ev.getPointerId(pointerIndex);
                            if (pointerId != activePointerId)
                                break;

                            // Hands tracking to the other of the first two pointers and resets
                            // lastY so the next delta does not jump.
                            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                            lastY = ev.getY(newPointerIndex);
                            activePointerId = ev.getPointerId(newPointerIndex);
                            break;
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Closed reads headerView, so the header must be set first. Any other value, including null,
     * returns -1. Before layout, getHeight() is 0, so Opened falls to the 200dp floor and Closed
     * comes out negative.
     */
    private int getOffsetForState(PanelState state) {
        if(state == PanelState.FullyOpened){
            return 0;
        }else if(state == PanelState.Opened){
            // Truncated to int first; e.g. 0.3 × 1000 = 300 px, raised to 600 px if 200dp is 600
            // px at density 3.
            double openedMargin = (int) (getHeight() * openedStatePercent);
            if(openedMargin < ViewUtils.dpToPx(200.0F)){
                openedMargin = ViewUtils.dpToPx(200.0F);
            }
            return (int) openedMargin;
        }else if(state == PanelState.Closed){
            // E.g. height 1000, header 150, minClosedHeight 50 gives 1000 - 200 = 800; a negative
            // minClosedHeight is limited so at least the full header stays visible.
            int closedMargin = headerView.getHeight() + minClosedHeight;
            if(closedMargin < headerView.getHeight()){
                closedMargin = headerView.getHeight();
            }
            return getHeight() - closedMargin;
        }
        return -1;
    }

    /**
     * Runs for 150 ms with frames about every 16 ms on a Handler bound to the calling thread's
     * Looper. With AccelerateInterpolator at its default factor, progress is t²: from 800 to 300
     * at 75 ms gives t=0.5, progress 0.25 and margin 675.
     */
    private void animateTopMargin(final int fromMargin, final int toMargin) {
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateInterpolator();
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long delta = SystemClock.uptimeMillis() - start;
                float t = delta / 150.0F;
                float interp = interpolator.getInterpolation(t);
                int result = (int)(fromMargin + (toMargin - fromMargin) * interp);
                if (delta < 150L) {
                    handler.postDelayed(this, 16);
                } else {
                    // The last frame snaps exactly to the target, since the interpolated value may
                    // stop short.
                    result = toMargin;
                }
                panelParams.topMargin = result;
                panelView.setLayoutParams(panelParams);
                panelView.requestLayout();

                if(result != toMargin){
                    return;
                }

                // Landing on the current state's own offset keeps both state fields unchanged.
                if(getOffsetForState(currentState) == toMargin){
                    return;
                }

                previousState = currentState;
                // FullyOpened is tested first, then Opened, so a margin equal to two anchors'
                // offsets takes the earlier state.
                if(toMargin == getOffsetForState(PanelState.FullyOpened)){
                    currentState = PanelState.FullyOpened;
                }else if(toMargin == getOffsetForState(PanelState.Opened)){
                    currentState = PanelState.Opened;
                }else if(toMargin == getOffsetForState(PanelState.Closed)){
                    currentState = PanelState.Closed;
                }
            }
        });
    }

    /**
     * Anchors are a quarter of the height apart in their decision zones. Anything more than that
     * above Opened goes to FullyOpened, or to Opened if FullyOpened is unusedState. The zone
     * below that goes to Opened. The rest goes to Closed, or to Opened if Closed is unusedState.
     */
    private int getClosestAnchor(){
        // E.g. height 1000, Opened 300, Closed 800 and threshold 250: margins below 50 go to
        // FullyOpened, 50 to 550 to Opened, and larger margins to Closed.
        int threshold = getHeight()/4;
        if(panelParams.topMargin < getOffsetForState(PanelState.Opened) - threshold){
            if(unusedState == PanelState.FullyOpened){
                return getOffsetForState(PanelState.Opened);
            }
            return getOffsetForState(PanelState.FullyOpened);
        }
        if(panelParams.topMargin > getOffsetForState(PanelState.Opened) - threshold
                && panelParams.topMargin < getOffsetForState(PanelState.Closed) - threshold){
            return getOffsetForState(PanelState.Opened);
        }

        if(unusedState == PanelState.Closed){
            return getOffsetForState(PanelState.Opened);
        }
        return getOffsetForState(PanelState.Closed);
    }

    /**
     * Pixels shown below the header in the Closed state, added to the header height.
     */
    private int minClosedHeight = 0;
    /**
     * Null leaves all three anchors reachable; FullyOpened or Closed removes that anchor from the
     * drag range and from snapping.
     */
    private PanelState unusedState = null;

    public void setHeaderView(View header) {
        headerView = header;
        attachTouchListener();
    }

    /**
     * Overrides the whole draw pass, children included, so the very first frame is blank.
     */
    @Override
    public void draw(Canvas canvas) {
        if (!skipFirstDraw) {
            super.draw(canvas);
        } else {
            skipFirstDraw = false;
        }
    }

    public PanelState getState() {
        return currentState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout needs a child with this id. panelParams holds the panel's top-margin position
        // (in Closed too, while the panel sits bottom-aligned), changed in place by dragging and
        // animation.
        panelView = findViewById(R.id.slidingUpPanel);
        // The cast requires the panel to be a direct child of this RelativeLayout; this object is
        // the one drags and animations edit.
        panelParams = (LayoutParams) panelView.getLayoutParams();

        // ViewGroups set the will-not-draw flag by default, and clearing it keeps this layout's
        // own drawing enabled.
        setWillNotDraw(false);

        float density = getContext().getResources().getDisplayMetrics().density;

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        // Scaled to pixels, comparable with the raw-coordinate deltas used in the listener.
        touchSlop = vc.getScaledTouchSlop();

        currentState = previousState = PanelState.Closed;
    }

    public void setInitialState(PanelState state) {
        // Closed is applied by giving the panel new bottom-aligned, wrap-content params instead of
        // a top margin, with no animation; the held params keep the Closed offset, so a later drag
        // or animation starts from there.
        if (state == PanelState.Closed) {
            previousState = PanelState.Opened;
            currentState = PanelState.Closed;
            LayoutParams p = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            p.addRule(ALIGN_PARENT_BOTTOM);
            ((ViewGroup) panelView).setLayoutParams(p);
            panelParams.topMargin = getOffsetForState(PanelState.Closed);
        } else {
            // Opened and FullyOpened are applied at once with no animation; a null state leaves
            // the offset 0 and does not touch the state fields.
            int targetOffset = 0;
            if (state == PanelState.Opened) {
                targetOffset = getOffsetForState(PanelState.Opened);
                previousState = PanelState.Closed;
                currentState = PanelState.Opened;
            } else if (state == PanelState.FullyOpened) {
                targetOffset = getOffsetForState(PanelState.FullyOpened);
                previousState = PanelState.Opened;
                currentState = PanelState.FullyOpened;
            }

            panelParams.topMargin = targetOffset;
            panelView.setLayoutParams(panelParams);
            panelView.requestLayout();
        }
    }

    public void setMinClosedHeight(int minClosedMargin) {
        this.minClosedHeight = minClosedMargin;
    }

    /**
     * The Float is unboxed, so a null argument throws.
     */
    public void setOpenedStatePercent(Float openedPercent){
        openedStatePercent = openedPercent;
    }

    /**
     * Closed jumps at once like setInitialState. The opened states animate from the current
     * margin, so getState still returns the old state for the 150 ms of the animation.
     */
    public void setState(PanelState state) {
        if (state == PanelState.Closed) {
            previousState = PanelState.Opened;
            currentState = PanelState.Closed;
            LayoutParams p = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            p.addRule(ALIGN_PARENT_BOTTOM);
            ((ViewGroup) panelView).setLayoutParams(p);
            panelParams.topMargin = getOffsetForState(PanelState.Closed);
        } else {
            int targetOffset = 0;
            if (state == PanelState.Opened) {
                targetOffset = getOffsetForState(PanelState.Opened);
            } else if (state == PanelState.FullyOpened) {
                targetOffset = getOffsetForState(PanelState.FullyOpened);
            }

            animateTopMargin(panelParams.topMargin, targetOffset);
        }
    }

    public void setUnusedState(PanelState state) {
        unusedState = state;
    }
}
