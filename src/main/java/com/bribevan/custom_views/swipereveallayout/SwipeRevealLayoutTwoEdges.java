/*
 * Implements a swipe-to-reveal container in which the last child is dragged over edge children,
 * uncovering the child on the side it moves away from. onFinishInflate binds the edge children: to
 * left and right when dragEdge is DRAG_EDGE_BOTH, otherwise to top and bottom. Touch events feed
 * both a GestureDetectorCompat, which decides when the parent may intercept, and a ViewDragHelper,
 * whose callback clamps movement, picks activeEdge and settles on release. Settling animations
 * advance through computeScroll, and the idle state is classified as open or closed against
 * restRect. onLayout must run before any drag, because it records restRect from the drag view's
 * rest position.
 */
package com.bribevan.custom_views.swipereveallayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.bribevan.R;

/**
 * Edge children and the drag view are placed with absolute left and right offsets, so layout does
 * not mirror for right-to-left locales.
 */
@SuppressLint("RtlHardcoded")
public class SwipeRevealLayoutTwoEdges extends ViewGroup {
    /**
     * Edge values are single bits so they can be combined and masked: DRAG_EDGE_BOTH is 3 and
     * DRAG_EDGE_VERTICAL is 12.
     */
    private static final int DRAG_EDGE_NONE = 0;
    private static final int DRAG_EDGE_LEFT = 1;
    private static final int DRAG_EDGE_RIGHT = 2;
    private static final int DRAG_EDGE_TOP = 4;
    private static final int DRAG_EDGE_BOTTOM = 8;
    private static final int DRAG_EDGE_BOTH = DRAG_EDGE_LEFT | DRAG_EDGE_RIGHT;
    private static final int DRAG_EDGE_VERTICAL = DRAG_EDGE_TOP | DRAG_EDGE_BOTTOM;

    /**
     * In MODE_SAME_LEVEL, onLayout pushes each edge child outside the bounds by its own size, and
     * onViewPositionChanged moves it along with the drag view. In MODE_NORMAL the edge children
     * stay put underneath.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SAME_LEVEL = 1;

    /**
     * These values are what DragStateListener receives; the transient ones come from open or
     * close, the others from the drag helper's state changes.
     */
    private static final int STATE_CLOSE = 0;
    private static final int STATE_CLOSING = 1;
    private static final int STATE_OPEN = 2;
    private static final int STATE_OPENING = 3;
    private static final int STATE_DRAGGING = 4;

    /**
     * Written by the clamp callbacks whenever a drag moves toward a bound edge, then read by open,
     * the halfway pivots, the slide offset and the release logic. It stays 0 until the first such
     * drag.
     */
    private volatile int activeEdge;
    private int dragEdge = DRAG_EDGE_BOTH;
    private View dragView;
    private ViewDragHelper dragHelper;
    private GestureDetectorCompat gestureDetector;
    /**
     * minFlingVelocity is in dp per second. dragEdgeEnabled masks which edges a drag may open; all
     * four bits give 15.
     */
    private int minFlingVelocity = 1000, layoutMode = MODE_SAME_LEVEL,
            dragEdgeEnabled = DRAG_EDGE_LEFT | DRAG_EDGE_RIGHT | DRAG_EDGE_TOP | DRAG_EDGE_BOTTOM;
    private DragStateListener dragStateListener;
    private SwipeListener swipeListener;
    /**
     * Bounds of the drag view when closed, refreshed at the end of every layout pass that runs
     * while no drag is in progress.
     */
    private Rect restRect = new Rect();
    /**
     * Pixels the drag view must be away from rest before onScroll stops letting the parent
     * intercept.
     */
    private int minSwipeDistance = 0;
    private final SwipeRevealBinder edgeChildren = new SwipeRevealBinder();

    /**
     * When true at the moment the helper goes idle, a slide back to rest is posted instead of
     * recording an open or closed state.
     */
    private boolean settlePending = false;
    private volatile boolean suppressCallbacks = false, hasScrolled = false, dragLocked = false;
    private int settleState = STATE_CLOSE;
    /**
     * lastLeft and lastTop let onViewPositionChanged skip listener calls when the drag view did
     * not actually move. layoutPasses counts completed onLayout calls.
     */
    private int lastLeft = 0, lastTop = 0, layoutPasses = 0;

    /**
     * Scales by densityDpi/160 and truncates; at 480 dpi, 1 dp gives 3 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().densityDpi;
        float px = dp * (density / DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    public SwipeRevealLayoutTwoEdges(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attributes are read by index within R.styleable.SwipeRevealLayout: 0 is the drag edge, 1 the
     * fling velocity, 2 the minimum swipe distance and 3 the mode. Without attrs, the field
     * initializers stay in effect, including MODE_SAME_LEVEL. With attrs, the mode defaults to
     * MODE_NORMAL.
     */
    private void init(Context ctx, AttributeSet attrs) {
        if(attrs != null && ctx != null) {
            TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout, 0, 0);
            dragEdge = a.getInteger(0, DRAG_EDGE_BOTH);
            if (dragEdge == DRAG_EDGE_BOTH && dragEdge == DRAG_EDGE_VERTICAL) {
                throw new IllegalArgumentException("Currently only support vertical or horizontal dragging edges");
            }
            minFlingVelocity = a.getInteger(1, 1000);
            layoutMode = a.getInteger(3, MODE_NORMAL);
            minSwipeDistance = a.getDimensionPixelSize(2, dpToPx(1));
            a.recycle();
        }
        // Sensitivity 1f keeps the helper's default touch slop. Edge tracking on all sides lets
        // onEdgeDragStarted fire for a touch beginning at any edge.
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.DIRECTION_ALL);
        gestureDetector = new GestureDetectorCompat(ctx, gestureListener);
    }

    /**
     * Requires dragView to be set, so it needs a child to have been found in onFinishInflate.
     */
    private void updateRestRect() {
        restRect.set(dragView.getLeft(), dragView.getTop(), dragView.getRight(), dragView.getBottom());
    }

    /**
     * Inverse of dpToPx, used to turn helper velocities into dp/s; 3000 px/s at 480 dpi gives
     * 1000.
     */
    private int pxToDp(int px) {
        return (int) (px / (getContext().getResources().getDisplayMetrics().densityDpi / 160f));
    }

    /**
     * Measures how far the drag view has left its rest position along the configured edge. For
     * DRAG_EDGE_BOTH it is the absolute horizontal shift, so rest.left 0 with the view at -40
     * gives 40. Any other dragEdge value, vertical ones included, returns 0.
     */
    private int getDistToClosestEdge() {
        switch (dragEdge) {
            case DRAG_EDGE_RIGHT:
                final int pivotHorizontal = restRect.right;
                return pivotHorizontal - dragView.getRight();
            case DRAG_EDGE_LEFT:
                final int pivotLeft = restRect.left;
                return dragView.getLeft() - pivotLeft;
            case DRAG_EDGE_BOTH:
                return Math.abs(dragView.getLeft() - restRect.left);
            default:
                return 0;
        }
    }

    /**
     * The x coordinate that decides open versus close on a slow release. With rest.left 0 and a
     * 200 px left child it is 100. With rest.right 1080 and a 300 px right child it is 930.
     * Returns 0 when no horizontal edge is active.
     */
    private int getHalfwayPivotHorizontal() {
        if (activeEdge == DRAG_EDGE_LEFT) {
            return restRect.left + edgeChildren.findById(DRAG_EDGE_LEFT).getViewWidth() / 2;
        } else if (activeEdge == DRAG_EDGE_RIGHT) {
            return restRect.right - edgeChildren.findById(DRAG_EDGE_RIGHT).getViewWidth() / 2;
        }
        return 0;
    }

    /**
     * Vertical counterpart of the horizontal pivot, using the top or bottom child's height,
     * measured from rest.top or rest.bottom.
     */
    private int getHalfwayPivotVertical() {
        if (activeEdge == DRAG_EDGE_TOP) {
            return restRect.top + edgeChildren.findById(DRAG_EDGE_TOP).getViewHeight() / 2;
        } else if (activeEdge == DRAG_EDGE_BOTTOM) {
            return restRect.bottom - edgeChildren.findById(DRAG_EDGE_BOTTOM).getViewHeight() / 2;
        }
        return 0;
    }

    /**
     * Positive when sliding toward the left child and negative toward the right child, because the
     * drag view's left is then below rest.left. For example, a 300 px right child with the view at
     * left -150 gives -0.5, and fully open gives -1.
     */
    private float getSlideOffset() {
        if (activeEdge == DRAG_EDGE_LEFT) {
            return (float) (dragView.getLeft() - restRect.left) / edgeChildren.findById(DRAG_EDGE_LEFT).getViewWidth();
        } else if (activeEdge == DRAG_EDGE_RIGHT) {
            return (float) (dragView.getLeft() - restRect.left) / edgeChildren.findById(DRAG_EDGE_RIGHT).getViewWidth();
        }
        return 0;
    }

    /**
     * The animated path only starts a slide; the final STATE_CLOSE is set later, when the helper
     * reports idle with the view back at rest.left or rest.top. The immediate path aborts any
     * running settle and places the view at restRect directly.
     */
    public void close(boolean animation) {
        suppressCallbacks = false;
        if (animation) {
            settleState = STATE_CLOSING;
            dragHelper.smoothSlideViewTo(dragView, restRect.left, restRect.top);
            if (dragStateListener != null) dragStateListener.onDragStateChanged(settleState);
        } else {
            settleState = STATE_CLOSE;
            dragHelper.abort();
            dragView.layout(restRect.left, restRect.top, restRect.right, restRect.bottom);
        }
        ViewCompat.postInvalidateOnAnimation(SwipeRevealLayoutTwoEdges.this);
    }

    /**
     * Opens toward activeEdge, so it relies on an earlier drag having set that edge. The rectangle
     * for that edge, relative to restRect, comes from edgeChildren.
     */
    public void open(boolean animation) {
        suppressCallbacks = false;
        final Rect rect = edgeChildren.getSwipeRect(restRect, activeEdge);
        if (animation) {
            settleState = STATE_OPENING;
            dragHelper.smoothSlideViewTo(dragView, rect.left, rect.top);
            if (dragStateListener != null) dragStateListener.onDragStateChanged(settleState);
        } else {
            settleState = STATE_OPEN;
            dragHelper.abort();
            dragView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
        ViewCompat.postInvalidateOnAnimation(SwipeRevealLayoutTwoEdges.this);
    }

    public boolean isOpened() {
        return settleState == STATE_OPEN;
    }

    /**
     * True until onLayout has run at least as many times as there are children; with three
     * children, the first three passes report incomplete.
     */
    protected boolean isLayoutIncomplete() {
        return (layoutPasses < getChildCount());
    }

    /**
     * Setting suppressCallbacks first keeps the state change caused by the abort from reaching
     * DragStateListener. The next capture or layout clears the flag.
     */
    protected void abortDrag() {
        suppressCallbacks = true;
        dragHelper.abort();
    }

    /**
     * Each frame, continueSettling moves the drag view one step of a smooth slide. Another frame
     * is requested only while it reports that settling is still running.
     */
    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayoutTwoEdges.this);
        }
    }

    public int getDragEdge() {
        return this.dragEdge;
    }

    /**
     * Kept package-private, so only code in this package can observe STATE_* transitions.
     */
    void setDragStateChangeListener(DragStateListener listener) {
        this.dragStateListener = listener;
    }

    public int getMinFlingVelocity() {
        return this.minFlingVelocity;
    }

    /**
     * Set the minimum fling velocity to cause the view to open.
     *
     * @param velocity Fling velocity to set in dp/sec
     */
    public void setMinFlingVelocity(int velocity) {
        this.minFlingVelocity = velocity;
    }

    /**
     * Child order matters: the first two children become edge views and the last child is the drag
     * view. With exactly one child, that child is the drag view and no edges are bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            // Any other value binds the first two children to top and bottom.
            if (dragEdge == DRAG_EDGE_BOTH) {
                edgeChildren.addEntry(new SwipeViewEntry(getChildAt(0), DRAG_EDGE_LEFT));
                edgeChildren.addEntry(new SwipeViewEntry(getChildAt(1), DRAG_EDGE_RIGHT));
            } else {
                edgeChildren.addEntry(new SwipeViewEntry(getChildAt(0), DRAG_EDGE_TOP));
                edgeChildren.addEntry(new SwipeViewEntry(getChildAt(1), DRAG_EDGE_BOTTOM));
            }
            dragView = getChildAt(getChildCount() - 1);
        } else if (getChildCount() == 1) {
            dragView = getChildAt(0);
        }
    }

    /**
     * Both detectors see every event, even when the event is not intercepted, so the drag helper
     * and the scroll flag stay current. Interception starts once the helper is settling, or once
     * it is idle after the gesture detector has seen a scroll or fling. onTouchStateChanged gets
     * false on down and true on up.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (swipeListener != null) swipeListener.onTouchStateChanged(false);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (swipeListener != null) swipeListener.onTouchStateChanged(true);
        }
        dragHelper.processTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        boolean isSettling = (dragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING);
        boolean isScroll = (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE && hasScrolled);
        return isSettling || isScroll;
    }

    /**
     * Layout is skipped mid-drag so that a layout request does not snap the drag view back under
     * the finger. suppressCallbacks is cleared here, so callbacks resume after an abortDrag once a
     * layout pass runs.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (settleState == STATE_DRAGGING) {
            return;
        }
        suppressCallbacks = false;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            int childLeft;
            int childTop;
            final int minLeft = getPaddingLeft();
            // Bounds are in this view's own coordinates, hence the subtraction of left and top.
            // The floor of 0 keeps a padding larger than the view from producing negative limits.
            final int maxRight = Math.max(right - getPaddingRight() - left, 0);
            final int minTop = getPaddingTop();
            final int maxBottom = Math.max(bottom - getPaddingBottom() - top, 0);
            int childRight;
            int childBottom;
            int childHeight = child.getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            // A MATCH_PARENT dimension is replaced in the child's LayoutParams by the resolved
            // pixel size, so later passes treat it as a fixed size.
            LayoutParams childParams = child.getLayoutParams();
            if (childParams != null) {
                if (childParams.height == LayoutParams.MATCH_PARENT || childParams.height == LayoutParams.MATCH_PARENT) {
                    childHeight = maxBottom - minTop;
                    childParams.height = childHeight;
                }
                if (childParams.width == LayoutParams.MATCH_PARENT || childParams.width == LayoutParams.MATCH_PARENT) {
                    childWidth = maxRight - minLeft;
                    childParams.width = childWidth;
                }
            }
            // The drag view has no entry and gets gravity 0, which places it at the top-left of
            // the padded area. For a right child 300 px wide in a 1080 px view with no padding,
            // the result is left 780 and right 1080.
            final SwipeViewEntry entry = edgeChildren.findByView(child);
            int gravity = entry != null ? entry.getLayoutId() : 0;
            switch (gravity) {
                case DRAG_EDGE_NONE:
                case DRAG_EDGE_LEFT:
                    childLeft = Math.min(getPaddingLeft(), maxRight);
                    childTop = Math.min(getPaddingTop(), maxBottom);
                    childRight = Math.min(childWidth + getPaddingLeft(), maxRight);
                    childBottom = Math.min(childHeight + getPaddingTop(), maxBottom);
                    break;
                case DRAG_EDGE_TOP:
                    childLeft = Math.max(right - childWidth - getPaddingRight() - left, minLeft);
                    childTop = Math.min(getPaddingTop(), maxBottom + 1);
                    childRight = Math.max(right - getPaddingRight() - left, minLeft);
                    childBottom = Math.min(childHeight + getPaddingTop(), maxBottom);
                    break;
                case DRAG_EDGE_RIGHT:
                    childLeft = Math.max(right - childWidth - getPaddingRight() - left, minLeft);
                    childTop = Math.min(getPaddingTop(), maxBottom);
                    childRight = Math.max(right - getPaddingRight() - left, minLeft);
                    childBottom = Math.min(childHeight + getPaddingTop(), maxBottom);
                    break;
                case DRAG_EDGE_BOTTOM:
                    childLeft = Math.min(getPaddingLeft(), maxRight);
                    childTop = Math.min(getPaddingTop(), maxBottom + 2);
                    childRight = Math.min(childWidth + getPaddingLeft(), maxRight);
                    childBottom = Math.min(childHeight + getPaddingTop(), maxBottom);
                    break;
                default:
                    childLeft = 0;
                    childTop = 0;
                    childRight = 0;
                    childBottom =  0;
                    break;
            }
            child.layout(childLeft, childTop, childRight, childBottom);
            // Shifts each bound edge child out past its side by its own size. A 300 px left child
            // ends up at -300..0 and is uncovered as the drag view moves right by the same amount.
            if (layoutMode == MODE_SAME_LEVEL) {
                // For the drag view, entry is null, but gravity 0 matches no case below, so it is
                // never dereferenced.
                final SwipeViewEntry targetEntry = entry;
                switch (gravity) {
                    case DRAG_EDGE_LEFT:
                        targetEntry.getView().offsetLeftAndRight(-targetEntry.getViewWidth());
                        break;
                    case DRAG_EDGE_TOP: targetEntry.getView().offsetTopAndBottom(-targetEntry.getViewHeight());
                        break;
                    case DRAG_EDGE_RIGHT: targetEntry.getView().offsetLeftAndRight(targetEntry.getViewWidth());
                        break;
                    case DRAG_EDGE_BOTTOM: targetEntry.getView().offsetTopAndBottom(targetEntry.getViewHeight());
                        break;
                }
            }
        }
        // Runs only after every child is placed, so restRect captures the drag view at rest;
        // lastLeft and lastTop are reset so that the first drag move counts as a change.
        updateRestRect();
        lastLeft = dragView.getLeft();
        lastTop = dragView.getTop();
        ++layoutPasses;
    }

    /**
     * Only the last child, the drag view, determines the content size. The other children are then
     * remeasured with at most that size. Fewer than two children is an error.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() < 2) {
            throw new RuntimeException("Layout must have two children");
        }

        // Read to honour MATCH_PARENT on this view itself, so a parent must have assigned layout
        // params before measuring.
        final LayoutParams params = getLayoutParams();

        int childWidthSpec = 0;
        int childHeightSpec = 0;
        int longestChildHeight = 0;
        int longestChildWidth = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        // Measure the selected view
        for (int i = 0; i < getChildCount(); ++i) {
            final View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // Update the height given the measured children.
            if (i == getChildCount() - 1) {
                longestChildWidth = Math.max(child.getMeasuredWidth(), longestChildWidth);
                longestChildHeight = Math.max(child.getMeasuredHeight(), longestChildHeight);
            }
        }

        // Measure again, this time bounded by the size of the last child
        for (int i = 0; i < getChildCount() - 1; ++i) {
            final View child = getChildAt(i);
            LayoutParams childParams = child.getLayoutParams();

            childWidthSpec = MeasureSpec.makeMeasureSpec(longestChildWidth, MeasureSpec.AT_MOST);
            childHeightSpec = MeasureSpec.makeMeasureSpec(longestChildHeight, MeasureSpec.AT_MOST);

            child.measure(childWidthSpec, childHeightSpec);
        }

        // Example: a 1000x200 drag view with 16 px padding on each side asks for 1032x232; an
        // AT_MOST spec of 1080 wide keeps 1032, while EXACTLY 1080 gives 1080.
        int width = longestChildWidth + getPaddingLeft() + getPaddingRight();
        int height = longestChildHeight + getPaddingTop() + getPaddingBottom();

        // Measure ourselves
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (params.width == LayoutParams.MATCH_PARENT) {
                width = widthSize;
            }
            if (widthMode == MeasureSpec.AT_MOST) {
                width = (width > widthSize) ? widthSize : width;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (params.height == LayoutParams.MATCH_PARENT) {
                height = heightSize;
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                height = (height > heightSize) ? heightSize : height;
            }
        }

        // Measure ourselves
        setMeasuredDimension(width, height);
    }

    public void setSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    /**
     * Always returns true so the rest of the gesture keeps arriving after this view claims it.
     * Here the gesture detector is fed before the drag helper, the reverse of the intercept order.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (swipeListener != null) swipeListener.onTouchStateChanged(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (swipeListener != null) swipeListener.onTouchStateChanged(true);
        }
        gestureDetector.onTouchEvent(event);
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * thresholdReached is per gesture: it is reset on down and latched once the swipe distance is
     * met.
     */
    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        boolean thresholdReached = false;

        @Override
        public boolean onDown(MotionEvent down) {
            // Clearing hasScrolled on each new gesture stops onInterceptTouchEvent from claiming a
            // fresh tap.
            hasScrolled = false;
            thresholdReached = false;
            switch (down.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claims the gesture from scrolling parents at touch-down; onScroll may hand
                    // it back before the threshold is reached.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velX, float velY) {
            // Returning false leaves the fling to the drag helper; the flag only lets
            // onInterceptTouchEvent take over.
            hasScrolled = true;
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
            // Until the drag view is minSwipeDistance away from rest, the parent is allowed to
            // intercept, so a vertical list can still scroll. Once reached, the choice is latched
            // for this gesture. For example, with a 3 px threshold, a 2 px offset lets the parent
            // intercept and a 5 px offset blocks it. The request is posted with a delay and needs
            // the view to be attached for getHandler.
            hasScrolled = true;
            if (getParent() != null) {
                boolean shouldDisallow = true;
                if (!thresholdReached) {
                    if (getDistToClosestEdge() >= minSwipeDistance) {
                        shouldDisallow = true;
                    } else {
                        shouldDisallow = false;
                    }
                    if (shouldDisallow) {
                        thresholdReached = true;
                    }
                }
                final boolean disallowNow = shouldDisallow;
                getHandler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                getParent().requestDisallowInterceptTouchEvent(disallowNow);
                            }
                        }, 60);
            }
            return false;
        }
    };

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        // Captures the drag view only when a single edge is configured and the touch starts at the
        // opposite screen edge, such as the left edge for DRAG_EDGE_RIGHT. For DRAG_EDGE_BOTH none
        // of these comparisons match.
        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            super.onEdgeDragStarted(edgeFlags, pointerId);
            if (dragLocked) return;
            boolean edgeStartLeft = (dragEdge == DRAG_EDGE_RIGHT) && edgeFlags == ViewDragHelper.EDGE_LEFT;
            boolean edgeStartRight = (dragEdge == DRAG_EDGE_LEFT) && edgeFlags == ViewDragHelper.EDGE_RIGHT;
            boolean edgeStartBottom = (dragEdge == DRAG_EDGE_TOP) && edgeFlags == ViewDragHelper.EDGE_BOTTOM;
            boolean edgeStartTop = (dragEdge == DRAG_EDGE_BOTTOM) && edgeFlags == ViewDragHelper.EDGE_TOP;
            if (edgeStartLeft || edgeStartRight || edgeStartBottom || edgeStartTop) {
                dragHelper.captureChildView(dragView, pointerId);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // prevState lets the listener fire only on real transitions. During settling,
            // settleState keeps the CLOSING or OPENING value set by open or close.
            int prevState = settleState;
            switch (state) {
                case ViewDragHelper.STATE_IDLE:
                    if (settlePending) {
                        settlePending = false;
                        if (getHandler() != null) {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dragHelper.smoothSlideViewTo(dragView, restRect.left, restRect.top);
                                    ViewCompat.postInvalidateOnAnimation(SwipeRevealLayoutTwoEdges.this);
                                }
                            }, 0);
                        } break;
                    }
                    // A horizontal bit in dragEdge takes precedence. Any position other than the
                    // rest coordinate on that axis counts as open.
                    if ((dragEdge & DRAG_EDGE_LEFT) > 0 || (dragEdge & DRAG_EDGE_RIGHT) > 0) {
                        if (dragView.getLeft() == restRect.left) {
                            settleState = STATE_CLOSE;
                        } else {
                            settleState = STATE_OPEN;
                        }
                    } else if ((dragEdge & DRAG_EDGE_TOP) > 0 || (dragEdge & DRAG_EDGE_BOTTOM) > 0) {
                        if (dragView.getTop() == restRect.top) {
                            settleState = STATE_CLOSE;
                        } else {
                            settleState = STATE_OPEN;
                        }
                    }
                    break;
                case ViewDragHelper.STATE_DRAGGING:
                    settleState = STATE_DRAGGING;
            }
            if (dragStateListener != null && !suppressCallbacks && prevState != settleState) {
                dragStateListener.onDragStateChanged(settleState);
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (layoutMode == MODE_SAME_LEVEL) {
                if ((dragEdge & DRAG_EDGE_LEFT) > 0 || (dragEdge & DRAG_EDGE_RIGHT) > 0) {
                    edgeChildren.offsetHorizontally(dx);
                } else if ((dragEdge & DRAG_EDGE_TOP) > 0 || (dragEdge & DRAG_EDGE_BOTTOM) > 0) {
                    edgeChildren.offsetVertically(dy);
                }
            }
            final boolean changed = ((dragView.getLeft() != lastLeft) || (dragView.getTop() != lastTop));
            int view = 0;
            if (activeEdge == DRAG_EDGE_LEFT) {
                view = dragView.getLeft();
            } else {
                view = dragView.getRight();
            }
            if (swipeListener != null && changed) {
                // At rest the listener gets onClosed. An offset of exactly 1 or -1 reports the
                // left or right edge as opened, and any other position reports the signed slide
                // offset. A 200 px left child dragged to left 200 from rest 0 gives 1, so onOpened
                // is called with DRAG_EDGE_LEFT.
                if (dragView.getLeft() == restRect.left && dragView.getTop() == restRect.top) {
                    swipeListener.onClosed(SwipeRevealLayoutTwoEdges.this);
                } else if (getSlideOffset() == 1f) {
                    swipeListener.onOpened(SwipeRevealLayoutTwoEdges.this, DRAG_EDGE_LEFT);
                } else if (getSlideOffset() == -1f) {
                    swipeListener.onOpened(SwipeRevealLayoutTwoEdges.this, DRAG_EDGE_RIGHT);
                } else {
                    swipeListener.onSlide(SwipeRevealLayoutTwoEdges.this, getSlideOffset());
                }
            }
            lastLeft = dragView.getLeft();
            lastTop = dragView.getTop();
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayoutTwoEdges.this);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean flingRight = pxToDp((int) xvel) >= minFlingVelocity;
            boolean flingLeft = pxToDp((int) xvel) <= -minFlingVelocity;
            boolean flingUp = pxToDp((int) yvel) <= -minFlingVelocity;
            boolean flingDown = pxToDp((int) yvel) >= minFlingVelocity;
            final int pivotHorizontal = getHalfwayPivotHorizontal();
            final int pivotVertical = getHalfwayPivotVertical();

            if ((activeEdge & dragEdgeEnabled) == DRAG_EDGE_LEFT) {
                if (flingRight) {
                    open(true);
                } else if (flingLeft) {
                    close(true);
                } else if (dragView.getLeft() < pivotHorizontal) {
                    close(true);
                } else {
                    open(true);
                }
            } else if ((activeEdge & dragEdgeEnabled) == DRAG_EDGE_RIGHT) {
                if (flingRight) {
                    close(true);
                } else if (flingLeft) {
                    open(true);
                } else if (dragView.getRight() < pivotHorizontal) {
                    open(true);
                } else {
                    close(true);
                }
            } else if ((activeEdge & dragEdgeEnabled) == DRAG_EDGE_TOP) {
                if (flingUp) {
                    close(true);
                } else if (flingDown) {
                    open(true);
                } else if (dragView.getTop() < pivotVertical) {
                    close(true);
                } else {
                    open(true);
                }
            } else if ((activeEdge & dragEdgeEnabled) == DRAG_EDGE_BOTTOM) {
                if (flingUp) {
                    open(true);
                } else if (flingDown) {
                    close(true);
                } else if (dragView.getBottom() < pivotVertical) {
                    open(true);
                } else {
                    close(true);
                }
            }
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if ((dragEdge & DRAG_EDGE_LEFT) > 0 && left > restRect.left && ((dragEdgeEnabled & DRAG_EDGE_LEFT) > 0)) {
                final SwipeViewEntry entry = edgeChildren.findById(DRAG_EDGE_LEFT);
                if (entry != null) {
                    activeEdge = DRAG_EDGE_LEFT;
                    return Math.max(Math.min(left, restRect.left + entry.getViewWidth()), restRect.left);
                }
            } else if ((dragEdge & DRAG_EDGE_RIGHT) > 0 && left < restRect.left && ((dragEdgeEnabled & DRAG_EDGE_RIGHT) > 0)) {
                final SwipeViewEntry entry = edgeChildren.findById(DRAG_EDGE_RIGHT);
                if (entry != null) {
                    activeEdge = DRAG_EDGE_RIGHT;
                    return Math.max(Math.min(left, restRect.left), restRect.left - entry.getViewWidth());
                }
            }
            return child.getLeft();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if ((dragEdge & DRAG_EDGE_TOP) > 0 && top > restRect.top && ((dragEdgeEnabled & DRAG_EDGE_TOP) > 0)) {
                final SwipeViewEntry entry = edgeChildren.findById(DRAG_EDGE_TOP);
                if (entry != null) {
                    activeEdge = DRAG_EDGE_TOP;
                    return Math.max(Math.min(top, restRect.top + entry.getViewHeight()), restRect.top);
                }
            } else if ((dragEdge & DRAG_EDGE_BOTTOM) > 0 && top < restRect.top && ((dragEdgeEnabled & DRAG_EDGE_BOTTOM) > 0)) {
                final SwipeViewEntry entry = edgeChildren.findById(DRAG_EDGE_BOTTOM);
                if (entry != null) {
                    activeEdge = DRAG_EDGE_BOTTOM;
                    return Math.max(Math.min(top, restRect.top), restRect.top - entry.getViewHeight());
                }
            }
            return child.getTop();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            suppressCallbacks = false;
            if (dragLocked) return false;
            dragHelper.captureChildView(dragView, pointerId);
            return false;
        }
    };

    /**
     * Takes the DRAG_EDGE bit values. Edge children were already bound in onFinishInflate and are
     * not rebound here.
     */
    public void setDragEdge(int dragEdge) {
        this.dragEdge = dragEdge;
    }

    /**
     * A mask of DRAG_EDGE bits checked by the clamp and release logic; DRAG_EDGE_LEFT |
     * DRAG_EDGE_RIGHT, which is 3, stops vertical opening.
     */
    public void setEnableEdge(int edge) {
        dragEdgeEnabled = edge;
    }

    /**
     * Blocks new captures in tryCaptureView and onEdgeDragStarted; a drag already captured
     * continues.
     */
    public void setLockDrag(boolean state) {
        dragLocked = state;
    }

    /**
     * Receives one of the STATE_* values on each transition that is not suppressed.
     */
    interface DragStateListener {
        void onDragStateChanged(int state);
    }

    interface SwipeListener {
        /**
         * edge is DRAG_EDGE_LEFT or DRAG_EDGE_RIGHT, as decided from the sign of the slide offset.
         */
        void onOpened(SwipeRevealLayoutTwoEdges view, int edge);

        void onClosed(SwipeRevealLayoutTwoEdges view);

        /**
         * slideOffset runs from -1 to 1, negative toward the right child.
         */
        void onSlide(SwipeRevealLayoutTwoEdges view, float slideOffset);

        /**
         * Called with false on ACTION_DOWN and true on ACTION_UP, from both the intercept and
         * touch paths, so a single gesture may report each value twice.
         */
        void onTouchStateChanged(boolean isTouched);
    }
}
