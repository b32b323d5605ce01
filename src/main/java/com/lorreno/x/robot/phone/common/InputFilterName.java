/*
 * Removes from each edit every character that does not match a regular expression, testing the
 * chars one at a time. The default pattern allows ASCII letters, digits, -, _, @ and one further
 * Unicode range. The two public patterns can be passed to the constructor instead.
 */
package com.lorreno.x.robot.phone.common;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 名称过滤，中文，字母，数字
 * */
public class InputFilterName implements InputFilter {

    public final static String EMAILREGUAL = "^[a-zA-Z0-9\\-\\_\\@\\.]+$";
    public final static String PASSWORDREGUAL = "^[a-zA-Z0-9\\-\\_\\@\\.\\?!@#$%\\^&*():<>]+$";
    private String regular = "^[a-zA-Z0-9\\u4e00-\\u9fa5\\-\\_\\@]+$";

    public InputFilterName(){}

    public InputFilterName(String regular){
        this.regular = regular;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        char[] v = new char[end - start];
        TextUtils.getChars(source, start, end, v, 0);
        String s=new String(v);
        StringBuilder sb = new StringBuilder();
        for(int i=start;i<end;i++){
            // s holds only source[start, end), so index relative to start
            String temp = s.substring(i - start, i - start + 1);
            // The pattern is anchored and uses +, so a one-char string matches exactly when that
            // char is in the class.
            if(temp.matches(regular)){
                sb.append(temp);
            }
        }
        // The result is never null, so the input is always replaced by the filtered copy and an
        // empty result discards it. For spanned input, spans are copied onto the copy.
        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(sb.toString());
            TextUtils.copySpansFrom((Spanned) source, start, start + sp.length(), null, sp, 0);
            return sp;
        } else {
            return sb.toString();
        }
    }
}
