/*
 * Text field that can paint a ruled line under each line of text and limits input to maxTextNum
 * characters. initAttrs runs from both constructors: it reads the optional line color, sets up the
 * paint, attaches the length watcher and makes the field non-focusable. onDraw paints the rules
 * under the text once setLineVisiable(true) has been called, and the watcher trims any over-long
 * edit back from the cursor.
 */
package com.lorreno.x.robot.phone.timeline.viewWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

/**
 *  带横线背景的edit text
 */
public class LineEditText extends EditText {

    private Context mContext;
    private Paint paint = new Paint();
    /**
     * Default rule color, also used as the fallback when the XML attribute is absent.
     */
    private int lineColor = 0xffefefed;
    private boolean lineVisiable = false;
    /**
     * Upper bound on calculateLength of the content; longer edits are cut back in
     * afterTextChanged.
     */
    private int maxTextNum = 76;

    public LineEditText(Context context) {
        super(context);
        mContext = context;
        initAttrs(null);
    }

    public LineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.lineEidtText);
            int count = ta.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = ta.getIndex(i);
                switch (attr) {
                    // Index 0 is the first attribute of the lineEidtText styleable, read as the
                    // rule color.
                    case 0 :
                        lineColor = ta.getColor(attr, 0xffefefed);
                        break;
                    default :
                        LogUtil.d("50339", "no attr of index : " + attr);
                        break;
                }
            }
        }
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);

        addTextChangedListener(mTextWatcher);
        // The field starts out unable to take focus, so it cannot be edited by touch until
        // focusability is turned back on.
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LogUtil.d("50339", " onDraw with -- line space extra lineVisiable ：" + lineVisiable);
        if (lineVisiable) {
            int lineHeight = getLineHeight();
            int YlineValue = getCompoundPaddingTop();
            int lineSpaceingExtra = (int)getLineSpacingExtra();

            LogUtil.d("50339", " onDraw lineHeight ：" + lineHeight + " YlineValue : " + YlineValue +" getLineCount() : " + getLineCount());
            // Steps down one lineHeight per text line and draws at that y minus the extra spacing,
            // so each rule sits under its text rather than in the gap; e.g. top padding 10,
            // lineHeight 40 and extra 8 put rules at y 42, 82, 122.
            for (int i = 0; i < getLineCount(); i++) {
                YlineValue += lineHeight;
                canvas.drawLine(getLeft(), YlineValue - lineSpaceingExtra, getRight(), YlineValue - lineSpaceingExtra, paint);
            }
        }
        // Runs after the rules so the text is painted on top of them.
        super.onDraw(canvas);
    }

    public void setLineVisiable(boolean lineVisiable) {
        if (this.lineVisiable != lineVisiable) {
            this.lineVisiable = lineVisiable;
            invalidate();
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            int editStart = getSelectionStart();
            int editEnd = getSelectionEnd();

            // 先去掉监听器，否则会出现栈溢出
            LineEditText.this.removeTextChangedListener(mTextWatcher);

            // The toast appears only when the cursor is past the start, which is also the only
            // case where the loop below can delete.
            if (calculateLength(editable.toString()) > maxTextNum) {
                if (editStart > 0) {
                    Toast.makeText(mContext, mContext.getString(R.string.timeline_item_input_max_value, maxTextNum), Toast.LENGTH_SHORT).show();
                }
            }

            // Each pass deletes the character before the cursor, plus any selection, and steps
            // back, until the length fits or the cursor reaches 0; e.g. 78 characters with the
            // cursor at 78 lose positions 77 and then 76, leaving 76.
            while (calculateLength(editable.toString()) > maxTextNum && editStart > 0) {
                editable.delete(editStart - 1, editEnd);

                editStart--;
                editEnd--;
            }

            // 恢复监听器
            LineEditText.this.addTextChangedListener(mTextWatcher);
        }
    };

    /**
     * Both branches add 1 per character, so the result equals the character count.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 1;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    }
