/*
 * Custom ViewGroup that places one content child between a text header above and a text footer
 * below, both hidden until a drag translates them into view. trackGestureStart decides whether a
 * gesture becomes a pull down at the top or a pull up at the bottom of the first scrollable child.
 * onTouchEvent then moves one signed offset that applyOffset turns into translations. Releasing
 * past the header or footer height starts refreshing or loading and calls the listener; touches
 * then pass through until finishRefresh or finishLoadMore animates back to zero.
 */
package com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.api.RefreshLayout;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnLoadMoreListener;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshListener;
import com.dranemex.ZLCertAuthMC.functionaldevice.refreshlayout.listener.OnRefreshLoadMoreListener;

/**
 * 下拉刷新、上拉加载布局：包住布局文件里的唯一内容子 View，上方加刷新头，下方加加载尾。
 * 内容到顶后下拉超过头部高度松手即刷新，到底后上拉超过尾部高度松手即加载更多；
 * 结束由 finishRefresh / finishLoadMore 通知。
 */
public class MyRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * REFRESHING and LOADING block new drags until the matching finish call returns the state to
     * NONE.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    /**
     * Finger movement is halved, so dragging 100 px moves the offset by 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View contentView;
    private TextView headerView;
    private TextView footerView;
    private int headerHeight;
    private int footerHeight;

    private int state = STATE_NONE;
    /** >0 头部露出的距离，<0 尾部露出的距离 */
    private float offset = 0;
    /**
     * downY anchors the slop test for a gesture; lastY is the previous event's Y, used for
     * per-move deltas.
     */
    private float downY;
    private float lastY;
    /**
     * True once a pull is recognised for the current gesture; from then on intercept returns true
     * and this layout owns the touch stream.
     */
    private boolean dragging;
    private int touchSlop;
    private ValueAnimator animator;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    /**
     * Set by setEnableLoadMore so that a later listener cannot switch load-more back on.
     */
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean enableOverScrollBounce = true;
    private boolean enableOverScrollDrag = false;
    private boolean enablePureScrollMode = false;
    private boolean enableHeaderTranslationContent = true;
    private boolean enableFooterTranslationContent = true;
    private boolean enableScrollContentWhenLoaded = true;
    private boolean enableLoadMoreWhenContentNotFull = true;

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: a 60 dp header at density 1.5 is exactly 90 px, while a 50 dp footer
        // at density 2.75 becomes 137 px.
        headerHeight = (int) (60 * density);
        footerHeight = (int) (50 * density);
        // Created here but added as children only in onFinishInflate, after the inflated content
        // child.
        headerView = createIndicator(context, "下拉刷新");
        footerView = createIndicator(context, "上拉加载更多");
    }

    private TextView createIndicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff999999);
        view.setText(text);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The first inflated child becomes the content; header and footer are appended after
            // it so the content keeps index 0.
            contentView = getChildAt(0);
        }
        addView(headerView);
        addView(footerView);
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Picks up content added from code when none was inflated; header and footer are excluded
        // so they never become the content.
        if (contentView == null && child != headerView && child != footerView) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        if (contentView != null) {
            // Content is forced to fill the area inside the padding, while header and footer take
            // the full inner width and their fixed heights.
            contentView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        footerView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        // Uses the sizes from the specs as given, whatever their modes.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        if (contentView != null) {
            contentView.layout(left, top, right, bottom);
        }
        // The header ends where the content starts and the footer starts where it ends, so at zero
        // offset both lie outside the content area.
        headerView.layout(left, top - headerHeight, right, top);
        footerView.layout(left, bottom, right, bottom + footerHeight);
        // Reapplies the current offset to the freshly placed children.
        applyOffset();
    }

    // ------------------------------------------------------------------ 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading, touches go straight to the content so it can still be
        // scrolled.
        if (contentView == null || state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        trackGestureStart(ev);
        // Returning true takes the rest of the gesture away from the child, which then receives
        // ACTION_CANCEL.
        return dragging;
    }

    /**
     * 按下时记录位置；移动超过触摸阈值时，内容到顶且向下拉则开始下拉，到底且向上拉则开始上拉
     */
    private void trackGestureStart(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                // A new press clears any pull state; refreshing and loading never reach here
                // because both callers return first in those states.
                state = STATE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example: if the slop were 24 px, a finger 30 px lower than at the press, with
                // content that cannot scroll further up, starts a pull down.
                if (dy > touchSlop && canPullDown()) {
                    state = STATE_PULL_DOWN;
                    dragging = true;
                } else if (dy < -touchSlop && canPullUp()) {
                    state = STATE_PULL_UP;
                    dragging = true;
                }
                // Updating lastY here keeps the slop distance already travelled out of the offset.
                lastY = ev.getY();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null || state == STATE_REFRESHING || state == STATE_LOADING) {
            return super.onTouchEvent(ev);
        }
        if (!dragging) {
            // 没有子 View 接手的触摸（如空白内容）也在这里判断是否开始拖动
            trackGestureStart(ev);
            // Claims the event so that an ACTION_DOWN no child consumed still brings the following
            // moves here.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) * DRAG_RATE;
                lastY = ev.getY();
                if (state == STATE_PULL_DOWN) {
                    // Clamped at zero so reversing the finger during a pull down cannot bring the
                    // footer into view.
                    setOffset(Math.max(0, offset + dy));
                    // Switches to the release prompt once the header is fully revealed, for
                    // example offset 180 with headerHeight 180.
                    headerView.setText(offset >= headerHeight ? "释放立即刷新" : "下拉刷新");
                } else if (state == STATE_PULL_UP) {
                    setOffset(Math.min(0, offset + dy));
                    footerView.setText(-offset >= footerHeight ? "释放立即加载" : "上拉加载更多");
                    // With auto load on, loading starts on the first permitted pull-up move,
                    // before the footer is fully shown; clearing dragging and the LOADING state
                    // make later events pass through.
                    if (enableAutoLoadMore && isLoadMoreAllowed()) {
                        startLoadMore();
                        dragging = false;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Refresh needs the header fully revealed and refresh enabled outside pure-scroll
                // mode; a pure-scroll or over-scroll-only drag falls to the reset branch.
                if (state == STATE_PULL_DOWN && offset >= headerHeight && enableRefresh && !enablePureScrollMode) {
                    startRefresh();
                } else if (state == STATE_PULL_UP && -offset >= footerHeight && isLoadMoreAllowed()) {
                    // Reached mainly when auto load is off, since otherwise loading already began
                    // during the move.
                    startLoadMore();
                } else {
                    state = STATE_NONE;
                    if (enableOverScrollBounce) {
                        // Bounce animates back over 250 ms; without it the offset snaps to zero at
                        // once.
                        animateOffsetTo(0);
                    } else {
                        setOffset(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPullDown() {
        // Pure-scroll and over-scroll drag allow a pull that will not refresh; in every case the
        // scroll target must be unable to scroll further up.
        boolean allowed = (enableRefresh && !enablePureScrollMode) || enableOverScrollDrag || enablePureScrollMode;
        return allowed && !scrollTarget().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        boolean allowed = isLoadMoreAllowed() || enableOverScrollDrag || enablePureScrollMode;
        // Mirror of canPullDown for the bottom edge, with load-more permission in place of
        // refresh.
        return allowed && !scrollTarget().canScrollVertically(1);
    }

    private boolean isLoadMoreAllowed() {
        if (!enableLoadMore || enablePureScrollMode) {
            return false;
        }
        if (!enableLoadMoreWhenContentNotFull) {
            // With this option off, content that cannot scroll in either direction counts as not
            // filling the screen.
            View target = scrollTarget();
            // 内容不满一屏（上下都滚不动）时不加载
            return target.canScrollVertically(-1) || target.canScrollVertically(1);
        }
        return true;
    }

    /**
     * 内容里第一个可滚动的 View（列表、ScrollView、WebView），没有就是内容本身
     */
    private View scrollTarget() {
        // Found depth-first, so the first scrollable view in child order wins, for example a list
        // nested in a LinearLayout; otherwise the content itself answers canScrollVertically.
        View found = findScrollable(contentView);
        return found != null ? found : contentView;
    }

    private View findScrollable(View view) {
        if (view instanceof AbsListView || view instanceof ScrollView || view instanceof RecyclerView
                || view instanceof WebView || view instanceof android.support.v4.widget.NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 位移

    private void setOffset(float value) {
        offset = value;
        applyOffset();
    }

    private void applyOffset() {
        // The header moves only for positive offsets and the footer only for negative ones, so at
        // most one of them is shifted.
        headerView.setTranslationY(Math.max(0, offset));
        footerView.setTranslationY(Math.min(0, offset));
        if (contentView != null) {
            float contentOffset = 0;
            // Content follows the header or footer only when the matching translation option is
            // on; otherwise it stays put and the indicator slides over it.
            if (offset > 0 && enableHeaderTranslationContent) {
                contentOffset = offset;
            } else if (offset < 0 && enableFooterTranslationContent) {
                contentOffset = offset;
            }
            contentView.setTranslationY(contentOffset);
        }
    }

    private void animateOffsetTo(float target) {
        if (animator != null) {
            // Cancelling first stops an older animation from writing its values over the new one.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        headerView.setText("正在刷新...");
        // Holds the header fully visible while the listener's work runs.
        animateOffsetTo(headerHeight);
        if (refreshListener != null) {
            // The state changes before the listener is called, so a finishRefresh made inside
            // onRefresh takes effect.
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = STATE_LOADING;
        footerView.setText("正在加载...");
        animateOffsetTo(-footerHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /**
     * 立即进入刷新状态并回调 onRefresh（布局完成后执行）
     */
    @Override
    public boolean autoRefresh() {
        if (state == STATE_REFRESHING || state == STATE_LOADING) {
            return false;
        }
        // Posting waits for pending layout; the state is checked again because a drag may have
        // started a refresh or load meanwhile, in which case nothing happens even though true was
        // returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_REFRESHING && state != STATE_LOADING) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public MyRefreshLayout finishRefresh() {
        // Ignored unless refreshing, so a stray or repeated call leaves a running load alone.
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            headerView.setText("刷新完成");
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public MyRefreshLayout finishLoadMore() {
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            footerView.setText("加载完成");
            animateOffsetTo(0);
            // Posted so newly added items can be laid out before the content is scrolled forward
            // by the footer height.
            if (enableScrollContentWhenLoaded) {
                // 把新加载的内容滚进来，代替正在收起的加载尾
                post(() -> scrollContentBy(footerHeight));
            }
        }
        return this;
    }

    private void scrollContentBy(int dy) {
        View target = scrollTarget();
        // Does nothing when the target is already at that edge, for example when no new items
        // arrived.
        if (!target.canScrollVertically(dy > 0 ? 1 : -1)) {
            return;
        }
        // AbsListView moves its items through scrollListBy; other targets use View.scrollBy.
        if (target instanceof AbsListView) {
            ((AbsListView) target).scrollListBy(dy);
        } else {
            target.scrollBy(0, dy);
        }
    }

    // ------------------------------------------------------------------ 设置

    public MyRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
        return this;
    }

    /** 设置加载监听时自动开启上拉加载，除非之前已用 setEnableLoadMore 明确设置（同 SmartRefreshLayout） */
    public MyRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Example: by default enableLoadMore and manualLoadMore are false, so a non-null listener
        // turns loading on; after setEnableLoadMore(false) it stays off, and passing null here
        // never turns it off.
        enableLoadMore = enableLoadMore || (!manualLoadMore && listener != null);
        return this;
    }

    public MyRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        // The one listener serves both the refresh and the load-more callback.
        this.refreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    public MyRefreshLayout setEnableRefresh(boolean enabled) {
        this.enableRefresh = enabled;
        return this;
    }

    public MyRefreshLayout setEnableLoadMore(boolean enabled) {
        // Marks the choice as explicit so setOnLoadMoreListener will not override it.
        this.manualLoadMore = true;
        this.enableLoadMore = enabled;
        return this;
    }

    /** 到底后一上拉就加载，不用拉满尾部高度 */
    public MyRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        this.enableAutoLoadMore = enabled;
        return this;
    }

    /** 越界回弹：关闭时松手直接复位、不做动画 */
    public MyRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        this.enableOverScrollBounce = enabled;
        return this;
    }

    /** 不刷新、不加载时也允许拖动内容越界 */
    public MyRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        this.enableOverScrollDrag = enabled;
        return this;
    }

    /** 纯滚动模式：只拖动回弹，不触发刷新和加载 */
    public MyRefreshLayout setEnablePureScrollMode(boolean enabled) {
        this.enablePureScrollMode = enabled;
        return this;
    }

    public MyRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        this.enableHeaderTranslationContent = enabled;
        return this;
    }

    public MyRefreshLayout setEnableFooterTranslationContent(boolean enabled) {
        this.enableFooterTranslationContent = enabled;
        return this;
    }

    /** 与 setEnableFooterTranslationContent 相同 */
    public MyRefreshLayout setEnableFooterTranslation(boolean enabled) {
        return setEnableFooterTranslationContent(enabled);
    }

    public MyRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        this.enableScrollContentWhenLoaded = enabled;
        return this;
    }

    /** 本布局不区分此项：设置不起作用 */
    public MyRefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        return this;
    }

    public MyRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        this.enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    /** 本布局不区分此项：设置不起作用 */
    public MyRefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        return this;
    }

    /** 本布局不区分此项：设置不起作用 */
    public MyRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        return this;
    }

    public MyRefreshLayout setEnableNestedScrolling(boolean enabled) {
        // Only forwards the standard nested-scrolling flag; this layout's own touch handling does
        // not read it.
        setNestedScrollingEnabled(enabled);
        return this;
    }

    /** 本布局不区分此项：设置不起作用 */
    public MyRefreshLayout setEnableInertiaScroll(boolean enabled) {
        return this;
    }

    /** 本布局不区分此项：设置不起作用 */
    public MyRefreshLayout setFooterFixedAtBottom(boolean fixed) {
        return this;
    }

    /** 去掉顶部内边距 */
    public MyRefreshLayout removeTopSpace() {
        setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom());
        return this;
    }

    /** 关闭时去掉内容的背景 */
    public MyRefreshLayout setContentBackgroundEnabled(boolean enabled) {
        if (!enabled && contentView != null) {
            contentView.setBackground(null);
        }
        return this;
    }

    /** 开启时刷新头、加载尾使用本布局的背景，关闭时透明 */
    public MyRefreshLayout setHeaderFooterBackgroundEnabled(boolean enabled) {
        if (enabled && getBackground() != null && getBackground().getConstantState() != null) {
            // Each indicator gets its own drawable, since one Drawable instance can serve only a
            // single view as its callback.
            headerView.setBackground(getBackground().getConstantState().newDrawable());
            footerView.setBackground(getBackground().getConstantState().newDrawable());
        } else {
            headerView.setBackground(null);
            footerView.setBackground(null);
        }
        return this;
    }
}
