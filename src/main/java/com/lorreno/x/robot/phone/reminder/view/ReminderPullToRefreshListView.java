/*
 * A pull-to-refresh list whose scrolling slides and fades two outside header views, and whose pull
 * from the start is allowed only when the first row rests exactly at mOffsetY. The scroll listener
 * moves and fades head and headBack. onScrollChanged then moves the library's refresh header by
 * the offset plus head's translation, so the refresh header follows the same position. setHead
 * must be called before any scrolling while a header layout exists, and setHeadBack before
 * scrolling with a non-zero offset, because those paths use the views without a null check.
 */
package com.lorreno.x.robot.phone.reminder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.pulltorefreshlistview.PullToRefreshListView;

public class ReminderPullToRefreshListView extends PullToRefreshListView {
    private View head;
    private View headBack;

    /**
     * Resting position in pixels of the first row when the list is fully at its start. Zero turns
     * off all fading and header sliding.
     */
    private int mOffsetY;

    public ReminderPullToRefreshListView(Context context) {
        super(context);
        init();
    }

    public ReminderPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReminderPullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public ReminderPullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        init();
    }

    /**
     * Every constructor calls this after super. It installs the fading scroll listener and enables
     * pulling at both ends.
     */
    private void init() {
        setOnScrollListener(new MyScrollerChangeListener());
        setMode(Mode.BOTH);
    }

    public void setHead(View head) {
        this.head = head;
    }

    public void setHeadBack(View headBack) {
        this.headBack = headBack;
    }

    public void setPullMode(PullToRefreshBase.Mode mode) {
        setMode(mode);
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    @Override
    protected boolean isReadyForPullStart() {
        boolean ready = super.isReadyForPullStart();
        // With no children laid out, getChildAt(0) would be null, so the list is never ready in
        // that state.
        if (!ready || getRefreshableView().getChildCount() <= 0) return false;
        View firstView = getRefreshableView().getChildAt(0);
        // Exact float-to-int match, e.g. offset 120: a row at y 120 is ready, but a row at y 119.5
        // is not.
        if (firstView.getY() == mOffsetY) return true;
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        View headView = getHeaderLayout();
        if (headView != null) {
            // Since head sits at -(offset - y), this places the refresh header at the first row's
            // y, e.g. offset 120, head -40, header 80.
            headView.setTranslationY(mOffsetY + head.getTranslationY());

            View child = getRefreshableView().getChildAt(0);
            if (child != null && mOffsetY != 0) {
                float y = child.getY();
                // Clamping keeps alpha from going negative once the first row scrolls above the
                // top edge; y 60 with offset 120 gives alpha 0.5.
                if (y <= 0) y = 0;
                headView.setAlpha(y / mOffsetY);
            }
        }
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return super.isReadyForPullEnd();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        final ListView lv;
        // Any device at API level 9 or above gets TrainListView with its position-0 selection
        // rule; older ones get the plain InternalListView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            lv = new TrainListView(context, attrs);
        } else {
            lv = new InternalListView(context, attrs);
        }
        return lv;
    }

    @TargetApi(9)
    final class TrainListView extends InternalListView {
        public TrainListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        public void setSelection(int position) {
            // Selecting row 0 puts it at head's current translation instead of the top edge; other
            // positions keep the default behaviour.
            if (position == 0)
                setSelectionFromTop(position, (int) head.getTranslationY());
            else
                super.setSelection(position);
        }
    }

    class MyScrollerChangeListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            View child = absListView.getChildAt(0);
            // The non-zero check prevents division by zero in the alpha ratios below.
            if (child != null && mOffsetY != 0) {
                float y = child.getY();
                if (y <= 0) y = 0;
                // Head slides up by how far the first row is above its resting offset, e.g. offset
                // 120, y 30: translation -90, both alphas 0.25.
                head.setTranslationY(-(mOffsetY - y));
                head.setAlpha(y / mOffsetY);
                headBack.setAlpha(y / mOffsetY);
            }
        }
    }
}
