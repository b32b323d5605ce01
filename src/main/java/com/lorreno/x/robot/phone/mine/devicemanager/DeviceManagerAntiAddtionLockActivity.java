/*
 * Shows and edits a device's anti-addiction settings: an on/off lock, a force lock, and three
 * limits (time per use, daily use count and rest interval). The starting state comes from the
 * "Addiction_Content" intent extra and from the device looked up by the "deviceId" extra. Switch
 * states are kept as Boolean tags on the switch ImageViews. Limit values are kept as label text
 * plus cached strings. Tapping a switch sends the opposite of its tag through DeviceModuleProxy,
 * and the XHandler callback changes the UI only after a successful reply. Tapping a limit opens
 * AntiAdditionWheelViewDialog, whose fromOkClick callback sends the picked value together with the
 * other two limits.
 */
package com.lorreno.x.robot.phone.mine.devicemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.AddictionContent;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.DeviceInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.device.DeviceModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.AntiAdditionWheelViewDialog;
import com.lorreno.x.robot.phone.common.XHandler;
import com.lorreno.x.ui.widget.CommonTitle;

import java.util.regex.Pattern;

public class DeviceManagerAntiAddtionLockActivity extends BaseFragmentActivity implements View.OnClickListener, AntiAdditionWheelViewDialog.OnItemClickListener
{
    /**
     * Dialog type codes handed to AntiAdditionWheelViewDialog.newInstance and returned as the type
     * argument of fromOkClick, which uses them to pick which of the three limits the chosen value
     * replaces.
     */
    private static final int mPlayTimeType = 0;
    private static final int mPlayIntervalType = 1;
    private static final int mPlayCountType = 2;
    /**
     * Lock kinds passed to AsynSetRobotAntiAdditionLock; the callback in setAdditionLock also uses
     * them to decide which switch to flip on success.
     */
    private static final int TYPE_LOCK = 0;
    private static final int TYPE_FORCE_LOCK = 1;
    private CommonTitle commonTitle;
    private ImageView mAntiAdditionLockSwitch;
    private ImageView mAntiAdditionForceLockSwitch;
    private RelativeLayout mEveryUseTimeLayout;
    private RelativeLayout mDayUseCountLayout;
    private RelativeLayout mRestIntervalLayout;
    private TextView mEveryUseTime;
    private TextView mDayUseCount;
    private TextView mRestInterval;
    private TextView mEveryUseTimeTv;
    private TextView mDayUseCountTv;
    private TextView mRestIntervalTv;
    private TextView mAntiAdditionLock;
    private TextView mAntiAdditionLockText;
    /**
     * Rebuilt on every limit tap, so each dialog gets the matching type code and the label's
     * current text.
     */
    private AntiAdditionWheelViewDialog mWheelViewDialog = null;
    private DeviceInfo mDeviceInfo;
    private AddictionContent mAdditionContent;
    /**
     * Cached label strings; showPackageContent copies them back into the labels when the lock is
     * shown as on, so setPackageValue and a successful setAddictionContent both refresh them.
     */
    private String mEveryUseTimeValue;
    private String mDayUseCountValue;
    private String mRestIntervalValue;
    /**
     * Mirrors the force-lock switch tag; set from the extra in initData and after a successful
     * force-lock request. While true, the lock switch and the three pickers only show a tip toast.
     */
    private boolean mIsForceLockSwitchOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which attaches listeners and sets images on the views
        // that initView looks up.
        setContentView(R.layout.activity_device_manager_anti_addtion_lock);
        initView();
        initData();
    }

    /**
     * 创建控件
     */
    private void initView()
    {
        initTitle();
        mAntiAdditionLockSwitch = (ImageView) findViewById(R.id.anti_addition_lock_switch);
        mAntiAdditionLock = (TextView) findViewById(R.id.tv_anti_addition_lock);
        mAntiAdditionLockText = (TextView) findViewById(R.id.anti_addition_lock_text);
        mAntiAdditionForceLockSwitch = (ImageView) findViewById(R.id.anti_addition_force_lock_switch);
        mEveryUseTimeLayout = (RelativeLayout) findViewById(R.id.every_use_time);
        mDayUseCountLayout = (RelativeLayout) findViewById(R.id.day_use_count);
        mRestIntervalLayout = (RelativeLayout) findViewById(R.id.rest_interval);
        mEveryUseTime = (TextView) findViewById(R.id.tv_every_use_time);
        mDayUseCount = (TextView) findViewById(R.id.tv_day_use_count);
        mRestInterval = (TextView) findViewById(R.id.tv_rest_interval);
        mEveryUseTimeTv = (TextView) findViewById(R.id.every_use_time_text);
        mDayUseCountTv = (TextView) findViewById(R.id.day_use_count_text);
        mRestIntervalTv = (TextView) findViewById(R.id.rest_interval_text);
        // Listeners go on the value labels, not the surrounding layouts, so only taps on the value
        // text open a picker.
        mEveryUseTimeTv.setOnClickListener(this);
        mDayUseCountTv.setOnClickListener(this);
        mRestIntervalTv.setOnClickListener(this);
    }

    /**
     * Sets up the title bar with a back icon; only the left button reacts, by calling
     * onBackPressed, and other title clicks are ignored.
     */
    private void initTitle()
    {
        commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setCommonTitleText(R.string.device_detail_anti_addition_title);
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener()
        {
            @Override
            public void onCommonTitleClick(int status)
            {
                switch (status)
                {
                    // left (back) button
                    case CommonTitle.LEFT_ID:
                        onBackPressed();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData()
    {
        mAntiAdditionLockSwitch.setOnClickListener(this);
        mAntiAdditionForceLockSwitch.setOnClickListener(this);
        // Later calls on mDeviceInfo (ids and ability checks) depend on this lookup finding the
        // device.
        String deviceId = getIntent().getStringExtra("deviceId");
        mDeviceInfo = DeviceModuleProxy.getInstance().getDeviceInfo(deviceId);
        mAdditionContent = (AddictionContent) getIntent().getSerializableExtra("Addiction_Content");
        // With no content extra, neither switch gets a tag, so the tag checks in onClick make both
        // switches do nothing, and the limits keep their layout defaults.
        if (mAdditionContent != null)
        {
            setPackageValue();
            // Both branches draw the lock switch the same way from isOnOff; the force-lock branch
            // also greys the content and marks the force-lock switch as on. The tags set here are
            // the state that the status methods and the request callback read.
            mIsForceLockSwitchOpen = mAdditionContent.isForbidOnOff();
            if (mIsForceLockSwitchOpen)
            {
                if (mAdditionContent.isOnOff())
                {
                    mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                    mAntiAdditionLockSwitch.setTag(true);
                    mAntiAdditionLockText.setVisibility(View.GONE);
                    setPackageContentVisible();
                    showPackageContent();
                }
                else
                {
                    mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                    mAntiAdditionLockSwitch.setTag(false);
                    mAntiAdditionLockText.setVisibility(View.VISIBLE);
                    setPackageContentGone();
                }
                // Greying is applied even when the lock is off and the limits are hidden, so the
                // lock title and switch still look disabled.
                setPackageContentGray();
                mAntiAdditionForceLockSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                mAntiAdditionForceLockSwitch.setTag(true);
            }
            else
            {
                if (mAdditionContent.isOnOff())
                {
                    mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                    mAntiAdditionLockSwitch.setTag(true);
                    mAntiAdditionLockText.setVisibility(View.GONE);
                    setPackageContentVisible();
                    showPackageContent();
                }
                else
                {
                    mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                    mAntiAdditionLockSwitch.setTag(false);
                    mAntiAdditionLockText.setVisibility(View.VISIBLE);
                    setPackageContentGone();
                }
                mAntiAdditionForceLockSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                mAntiAdditionForceLockSwitch.setTag(false);
            }
        }
    }

    public void setPackageContentGone()
    {
        mEveryUseTimeLayout.setVisibility(View.GONE);
        mDayUseCountLayout.setVisibility(View.GONE);
        mRestIntervalLayout.setVisibility(View.GONE);
    }

    public void setPackageContentVisible()
    {
        mEveryUseTimeLayout.setVisibility(View.VISIBLE);
        mDayUseCountLayout.setVisibility(View.VISIBLE);
        mRestIntervalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dims the lock title and switch (alpha 0.4) and the three limit rows while the force lock is
     * on; resetPackageContent restores the normal colours and full alpha.
     */
    public void setPackageContentGray()
    {
        //权限上锁 关闭防沉迷 字体和开关变灰
        //每次使用时间/每日使用次数/休息时间 文字变灰
        mAntiAdditionLock.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_name_color));
        mAntiAdditionLockSwitch.setAlpha(0.4f);
        mEveryUseTime.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_middle_color));
        mDayUseCount.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_middle_color));
        mRestInterval.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_middle_color));
        mEveryUseTimeTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_year_color));
        mDayUseCountTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_year_color));
        mRestIntervalTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_40_year_color));
    }

    public void resetPackageContent()
    {
        //恢复原状
        mAntiAdditionLock.setTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        mAntiAdditionLockSwitch.setAlpha(1.0f);
        mEveryUseTime.setTextColor(getResources().getColor(R.color.timeline_title_baby_middle_color));
        mDayUseCount.setTextColor(getResources().getColor(R.color.timeline_title_baby_middle_color));
        mRestInterval.setTextColor(getResources().getColor(R.color.timeline_title_baby_middle_color));
        mEveryUseTimeTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        mDayUseCountTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
        mRestIntervalTv.setTextColor(getResources().getColor(R.color.timeline_title_baby_year_color));
    }

    /**
     * Formats AddictionContent into the three cached strings. A playTime or playCounts of -1 shows
     * the "unlimited" text. Otherwise time and interval are divided by 60 before the minute suffix
     * is added, so a playTime of 1800 shows 30 plus the minute string, while the count is shown
     * unchanged.
     */
    private void setPackageValue()
    {
        if (mAdditionContent.getPlayTime() == -1)
        {
            mEveryUseTimeValue = getString(R.string.anti_addition_unlimit);
        }
        else
        {
            mEveryUseTimeValue = Math.round(mAdditionContent.getPlayTime() / 60) + getString(R.string.anti_addition_minute);
        }
        if (mAdditionContent.getPlayCounts() == -1)
        {
            mDayUseCountValue = getString(R.string.anti_addition_unlimit);
        }
        else
        {
            mDayUseCountValue = Math.round(mAdditionContent.getPlayCounts()) + getString(R.string.anti_addition_times);
        }

        // The rest interval has no -1 case and is always formatted as minutes.
        mRestIntervalValue = Math.round(mAdditionContent.getPlayInterval() / 60) + getString(R.string.anti_addition_minute);
    }

    /**
     * Only copies the cached strings into the labels; called from initData and after a successful
     * enable, once setPackageValue or setAddictionContent has filled them.
     */
    public void showPackageContent()
    {
        mEveryUseTimeTv.setText(mEveryUseTimeValue);
        mDayUseCountTv.setText(mDayUseCountValue);
        mRestIntervalTv.setText(mRestIntervalValue);
    }


    @Override
    public void onClick(View view)
    {
        // For the lock switch and the pickers, the force-lock check comes first, so the tip shows
        // even on fast repeated taps. Utils.isFastDoubleClick then drops rapid repeats, and switch
        // requests also require a network.
        switch (view.getId())
        {
            case R.id.anti_addition_lock_switch:
            {
                if (mIsForceLockSwitchOpen)
                {
                    showToastWithImg(getString(R.string.device_detail_anti_addition_force_lock_tip), Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                if (!Utils.isNetworkAvailable(this))
                {
                    toast(R.string.common_network_connect_fail);
                    return;
                }
                // A null tag means initData got no content, so nothing is sent.
                if (mAntiAdditionLockSwitch.getTag() != null)
                {
                    setAntiAdditionLockStatus();
                }
            }
            break;
            case R.id.every_use_time_text:
            {
                if (mIsForceLockSwitchOpen)
                {
                    showToastWithImg(getString(R.string.device_detail_anti_addition_force_lock_tip), Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                // The dialog is seeded with the label's current text, which may be the "unlimited"
                // string.
                mWheelViewDialog = AntiAdditionWheelViewDialog.newInstance(mPlayTimeType, mEveryUseTimeTv.getText().toString());
                showWheelViewDialog();
            }
            break;
            case R.id.day_use_count_text:
            {
                if (mIsForceLockSwitchOpen)
                {
                    showToastWithImg(getString(R.string.device_detail_anti_addition_force_lock_tip), Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                mWheelViewDialog = AntiAdditionWheelViewDialog.newInstance(mPlayCountType, mDayUseCountTv.getText().toString());
                showWheelViewDialog();
            }
            break;
            case R.id.rest_interval_text:
            {
                if (mIsForceLockSwitchOpen)
                {
                    showToastWithImg(getString(R.string.device_detail_anti_addition_force_lock_tip), Toast.LENGTH_SHORT);
                    return;
                }
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                mWheelViewDialog = AntiAdditionWheelViewDialog.newInstance(mPlayIntervalType, mRestIntervalTv.getText().toString());
                showWheelViewDialog();
            }
            break;
            case R.id.anti_addition_force_lock_switch:
            {
                // The force-lock switch is not blocked by mIsForceLockSwitchOpen, so it stays
                // usable while the force lock is on and is the way to turn it off.
                if (Utils.isFastDoubleClick())
                {
                    return;
                }
                if (!Utils.isNetworkAvailable(this))
                {
                    toast(R.string.common_network_connect_fail);
                    return;
                }
                if (mAntiAdditionForceLockSwitch.getTag() != null)
                {
                    // The device must report the forbid ability; otherwise only the old-device tip
                    // is shown and no request is sent.
                    if (mDeviceInfo.hasAntiAddictionForbidAbility())
                    {
                        setAntiAdditionForceLockStatus();
                    }
                    else
                    {
                        toast(R.string.accompany_device_old_device_tip);
                    }
                }
            }
            break;
        }
    }

    /**
     * Does nothing if no dialog has been built. The picker opens only when the device reports the
     * set ability, and the listener is attached right after show so that fromOkClick receives the
     * choice.
     */
    public void showWheelViewDialog()
    {
        if (mWheelViewDialog != null)
        {
            if (mDeviceInfo.hasAntiAddictionSetAbility())
            {
                mWheelViewDialog.show(getSupportFragmentManager(), "AntiAdditionWheelViewDialog");
                mWheelViewDialog.setOnItemClickListener(this);
            }
            else
            {
                toast(R.string.accompany_device_old_device_tip);
            }
        }
    }

    /**
     * Requests the opposite of the switch's current tag: a true tag sends enable=false and a false
     * tag sends enable=true. The tag is not changed here; the callback in setAdditionLock flips it
     * only on success.
     */
    public void setAntiAdditionLockStatus()
    {
        if ((boolean)mAntiAdditionLockSwitch.getTag())
        {
            setAdditionLock(mDeviceInfo.getDeviceId(), TYPE_LOCK, false);
        }
        else
        {
            setAdditionLock(mDeviceInfo.getDeviceId(), TYPE_LOCK, true);
        }
    }

    /**
     * Same toggle rule as setAntiAdditionLockStatus, applied to the force-lock switch and
     * TYPE_FORCE_LOCK.
     */
    public void setAntiAdditionForceLockStatus()
    {
        if ((boolean)mAntiAdditionForceLockSwitch.getTag())
        {
            setAdditionLock(mDeviceInfo.getDeviceId(), TYPE_FORCE_LOCK, false);
        }
        else
        {
            setAdditionLock(mDeviceInfo.getDeviceId(), TYPE_FORCE_LOCK, true);
        }
    }

    /**
     * Shows the loading indicator, sends the request, and handles the reply on an XHandler.
     * Success needs what == HMC_SUCCESS and a true Boolean in obj. A false result gives a generic
     * failure toast, and other codes are turned into a message from arg1 through APICodeInfo. Only
     * on success is the tag for the given type inverted, so a failed request leaves the switch as
     * it was.
     */
    public void setAdditionLock(String robotId, final int type, boolean enable)
    {
        showLoading();
        DeviceModuleProxy.getInstance().AsynSetRobotAntiAdditionLock(robotId, type, enable, new XHandler()
        {
            @Override
            public void handleBusiness(Message message)
            {
                // Loading is dismissed before the isFinishing check so the indicator never stays
                // up, and no views are touched once the activity is finishing.
                dissmissLoading();
                if (isFinishing())
                {
                    return;
                }
                if (message.what == HandleMessageCode.HMC_SUCCESS)
                {
                    boolean result = (boolean) message.obj;
                    if (result)
                    {
                        toast(R.string.setting_success);
                        // Turning the lock off hides the three limit rows and shows the
                        // explanatory text. Turning it on reverses that and refills the labels
                        // from the cached strings.
                        if (type == TYPE_LOCK)
                        {
                            if ((boolean) mAntiAdditionLockSwitch.getTag())
                            {
                                mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                                mAntiAdditionLockSwitch.setTag(false);
                                setPackageContentGone();
                                mAntiAdditionLockText.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                mAntiAdditionLockSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                                mAntiAdditionLockSwitch.setTag(true);
                                mAntiAdditionLockText.setVisibility(View.GONE);
                                setPackageContentVisible();
                                showPackageContent();
                            }
                        }
                        else if (type == TYPE_FORCE_LOCK)
                        {
                            // Turning the force lock off clears the flag and restores normal
                            // colours. Turning it on sets the flag, which blocks the lock switch
                            // and the pickers in onClick, and greys the content.
                            if ((boolean)mAntiAdditionForceLockSwitch.getTag())
                            {
                                mAntiAdditionForceLockSwitch.setImageResource(R.mipmap.public_switch_background_white_all);
                                mAntiAdditionForceLockSwitch.setTag(false);
                                mIsForceLockSwitchOpen = false;
                                resetPackageContent();
                            }
                            else
                            {
                                mAntiAdditionForceLockSwitch.setImageResource(R.mipmap.public_switch_background_red_all);
                                mAntiAdditionForceLockSwitch.setTag(true);
                                mIsForceLockSwitchOpen = true;
                                setPackageContentGray();
                            }
                        }
                    }
                    else
                    {
                        toast(R.string.devicemanager_set_fail);
                    }
                }
                else
                {
                    toast(new APICodeInfo().get(message.arg1));
                }
            }
        });
    }

    /**
     * Sends all three limits at once with a question type of 3. On success the labels and cached
     * strings are rewritten from the sent values, with -1 shown as "unlimited" for time and count.
     * Unlike setPackageValue, time and interval are shown without dividing by 60: a playtime of 30
     * shows 30 plus the minute string. On failure the labels keep their old text.
     */
    public void setAddictionContent(String deviceId, int questiontype, final int playcounts, final int playtime, final int playinterval)
    {
        showLoading();
        DeviceModuleProxy.getInstance().AsynSetAddictionContent(deviceId, questiontype, playcounts, playtime, playinterval, new XHandler()
        {
            @Override
            public void handleBusiness(Message message)
            {
                dissmissLoading();
                if (isFinishing())
                {
                    return;
                }
                if (message.what == HandleMessageCode.HMC_SUCCESS)
                {
                    boolean result = (boolean) message.obj;
                    if (result)
                    {
                        if (playtime == -1)
                        {
                            mEveryUseTimeTv.setText(R.string.anti_addition_unlimit);
                            mEveryUseTimeValue = getString(R.string.anti_addition_unlimit);
                        }
                        else
                        {
                            mEveryUseTimeTv.setText(playtime + getString(R.string.anti_addition_minute));
                            mEveryUseTimeValue = playtime + getString(R.string.anti_addition_minute);
                        }
                        if (playcounts == -1)
                        {
                            mDayUseCountTv.setText(R.string.anti_addition_unlimit);
                            mDayUseCountValue = getString(R.string.anti_addition_unlimit);
                        }
                        else
                        {
                            mDayUseCountTv.setText(playcounts + getString(R.string.anti_addition_times));
                            mDayUseCountValue = playcounts + getString(R.string.anti_addition_times);
                        }
                        mRestIntervalTv.setText(playinterval + getString(R.string.anti_addition_minute));
                        mRestIntervalValue = playinterval + getString(R.string.anti_addition_minute);
                    }
                    else
                    {
                        toast(R.string.devicemanager_set_fail);
                    }
                }
                else
                {
                    toast(new APICodeInfo().get(message.arg1));
                }
            }
        });
    }

    @Override
    public void fromOkClick(int type, String selectedValue)
    {
        if (Utils.isFastDoubleClick())
        {
            return;
        }
        if (!Utils.isNetworkAvailable(this))
        {
            toast(R.string.common_network_connect_fail);
            return;
        }
        String regEX = "[0-9]";
        String deviceId = mDeviceInfo.getDeviceId();
        int selectParam;
        // The picked value is either the "unlimited" text, mapped to -1, or a number string parsed
        // directly.
        if (selectedValue.equals(getResources().getString(R.string.anti_addition_unlimit)))
        {
            selectParam = -1;
        }
        else
        {
            selectParam = Integer.valueOf(selectedValue);
        }
        int playCounts;
        if (mDayUseCountTv.getText().equals(getResources().getString(R.string.anti_addition_unlimit)))
        {
            playCounts = -1;
        }
        else
        {
            playCounts = Integer.valueOf(Utils.matchResult(Pattern.compile(regEX), mDayUseCountTv.getText().toString()));
        }
        int playTime;
        if (mEveryUseTimeTv.getText().equals(getResources().getString(R.string.anti_addition_unlimit)))
        {
            playTime = -1;
        }
        else
        {
            playTime = Integer.valueOf(Utils.matchResult(Pattern.compile(regEX), mEveryUseTimeTv.getText().toString()));
        }
        // The rest interval has no "unlimited" case, so its label is parsed unconditionally.
        int playInterval = Integer.valueOf(Utils.matchResult(Pattern.compile(regEX), mRestIntervalTv.getText().toString()));
        if(type == mPlayCountType){
            setAddictionContent(deviceId, 3, selectParam, playTime, playInterval);
        }else if(type == mPlayTimeType){
            setAddictionContent(deviceId, 3, playCounts, selectParam, playInterval);
        }else if(type == mPlayIntervalType){
            setAddictionContent(deviceId, 3, playCounts, playTime, selectParam);
        }
    }

}
