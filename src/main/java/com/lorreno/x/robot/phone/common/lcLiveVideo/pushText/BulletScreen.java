/*
 * Layout that hosts scrolling bullet texts and lets only one enter the screen at a time.
 * sendMessage takes a pooled BulletText, adds it at the top, and starts it at once if the previous
 * one has fully entered; otherwise it appends the text to a FIFO queue. The BulletText callbacks
 * keep the two lists and the ready flag current. A start moves a text from pending to flying and
 * blocks the next one, full entry unblocks and starts the queue head, and an end hides the screen
 * once both lists are empty.
 */
package com.lorreno.x.robot.phone.common.lcLiveVideo.pushText;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorreno.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class BulletScreen extends RelativeLayout implements BulletNotifyer {

    private String TAG = "LcVideo";

    /**
     * True when a new bullet may start; onBulletFly clears it, and onReadyFlyNextBullet or stop
     * sets it again.
     */
    private AtomicBoolean readyToFlyNextBullet;

    private ArrayList<BulletText> flyingBulletList = new ArrayList<>();
    //等待飞行的弹幕队列
    private LinkedList<BulletText> pendingFlyBulletList = new LinkedList<>();

    public BulletScreen(Context context) {
        super(context);
        readyToFlyNextBullet = new AtomicBoolean(true);
    }

    public BulletScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        readyToFlyNextBullet = new AtomicBoolean(true);
    }

    public void sendMessage(String message) {
        LogUtil.d(TAG, " BulletScreen sendMessage message : " + message);
        BulletText bulletText = BulletText.Creator.createBulletText();
        bulletText.setBulletText(message);
        bulletText.setBulletNotifyer(this);
        //布局的设置,Bullet靠上区域展示
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        bulletText.setLayoutParams(layoutParams);
        addView(bulletText, layoutParams);

        //直接起飞或加入等待队列
        if (readyToFlyNextBullet.get()) {
            bulletText.startFly();
        } else {
            pendingFlyBulletList.addLast(bulletText);
        }
    }

    public void stop() {
        LogUtil.d(TAG, " stop ");
        // Set back to true so the next sendMessage starts its text at once instead of queueing it.
        readyToFlyNextBullet.set(true);

        //stopFly会同步回调并修改列表，遍历副本
        for (BulletText bulletText : new ArrayList<>(flyingBulletList)) {
            bulletText.stopFly();
        }
        flyingBulletList.clear();

        for (BulletText bulletText : new ArrayList<>(pendingFlyBulletList)) {
            bulletText.stopFly();
        }

        pendingFlyBulletList.clear();

        setVisibility(GONE);
    }

    @Override
    public void onBulletFly(BulletText bulletText) {
        LogUtil.d(TAG, " onBulletFly bulletText : " + bulletText);
        readyToFlyNextBullet.set(false);
        flyingBulletList.add(bulletText);
        // Removes the text if it came from the pending queue; a text started directly from
        // sendMessage is not in the queue, so nothing changes.
        pendingFlyBulletList.remove(bulletText);
    }

    @Override
    public void onBulletStopFly(BulletText bulletText) {
        LogUtil.d(TAG, " onBulletStopFly bulletText : " + bulletText);
        flyingBulletList.remove(bulletText);
        if (flyingBulletList.isEmpty() && pendingFlyBulletList.isEmpty()) {
            setVisibility(GONE);
        }
    }

    @Override
    public void onReadyFlyNextBullet() {
        LogUtil.d(TAG, " onReadyFlyNextBullet readyToFlyNextBullet : " + readyToFlyNextBullet.get());
        readyToFlyNextBullet.set(true);
        if (!pendingFlyBulletList.isEmpty()) {
            // The head stays in the queue until its start callback reaches onBulletFly, which
            // removes it.
            BulletText bulletText = pendingFlyBulletList.getFirst();
            bulletText.startFly();
        }
    }
}
