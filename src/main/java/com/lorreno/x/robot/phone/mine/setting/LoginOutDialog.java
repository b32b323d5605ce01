/*
 * Shows a confirmation dialog whose title, message and button labels come from a
 * LoginOutDialogEntity in the fragment arguments. newInstance stores the entity, and onCreateView
 * reads it back. An empty title or message is hidden, and an empty button label keeps the layout's
 * default text. Cancel only dismisses. Confirm calls the listener given to
 * setLoginOutDialogListener, which is a plain field and not part of the arguments.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.LoginOutDialogEntity;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseDialogFragment;

public class LoginOutDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "50349" + LoginOutDialog.class.getSimpleName();
    private LoginOutDailogListener mLoginOutDailogListener;

    /**
     * The entity goes into the arguments bundle, which survives fragment recreation, so it must be
     * Serializable; the fragment is also marked non-cancelable here.
     */
    public static LoginOutDialog newInstance(LoginOutDialogEntity loginOutDialogEntity) {

        LoginOutDialog loginOutDialog = new LoginOutDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("loginOutEntity", loginOutDialogEntity);
        loginOutDialog.setArguments(bundle);
        loginOutDialog.setCancelable(false);

        return loginOutDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_dialog_loginout, container, false);
        // The width is 85% of mScreenWidth, truncated to int; for example 1080 gives 918.
        v.setMinimumWidth((int) (mScreenWidth * 0.85));
        Bundle bundle = getArguments();
        LoginOutDialogEntity loginOutDialogEntity = null;
        // With no bundle or no "loginOutEntity" key the entity stays null, and the layout's own
        // title, message and labels show unchanged.
        if (bundle != null) {
            if (bundle.containsKey("loginOutEntity")) {
                loginOutDialogEntity = (LoginOutDialogEntity) bundle.getSerializable("loginOutEntity");
            }
        }
        TextView title_tv = (TextView) v.findViewById(R.id.dialog_login_out_title);
        TextView content_tv = (TextView) v.findViewById(R.id.dialog_login_out_text_msg);
        Button cancel = (Button) v.findViewById(R.id.dialog_login_out_btn_negative);
        Button certain = (Button) v.findViewById(R.id.dialog_update_login_out_positive);
        cancel.setOnClickListener(this);
        certain.setOnClickListener(this);
        if (loginOutDialogEntity != null) {
            if (TextUtils.isEmpty(loginOutDialogEntity.getTitle())) {
                title_tv.setVisibility(View.GONE);
            } else {
                title_tv.setVisibility(View.VISIBLE);
                title_tv.setText(loginOutDialogEntity.getTitle());
            }
            if (TextUtils.isEmpty(loginOutDialogEntity.getContent())) {
                content_tv.setVisibility(View.GONE);
            } else {
                content_tv.setVisibility(View.VISIBLE);
                content_tv.setText(loginOutDialogEntity.getContent());
            }
            // Empty labels keep the layout text, while an empty title or message hides its view.
            if (!TextUtils.isEmpty(loginOutDialogEntity.getCancel())) {
                cancel.setText(loginOutDialogEntity.getCancel());
            }
            if (!TextUtils.isEmpty(loginOutDialogEntity.getCertain())) {
                certain.setText(loginOutDialogEntity.getCertain());
            }
        }
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog =  super.onCreateDialog(savedInstanceState);
        // The dialog itself is also made non-cancelable, so back press and outside taps leave it
        // open.
        mDialog.setCancelable(false);
        mDialog.getWindow().setGravity(Gravity.CENTER);
        return mDialog;
    }

    public void setLoginOutDialogListener(LoginOutDailogListener loginOutDialogListener) {
        this.mLoginOutDailogListener = loginOutDialogListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_login_out_btn_negative:
                dismiss();
                break;
            case R.id.dialog_update_login_out_positive:
                // The listener is lost when the dialog is recreated; without one the dialog just
                // closes. Otherwise it is not dismissed here, so the listener has to close it.
                if (mLoginOutDailogListener != null) {
                    mLoginOutDailogListener.loginOutcertatin();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Callback for the confirm button. The dialog stays open after the call, so the implementer is
     * the one that dismisses it.
     */
    public interface LoginOutDailogListener {
        void loginOutcertatin();
    }
}
