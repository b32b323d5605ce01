/*
 * Screen shown when no device is bound, offering three purchase buttons that open links through an
 * AdStore. onCreate builds the views, creates the store and registers its update listener, shows
 * the loading indicator, and only then starts the fetch, so the listener that dismisses loading is
 * already in place. Each button click passes its matching INoDeviceViewData constant to gotoBuy.
 */
package com.lorreno.x.robot.phone.rear.album.ad;

import android.os.Bundle;
import android.view.View;

import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.controller.store.StoreUpdateListener;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.ui.widget.CommonTitle;

/**
 * <p>无绑定设备activity（此activity导向购买页面）</p>
 *
 */

public class NoDeviceActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "29060-" + NoDeviceActivity.class.getSimpleName();

    private AdStore mStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rear_activity_no_device);

        initView();

        initData();

        // Loading is dismissed only by the store's update listener, so it stays up if no update
        // arrives.
        showLoading();

        mStore.onCreate();
    }

    private void initView() {
        CommonTitle commonTitle = (CommonTitle) findViewById(R.id.common_title);
        commonTitle.setLeftIcon(R.mipmap.title_bar_icon_back_red);
        commonTitle.setBackgroundColor(getResources().getColor(R.color.white));
        commonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                switch (i) {
                    // 1: left (back) button of the title bar
                    case CommonTitle.LEFT_ID: {
                        LogUtil.d(TAG, "Click to back.");

                        onBackPressed();
                    }
                    break;
                    default: {
                        LogUtil.d(TAG, "Wrong id: " + i);
                    }
                }
            }
        });

        // All three buttons share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.btn_ad_buy_robot).setOnClickListener(this);
        findViewById(R.id.btn_ad_buy_mini_with_battery).setOnClickListener(this);
        findViewById(R.id.btn_ad_buy_mini_without_battery).setOnClickListener(this);
    }

    private void initData() {
        // A new store per activity instance, so the links are fetched again each time the activity
        // is created.
        mStore = new AdStore();
        mStore.addStoreUpdateListener(new StoreUpdateListener() {
            @Override
            public void onUpdate(StoreUpdateEvent event) {
                LogUtil.d(TAG, event.toString());

                // Any store update dismisses loading, whether or not all three links arrived.
                dissmissLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ad_buy_robot: {
                LogUtil.d(TAG, "Will go to buy web view of robot.");

                mStore.gotoBuy(this, INoDeviceViewData.BUY_ROBOT);
            }
            break;
            case R.id.btn_ad_buy_mini_with_battery:{
                LogUtil.d(TAG, "Will go to buy web view of mini with battery.");

                mStore.gotoBuy(this, INoDeviceViewData.BUY_MINI_WITH_BATTERY);
            }
            break;
            case R.id.btn_ad_buy_mini_without_battery:{
                LogUtil.d(TAG, "Will go to buy web view of mini without battery.");

                mStore.gotoBuy(this, INoDeviceViewData.BUY_MINI_WITHOUT_BATTERY);
            }
            break;
            // Clicks from views other than the three buttons are only logged.
            default: {
                LogUtil.w(TAG, "Wrong id: " + v.getId());
            }
        }
    }
}
