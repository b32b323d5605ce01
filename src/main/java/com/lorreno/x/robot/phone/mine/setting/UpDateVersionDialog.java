/*
 * Shows a centred update-prompt dialog that the user cannot cancel, built from an
 * ApkUpdateDialogEntity passed through the fragment arguments, and passes button presses and
 * checkbox changes to a caller-supplied listener. instance() stores the entity under the
 * "ApkUpdateDialogEntity" key, and onCreateView reads it back, finds every view and shows or hides
 * each part depending on which entity fields are empty. A click on a shown button calls certain()
 * or cancel() and then dismisses the dialog. setUpDateVersionListener must be called before the
 * user can press a button or tick the checkbox, because those handlers call the listener directly.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.ApkUpdateDialogEntity;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class UpDateVersionDialog extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private static final String TAG = "50349" + UpDateVersionDialog.class.getSimpleName();
    private Button negative_Btn, positive_Btn;
    private TextView dialog_Title, dialog_message,dialog_message_no_sroll;
    private ScrollView scrollView;
    private LinearLayout dialog_ll_checklayout;
    private CheckBox dialog_checkBox;
    UpDateVersionDialogListener upDateVersionListener;

    /**
     * The entity travels in the arguments Bundle rather than a field, so it is still there when
     * the system recreates the fragment; setCancelable(false) here stops the back key from
     * dismissing it.
     */
    public static UpDateVersionDialog instance(ApkUpdateDialogEntity apkUpdateDialogEntity) {
        UpDateVersionDialog mUpDateVersionDialog = new UpDateVersionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ApkUpdateDialogEntity", apkUpdateDialogEntity);
        mUpDateVersionDialog.setArguments(bundle);
        mUpDateVersionDialog.setCancelable(false);
        return mUpDateVersionDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG,"onCreateView");
        View dialogView = inflater.inflate(R.layout.common_update_version_dialog, container, false);
        // The width comes from mScreenWidth (inherited from the base class) and the int cast
        // truncates, e.g. 1080 px gives 918 px.
        dialogView.setMinimumWidth((int) (mScreenWidth * 0.85));
        Bundle arguments = getArguments();
        // apkUpdateInfo stays null if there are no arguments or the key is absent.
        ApkUpdateDialogEntity apkUpdateInfo = null;
        if (arguments != null) {
            if (arguments.containsKey("ApkUpdateDialogEntity")) {
                apkUpdateInfo = (ApkUpdateDialogEntity) arguments.getSerializable("ApkUpdateDialogEntity");
            }
        }
        dialog_Title = (TextView) dialogView.findViewById(R.id.dialog_update_title);
        dialog_message = (TextView) dialogView.findViewById(R.id.dialog_update_text_msg);
        dialog_message_no_sroll = (TextView) dialogView.findViewById(R.id.dialog_update_message_no_scroll);
        scrollView = (ScrollView) dialogView.findViewById(R.id.dialog_update_scroll);
        dialog_ll_checklayout = (LinearLayout) dialogView.findViewById(R.id.dialog_update_checkLayout);
        dialog_checkBox = (CheckBox) dialogView.findViewById(R.id.dialog_update_checkbox);
        negative_Btn = (Button) dialogView.findViewById(R.id.dialog_update_btn_negative);
        positive_Btn = (Button) dialogView.findViewById(R.id.dialog_update_btn_positive);

        // Without an entity the views keep their layout defaults and no click or check listener is
        // attached, so the buttons do nothing.
        if (apkUpdateInfo == null) {
            return dialogView;
        }
        //标题
        if (!TextUtils.isEmpty(apkUpdateInfo.getTitle())) {
            dialog_Title.setVisibility(View.VISIBLE);
            dialog_Title.setText(apkUpdateInfo.getTitle());
        }else {
            dialog_Title.setVisibility(View.GONE);
        }
        //中间滑动文字
        if (!TextUtils.isEmpty(apkUpdateInfo.getContent())) {
            // If the content is empty, the text view keeps whatever its layout defines.
            dialog_message.setText(apkUpdateInfo.getContent());
        }
        //内容不动的文字
        if (!TextUtils.isEmpty(apkUpdateInfo.getContentNoScroll())) {
            // Non-scrolling text takes precedence: when it is present the scroll view is hidden,
            // so any scrolling content is not shown; when it is absent the scroll view keeps its
            // layout visibility.
            dialog_message_no_sroll.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            dialog_message_no_sroll.setText(apkUpdateInfo.getContentNoScroll());
        }else {
            dialog_message_no_sroll.setVisibility(View.GONE);
        }
        //下次不显示选框
        if (apkUpdateInfo.isNextShow()) {
            // The checkbox row and its listener are set up only when isNextShow is true; otherwise
            // the row keeps its layout visibility.
            dialog_ll_checklayout.setVisibility(View.VISIBLE);
            dialog_checkBox.setOnCheckedChangeListener(this);
        }
        //取消
        if (TextUtils.isEmpty(apkUpdateInfo.getCancel())) {
            // An empty cancel label hides the button and leaves it without a listener.
            negative_Btn.setVisibility(View.GONE);
        }else {
            negative_Btn.setText(apkUpdateInfo.getCancel());
            negative_Btn.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(apkUpdateInfo.getCertain())) {
            positive_Btn.setVisibility(View.GONE);
        }else {
            // The positive button is made visible explicitly, so it appears regardless of how the
            // layout hides it.
            positive_Btn.setVisibility(View.VISIBLE);
            positive_Btn.setText(apkUpdateInfo.getCertain());
            positive_Btn.setOnClickListener(this);
        }
        return dialogView;
    }


    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancellation is disabled on the Dialog itself as well as on the fragment, and the window
        // is pinned to the screen centre.
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        return mDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击外层不消失弹框
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The listener is notified before dismiss(); clicks from any other view id are ignored.
        switch (v.getId()){
            case R.id.dialog_update_btn_negative:
                upDateVersionListener.cancel();
                dismiss();
                break;
            case R.id.dialog_update_btn_positive:
                upDateVersionListener.certain();
                dismiss();
                break;
        }

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both ticking and unticking are forwarded, along with the CompoundButton that changed.
        upDateVersionListener.checkBox(buttonView, isChecked);
    }

    /**
     * This must be set before the dialog is shown, since onClick and onCheckedChanged call it
     * without a check.
     */
    public void setUpDateVersionListener(UpDateVersionDialogListener upDateVersionListener){
        this.upDateVersionListener = upDateVersionListener;
    }


    /**
     * Callback for the three user actions: confirm, cancel, and toggling the checkbox.
     */
    public interface UpDateVersionDialogListener{
        void certain();
        void cancel();
        void checkBox(CompoundButton buttonView, boolean isChecked);

    }
}
