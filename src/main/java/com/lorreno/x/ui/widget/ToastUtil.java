/*
 * Shows short, vertically centred toasts built from the new_toast layout, with an optional icon
 * beside the text. All three methods share one cached Toast and its text and image views in static
 * fields. A call reuses them only when all three are set, otherwise it inflates a new view with
 * the context it was given. success and showToastWithImg show the icon, and makeText hides it when
 * the view is reused.
 */
package com.lorreno.x.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.ui.common.R;

/**
 * toast提示消息统一定制
 */

public final class ToastUtil {
    /**
     * These static fields hold the views of the last inflated layout, and every method reads and
     * replaces them.
     */
    private static Toast result;
    private static TextView textView;
    private static ImageView imageTitle;

    public static void makeText(Context context, CharSequence text) {
        // imageTitle is never assigned here, so while it is null every call re-inflates the
        // layout. A freshly inflated icon keeps the layout default; a cached icon is hidden.
        if (null == result || null == textView|| null == imageTitle) {
            result = new Toast(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflating with a null root means the layout's own root layout parameters are not
            // applied.
            View mView = mInflater.inflate(R.layout.new_toast, null);
            textView = (TextView) mView.findViewById(R.id.content);
             result.setView(mView);
             //垂直居中，短时显示
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            result.setDuration(Toast.LENGTH_SHORT);
        }
        if (null != imageTitle) {
            imageTitle.setVisibility(View.GONE);
        }

        textView.setText(text);
        result.show();
    }
    public static void success(Context context, CharSequence text) {
        // The success icon is set on every call, replacing any icon set earlier.
        if (null == result || null == textView|| null == imageTitle) {
            result = new Toast(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            View mView = mInflater.inflate(R.layout.new_toast, null);
            textView = (TextView) mView.findViewById(R.id.content);
            imageTitle = (ImageView)mView.findViewById(R.id.image_toast);
            result.setView(mView);
            //垂直居中，短时显示
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            result.setDuration(Toast.LENGTH_SHORT);
        }
        imageTitle.setImageResource(R.mipmap.toast_succeed_icon);
        imageTitle.setVisibility(View.VISIBLE);

        textView.setText(text);
        result.show();
    }
    /**
     * mImgId is a drawable resource shown in place of any earlier icon.
     */
    public static void showToastWithImg(Context context, CharSequence text,int mImgId) {
        if (null == result || null == textView|| null == imageTitle) {
            result = new Toast(context);
            LayoutInflater mInflater = LayoutInflater.from(context);
            View mView = mInflater.inflate(R.layout.new_toast, null);
            textView = (TextView) mView.findViewById(R.id.content);
            imageTitle = (ImageView)mView.findViewById(R.id.image_toast);

            result.setView(mView);
            //垂直居中，短时显示
            result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            result.setDuration(Toast.LENGTH_SHORT);
        }
        imageTitle.setVisibility(View.VISIBLE);
        imageTitle.setImageResource(mImgId);
        // The minimum size is in pixels, so it does not scale with screen density.
        imageTitle.setMinimumHeight(30);
        imageTitle.setMinimumWidth(30);
        textView.setText(text);
        result.show();
    }

}
