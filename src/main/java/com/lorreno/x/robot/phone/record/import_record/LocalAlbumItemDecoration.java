package com.lorreno.x.robot.phone.record.import_record;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with spanCount columns. With includeEdge the outer edges
 * get the same gap; without it the cells touch the edges and only the inner gaps remain.
 */
public class LocalAlbumItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public LocalAlbumItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position counts across the whole grid, so this is the cell's index within its row.
        // spanCount must not be 0.
        int column = position % spanCount;
        // Each cell gives up a share of the gaps so all cells keep the same width. Example: 4
        // columns and 10px gaps without edges give left/right offsets of 0/7, 2/5, 5/2, 7/0.
        if (includeEdge) {
            // Example with edges: 4 columns and 10px gaps give left/right offsets of 10/2, 8/5,
            // 5/7, 3/10, so every gap is 10px, the outer ones included.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            // Only the first row gets a top gap. Every row gets a bottom one, which spaces the
            // rows apart.
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without edges the first row has no top gap, and each lower row's top supplies the
            // gap between rows.
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
