/*
 * Centered dialog with three push-source icons: baby cartoon, child story and self-defined audio.
 * Tapping one closes the dialog and reports the choice, together with the stored deviceId, to a
 * SelectPushEntryListener. It plugs into FloatDialog by supplying the layout, the gravity and
 * initView. The visibility flags, the listener and deviceId are set through setters or the
 * Builder; the flags are read only in initView, so they have to be set before it runs.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.commonDialog.FloatDialog;

/**
 *  Description : 单选推送的dialog
 */

public class PushMediaDialog extends FloatDialog implements View.OnClickListener{

    private final String TAG = PushMediaDialog.class.getSimpleName()+50339;

    //宝宝动画
    private boolean showBabyCtrtoonEntry = true;
    //儿童故事
    private boolean showChildStoryEntry = true;
    //自定义音频文件
    private boolean showSlefDefineEntry = true;

    /**
     * Passed unchanged to whichever listener callback fires; it stays null until setDeviceId is
     * called.
     */
    private String deviceId;

    private SelectPushEntryListener selectPushEntryListener;

    public PushMediaDialog() {
    }

    public void setShowBabyCtrtoonEntry(boolean showBabyCtrtoonEntry) {
        this.showBabyCtrtoonEntry = showBabyCtrtoonEntry;
    }

    public void setShowChildStoryEntry(boolean showChildStoryEntry) {
        this.showChildStoryEntry = showChildStoryEntry;
    }

    public void setShowSlefDefineEntry(boolean showSlefDefineEntry) {
        this.showSlefDefineEntry = showSlefDefineEntry;
    }

    public void setSelectPushEntryListener(SelectPushEntryListener selectPushEntryListener) {
        this.selectPushEntryListener = selectPushEntryListener;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.push_media_dialog_layout;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * A null view skips all setup. The flags can only switch an icon to VISIBLE; a false flag
     * leaves the icon with whatever visibility the layout gives it.
     */
    @Override
    public void initView(View view) {
        if (view!=null){
            ImageView babyCartoon = view.findViewById(R.id.babyCartoon);
            ImageView childStory = view.findViewById(R.id.childStory);
            ImageView selfDefine = view.findViewById(R.id.selfDefine);

            babyCartoon.setOnClickListener(this);
            childStory.setOnClickListener(this);
            selfDefine.setOnClickListener(this);

            if(showBabyCtrtoonEntry){
                babyCartoon.setVisibility(View.VISIBLE);
            }
            if(showChildStoryEntry){
                childStory.setVisibility(View.VISIBLE);
            }
            if(showSlefDefineEntry){
                selfDefine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With no listener set, a tap does nothing at all, not even closing the dialog.
     */
    @Override
    public void onClick(View v) {
        if(selectPushEntryListener!=null){
            switch (v.getId()){
                case R.id.babyCartoon:
                    // In every case the dialog is dismissed first and the listener hears of the
                    // choice afterwards.
                    dismiss();
                    selectPushEntryListener.onSelectPushFromBabyCartoon(deviceId);
                    break;
                case R.id.childStory:
                    dismiss();
                    selectPushEntryListener.onSelectPushFromChildStory(deviceId);
                    break;
                case R.id.selfDefine:
                    dismiss();
                    selectPushEntryListener.onSelectPushFromSelfDefine(deviceId);
                    break;
                // Only the three icons register this click listener, so any other id is ignored.
                default:
                    break;
            }
        }
    }

    /**
     * 选择推送方式
     */
    public interface SelectPushEntryListener{
        /**宝宝动画*/
        void onSelectPushFromBabyCartoon(String deviceId);
        /**童话故事*/
        void onSelectPushFromChildStory(String deviceId);
        /**自定义音频*/
        void onSelectPushFromSelfDefine(String deviceId);
    }

    /**
     * Fluent builder whose defaults match the dialog's own: all three entries shown and no
     * listener.
     */
    public static class Builder{

        //宝宝动画
        private boolean showBabyCtrtoonEntry = true;
        //儿童故事
        private boolean showChildStoryEntry = true;
        //自定义音频文件
        private boolean showSlefDefineEntry = true;
        private SelectPushEntryListener selectPushEntryListener;

        public Builder setShowBabyCtrtoonEntry(boolean showBabyCtrtoonEntry) {
            this.showBabyCtrtoonEntry = showBabyCtrtoonEntry;
            return this;
        }

        public Builder setShowChildStoryEntry(boolean showChildStoryEntry) {
            this.showChildStoryEntry = showChildStoryEntry;
            return this;
        }

        public Builder setShowSlefDefineEntry(boolean showSlefDefineEntry) {
            this.showSlefDefineEntry = showSlefDefineEntry;
            return this;
        }

        public Builder setSelectPushEntryListener(SelectPushEntryListener selectPushEntryListener) {
            this.selectPushEntryListener = selectPushEntryListener;
            return this;
        }

        /**
         * Copies the three flags and the listener into a new dialog; deviceId is not carried over,
         * so it has to be set on the result.
         */
        public PushMediaDialog build(){
            PushMediaDialog pushMediaDialog = new PushMediaDialog();
            pushMediaDialog.setShowBabyCtrtoonEntry(showBabyCtrtoonEntry);
            pushMediaDialog.setShowChildStoryEntry(showChildStoryEntry);
            pushMediaDialog.setShowSlefDefineEntry(showSlefDefineEntry);
            pushMediaDialog.setSelectPushEntryListener(selectPushEntryListener);
            return pushMediaDialog;
        }
    }
}
