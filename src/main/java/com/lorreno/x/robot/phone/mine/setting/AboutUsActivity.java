/*
 * Shows an about screen. Creation fills the title bar and a line with the app name and version,
 * and then taps either close the screen, open the vendor web page or place a call to the support
 * number. onCreate runs initView before initData and initListener, because both of those read the
 * view fields that initView looks up. A call is placed only when checkCallPermission reports the
 * phone permission as already held; otherwise the tap ends after the permission request and the
 * user has to tap again.
 */
package com.lorreno.x.robot.phone.mine.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

public class AboutUsActivity extends BaseFragmentActivity implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private RelativeLayout  rl_companyName;
    private RelativeLayout  rl_companyPhone;
    private TextView        tv_VersionName;
    private CommonTitle commonTitle;
    /**
     * Parsed into the data of an ACTION_VIEW intent, so the system picks an app that can open the
     * address.
     */
    public static final String CompanyUrl = "http://www.vendor.example";
    /**
     * The tel: scheme lets ACTION_CALL dial this number directly once the phone permission is
     * held.
     */
    public static final String PHONE_NUM = "tel:4000000000";
    private static final String TAG = "50349" + AboutUsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_about_us);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_companyPhone.setOnClickListener(this);
        rl_companyName.setOnClickListener(this);
        commonTitle.setOnTitleClickListener(this);
    }

    private void initData()
    {
        commonTitle.setCommonTitleText(R.string.aboutUs_title_name);
        commonTitle.setCommonTitleTextColor(getResources().getColor(R.color.timeline_title_baby_name_color));
        commonTitle.setBackgroundColor(Color.WHITE);
        commonTitle.setLeftIcon(R.mipmap.bar_icon_back_red);
        // The version line is the app name, a single space, then whatever Utils.getNewVersionName
        // returns for the application context.
        String newAppString = getString(R.string.app_name) + " " + Utils.getNewVersionName(getApplicationContext());
        tv_VersionName.setText(newAppString);
    }

    private void initView() {
        commonTitle = (CommonTitle) findViewById(R.id.about_us_common_title);
        tv_VersionName = (TextView) findViewById(R.id.activity_about_us_tv_version_name);
        rl_companyName = (RelativeLayout) findViewById(R.id.activity_about_us_rl_company_network);
        rl_companyPhone = (RelativeLayout) findViewById(R.id.activity_about_us_rl_company_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Closes the screen when the title's left view reports a plain view click; title
            // clicks that come through onCommonTitleClick close it the same way.
            case R.id.common_title_left:
                finish();
                break;
            case R.id.activity_about_us_rl_company_network:
                startCompanyNetWork();
                break;
            case R.id.activity_about_us_rl_company_phone:
                // Calls only when the check returns true. A false result means a permission
                // request was just started, and this tap ends there.
                if(checkCallPermission())
                    callCompanyPhone();
                break;
        }
    }

    /**
     * Returns true when a call may be placed now. On API 23 and above without CALL_PHONE it starts
     * the runtime request with request code 1 and returns false. Below API 23 permissions are
     * granted at install, so it returns true.
     */
    private boolean checkCallPermission() {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 23) {
            //获取电话权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }else{
                ret = true;
            }
        }else{
            ret = true;
        }
        return ret;
    }

    private void callCompanyPhone() {
        Intent intent = new Intent();
        // ACTION_CALL dials at once without a confirmation step, which is why the CALL_PHONE check
        // comes first.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse(PHONE_NUM);
        intent.setData(data);
        startActivity(intent);
    }

    private void startCompanyNetWork() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(CompanyUrl);
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id)
        {
            // left title button
            case CommonTitle.LEFT_ID:
                finish();
                break;
        }
    }
}
