/*
 * Shows the state of an album upload run in a FrameLayout and lets the user cancel it or retry
 * failed items. After inflation it asks both AlbumUpLoadService and AlbumUpLoadCloudService to
 * post their current state. An UpLoadAlbumEvent passed to updateUpLoadState is stored, and
 * refreshView draws it as hidden, partly failed or uploading, then reports the outcome to the
 * registered listener. The buttons send CANCLE or CONTINUE to the service chosen by the last
 * event's isCloudUpload.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.record.event.UpLoadAlbumEvent;

public class AlbumUpLoadView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "25341-" + AlbumUpLoadView.class.getSimpleName();
    private ImageView mUploadThumbImg;
    private TextView mUploadingTv;
    private TextView mUploadCancle;
    private TextView mUploadContinue;
    private ProgressBar mUplaodProgressBar;
    private UpLoadAlbumEvent mUpLoadMediaEvent;
    private LocalMediaUpLoadViewChangeListener mLocalMediaUpLoadViewChangeListener;
    private Context mContext;

    /**
     * The first argument asks for the local list screen to be refreshed once the view has closed;
     * the second asks for the device media data to be reloaded.
     */
    public interface LocalMediaUpLoadViewChangeListener {
        void onChangeLocalMediaUpLoadView(boolean success, boolean freshData);
    }

    public AlbumUpLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public AlbumUpLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AlbumUpLoadView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up here, so refreshView and onClick need these ids in the layout
        // and must run only after inflation.
        mUploadThumbImg = (ImageView) findViewById(R.id.upload_thumb);
        mUploadingTv = (TextView) findViewById(R.id.uploading_tv);
        mUploadCancle = (TextView) findViewById(R.id.upload_cancle);
        mUploadContinue = (TextView) findViewById(R.id.upload_continue);
        mUplaodProgressBar = (ProgressBar) findViewById(R.id.upload_progressBar);
        mUploadCancle.setOnClickListener(this);
        mUploadContinue.setOnClickListener(this);
        //服务初次spring，便触发request，拿到所有服务的状态，更新ui
        AlbumUpLoadService.startUpLoadService(mContext, AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_REQUEST_DATE, null);
        AlbumUpLoadCloudService.startUpLoadService(mContext, AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_REQUEST_DATE, null);
        // The event is normally still null here, so this returns early unless updateUpLoadState
        // ran before inflation finished.
        refreshView();
    }

    /**
     * 更新当前view为有数据等待上传状态
     * @param upLoadMediaEvent
     */
    public void updateUpLoadState(UpLoadAlbumEvent upLoadMediaEvent) {
        // A null event is stored as is, and refreshView then returns without changing anything.
        this.mUpLoadMediaEvent = upLoadMediaEvent;
        refreshView();
    }

    public void setLocalMediaUpLoadViewChangeListener(LocalMediaUpLoadViewChangeListener localMediaUpLoadViewChangeListener) {
        this.mLocalMediaUpLoadViewChangeListener = localMediaUpLoadViewChangeListener;
    }

    private void refreshView() {
        if (mUpLoadMediaEvent == null) {
            LogUtil.w(TAG, "mUpLoadMediaEvent == null");
            return;
        }
        Log.d(TAG, "refreshView() " + mUpLoadMediaEvent);
        boolean refreshLocalMediaView = false;//刷新本地列表界面
        boolean freshData = false; //更新设备的media数据
        if (mUpLoadMediaEvent.isUploadFinish()) {
            //本地上传完成
            if (mUpLoadMediaEvent.getTotal() == 0) { //没有上传队列
                setVisibility(GONE);
                refreshLocalMediaView = true;
            } else if (mUpLoadMediaEvent.getTotal() == mUpLoadMediaEvent.getSuccess()) { //上传的全部完成
                setVisibility(GONE);
                refreshLocalMediaView = true;
                freshData = true;
                Toast.makeText(LCRobotPhoneApplication.getApplication(), R.string.common_upload_success, Toast.LENGTH_SHORT).show();
            } else { //上传部分成功，部分失败，提供续传的功能
                setVisibility(VISIBLE);
                // In a finished run every item is in a final state, so total minus success counts
                // the FAIL and UPLOADED items; for example, total 5 and success 3 show 2.
                mUploadingTv.setText(mContext.getString(R.string.record_import_local_upload_fail, "" + (mUpLoadMediaEvent.getTotal() - mUpLoadMediaEvent.getSuccess())));
                mUploadCancle.setVisibility(View.VISIBLE);
                mUploadContinue.setVisibility(View.VISIBLE);
                mUplaodProgressBar.setProgress(mUpLoadMediaEvent.getUpLoadProgress());
                freshData = true;
            }
        } else {//上传中
            setVisibility(VISIBLE);
            mUploadCancle.setVisibility(View.GONE);
            mUploadContinue.setVisibility(View.GONE);
            // The shown index is success + 1, capped at total: success 2 of 5 shows 3 of 5, and
            // success 5 of 5 shows 5 of 5.
            mUploadingTv.setText(mContext.getString(R.string.record_import_local_uploading, mUpLoadMediaEvent.getSuccess() < mUpLoadMediaEvent.getTotal() ? mUpLoadMediaEvent.getSuccess() + 1 : mUpLoadMediaEvent.getSuccess(), mUpLoadMediaEvent.getTotal()));
            mUplaodProgressBar.setProgress(mUpLoadMediaEvent.getUpLoadProgress());
            if (mUpLoadMediaEvent.getUploadMeida() != null) {
                ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + mUpLoadMediaEvent.getUploadMeida().getPath(), mUploadThumbImg, R.mipmap.record_import_local_media_empty_photo, null, false);
            }
        }
        // The listener is called on every refresh, including while uploading, when both flags are
        // false.
        if (mLocalMediaUpLoadViewChangeListener != null)
            mLocalMediaUpLoadViewChangeListener.onChangeLocalMediaUpLoadView(refreshLocalMediaView, freshData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_cancle:
                // The view hides at once, without waiting for the service's reply.
                setVisibility(GONE);
                // With no event received yet, the command goes to the local service.
                if (mUpLoadMediaEvent != null && mUpLoadMediaEvent.isCloudUpload())
                    AlbumUpLoadCloudService.startUpLoadService(mContext, AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_CANCLE, null);
                else
                    AlbumUpLoadService.startUpLoadService(mContext, AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_CANCLE, null);
                if (mLocalMediaUpLoadViewChangeListener != null)
                    mLocalMediaUpLoadViewChangeListener.onChangeLocalMediaUpLoadView(true, mUpLoadMediaEvent != null && mUpLoadMediaEvent.getSuccess() > 0);
                break;
            case R.id.upload_continue:
                // 调用service 继续上传功能。
                if (mUpLoadMediaEvent != null && mUpLoadMediaEvent.isCloudUpload())
                    AlbumUpLoadCloudService.startUpLoadService(mContext, AlbumUpLoadCloudService.EXTRA_CLOUD_MEDIA_METHOD_CONTINUE, null);
                else
                    AlbumUpLoadService.startUpLoadService(mContext, AlbumUpLoadService.EXTRA_LOCAL_MEDIA_METHOD_CONTINUE, null);
                break;
        }
    }
}
