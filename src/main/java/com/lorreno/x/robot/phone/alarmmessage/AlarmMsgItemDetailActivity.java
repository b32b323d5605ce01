/*
 * Shows the capture image of one alarm message and saves a copy of it to the video cache
 * directory. onCreate binds the views first and then reads the AlarmMessageInfo passed in the
 * intent under "alarmMsg". That one object supplies the title text, the picture URL and the msgId
 * that keys the download. A click on the download icon starts a DownloadManager transfer. Its
 * callback shows a progress dialog and updates it, and on success or error it hides the dialog,
 * removes the manager's entry and tells the user the result.
 */
package com.lorreno.x.robot.phone.alarmmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.AlarmMessageInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.ui.http.DownloadDialog;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.utils.ImageLoaderUtils;
import com.lorreno.x.ui.widget.ToastUtil;

import org.xutils.common.Callback;

import java.io.File;
import java.util.UUID;

public class AlarmMsgItemDetailActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView titleName;
    private ImageView back;
    private TextView title_tv_right;
    private ImageView alarm_img;
    /**
     * Stays null when the intent has no "alarmMsg" extra. Each use is either guarded by a null
     * check or runs inside a callback created after one.
     */
    private AlarmMessageInfo alarmMessageInfo;
    private ImageView share;
    private ImageView download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_item_detail);
        // initView must run before initData, because initData writes into titleName and alarm_img,
        // which only initView looks up.
        initView();
        initData();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.title_img_left);
        back.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.title_name);
        title_tv_right = (TextView) findViewById(R.id.title_tv_right);
        title_tv_right.setVisibility(View.VISIBLE);
        title_tv_right.setText(R.string.alarm_capture);
        title_tv_right.setOnClickListener(this);

        alarm_img = (ImageView) findViewById(R.id.alarm_msg_detail_img);
        share = (ImageView)findViewById(R.id.alarm_share);
        download = (ImageView)findViewById(R.id.alarm_download);

        share.setOnClickListener(this);
        download.setOnClickListener(this);
    }

    private void initData() {
        // A missing extra gives null here, and the title and image then keep whatever the layout
        // defines.
        alarmMessageInfo = (AlarmMessageInfo) getIntent().getSerializableExtra("alarmMsg");
        if (alarmMessageInfo != null) {
            titleName.setText(alarmMessageInfo.localDate);
            ImageLoaderUtils.display(this, alarmMessageInfo.picUrl, alarm_img, R.mipmap.img_424x236_2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img_left:
                onBackPressed();
                break;

            case R.id.alarm_download:

                String dirPath = LCConstant.getVideoCachePath();
                String label= UUID.randomUUID().toString();
                // A random UUID names the file, so each tap writes a new file such as <cache
                // dir>/<uuid>.png, and saving the same message twice never overwrites the first
                // copy.
                String filePath = dirPath + "/" + label+ ".png";

                if (alarmMessageInfo == null) {
                    break;
                }
                // Held in a final local so the anonymous callback below can show it, update it and
                // hide it.
                final DownloadDialog downloadDialog = DownloadDialog.getInstance(mContext);
                // The download is keyed by msgId, so removeDownloadInfo must be called with the
                // same key once it ends. alarmMessageInfo has been null-checked just above.
                DownloadManager.getInstance(mContext).startDownload(alarmMessageInfo.picUrl, String.valueOf(alarmMessageInfo.msgId), filePath, new Callback.ProgressCallback<File>() {
                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                        downloadDialog.showDialog();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean b) {
                        // Casting to double before dividing keeps the fraction: current 512 of
                        // total 2048 gives 0.25 * 100 = 25, where integer division would give 0.
                        int progress = (int) ((double)current / total * 100);
                        downloadDialog.setmProgress(progress);
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Success and error both hide the dialog and remove the entry keyed by
                        // msgId; only the toast differs.
                        downloadDialog.HideLoadingD();
                        DownloadManager.getInstance(mContext).removeDownloadInfo(String.valueOf(alarmMessageInfo.msgId));
                        ToastUtil.success(mContext, getString(R.string.save_success));
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        downloadDialog.HideLoadingD();
                        DownloadManager.getInstance(mContext).removeDownloadInfo(String.valueOf(alarmMessageInfo.msgId));
                        toast(R.string.common_download_fail);
                    }

                    // Cancel and finish do no work here, so all cleanup lives in the success and
                    // error branches.
                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });

                break;
        }
    }
}
