package com.lorreno.x.robot.phone.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Input field with a clear icon at its right end: the icon shows while the field has focus and
 * text, and a tap on it empties the field. The icon is the right compound drawable given in the
 * layout, or the platform's clear icon when the layout gives none.
 * A PhoneNumberInputListener, when set, hears after every change whether the text is a mobile
 * number (11 digits starting with 1).
 */
public class CommonClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFocus;
    private PhoneNumberInputListener phoneNumberInputListener;

    public CommonClearEditText(Context context) {
        this(context, null);
    }

    public CommonClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommonClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable (left, top, right, bottom); it is read before
        // setClearIconVisible(false) removes it.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set once
        // here.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * A touch released over the icon's area clears the text.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tests the drawable now shown, so a tap where the hidden icon would be clears nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Hit area is the icon and its drawable padding. Example: width 600, total right
            // padding 80, right padding 20 gives x from 520 to 580.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to EditText, so cursor and focus handling run as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Kept for onTextChanged, which shows the icon only while focused.
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Also runs after a clear by the icon, and empty text reports a format error.
        if (phoneNumberInputListener != null) {
            if (isPhoneNumber(s.toString())) {
                phoneNumberInputListener.onPhoneNUmberFormatCorrect();
            } else {
                phoneNumberInputListener.onPhoneNumberFormatError();
            }
        }
    }

    private boolean isPhoneNumber(String text) {
        // matches needs the whole text: "13800138000" passes; 12 digits, spaces or a leading +
        // fail.
        return text.matches("1\\d{10}");
    }

    public void setPhoneNumberInputListener(PhoneNumberInputListener phoneNumberInputListener) {
        this.phoneNumberInputListener = phoneNumberInputListener;
    }

    public interface PhoneNumberInputListener {
        void onPhoneNumberFormatError();

        void onPhoneNUmberFormatCorrect();
    }
}
