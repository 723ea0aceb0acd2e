/*
 * Slides the second child (the main panel) horizontally between 0 and range with ViewDragHelper,
 * revealing the first child underneath. The drag callback clamps the motion and settles on
 * release. computeScroll drives the settle animation, and onMainMoved records the offset and
 * reports progress. Because FrameLayout layout would put the panel back at 0, onLayout re-applies
 * the stored offset. While open, a tap on the panel is intercepted and closes it.
 */
package com.dranemex.ZLCertAuthMC.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单布局：第一个子 View 是菜单，第二个是主界面。主界面可向右拖开露出菜单，
 * 拖动距离超过一半松手即打开，否则收回；打开时点主界面收回。
 */
public class DragLayout extends FrameLayout {

    /**
     * The fraction of the layout width the panel can travel. Example: width 1080 gives range 648.
     */
    private static final float RANGE_RATE = 0.6f;

    private final ViewDragHelper dragHelper;
    private View mainView;
    private int range;
    /**
     * The panel's current left offset; onLayout restores it after each layout pass.
     */
    private int mainLeft;
    private boolean opened;
    /** The finger went down on the main panel while the menu was open: lifted there, it closes the menu. */
    private boolean downOnOpenMain;
    private DragListener dragListener;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child index 1 is the draggable panel; child 0 is never captured.
        mainView = getChildAt(1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * RANGE_RATE);
        // Keeps an open panel at the full new range after a size change, including an open() that
        // was called before the first layout.
        if (opened) {
            mainLeft = range;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mainView != null) {
            // offsetLeftAndRight moves by a delta, so the difference from the current left is
            // used.
            mainView.offsetLeftAndRight(mainLeft - mainView.getLeft());
        }
    }

    public void open() {
        open(true);
    }

    public void open(boolean animate) {
        opened = true;
        if (mainView == null || range == 0) {
            // 还没布局：记下状态，布局后直接处于打开位置
            mainLeft = range;
            return;
        }
        if (animate) {
            // smoothSlideViewTo only starts the settle; computeScroll continues it frame by frame.
            if (dragHelper.smoothSlideViewTo(mainView, range, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mainView.offsetLeftAndRight(range - mainView.getLeft());
            // Direct moves skip the drag callback, so listeners are notified here.
            onMainMoved(range);
        }
    }

    public void close() {
        opened = false;
        if (mainView != null && dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only an ACTION_DOWN can set the flag. Once this method returns true, the later events of
        // that gesture go straight to onTouchEvent, so the flag holds until the finger lifts.
        downOnOpenMain = opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN && mainView != null
                && ev.getX() >= mainView.getLeft();
        if (downOnOpenMain) {
            // 打开时点在主界面上：交给 onTouchEvent 收回菜单
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Closes only if the panel is still fully open and the finger lifts to the right of the
        // menu edge; a drag that moved the panel skips this.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && downOnOpenMain && mainView != null
                && mainView.getLeft() == range && event.getX() >= range) {
            close();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void onMainMoved(int left) {
        mainLeft = left;
        if (dragListener == null || range == 0) {
            return;
        }
        // Example: left 324 with range 648 reports 0.5; onOpen and onClose fire only at the exact
        // end positions.
        float percent = left / (float) range;
        dragListener.onDrag(percent);
        if (left == range) {
            dragListener.onOpen();
        } else if (left == 0) {
            dragListener.onClose();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mainView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps the panel between 0 (closed) and range (fully open).
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets ViewDragHelper treat the panel as horizontally draggable.
            return range;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onMainMoved(left);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Any rightward fling opens and any leftward fling closes. With no velocity, the panel
            // opens when it is past half the range, for example left 400 > 324 with range 648.
            if (xvel > 0 || (xvel == 0 && releasedChild.getLeft() > range / 2)) {
                open(true);
            } else {
                close();
            }
        }
    }

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }
}
