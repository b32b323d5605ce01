/*
 * Drives the first step of getting a verification code, in register or bind mode. It inflates one
 * of two layouts depending on isRegister and wires an input field, an agreement check box and a
 * next button, leaving the input rules to subclasses. A click on next runs prepareFetchValidCode:
 * debounce, network check, checkInput, then a server query on whether the account exists. The
 * subclass's checkUserExistsInfoValid decides whether sendValidCode posts an action to a
 * ViewController, whose listener manages the loading indicator and hands success to
 * sendValidCodeSuccess. isRegister must be set before onCreateView, since it picks the layout and
 * the button styling.
 */
package com.lorreno.x.robot.phone.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.business.ErrorCodeTipUtil;
import com.lorreno.controller.ViewController;
import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UserExistsInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

public abstract class BaseGetValidCodeFragment extends ReplaceFragment implements View.OnClickListener
{
     /**
      * Selects the register layout when true. When false, the next button also swaps between grey
      * and solid backgrounds. Subclass constructors set it.
      */
     protected boolean isRegister = false;
     protected CommonTitle commonTitle;
     protected TextView emailTabText;
     protected Button mBtnRegisterWay;
     /**
      * Shared input for phone or e-mail; subclasses set its hint, input type and filters after
      * calling super.initView.
      */
     protected EditText register_phone_number;
     private LinearLayout register_agreement;
     private Button register_step_one;
     protected ImageView item_check_or_not;

     /**
      * Created in initListener, so sendValidCode can only post after onCreateView has run.
      */
     private ViewController mLoginController;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        if(isRegister){
            view = inflater.inflate(R.layout.login_activity_register_step_one, container, false);
        }else{
            view = inflater.inflate(R.layout.mine_activity_bind_step_one, container, false);
        }

        // initListener must come after initView, because it attaches listeners to views that
        // initView looks up.
        initView(view);
        initListener();
        return view;
    }

    /**
     * Subclasses override this and call super first, since their changes use the fields found
     * here.
     */
    protected void initView(View view)
    {
        commonTitle = (CommonTitle)view.findViewById(R.id.common_title);

        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                switch (id) {
                    // left (back) icon
                    case CommonTitle.LEFT_ID:
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                        break;
                }
            }
        });
        emailTabText = (TextView)view.findViewById(R.id.email_address_text);
        register_phone_number = (EditText)view.findViewById(R.id.register_phone_number);
        register_step_one = (Button)view.findViewById(R.id.register_step_one);
        item_check_or_not = (ImageView) view.findViewById(R.id.item_check_or_not);
        register_agreement = (LinearLayout) view.findViewById(R.id.register_agreement);

        // The agreement box starts ticked, so only the input decides the next button at first.
        item_check_or_not.setSelected(true);
        if (!isRegister)
            register_step_one.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);

        // Next stays disabled until the text watcher or the check box enables it.
        register_step_one.setEnabled(false);

        register_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions are needed. For the phone subclass, "13800138000" with the box
                // ticked enables next, while the same text with the box unticked keeps it
                // disabled.
                if (isNextEnable(s.toString()) && item_check_or_not.isSelected()) {
                    if (!isRegister)
                        register_step_one.setBackgroundResource(R.drawable.common_btn_shape_solid);
                    register_step_one.setEnabled(true);
                } else {
                    if (!isRegister)
                        register_step_one.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
                    register_step_one.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Looked up here for subclasses, which set its text, icon and click handling.
        mBtnRegisterWay = (Button)view.findViewById(R.id.register_way_btn);
    }
    
    private void initListener() {
        mLoginController = new ViewController();
        register_step_one.setOnClickListener(this);

        item_check_or_not.setOnClickListener(this);
        register_agreement.setOnClickListener(this);

        mLoginController.addActionListener(new DefaultActionListener() {
            @Override
            public boolean isListening(Action action) {
                // Reacts only to the action name that sendValidCode posts.
                return "lorreno.action.ACTION_REQUEST_VALID_CODE".equals(action.getActionName());
            }

            @Override
            public boolean onWillHandle(Action action) {
                showLoading();
                return true;
            }

            @Override
            public boolean onHandled(Action action) {
                // If the activity is gone or finishing, nothing is shown and true is returned
                // without calling the parent handler.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dissmissLoading();
                    if (action.hasError()) {
                        // A lost connection takes precedence over the server error code when
                        // choosing the toast.
                        if (!Utils.isNetworkAvailable(LCRobotPhoneApplication.getApplication())) {
                            toast(R.string.common_network_connect_fail);
                        } else {
                            toast(ErrorCodeTipUtil.getErrorTipResId(getActivity().getApplication(), action.getErrorCode()));
                        }
                    } else {
                        // The account is read from the action argument set in sendValidCode, not
                        // from the field, so it matches what was requested.
                        String usernum = action.getStringArg("account");
                        sendValidCodeSuccess(usernum);
                    }
                    return super.onHandled(action);
                }
                return true;
            }
        });
    }

    protected void clearInput()
    {
        register_phone_number.setText("");
    }
    
    @Override
    public void onClick(View v)
    {
        // Unticking the box always disables next. Ticking it enables next only if the current text
        // passes isNextEnable.
        switch (v.getId()) {
            case R.id.item_check_or_not:
                if (item_check_or_not.isSelected()) {
                    item_check_or_not.setSelected(false);
                    if (!isRegister)
                        register_step_one.setBackgroundResource(R.drawable.common_btn_shape_solid_grey);
                    register_step_one.setEnabled(false);
                } else {
                    item_check_or_not.setSelected(true);
                    if (isNextEnable(register_phone_number.getText().toString())) {
                        if (!isRegister)
                            register_step_one.setBackgroundResource(R.drawable.common_btn_shape_solid);
                        register_step_one.setEnabled(true);
                    }
                }
                break;
            case R.id.register_agreement:
                Intent intent = new Intent(getActivity(), RegisterAgreementActivity.class);
                startActivity(intent);

                break;

            case R.id.register_step_one:
                prepareFetchValidCode();
                break;
            default:
                break;
        }
        
    }

    protected abstract boolean checkInput(String sInput);

    /**
     * Loading stays up on the path that continues, because sendValidCode shows it again and the
     * action listener dismisses it. On an invalid account it is dismissed here, and on a failed
     * request the API code from msg.arg1 is shown.
     */
    private void checkUsernum(final String usernum)
    {
        showLoading();
        UserModuleProxy.getInstance().IsUserExists(usernum,new XHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    // 返回成功
                    if(!isDetachFromActivity()) {

                        UserExistsInfo userExistsInfo = (UserExistsInfo) msg.obj;
                        if(checkUserExistsInfoValid(userExistsInfo)){
                            sendValidCode(usernum);
                        }else{
                            dissmissLoading();
                        }
                    }
                } else {
                    dissmissLoading();
                    toast(new APICodeInfo().get(msg.arg1));
                }
            }
        });
    }


    /**
     * The action carries the account and the isRegister flag, which the action listener later
     * reads back as "account".
     */
    protected void sendValidCode(final  String usernum)
    {
        showLoading();
        mLoginController.post(new ActionBuilder().actionName("lorreno.action.ACTION_REQUEST_VALID_CODE")
                .stringArg("account", usernum)
                .booleanArg("is_register", isRegister)
                .build());
    }

    
    /**
     * Each failed step stops the flow. A fast repeat click returns silently, no network shows a
     * toast, and checkInput shows its own messages.
     */
    private void prepareFetchValidCode()
    {
        
        if ( Utils.isFastDoubleClick()) {
            return;
        }
        
        if (!Utils.isNetworkAvailable(getActivity())) {
            toast(R.string.common_network_connect_fail);
            return;
        }
        
        String input = register_phone_number.getText().toString();
        
        if(checkInput(input)){
            checkUsernum(input);
        }
    
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclass decides from the server reply whether to send a code, showing its own message when
     * not.
     */
    protected abstract  boolean checkUserExistsInfoValid(UserExistsInfo userExistsInfo);
    protected abstract void sendValidCodeSuccess(String usernum);
    protected abstract void processValidCodeSuccess(String usernum);
    protected abstract boolean isNextEnable(String input);
}
