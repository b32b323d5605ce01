/*
 * Previews a just-recorded local video and uploads it as a message for the robot named in the
 * intent. The file path and robotId come from intent extras, and the clip loops at full screen
 * width in a 16:9 box. Send shows a progress dialog and calls BabyModuleProxy.sendVideoMessage.
 * The handler always dismisses the dialog and restores the button. Only on HMC_SUCCESS does it
 * store the returned id and path in DownloadVideoDao, return the RecvVideoInfo as the "info" extra
 * with RESULT_OK, and finish.
 */
package com.lorreno.x.robot.phone.accompany.videomessage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecvVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.database.DownloadVideoDao;
import com.lorreno.x.ui.entity.Db_VideoMsg;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

public class RecoderVideoSendActivity extends BaseFragmentActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private VideoView videoView;
    private String filePath;
    private String robotId;
    private TextView cancle;
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recoder_video_send);
        initView();
    }

    private void initView() {
        cancle = (TextView) findViewById(R.id.tv_cancle_recoder_play);
        videoView = (VideoView) findViewById(R.id.vv_video_play);
        send = (Button) findViewById(R.id.btn_send);
        send.setOnClickListener(this);
        cancle.setOnClickListener(this);
        initData();
    }


    private void initData() {
        robotId = getIntent().getStringExtra("robotId");
        filePath = getIntent().getStringExtra("filePath");
        // Without a path nothing is played and only a toast is shown.
        if (filePath == null) {
            Toast.makeText(this, "找不到本地文件!", Toast.LENGTH_SHORT).show();
        } else {
            videoView.setVideoPath(filePath);
            videoView.start();
            videoView.setOnPreparedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle_recoder_play:
                onBackPressed();
                break;
            case R.id.btn_send:
                // Half alpha dims the button while the request runs, and the handler resets it to
                // full for every result.
                send.setAlpha(0.5f);
                showProgressDialog(R.layout.common_progressdialog_layout);
                BabyModuleProxy.getInstance().sendVideoMessage(filePath, robotId, new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        dissmissProgressDialog();
                        send.setAlpha(1.0f);
                        // Any other result code leaves the activity open with nothing stored, so
                        // send can be tapped again.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            RecvVideoInfo recvVideoInfo = (RecvVideoInfo) msg.obj;
                            Db_VideoMsg db_videoMsg = new Db_VideoMsg(); //写入数据库
                            // Keys the local record by the message id that the server assigned in
                            // recvVideoInfo, not by anything known before sending.
                            db_videoMsg.setMsgId(recvVideoInfo.id);
                            db_videoMsg.setFilePath(recvVideoInfo.filePath);
                            DownloadVideoDao downloadVideoDao = new DownloadVideoDao(RecoderVideoSendActivity.this);
                            downloadVideoDao.saveInfo(db_videoMsg);
                            toast("发送留言成功");
                            // The calling screen receives the sent message through the "info"
                            // extra.
                            setResult(RESULT_OK, new Intent().putExtra("info", recvVideoInfo));
                            finish();
                        }
                    }
                });
                break;
        }

    }

    /**
     * 调整视频大小
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.getVideoWidth();
        mp.getVideoHeight();
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = Utils.screenWidth(this);
        // Height is forced to 16:9 of the screen width whatever the clip's own size; e.g. 1080
        // wide gives 1080*9/16 = 607.
        lp.height = lp.width * 9 / 16;
        videoView.setLayoutParams(lp);
        mp.start();
        // Looping keeps the preview replaying until the user sends or cancels.
        mp.setLooping(true);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (filePath == null) {
            Toast.makeText(this, "找不到本地文件!", Toast.LENGTH_SHORT).show();
        } else {
            videoView.setVideoPath(filePath);
            videoView.start();
        }
    }
}
