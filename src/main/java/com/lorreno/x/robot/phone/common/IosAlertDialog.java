/*
 * Builds and shows a custom alert dialog through a fluent chain. The constructor captures the
 * default display, and builder() inflates common_ios_alertdialog, hides every part and sizes the
 * panel. The setters then fill in text and listeners and raise show flags. Nothing becomes visible
 * until show(), where setLayout turns the flags into visibility and button backgrounds. builder()
 * has to run before any setter or show, because they all use the views and the dialog it creates.
 * Every button dismisses the dialog after running its listener.
 */
package com.lorreno.x.robot.phone.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.x.robot.phone.R;

/**
 * 提示框
 */
public class IosAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private EditText et_msg;
    private Button btn_neg;
    private Button btn_pos;
    private View img_line;
    /**
     * The default display, read only in builder() to size the panel from the screen width.
     */
    private Display display;

    /**
     * Show flags are set by the setters and read only by setLayout when show() runs.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showetMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public IosAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Starts every part hidden, so only what the setters ask for appears on show().
     */
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public IosAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.common_ios_alertdialog, null);

        // 获取自定义Dialog布局中的控件，默认全部隐藏
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.ios_dlg_ll_bg);
        txt_title = (TextView) view.findViewById(R.id.ios_dlg_txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.ios_dlg_txt_msg);
        txt_msg.setVisibility(View.GONE);

        et_msg = (EditText) view.findViewById(R.id.ios_dlg_et_msg);
        et_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.ios_dlg_btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.ios_dlg_btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.ios_dlg_img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 设置是否点击外部可关闭
        setCanceledOnTouchOutside(false);

        // 调整dialog背景大小
        int width;
        // Display.getSize exists from API 13; older versions fall back to the deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point outSize = new Point();
            display.getSize(outSize);
            width = outSize.x;
        } else {
            width = display.getWidth();
        }
        // The panel width is 85% of the screen width in pixels, truncated: a 1080-pixel screen
        // gives 918 and a 720-pixel screen gives 612.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (width * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public IosAlertDialog setTitle(String title) {
        showTitle = true;
        // A null or empty title falls back to the common_title string; the resource-id overload
        // has no such fallback.
        if (TextUtils.isEmpty(title)){
            txt_title. setText(R.string.common_title);
        }
        else{
            txt_title.setText(title);
        }

        return this;
    }

    public IosAlertDialog setTitle(@StringRes int titleResId) {
        showTitle = true;
        txt_title.setText(titleResId);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        showMsg = true;
        if (TextUtils.isEmpty(msg)){
            txt_msg.setText(R.string.common_content);
        }
        else{
            txt_msg.setText(msg);
        }
        return this;
    }

    public IosAlertDialog setMsg(@StringRes int msgResId) {
        showMsg = true;
        txt_msg.setText(msgResId);
        return this;
    }

    /**
     * Returns null unless setEtMsg was called; otherwise it returns the text typed so far.
     */
    public String getEtMsg() {
        return showetMsg ? et_msg.getText().toString() : null;
    }

    /**
     * The argument becomes the input field's hint, not its content; null or empty gives a blank
     * hint.
     */
    public IosAlertDialog setEtMsg(String msg) {
        showetMsg = true;
        if (TextUtils.isEmpty(msg)){
            et_msg.setHint("");
        }
        else{
            et_msg.setHint(msg);
        }
        return this;
    }

    public IosAlertDialog setEtMsg(@StringRes int msgResId) {
        showetMsg = true;
        et_msg.setHint(msgResId);
        return this;
    }

    /**
     * Applies straight to the dialog, so cancelling with the back key can be changed at any time
     * after builder().
     */
    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if (TextUtils.isEmpty(text)){
            btn_pos.setText(R.string.common_confirm);
        }
        else{
            btn_pos.setText(text);
        }
        // The wrapper always dismisses after the caller's listener runs, so a listener cannot keep
        // the dialog open; a null listener just dismisses.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public IosAlertDialog setPositiveButton(@StringRes int textResId, final View.OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(textResId);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Null or empty text falls back to common_cancel; clicks dismiss in the same way as on the
     * positive button.
     */
    public IosAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if (TextUtils.isEmpty(text)){
            btn_neg.setText(R.string.common_cancel);
        }
        else{
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public IosAlertDialog setNegativeButton(@StringRes int textResId, final View.OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(textResId);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Only ever makes views visible and never hides one, so its result depends on which setters
     * ran before show().
     */
    private void setLayout() {

        // With neither a title nor a message set, the title slot shows the common_tip string so
        // the dialog still has a heading.
        if (!showTitle && !showMsg) {
            txt_title.setText(R.string.common_tip);
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if(showetMsg){
            et_msg.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // With no button set, a single positive button appears with the common_confirm text and a
        // listener that only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(R.string.common_confirm);
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.common_alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With both buttons set, the negative button gets the left background, the positive button
        // gets the right one, and the divider line is shown.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.common_alert_dialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.common_alert_dialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        // With exactly one button set, that button takes the single-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.common_alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.common_alertdialog_single_selector);
        }
    }

    /**
     * Returns false when builder() was never called, since dialog is still null then.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Layout is decided here, so setters called after show() change text but not visibility until
     * show() is called again.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
