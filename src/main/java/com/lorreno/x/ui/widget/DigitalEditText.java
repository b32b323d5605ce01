/*
 * Wraps an EditText with a counter label and an underline view, capping input at maxNum characters
 * and showing either typed/max or the count still allowed. Construction reads XML attributes into
 * fields, then applyAttrsToView styles the views, installs a length filter, the text watcher and
 * the touch listener, and writes the first counter label. After each edit the watcher trims any
 * excess, recounts with calculateLength, refreshes the label through setLeftCount and passes the
 * full text to the InputFinishListener if one is set. The touch listener keeps a scrollable field
 * from losing vertical drags to a scrolling parent.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.ui.common.R;

import com.lorreno.utils.LogUtil;

/**
 * 含数字文本编辑框View
 */

public class DigitalEditText extends RelativeLayout implements View.OnTouchListener{

    private EditText content;// 输入框
    private TextView textNumber;// 输入个数提示

    private Context mContext;
    
    private int textColor = DEFAULT_TEXT_COLOR;// 输入框字体颜色
    private int textHintColor = DEFAULT_TEXT_HINT_COLOR;// 输入框hint字体颜色
    private float editTextMinHeight = EDIT_TEXT_MIN_HEIGHT;
    private float textSize = DEFAULT_TEXT_SIZE;
    /**
     * Selects the counter format: PERCENTAGE shows typed/max and SINGULAR shows the remaining
     * count. In setLeftCount, any other value leaves the label as it is.
     */
    private String countType = PERCENTAGE;
    private String hintText;
    private int maxNum = DEFAULT_MAX_TEXT_NUMBER; // 最大输入字数
    /**
     * Characters typed so far, as counted by calculateLength. Before any edit in SINGULAR mode it
     * holds maxNum, so the first label reads the remaining count.
     */
    private long currentTextNumber;// 当前输入字数
    private int underlineColor = DEFAULT_UNDERLINE_COLOR;//下划线的颜色
    /**
     * 到达最大字数是，是否弹出toast提示
     */
    private boolean enableMaxToastTip;
    private View underline;
    /**
     * 百分比 是当前数量 / 总数最大可输入数量 的方式
     */
    public final static String PERCENTAGE = "Percentage";
    /**
     * 单数 是剩余可输入数量
     */
    public final static String SINGULAR = "Singular";
    /**
     * 默认输入框最大数量
     */
    public final static int DEFAULT_MAX_TEXT_NUMBER = 100;
    /**
     * 默认输入框高度
     */
    public final static int EDIT_TEXT_MIN_HEIGHT = 40;
    /**
     * 默认输入框文本大小
     */
    public final static float DEFAULT_TEXT_SIZE = 10.0f;
    /**
     * 默认输入框文本颜色 黑色
     */
    public final static int DEFAULT_TEXT_COLOR = Color.BLACK;
    /**
     * 默认输入框hint颜色 黑色
     */
    public final static int DEFAULT_TEXT_HINT_COLOR = Color.BLACK;
    /**
     * 默认underline的颜色 黑色
     */
    public final static int DEFAULT_UNDERLINE_COLOR = Color.BLACK;
    
    //所有需要处理的属性统一放在DigitalEditTextAttr的attrs.xml文件中
    public DigitalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.digital_edit_text_layout, this);
        
        // 获取输入框
        content = (EditText) findViewById(R.id.content);
        // 输入字数提示
        textNumber = (TextView) findViewById(R.id.textNumber);

        underline = findViewById(R.id.underline);
        //解析属性值
        initAttrs(attrs);
    }

    public DigitalEditText(Context context) {
        // Passes no attributes, so every field keeps its static default.
        this(context, null);
    }
    
    /**
     * Without attrs, each field keeps its initializer. With attrs, any unset attribute falls back
     * to the same static default, and an unset countType becomes PERCENTAGE. applyAttrsToView runs
     * in both cases, so the views are always styled once construction ends.
     */
    private void initAttrs(AttributeSet attrs) {
        //attr中默认值是选择性写的，没有写的使用java类指定的静态默认值
        if (null != attrs) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.digitalEditTextAttr);
            textColor = typedArray.getColor(R.styleable.digitalEditTextAttr_inputTextColor, DEFAULT_TEXT_COLOR);
            textHintColor = typedArray.getColor(R.styleable.digitalEditTextAttr_textHintColor, DEFAULT_TEXT_HINT_COLOR);
            textSize = typedArray.getDimension(R.styleable.digitalEditTextAttr_inputTextSize, DEFAULT_TEXT_SIZE);
            editTextMinHeight = typedArray.getDimension(R.styleable.digitalEditTextAttr_editTextMinHeight, EDIT_TEXT_MIN_HEIGHT);
            enableMaxToastTip = typedArray.getBoolean(R.styleable.digitalEditTextAttr_enableMaxToastTip, false);
            countType = typedArray.getString(R.styleable.digitalEditTextAttr_countType);
            if (countType == null) {
                countType = PERCENTAGE;
            }
            hintText = typedArray.getString(R.styleable.digitalEditTextAttr_hintText);
            maxNum = typedArray.getInt(R.styleable.digitalEditTextAttr_maxTextNum, DEFAULT_MAX_TEXT_NUMBER);
            underlineColor = typedArray.getColor(R.styleable.digitalEditTextAttr_underlineColor, DEFAULT_UNDERLINE_COLOR);
        }
        applyAttrsToView();
    }
    
    private void applyAttrsToView() {
        content.setTextColor(textColor);
        content.setHintTextColor(textHintColor);
        // Text size is fixed at 13 sp and the height at 70 dp. For example, a density of 2.0 gives
        // (int)(140 + 0.5) = 140 px, used as both minimum and maximum height.
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        final float scale = mContext.getResources().getDisplayMetrics().density;
        setEditMinHeight((int) (70.0f * scale + 0.5f));
        // The hint is taken from the leftSomething string resource.
        setHintText(mContext.getString(R.string.leftSomething));

        // 设置过滤 最大输入字数
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        //设置剩余文字颜色
        textNumber.setTextColor(0XFF999999);

        setLineColor(underlineColor);
        //设置输入框监听
        content.addTextChangedListener(mTextWatcher);
        //解决EditText在ScrollView里显示有问题
        content.setOnTouchListener(this);

        // With maxNum 100, SINGULAR stores 100 and shows "100", while PERCENTAGE stores 0 and
        // shows "0/100".
        if (TextUtils.equals(countType, SINGULAR)) {
            currentTextNumber = maxNum;
        } else {
            currentTextNumber = 0;
        }
        setInputType();
    }
    /**
     * 设置下发线的颜色
     * @param color
     */
    public void setLineColor(int color) {
        underline.setBackgroundColor(color);
    }

    /**
     * 设置类型
     *
     * @param type
     */
    public void setType(String type) {
        countType = type;
        setLeftCount();
    }

    /**
     * 设置最大字数
     *
     * @param num
     */
    public void setMaxLength(int num) {
        // The new filter replaces every filter on the field. Text already entered is not cut here,
        // and the label is redrawn with the current count.
        maxNum = num;
        content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        setLeftCount();
    }

    /**
     * 根据输入类型刷新UI
     */
    private void setInputType() {
        if (TextUtils.equals(countType, SINGULAR)) {
            textNumber.setText(String.valueOf(currentTextNumber));// 剩余字数
        } else {
            textNumber.setText(currentTextNumber + "/" + maxNum);
        }
	}

    /**
     * 设置hint文本
     *
     * @param str
     */
    public void setHintText(String str) {
        content.setHint(str);
    }

	/**
	 * Minimum and maximum get the same pixel value, so the field keeps a fixed height and longer
	 * text scrolls inside it.
	 */
	public void setEditMinHeight(int px) {
		content.setMinHeight(px);
		content.setMaxHeight(px);
	}
	
    public void setEnableMaxToastTip(boolean enableMaxToastTip) {
        this.enableMaxToastTip = enableMaxToastTip;
    }
    
    public String getText() {
		return content.getText().toString();
	}

    /**
     * 输入监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;

        @Override
        public void afterTextChanged(Editable s) {
            LogUtil.d("50339", " afterTextChanged s : " + s + " maxNum : " + maxNum);
            // The selection is read before trimming so that characters are removed just before the
            // cursor, where the latest input landed.
            editStart = content.getSelectionStart();
            editEnd = content.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            content.removeTextChangedListener(mTextWatcher);
            // The toast appears at most once per change, before trimming, and only when enabled.
            if ((calculateLength(s.toString()) > maxNum) && enableMaxToastTip) {
                Toast.makeText(mContext, mContext.getString(R.string.input_arrive_max_value, maxNum), Toast.LENGTH_SHORT).show();
            }

            // 注意这里只能每次都对整个EditText的内容求长度，不能对删除的单个字符求长度
            while (calculateLength(s.toString()) > maxNum) {// 当输入字符个数超过限制的大小时，进行截断操作
                // Each pass deletes the character before the cursor and moves the cursor back by
                // one. With maxNum 5, "abcdef" and the cursor at 6, one pass deletes index 5 and
                // leaves "abcde".
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // The watcher is added back only after trimming, so the deletes above do not re-enter
            // afterTextChanged.
            content.addTextChangedListener(mTextWatcher);

            // The count is taken after trimming, so the label reflects what stays in the field.
            currentTextNumber = getInputCount();

            setLeftCount();

            // The listener gets the whole current text after every change, not only when input
            // ends.
            if (null != inputFinishListener) {
				inputFinishListener.onInputFinish(getText());
			}
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            LogUtil.d("50339", " beforeTextChanged s : " + s + " start : " + start + " count : " + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            LogUtil.d("50339", " onTextChanged s : " + s + " start : " + start + " count : " + count);
        }
    };

    public void setInputFinishListener(InputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }
    /**
     * Optional; while null, edits are not reported.
     */
    private InputFinishListener inputFinishListener;

    public interface InputFinishListener {
		public void onInputFinish(final String inputContent);
	}
    
    /**
     * 计算字符
     */
    private void setLeftCount() {
        // SINGULAR shows maxNum minus the typed count, so 3 typed of 100 shows "97", while
        // PERCENTAGE shows "3/100".
        if (countType.equals(SINGULAR)) {
            textNumber.setText(String.valueOf((maxNum - currentTextNumber)));
        } else if (countType.equals(PERCENTAGE)) {
            textNumber.setText(currentTextNumber + "/" + maxNum);
        }
    }

    /**
     * 获取输入字数
     */
    private long getInputCount() {
        return calculateLength(content.getText().toString());
    }

    /**
     * 字符长度计算   每个字符计为1
     */
    public static long calculateLength(CharSequence c) {
        // Every char adds 1, so the result equals c.length(): "ab中" gives 3 and an empty sequence
        // gives 0. A character outside the basic plane, such as an emoji, counts 2, the same as
        // the LengthFilter counts it.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = c.charAt(i);
            if ((tmp > 0) && (tmp < 127)) {
                len += 1;
            }
            else {
                len += 1;
            }
        }
        return Math.round(len);
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	       LogUtil.d("50339", "onTouch v : " + v + " event : " + event);
		// While the field can scroll, the parent is told not to intercept until ACTION_UP, so a
		// ScrollView ancestor does not take vertical drags meant for the text. Returning false
		// lets the EditText still handle the event itself.
		if (v.getId() == R.id.content && canVerticalScroll(content)) {  
	        v.getParent().requestDisallowInterceptTouchEvent(true);  
	        if (event.getAction() == MotionEvent.ACTION_UP) {  
	            v.getParent().requestDisallowInterceptTouchEvent(false);  
	        }  
	    }  
		return false;
	}
	
    /** 
     * EditText竖直方向是否可以滚动 
     * @param editText  需要判断的EditText 
     * @return  true：可以滚动   false：不可以滚动 
     */  
    private boolean canVerticalScroll(EditText editText) {  
        // Compares the laid-out text height with the visible height inside the compound paddings.
        // With 300 px of text and 200 px visible the difference is 100: scrollY 0 gives 0 < 99, so
        // true, and scrollY 99 gives true through scrollY > 0. Short text, say 50 px in 200 px,
        // gives -150, and scrollY 0 then returns false.
        int scrollY = editText.getScrollY();//滚动的距离
        int scrollRange = editText.getLayout().getHeight();//全部的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();//textview能显示的高度
        int scrollDifference = scrollRange - scrollExtent;  //剩多少文字没显示完
  
        if(scrollDifference == 0) {  
            return  false;
        }
        
        return (scrollY > 0) || (scrollY < scrollDifference - 1);  
    }  
}
