/*
 * Builds a title bar from an inflated layout with a left area, a centre title and a right area,
 * and forwards taps on the side areas to one listener as an area id. The left area shows either a
 * text or an image. The setter for one hides the other and records the choice in isImageVisible,
 * which setLeftVisiable reads to pick the view it acts on. The right area starts hidden until
 * setRightVisiable(VISIBLE) is called.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.ui.common.R;

public class CommonTitle extends RelativeLayout
{
    /**
     * Area ids for getTextView and the click listener. Clicks report only LEFT_ID or RIGHT_ID,
     * because the centre title has no click handler.
     */
    public static final int LEFT_ID = 1;
    public static final int MIDDLE_ID = 2;
    public static final int RIGHT_ID = 3;

    private TextView titleLeft;
    private ImageView titleLeftImage;
    /**
     * True while the left image is the active left view; setLeftIcon sets it and setLeftText
     * clears it.
     */
    private boolean isImageVisible = false;

    private TextView titleText;

    private TextView titleRight;

    private OnTitleClickListener mListener;

    public CommonTitle(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_title, this);
        titleLeft = (TextView)rootView.findViewById(R.id.common_title_left);
        titleLeftImage = (ImageView)rootView.findViewById(R.id.common_title_left_image);
        titleText = (TextView)rootView.findViewById(R.id.common_title_text);
        titleRight = (TextView)rootView.findViewById(R.id.common_title_right);
        setRightVisiable(GONE);
        // The left area starts as the back icon, which also hides and empties the left text.
        setLeftIcon(R.mipmap.common_title_back);
        // Text and image both report LEFT_ID, so the listener sees the same id whichever one is
        // showing. Without a listener, taps do nothing.
        titleLeft.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                    mListener.onCommonTitleClick(LEFT_ID);
            }
        });
        titleLeftImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                    mListener.onCommonTitleClick(LEFT_ID);
            }
        });
        titleRight.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                    mListener.onCommonTitleClick(RIGHT_ID);
            }
        });
    }

    /**
     * Any id other than the three constants gives null, and the left image cannot be reached
     * through this method.
     */
    public TextView getTextView(int id)
    {
        TextView tv = null;
        switch (id)
        {
            case LEFT_ID:
                tv = titleLeft;
                break;
            case MIDDLE_ID:
                tv = titleText;
                break;
            case RIGHT_ID:
                tv = titleRight;
                break;
            default:
                break;
        }
        return tv;
    }

    public void setCommonTitleText(int text)
    {
        titleText.setText(text);
    }

    public void setCommonTitleText(int text, int textColor)
    {
        titleText.setText(text);
        titleText.setTextColor(textColor);
    }

    public void setCommonTitleText(String text)
    {
        titleText.setText(text);
    }

    public void setCommonTitleTextColor(int color)
    {
        titleText.setTextColor(color);
    }

    public void setCommonTitleTextSize(int spSize)
    {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
    }

    /**
     * Switching the left area to text clears isImageVisible, so later setLeftVisiable calls act on
     * the text instead of the image.
     */
    public void setLeftText(int text)
    {
        titleLeft.setBackgroundColor(Color.TRANSPARENT);
        titleLeft.setText(text);
        titleLeft.setVisibility(VISIBLE);
        titleLeftImage.setVisibility(GONE);
        isImageVisible = false;
    }

    public void setLeftText(int text, int textColor)
    {
        titleLeft.setBackgroundColor(Color.TRANSPARENT);
        titleLeft.setTextColor(textColor);
        titleLeft.setText(text);
        titleLeft.setVisibility(VISIBLE);
        titleLeftImage.setVisibility(GONE);
        isImageVisible = false;
    }

    /**
     * The transparent background removes an icon set by setRightIcon. Visibility is untouched, so
     * the text stays unseen while the right area is GONE.
     */
    public void setRightText(int text)
    {
        titleRight.setBackgroundColor(Color.TRANSPARENT);
        titleRight.setText(text);
    }
    public TextView getRightText() {
    	return titleRight;
    }
    public void setRightTextColor(int color) {
    	titleRight.setTextColor(color);
    }
    /**
     * The float overload takes pixels and the int one takes sp, so setRightTextSize(14) means 14
     * sp but setRightTextSize(14f) means 14 px.
     */
    public void setRightTextSize(float size) {
    	titleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
    public void setRightTextSize(int spSize) {
    	titleRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, spSize);
    }

    public void setLeftIcon(int resource)
    {
        titleLeftImage.setImageResource(resource);
        titleLeft.setText("");
        titleLeft.setVisibility(GONE);
        titleLeftImage.setVisibility(VISIBLE);
        isImageVisible = true;
    }

    /**
     * The icon is drawn as the right TextView's background with its text emptied, and a later
     * setRightText clears it again.
     */
    public void setRightIcon(int resource)
    {
        titleRight.setBackgroundResource(resource);
        titleRight.setText("");
    }

    /**
     * Only VISIBLE shows the view; any other value, INVISIBLE included, gives GONE. Only the left
     * view chosen last changes, and the other keeps its state.
     */
    public void setLeftVisiable(int visiable)
    {
        if (!isImageVisible)
        {
            if (visiable == VISIBLE)
            {
                titleLeft.setVisibility(View.VISIBLE);
            }
            else
            {
                titleLeft.setVisibility(View.GONE);
            }
        }
        else
        {
            if (visiable == VISIBLE)
            {
                titleLeftImage.setVisibility(View.VISIBLE);
            }
            else
            {
                titleLeftImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * As in setLeftVisiable, any value but VISIBLE gives GONE.
     */
    public void setRightVisiable(int visiable)
    {
        if (visiable == VISIBLE)
        {
            titleRight.setVisibility(View.VISIBLE);
        }
        else
        {
            titleRight.setVisibility(View.GONE);
        }
    }

    public void setOnTitleClickListener(OnTitleClickListener OnTitleClickListener)
    {
        mListener = OnTitleClickListener;
    }

    public interface OnTitleClickListener
    {
        /**
         * 处理按钮点击事件
         *
         * @param clickID
         */
        void onCommonTitleClick(int clickID);
    }

}
