/*
 * Abstract screen where the user enters a verification code sent to a phone number or email
 * address. A reflective factory builds a concrete subclass with the account in its arguments.
 * onCreateView picks the register or base layout from isRegister. init binds the views and starts
 * the resend countdown, then creates the ViewController and adds listeners, in that order, because
 * the listener setup uses the bound views. Submit becomes enabled at six characters and posts a
 * verify action; a true result goes to the subclass through checkValidCodeSuccess. Tapping the
 * countdown posts a request-code action and restarts the countdown if it succeeds.
 */
package com.lorreno.x.robot.phone.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreno.business.ErrorCodeTipUtil;
import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.login.CommonClearEditText;
import com.lorreno.x.robot.phone.login.ReplaceFragment;
import com.lorreno.x.robot.phone.view.CountDownTextView;
import com.lorreno.x.ui.widget.CommonTitle;

import java.text.MessageFormat;

public abstract class CheckValidCodeFragment extends ReplaceFragment implements View.OnClickListener
{

    /**
     * Argument key for the account, written by the factory and read in initView.
     */
    private static final String USERNUM = "USERNUM";
    private String mUsernum;
    private Button mCheckSubmitBtn;
    private CountDownTextView mTvCountDown;
    private TextView mCheckValidTip;
    private CommonTitle mCommonTitle;
    private CommonClearEditText mInputValidCode;
    private ViewController mLoginController;
    /**
     * clazz must be a concrete subclass with an accessible no-argument constructor. Otherwise the
     * exception is swallowed and null is returned; for example, passing
     * CheckValidCodeFragment.class, which is abstract, gives InstantiationException and null.
     */
    public static CheckValidCodeFragment getCheckValidCodeFragment(String usernum, Class clazz) {
        Bundle bundle = new Bundle();
        bundle.putString(USERNUM, usernum);
        CheckValidCodeFragment checkValidCodeFragment = null;
        try {
            checkValidCodeFragment = (CheckValidCodeFragment) clazz.newInstance();
        }catch (IllegalAccessException | java.lang.InstantiationException e){

        }
        if (checkValidCodeFragment != null) {
            checkValidCodeFragment.setArguments(bundle);
        }
        return checkValidCodeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view ;
        // isRegister must be set before onCreateView runs to change the layout, button styling and
        // hint behaviour.
        if (isRegister) {
            view = inflater.inflate(R.layout.fragment_register_check_valid_code, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_base_check_valid_code, container, false);
        }
        // initView has to run before initListener, which uses mCommonTitle, mCheckSubmitBtn and
        // mInputValidCode.
        init(view);
        return view;
    }

    private void init(View view) {
        initView(view);
        initListener();
    }

    protected void initView(View view) {
        mInputValidCode = (CommonClearEditText) view.findViewById(R.id.check_valid_input_et);
        mInputValidCode.requestFocus();
        mTvCountDown = (CountDownTextView) view.findViewById(R.id.check_valid_code_count_down_tv);
        mCommonTitle = (CommonTitle) view.findViewById(R.id.common_title);
        mCommonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        mCommonTitle.setBackgroundColor(Color.WHITE);
        mCommonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        mTvCountDown.setOnClickListener(this);
        // The countdown starts as soon as the view is built. Later it restarts only after a
        // successful resend.
        mTvCountDown.startCountDown();

        mCheckSubmitBtn = (Button) view.findViewById(R.id.check_valid_code_check_btn);
        // Submit stays disabled until the text watcher sees six characters. The grey and solid
        // backgrounds are swapped only in the non-register layout.
        mCheckSubmitBtn.setEnabled(false);
        if (!isRegister) {
            mCheckSubmitBtn.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
        }
        // Needs arguments holding USERNUM, which the factory supplies.
        mUsernum = getArguments().getString(USERNUM);
        mCheckValidTip = (TextView) view.findViewById(R.id.check_valid_code_tip_tv);
        // Picks the email or phone hint and the tip text. The tip formats the account into the
        // string through MessageFormat's {0}-style placeholders.
        if (isUsernumEmail(mUsernum)) {
            ((EditText) view.findViewById(R.id.check_valid_input_et)).setHint(R.string.please_input_email_verification_code);
            mCheckValidTip.setText(MessageFormat.format(getResources().getString(R.string.check_valid_code_sendTo_email), mUsernum));
        } else {
            ((EditText) view.findViewById(R.id.check_valid_input_et)).setHint(R.string.please_input_verification_code);
            mCheckValidTip.setText(MessageFormat.format(getResources().getString(R.string.register_one_to_two_tip), mUsernum));
        }
    }

    /**
     * Any account containing '@' counts as an email: "a@b" gets the email texts and "13800000000"
     * gets the phone ones.
     */
    protected boolean isUsernumEmail(String usernum) {
        return usernum.contains("@");
    }

    private void addListener() {
        mInputValidCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked: 5 characters disable submit, while 6 or more enable
                // it, whatever the characters are.
                if (s.length() >= 6) {
                    if (!isRegister) {
                        mCheckSubmitBtn.setBackgroundResource(R.drawable.common_btn_shape_solid);
                    }
                    mCheckSubmitBtn.setEnabled(true);
                } else {
                    if (!isRegister) {
                        mCheckSubmitBtn.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
                    }
                    mCheckSubmitBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both listeners sit on the same controller; each isListening filters by action name, so
        // each handles only its own action.
        addCheckValidCodeActionListener();
        addSendValidCodeActionListener();
    }

    protected boolean isRegister = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_valid_code_count_down_tv:
                sendValidCode();
                break;
            case R.id.check_valid_code_check_btn:
                String validCode = mInputValidCode.getText().toString();
                // Reads the typed code at click time and sends it with the account from the
                // arguments.
                checkValidCode(mUsernum, validCode);
                break;
        }
    }

    private void checkValidCode(String usernum, String validCode) {
        // Account and code travel as action arguments, and onHandled reads them back from the
        // action rather than from fields.
        mLoginController.post(new ActionBuilder().actionName("lorreno.action.login.ACTION_VERIFY_VALID_CODE")
                .stringArg("account", usernum).stringArg("valid_code", validCode)
                .build());
    }

    private void initListener() {
        mLoginController = new ViewController();
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // 1 is the left (back) title button
                if (CommonTitle.LEFT_ID == id && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        mCheckSubmitBtn.setOnClickListener(this);

        addListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown started in initView or after a resend.
        mTvCountDown.stopCountDown();
    }

    private void sendValidCode() {
        showLoading();
        mLoginController.post(new ActionBuilder().actionName("lorreno.action.ACTION_REQUEST_VALID_CODE")
                .stringArg("account", mUsernum)
                .build());
    }

    private void addCheckValidCodeActionListener() {
        mLoginController.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return TextUtils.equals("lorreno.action.login.ACTION_VERIFY_VALID_CODE", action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                dissmissLoading();
                // Three outcomes: an error shows the offline message when there is no network, or
                // else the tip mapped from the error code; no error with a true result calls
                // checkValidCodeSuccess; no error with a false result shows the wrong-code toast.
                if (!action.hasError()) {
                    String usernum = action.getStringArg("account");
                    String validCode = action.getStringArg("valid_code");
                    if (action.getBooleanResult()) {
                        checkValidCodeSuccess(usernum, validCode);

                    } else {
                        toast(R.string.varification_code_error);
                    }
                } else {
                    if (!Utils.isNetworkAvailable(LCRobotPhoneApplication.getApplication())) {
                        toast(R.string.common_network_connect_fail);
                    } else {
                        toast(ErrorCodeTipUtil.getErrorTipResId(LCRobotPhoneApplication.getApplication(), action.getErrorCode()));
                    }
                }
                return super.onHandled(action);
            }
        });
    }

    private void addSendValidCodeActionListener() {
        mLoginController.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                return "lorreno.action.ACTION_REQUEST_VALID_CODE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return super.onWillHandle(action);
            }

            @Override
            public boolean onHandled(Action action) {
                // The UI is touched only while the activity exists and is not finishing; otherwise
                // it returns true without calling super.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dissmissLoading();
                    if (action.hasError()) {
                        if (!Utils.isNetworkAvailable(LCRobotPhoneApplication.getApplication())) {
                            toast(R.string.common_network_connect_fail);
                        } else {
                            toast(ErrorCodeTipUtil.getErrorTipResId(getActivity().getApplication(), action.getErrorCode()));
                        }
                    } else {
                        // The countdown restarts only when the resend succeeded, so after a failed
                        // request the user can tap again right away.
                        mTvCountDown.startCountDown();

                    }
                    return super.onHandled(action);
                }
                return true;
            }
        });
    }

    /**
     * Called only after the server confirms the code, with the account and code taken from the
     * action's arguments.
     */
    public abstract void checkValidCodeSuccess(String usernum, String validCode);
}
