/*
 * Shows a prompt screen for when the cached baby list is empty, and closes at once if that cache
 * already holds at least one baby. Cancel and the back key both clear the baby cache, call logout
 * on LCRobotPhoneActivityStack and close the screen. The add button opens BabyDetailActivity and
 * closes this screen. A result code of 99002 from a child activity is passed back to this screen's
 * caller before it closes.
 */
package com.lorreno.x.robot.phone.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BabyInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleCacheManager;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.mine.babymanager.BabyDetailActivity;

import java.util.ArrayList;

public class NoBabyActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "29060-" + NoBabyActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");

        // A null list and an empty list are treated alike, so the screen stays open in both cases.
        ArrayList<BabyInfo> babyList = BabyModuleCacheManager.getInstance().getBabyList();
        if (babyList != null && !babyList.isEmpty()) {
            LogUtil.d(TAG, "Has some baby, finish!");
            // finish() does not return from onCreate, so the layout and click listeners below are
            // still set up before the activity is torn down.
            finish();
        }

        setContentView(R.layout.record_activity_no_baby);

        findViewById(R.id.txt_cancel).setOnClickListener(this);
        findViewById(R.id.btn_add_baby).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "[onDestroy]");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d(TAG, "[onNewIntent]");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d(TAG, "requestCode: " + requestCode + " resultCode:" + resultCode);
        // Only 99002 is forwarded, with no intent data; any other result code leaves this screen
        // open.
        if(resultCode == 99002){
            setResult(99002);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_cancel:
                LogUtil.d(TAG, "Click cancel btn, will go to gotoLoginActivity activity.");
                // The baby cache is cleared before logout, so a later session does not reuse this
                // account's baby list.
                BabyModuleCacheManager.getInstance().clear();
                LCRobotPhoneActivityStack.getInstance().logout();
                finish();
                break;
            case R.id.btn_add_baby:
                LogUtil.d(TAG, "Click cancel btn, will go to gotoLoginActivity activity.");
                Intent intent = new Intent(this, BabyDetailActivity.class);
                // Passes mode 0 under the key baby_manage_mode to the detail screen.
                intent.putExtra("baby_manage_mode", 0);
                startActivity(intent);
                // The screen is closed right after the launch, so returning from the detail screen
                // does not come back here.
                finish();
                break;
            default:
                LogUtil.w(TAG, "Wrong view id: " + v.getId());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "Click back key.");
        BabyModuleCacheManager.getInstance().clear();
        LCRobotPhoneActivityStack.getInstance().logout();
        finish();
    }
}
