package com.lorreno.x.ui.widget.recycleView;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as the divider under every row of a vertical list but the last. The insets
 * rect moves the divider in from the row's edges (left and right) and sets space above and below
 * it (top and bottom).
 */
public class DrawableItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final Rect insets;

    public DrawableItemDecoration(Drawable divider, Rect insets) {
        this.divider = divider;
        // Null insets count as all zero.
        this.insets = insets != null ? insets : new Rect();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Uses the state's count, which matches what is being laid out.
        int count = state.getItemCount();
        // Every row but the last gets space below it, e.g. top 4 + divider 2 + bottom 4 = 10 px.
        // Rows with no adapter position get none.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, insets.top + divider.getIntrinsicHeight() + insets.bottom);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's inner width less the side insets.
        int left = parent.getPaddingLeft() + insets.left;
        int right = parent.getWidth() - parent.getPaddingRight() - insets.right;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Drawn below the row's bottom margin plus the top inset, inside the space set in
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin + insets.top;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
