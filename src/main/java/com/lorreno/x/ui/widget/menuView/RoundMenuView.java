/*
 * Turns the view into a four-way direction pad whose area is split by its two diagonals into top,
 * right, down and left triangles. onSizeChanged stores the size that getDirectionByXY needs.
 * onTouchEvent maps each press or move to a direction, setCurrentDirection shows the matching
 * highlight image, and the registered MenuItemSelectListener is told the direction. Holding a
 * finger in one triangle repeats the callback every 1500 ms. Lifting the finger hides all
 * highlights without a callback.
 */
package com.lorreno.x.ui.widget.menuView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorreno.x.ui.common.R;

import com.lorreno.utils.LogUtil;

public class RoundMenuView extends RelativeLayout {
    private final String TAG = "503390" + RoundMenuView.class.getSimpleName();
    /**
     * Direction of the last press or move; it is null after a lift, so a move after that counts as
     * a change.
     */
    private Direction lastDirection;
    private MenuItemSelectListener menuItemSelectListener;
    /**
     * Event time in ms of the press or of the last repeat callback, where the 1500 ms repeat delay
     * starts.
     */
    private long lastPressedTime;
    private Context mContext;
    /**
     * Size and centre in pixels, all zero until onSizeChanged first runs.
     */
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    private ImageView leftSelectedImg;
    private ImageView topSelectedImg;
    private ImageView rightSelectedImg;
    private ImageView downSelectedImg;

    public RoundMenuView(Context context) {
        super(context);
        mContext = context;
        inflateSelf();
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inflateSelf();
    }

    private void inflateSelf() {
        // Inflates the layout with this view as its parent; the layout must hold the four
        // highlight ids, since setCurrentDirection uses all four images.
        LayoutInflater.from(mContext).inflate(R.layout.round_menu_layout, this);
        leftSelectedImg = (ImageView) findViewById(R.id.leftSelectedImg);
        topSelectedImg = (ImageView) findViewById(R.id.topSelectedImg);
        rightSelectedImg = (ImageView) findViewById(R.id.rightSelectedImg);
        downSelectedImg = (ImageView) findViewById(R.id.downSelectedImg);
        // Being clickable makes super.onTouchEvent return true, so the view keeps getting MOVE and
        // UP events after DOWN.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction keeps pointer-index bits, so secondary-pointer and cancel actions fall to the
        // default branch.
        int motionEvent = event.getAction();
        boolean needToReturnDirection = false;
        Direction direction;
        float x = event.getX();
        float y = event.getY();
        LogUtil.d(TAG, "onTouchEvent width :" + width + " height : " + height + " x : " + x + " y : " + y);
        switch (motionEvent){
            case MotionEvent.ACTION_DOWN: {
                // A press always fires the callback and starts the repeat timer.
                lastPressedTime = event.getEventTime();
                direction = getDirectionByXY(x, y);
                lastDirection = direction;
                needToReturnDirection = true;
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Choosing UNKNOWN hides every highlight below; needToReturnDirection stays false,
                // so the listener hears nothing.
                lastDirection = null;
                direction = Direction.UNKNOWN;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                long moveTime = event.getEventTime();
                long deltaTime = moveTime - lastPressedTime;
                direction = getDirectionByXY(x, y);
                LogUtil.d(TAG, " action move deltaTime : " + deltaTime);
                // A new triangle fires at once; the timer is not reset here, so the delay still
                // counts from the press or the last repeat.
                if (direction != lastDirection) {
                    lastDirection = direction;
                    needToReturnDirection = true;
                } else {
                    // Staying in one triangle for 1500 ms or more fires again and restarts the
                    // timer; e.g. with a press at 1000 ms and moves at 2000 and 2600, only the
                    // move at 2600 fires, and the next repeat comes at 4100 or later.
                    if (deltaTime >= 1500) {
                        needToReturnDirection = true;
                        lastPressedTime = moveTime;
                    } else {
                        needToReturnDirection = false;
                    }
                }
                break;
            }
            default:
                // Cancel and other actions clear the highlights but leave lastDirection as it was.
                direction = Direction.UNKNOWN;
                LogUtil.d(TAG, " unknown action then persist action before ");
                break;
        }
        // Highlights change only when a callback fires or the direction is UNKNOWN, so quiet moves
        // inside one triangle leave them as they are.
        if (needToReturnDirection || direction == Direction.UNKNOWN) {
            setCurrentDirection(direction);
        }
        if (needToReturnDirection) {
            if (menuItemSelectListener != null) {
                menuItemSelectListener.onMenuItemSelect(direction);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogUtil.d(TAG, " onSizeChanged w : " + w + " h : " + h);
        width = w;
        height = h;
        // Integer division: an odd width of 101 gives centerX 50.
        centerX = w/2;
        centerY = h/2;
    }

    /**
     * Splits the rectangle along its two diagonals and returns the triangle that holds (x, y),
     * with y growing downward. Example in a 200x100 view at (150, 40): the first diagonal gives 75
     * and 40 <= 75, x is not below centre 100, the second diagonal gives 25 and 40 is not below
     * 25, so RIGHT.
     */
    private Direction getDirectionByXY(float x, float y) {
        Direction direction;
        //y = kx + b => k = height/width; b = 0
        float rightDownAngleLineY = height*x/width;
        //y = -kx + b => b = height
        float leftDownAngleLineY = -height*x/width + height;
        //judge the position in which triangle
        if (y <= rightDownAngleLineY) { // top and right
            // A point above the first diagonal and left of centre also lies above the second
            // diagonal, so it is TOP without testing that line.
            if (x < centerX) {
                direction = Direction.TOP;
            } else if (y < leftDownAngleLineY) {
                direction = Direction.TOP;
            } else {
                direction = Direction.RIGHT;
            }
        } else { //down and left
            if (x <= centerX) {
                // Example in a 200x100 view at (30, 80): the first diagonal gives 15, so this
                // branch; the second diagonal gives 85 and 80 <= 85, so LEFT.
                if (y <= leftDownAngleLineY) {
                    direction = Direction.LEFT;
                } else {
                    direction = Direction.DOWN;
                }
            } else {
                direction = Direction.DOWN;
            }
        }
        return direction;
    }

    /**
     * Shows exactly one highlight image for a direction; UNKNOWN hides all four and logs an error.
     */
    private void setCurrentDirection(Direction direction) {
        LogUtil.d(TAG, " setCurrentDirection direction : " + direction);
        switch (direction) {
            case LEFT:
                leftSelectedImg.setVisibility(View.VISIBLE);
                topSelectedImg.setVisibility(View.GONE);
                rightSelectedImg.setVisibility(View.GONE);
                downSelectedImg.setVisibility(View.GONE);
                break;
            case TOP:
                leftSelectedImg.setVisibility(View.GONE);
                topSelectedImg.setVisibility(View.VISIBLE);
                rightSelectedImg.setVisibility(View.GONE);
                downSelectedImg.setVisibility(View.GONE);
                break;
            case RIGHT:
                leftSelectedImg.setVisibility(View.GONE);
                topSelectedImg.setVisibility(View.GONE);
                rightSelectedImg.setVisibility(View.VISIBLE);
                downSelectedImg.setVisibility(View.GONE);
                break;
            case DOWN:
                leftSelectedImg.setVisibility(View.GONE);
                topSelectedImg.setVisibility(View.GONE);
                rightSelectedImg.setVisibility(View.GONE);
                downSelectedImg.setVisibility(View.VISIBLE);
                break;
            default:
                leftSelectedImg.setVisibility(View.GONE);
                topSelectedImg.setVisibility(View.GONE);
                rightSelectedImg.setVisibility(View.GONE);
                downSelectedImg.setVisibility(View.GONE);
                LogUtil.e(TAG, " setCurrentDirection unknown direction ");
                break;
        }
    }

    /**
     * The listener may be null, in which case callbacks are skipped.
     */
    public void setMenuItemSelectListener(MenuItemSelectListener menuItemSelectListener) {
        this.menuItemSelectListener = menuItemSelectListener;
    }
}
