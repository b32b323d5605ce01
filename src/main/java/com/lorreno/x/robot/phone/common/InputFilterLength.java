/*
 * Caps the weighted length of edited text at mMax units, which is 16 unless the constructor gives
 * another value. getCharSequenceLength weighs each char at or above U+0080 as 2 units and each
 * lower char as 1. filter applies it to both the existing text and the incoming text, then
 * accepts, trims or rejects each edit.
 */
package com.lorreno.x.robot.phone.common;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * 限制字符长度，中文2字符，英文1字符
 * */
public class InputFilterLength implements InputFilter {

    private int mMax = 16;

    public InputFilterLength(){
    }

    public InputFilterLength(int max){
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 最大可输入长度
        int keep = mMax - (getCharSequenceLength(dest) - (dend - dstart));
        if (keep <= 0) {
            return "";
        } else if (keep < getCharSequenceLength(source.subSequence(start, end))) {
            // Example: with a limit of 16, existing text of 14 units, and "ab" plus one 2-unit
            // char being typed (4 units), keep is 2. The full input fails, end drops by one, and
            // "ab" fits, so "ab" is returned.
            do {
                // 截取后符号标准的字符串，返回，每次检测需要输入的source长度
                if ( (getCharSequenceLength(source.subSequence(start, end)) <= keep)){
                    return source.subSequence(start, end);
                }
            } while (start != --end);
            // Reached when even the first char on its own exceeds keep, so nothing is inserted.
            return "";
        } else {
            return null;
        }
    }

    public int getMax(){
        return mMax;
    }

    public static int getCharSequenceLength(CharSequence str){
        int valueLength = 0;
        if (!TextUtils.isEmpty(str)){
            // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
            for (int i = 0; i < str.length(); i++) {
                // 获取一个字符
                char temp = str.charAt(i);
                if (temp >= '\u2E80' && temp<='\uFE4F'){
                    valueLength = valueLength + 2;
                }
                else if (temp>='\ua13f' && temp<='\uaa40'){
                    valueLength = valueLength + 2;
                }
                else if(temp>='\u0080'){
                    valueLength = valueLength + 2;
                }
                else{
                    valueLength = valueLength + 1;
                }
            }

        }
        return valueLength;
    }
}
