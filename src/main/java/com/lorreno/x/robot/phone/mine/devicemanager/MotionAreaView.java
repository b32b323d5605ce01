package com.lorreno.x.robot.phone.mine.devicemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The motion-detection grid laid over the live picture: row by col cells, each selected (watched)
 * or not. The device describes the selection as one number per row, a bit mask of its columns
 * with column 0 in the lowest bit. A drag selects (or, when it starts on a selected cell,
 * clears) the rectangle of cells between the touched cell and the cell under the finger. The
 * listener hears whether the selection differs from the last saved one.
 */
public class MotionAreaView extends View {

    /**
     * canSaveEnable(true) means the shown selection differs from the saved one; false means they
     * match.
     */
    public interface MotionAreaViewListener {
        void canSaveEnable(boolean enable);
    }

    private int mRow;
    private int mCol;
    private final List<Cell> mCells = new ArrayList<>();
    /** Selection as loaded or last saved, one flag per cell. */
    private boolean[] mSavedChoose;
    /** Selection before the current drag started. */
    private boolean[] mDragStartChoose;
    /**
     * -1 means no drag is running, so ACTION_MOVE changes nothing until a new ACTION_DOWN lands on
     * a cell.
     */
    private int mDragStartIndex = -1;
    /**
     * This is the value painted into the drag rectangle. It is the opposite of the touched cell,
     * so a drag that starts on a selected cell clears cells.
     */
    private boolean mDragSelect;

    private MotionAreaViewListener mListener;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mChoosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        mChoosePaint.setColor(Color.argb(0x66, 0xf3, 0x4c, 0x4c));
        mChoosePaint.setStyle(Paint.Style.FILL);
    }

    public void setMotionAreaViewFullScreenListener(MotionAreaViewListener listener) {
        mListener = listener;
    }

    /**
     * Builds the grid from the device's numbers, given as text separated by commas ("7,0,3"); a
     * null or short text leaves the missing rows empty.
     */
    public void initMotionAreaView(int row, int col, String regions) {
        // A negative count is treated as zero, which gives an empty grid.
        mRow = Math.max(row, 0);
        mCol = Math.max(col, 0);
        long[] rowMasks = new long[mRow];
        if (!TextUtils.isEmpty(regions)) {
            String[] parts = regions.split(",");
            for (int r = 0; r < mRow && r < parts.length; r++) {
                try {
                    // Parts are trimmed, so "7, 0" parses. A part that is not a number leaves its
                    // row empty, and extra parts beyond mRow are ignored.
                    rowMasks[r] = Long.parseLong(parts[r].trim());
                } catch (NumberFormatException e) {
                    rowMasks[r] = 0;
                }
            }
        }
        mCells.clear();
        for (int r = 0; r < mRow; r++) {
            for (int c = 0; c < mCol; c++) {
                // Bit c of the row's mask is column c. For example, "5" on a 3-column row selects
                // columns 0 and 2 (5 = 101 in binary).
                boolean choose = (rowMasks[r] & (1L << c)) != 0;
                // Cells are added in index order (r * mCol + c), so a cell's list position equals
                // its index. currentChoose and mDragStartChoose[cell.index] rely on this.
                mCells.add(new Cell(new CustomRectF(0, 0, 0, 0), choose, r * mCol + c));
            }
        }
        // Before the first layout the size is zero and this returns at once; onSizeChanged places
        // the cells later.
        layoutCells(getWidth(), getHeight());
        // The loaded selection becomes the saved one, so the listener hears false right after
        // loading.
        mSavedChoose = currentChoose();
        notifyChanged();
        invalidate();
    }

    /**
     * One bit mask per row, or null before the grid was built.
     */
    public long[] getAreas() {
        // Returns null while either dimension is zero, including before initMotionAreaView.
        if (mRow == 0 || mCol == 0) {
            return null;
        }
        long[] areas = new long[mRow];
        for (Cell cell : mCells) {
            if (cell.choose) {
                // For example, index 7 on a 3-column grid is row 2, column 1, which sets bit 1
                // (value 2) in areas[2].
                areas[cell.index / mCol] |= 1L << (cell.index % mCol);
            }
        }
        return areas;
    }

    /**
     * Called once the device took the shown selection: it becomes the saved one.
     */
    public void setHasSaveArea(boolean hasSaveArea) {
        // With false, the listener is only told again how the shown selection compares with the
        // older saved one.
        if (hasSaveArea) {
            mSavedChoose = currentChoose();
        }
        notifyChanged();
    }

    /**
     * Swaps selected and unselected cells.
     */
    public void taggleInverse() {
        for (Cell cell : mCells) {
            cell.choose = !cell.choose;
        }
        notifyChanged();
        invalidate();
    }

    private boolean[] currentChoose() {
        boolean[] choose = new boolean[mCells.size()];
        for (int i = 0; i < choose.length; i++) {
            choose[i] = mCells.get(i).choose;
        }
        return choose;
    }

    private void notifyChanged() {
        if (mListener != null) {
            // Arrays.equals compares flag by flag. Arrays of different lengths count as changed.
            mListener.canSaveEnable(!Arrays.equals(mSavedChoose, currentChoose()));
        }
    }

    private void layoutCells(int width, int height) {
        if (mRow == 0 || mCol == 0 || width <= 0 || height <= 0) {
            return;
        }
        // Float division makes the cells fill the view exactly. For example, a width of 100 with 3
        // columns gives cells 33.33 wide.
        float cellWidth = (float) width / mCol;
        float cellHeight = (float) height / mRow;
        for (Cell cell : mCells) {
            int r = cell.index / mCol;
            int c = cell.index % mCol;
            cell.rectF.set(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Cell cell : mCells) {
            if (cell.choose) {
                canvas.drawRect(cell.rectF, mChoosePaint);
            }
            // The outline is drawn after the fill, so grid lines stay visible over selected cells.
            canvas.drawRect(cell.rectF, mLinePaint);
        }
    }

    /**
     * Index of the cell under the point, the point clamped into the grid.
     */
    private int cellIndexAt(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return -1;
        }
        // For example, x = 250 on a width of 1000 with 4 columns gives column 1. The clamp keeps a
        // finger dragged outside the view on an edge cell.
        int c = (int) (x * mCol / width);
        int r = (int) (y * mRow / height);
        c = Math.max(0, Math.min(mCol - 1, c));
        r = Math.max(0, Math.min(mRow - 1, r));
        return r * mCol + c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a grid, touches get the default View handling.
        if (mCells.isEmpty()) {
            return super.onTouchEvent(event);
        }
        int index = cellIndexAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (index < 0) {
                    // Returning false on down means the rest of the gesture is not delivered here.
                    return false;
                }
                // This snapshot lets cells that leave the rectangle during the drag return to
                // their state before the drag.
                mDragStartChoose = currentChoose();
                mDragStartIndex = index;
                mDragSelect = !mCells.get(index).choose;
                applyDrag(index);
                // Returning true claims the gesture, so later moves and the up event arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragStartIndex >= 0 && index >= 0) {
                    applyDrag(index);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragStartIndex >= 0) {
                    mDragStartIndex = -1;
                    // The listener is told once, at the end of a drag, not on every move.
                    notifyChanged();
                }
                return true;
            default:
                return true;
        }
    }

    private void applyDrag(int endIndex) {
        // For example, start index 5 and end index 10 on a 4-column grid span rows 1 to 2 and
        // columns 1 to 2.
        int r1 = mDragStartIndex / mCol;
        int c1 = mDragStartIndex % mCol;
        int r2 = endIndex / mCol;
        int c2 = endIndex % mCol;
        int top = Math.min(r1, r2);
        int bottom = Math.max(r1, r2);
        int left = Math.min(c1, c2);
        int right = Math.max(c1, c2);
        for (Cell cell : mCells) {
            int r = cell.index / mCol;
            int c = cell.index % mCol;
            boolean inside = r >= top && r <= bottom && c >= left && c <= right;
            // Cells outside the current rectangle take their pre-drag value, so shrinking the drag
            // undoes cells it covered earlier.
            cell.choose = inside ? mDragSelect : mDragStartChoose[cell.index];
        }
        invalidate();
    }
}
