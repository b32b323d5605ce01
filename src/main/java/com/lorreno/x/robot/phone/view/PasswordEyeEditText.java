/*
 * Wraps a password EditText with an eye icon that switches the text between hidden and shown. The
 * constructor reads the hint and eye-visibility attributes before inflating the layout, so init
 * can apply them to the bound views. The public methods then forward to the inner EditText. Clicks
 * on the eye flip the input type, and the icon's tag records which state is current.
 */
package com.lorreno.x.robot.phone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;

/**
 * 带显示隐藏密文的开关
 */
public class PasswordEyeEditText extends FrameLayout implements View.OnClickListener {
    private EditText mInput;

    /** eye */
    private ImageView mInputEye;

    /** hint */
    private String mInputHint;

    /** eye显示 */
    private boolean mInputEyeVisible = false;

    public PasswordEyeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.PasswordEyeEditText);
        // Iterating by getIndexCount visits only the attributes actually set, so unset ones keep
        // the field defaults: a null hint and the eye hidden.
        for (int i = 0; i < array.getIndexCount(); i++) {
            int index = array.getIndex(i);
            switch (index) {
            case R.styleable.PasswordEyeEditText_InputHimt:
                mInputHint = array.getString(index);
                break;

            case R.styleable.PasswordEyeEditText_InputEyeVisible:
                mInputEyeVisible = array.getBoolean(index, false);
                break;
            }
        }
        // The layout is inflated into this view, and init looks up the input and the eye inside
        // it.
        View view = LayoutInflater.from(context).inflate(R.layout.common_password_eye, this);
        init(view);
    }

    private void init(View view) {
        mInput = (EditText) view.findViewById(R.id.input_password);
        mInputEye = (ImageView) view.findViewById(R.id.input_password_eye);

        mInputEye.setOnClickListener(this);

        mInput.setHint(mInputHint);
        if (mInputEyeVisible) {
            mInputEye.setVisibility(View.VISIBLE);
        } else {
            mInputEye.setVisibility(View.GONE);
        }
    }

    /**
     * 设置input filter
     * @param inputFilters
     */
    public void setFilters(InputFilter[] inputFilters) {
        // Replaces any filters already on the input with the given array.
        mInput.setFilters(inputFilters);
    }

    /**
     *
     * 获得输入的文字
     */
    public String getInputText() {
        return mInput.getText().toString();
    }

    /**
     *
     * 设置输入的文字
     */
    public void setText(String text) {
        mInput.setText(text);
    }

    /**
     * 清除输入文字
     */
    public void clearText() {
        mInput.setText("");
    }

    /**
     * 添加 watch
     */
    public void addTextWatchListener(TextWatcher textWatcher) {
        mInput.addTextChangedListener(textWatcher);
    }

    /**
     * 设置input获取焦点
     */
    public void contentRequestFocus() {
        mInput.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.input_password_eye:
            togglePasswordInputType();
            break;

        default:
            break;
        }
    }

    /**
     * 切换密码类型
     */
    private void togglePasswordInputType() {
        // The eye's tag holds the current state, "show" or "hidden". Each branch writes the
        // opposite tag so the next click reverses it, and a tag with any other text leaves the
        // input unchanged.
        if (mInputEye.getTag().toString().equals("show")) {// 隐藏密码
            mInput.setInputType(129);
            mInputEye.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.register_eye_close));
            // Changing the input type can move the cursor, so the cursor is put back at the end of
            // the text.
            mInput.setSelection(mInput.getText().length());
            mInputEye.setTag("hidden");

        } else if (mInputEye.getTag().toString().equals("hidden")) {// 显示密码
            mInput.setInputType(144);
            mInputEye.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.register_eye));
            mInput.setSelection(mInput.getText().length());
            mInputEye.setTag("show");
        }
    }

    /**
     * 隐藏眼睛
     */
    public void hidePasswordEye() {
        mInputEye.setVisibility(View.GONE);
    }

    /**
     * 显示眼睛
     */
    public void showPasswordEye() {
        mInputEye.setVisibility(View.VISIBLE);
    }
}
