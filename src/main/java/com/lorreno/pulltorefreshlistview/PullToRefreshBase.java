/*
 * Drives pull-to-refresh by scrolling itself: the header and footer sit outside the visible area
 * through negative padding, a negative scrollY brings the header into view and a positive one the
 * footer. onInterceptTouchEvent takes the gesture from the content once a vertical move past the
 * touch slop starts at a reachable edge, onTouchEvent turns further moves into a scroll through
 * pullEvent, and release either starts a refresh or scrolls back. mState goes through RESET,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH during a pull, then stays REFRESHING until
 * onRefreshComplete resets it, while mCurrentMode records which end is active. Subclasses supply
 * the content view and the two edge checks.
 */
package com.lorreno.pulltorefreshlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical container that wraps a scrollable view with a loading header above it and a loading
 * footer below it. Pulling past the header (or footer) height and releasing starts a refresh and
 * tells the listener; onRefreshComplete hides the loading view again.
 * The header and footer sit outside the visible area through negative padding and are revealed by
 * scrolling this container.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which directions may start a refresh. */
    public enum Mode {
        /**
         * DISABLED allows neither direction and BOTH allows both; mCurrentMode only ever holds
         * PULL_FROM_START or PULL_FROM_END.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Look of the loading views; both styles draw the same plain label and spinner here. */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    enum State {
        /**
         * RESET at rest; PULL_TO_REFRESH while pulled less than the loading view height;
         * RELEASE_TO_REFRESH from that height on; REFRESHING from release or setRefreshing until
         * onRefreshComplete.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called for a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Called with the direction of the refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Texts of the loading views. */
    public interface ILoadingLayout {
        void setPullLabel(CharSequence label);

        void setRefreshingLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);
    }

    /** Pull distance is divided by this, so the content moves at half the finger's speed. */
    private static final float FRICTION = 2.0f;
    /**
     * Height of each loading view, and also the pull distance needed to reach RELEASE_TO_REFRESH.
     */
    private static final int LOADING_VIEW_HEIGHT_DP = 60;
    private static final int SCROLL_DURATION_MS = 200;

    /**
     * Directions allowed; mCurrentMode is the one in use.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * LOADING_VIEW_HEIGHT_DP in pixels: 120 at density 2.
     */
    private int mLoadingViewHeight;

    private final int mTouchSlop;
    /**
     * Y where the touch went down; pullEvent measures the pull from it for the whole gesture.
     */
    private float mInitialMotionY;
    /**
     * Latest Y; before a drag starts it is the reference for the slop test.
     */
    private float mLastMotionY;
    private boolean mIsBeingDragged;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * Running scroll-back or scroll-to-refresh animation, cancelled before any new scroll.
     */
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // Rounded to whole pixels, e.g. 60 dp at density 1.5 gives 90.
        mLoadingViewHeight = Math.round(LOADING_VIEW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mHeaderLayout = new LoadingLayout(context);
        mFooterLayout = new LoadingLayout(context);
        // super.addView is used because this class's addView sends children into the content view;
        // index -1 appends, giving header, content and footer from top to bottom.
        super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingViewHeight));
        // Height 0 with weight 1 lets the content take all the space left beside the two loading
        // views.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mLoadingViewHeight));
        // Runs last, after both loading views exist, since it sets their visibility.
        updateUIForMode();
    }

    /** Builds the view that scrolls inside the container. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its end, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    protected LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    protected LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public final Mode getMode() {
        return mMode;
    }

    /** The end from which the current (or last) refresh started. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        // Only a change of mode updates visibility, padding and mCurrentMode.
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one listener kind clears the other, so at most one is called.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * The texts of the header (includeStart) and/or footer (includeEnd).
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Each label set through the proxy goes to the header, the footer or both, as chosen by
        // the two flags.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setPullLabel(label);
                if (includeEnd) mFooterLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(label);
                if (includeEnd) mFooterLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setReleaseLabel(label);
                if (includeEnd) mFooterLayout.setReleaseLabel(label);
            }
        };
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh from code, as if the user had pulled from the start (or from the end when
     * only that is allowed), and tells the listener. Does nothing while already refreshing or
     * when the mode is DISABLED.
     */
    public final void setRefreshing(boolean doScroll) {
        if (isRefreshing() || mMode == Mode.DISABLED) {
            return;
        }
        // BOTH and PULL_FROM_START refresh from the start; PULL_FROM_END refreshes from the end.
        mCurrentMode = mMode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
        startRefreshing(doScroll);
    }

    /** Ends the refresh and hides the loading view. */
    public final void onRefreshComplete() {
        // Outside a refresh this does nothing, leaving any pull in progress as it is.
        if (isRefreshing()) {
            mState = State.RESET;
            onReset();
        }
    }

    /** Called when the container returns to rest; subclasses may extend it. */
    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        // Scrolling back to 0 puts the loading views behind the negative padding again.
        smoothScrollTo(0);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children from a layout file go into the scrollable view, not beside the loading views.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, the content keeps every touch and no pull starts.
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        final int action = event.getActionMasked();
        // Up or cancel ends the gesture, so the next one starts undecided.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once dragging, every further event is taken from the content.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The start point is taken only when an allowed edge is already reached.
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    mIsBeingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    // When tryStartDrag begins a drag, the true returned below sends the rest of
                    // the gesture to onTouchEvent.
                    tryStartDrag(event.getY());
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down; returning true claims the gesture so the
                // following moves arrive here.
                if (isReadyForPull()) {
                    mInitialMotionY = mLastMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive before a drag has begun still have to pass the slop test.
                if (!mIsBeingDragged) {
                    tryStartDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Only a finger lifted at RELEASE_TO_REFRESH starts a refresh; a cancel or a
                    // shorter pull scrolls back and resets.
                    if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing(true);
                    } else {
                        mState = State.RESET;
                        onReset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private boolean isReadyForPull() {
        // True when some direction the mode allows has its edge reached.
        return (mMode.permitsPullFromStart() && isReadyForPullStart())
                || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    private void tryStartDrag(float y) {
        // Measured from the last recorded Y; moves within the touch slop start nothing.
        float diff = y - mLastMotionY;
        if (Math.abs(diff) <= mTouchSlop) {
            return;
        }
        // A finger moving down (positive diff) pulls from the start and one moving up pulls from
        // the end, each only when the mode allows it and its edge is reached.
        if (diff > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mCurrentMode = Mode.PULL_FROM_START;
            // mInitialMotionY stays at the down point, so the slop distance already counts toward
            // the pull. Example: down at 100 with a slop of 16, a move to 130 starts a drag, and
            // pullEvent then scrolls by (100 - 130) / 2 = -15.
            mLastMotionY = y;
            mIsBeingDragged = true;
        } else if (diff < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mCurrentMode = Mode.PULL_FROM_END;
            mLastMotionY = y;
            mIsBeingDragged = true;
        }
    }

    /** Moves the content with the finger and switches between "pull" and "release" texts. */
    private void pullEvent() {
        int scroll;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            // From the start the scroll is held at 0 or below, so moving back above the down point
            // cannot scroll the other way. Example: down at 100 and the finger at 340 give (100 -
            // 340) / 2 = -120.
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            // From the end the scroll is held at 0 or above, which reveals the footer.
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        // Cancels any running smooth scroll so it cannot overwrite the finger position.
        stopScrollAnimation();
        scrollTo(0, scroll);
        LoadingLayout loading = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        // A scroll of 0 leaves state and text unchanged.
        if (scroll != 0) {
            // Compared with the loading height: at 120 px, a scroll of -120 or beyond shows the
            // release text and -119 the pull text.
            if (Math.abs(scroll) >= mLoadingViewHeight) {
                // Texts are set only when the state changes, not on every move.
                if (mState != State.RELEASE_TO_REFRESH) {
                    mState = State.RELEASE_TO_REFRESH;
                    loading.releaseToRefresh();
                }
            } else if (mState != State.PULL_TO_REFRESH) {
                mState = State.PULL_TO_REFRESH;
                loading.pullToRefresh();
            }
        }
    }

    private void startRefreshing(boolean doScroll) {
        // The state is set before the listener runs, so isRefreshing is true inside the callback
        // and an onRefreshComplete called there resets at once.
        mState = State.REFRESHING;
        mIsBeingDragged = false;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            mHeaderLayout.refreshing();
            // Scrolling by the full height shows the whole header; without doScroll the content
            // stays where it is.
            if (doScroll) smoothScrollTo(-mLoadingViewHeight);
        } else {
            mFooterLayout.refreshing();
            if (doScroll) smoothScrollTo(mLoadingViewHeight);
        }
        callRefreshListener();
    }

    private void callRefreshListener() {
        // OnRefreshListener is tried first; OnRefreshListener2 gets the direction, with any mode
        // other than PULL_FROM_END counting as a pull down.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void stopScrollAnimation() {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
            mScrollAnimator = null;
        }
    }

    /**
     * Returns without animating when already at y, after cancelling any running animation.
     */
    private void smoothScrollTo(int y) {
        stopScrollAnimation();
        if (getScrollY() == y) {
            return;
        }
        // Animates from the present scrollY, so a scroll-back starts wherever the finger left the
        // content.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** Shows only the loading views the mode can use and hides them outside the visible area. */
    private void updateUIForMode() {
        mHeaderLayout.setVisibility(mMode.permitsPullFromStart() ? View.VISIBLE : View.GONE);
        mFooterLayout.setVisibility(mMode.permitsPullFromEnd() ? View.VISIBLE : View.GONE);
        // Negative padding equal to the loading height moves a used header above the top edge and
        // a used footer below the bottom; unused ones are GONE and get no padding.
        int top = mMode.permitsPullFromStart() ? -mLoadingViewHeight : 0;
        int bottom = mMode.permitsPullFromEnd() ? -mLoadingViewHeight : 0;
        setPadding(0, top, 0, bottom);
        // With a single allowed direction mCurrentMode is fixed to it, and DISABLED gives
        // PULL_FROM_START; BOTH leaves the choice to tryStartDrag or setRefreshing.
        if (mMode != Mode.BOTH) {
            mCurrentMode = mMode.permitsPullFromEnd() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }
}
