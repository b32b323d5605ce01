/*
 * Settings screen that shows and clears the cache size, checks for an app update, opens the
 * feedback and about screens, and logs the user out. onCreate fills the view fields, makes this
 * activity the click listener for each of the six clickable views, then shows the cache size. The
 * cache size and the clear action both use the directory from LCConstant.getParentCachePath(). The
 * update check and logout go out through module proxies whose replies come back on NewHandler
 * instances built with this activity. An update reply leads, through a dialog button, to a
 * DownloadManager request for the new APK.
 */
package com.lorreno.x.robot.phone.more.setttings;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.util.DataCleanManager;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.ClientVersionInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.common.CommonModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.user.UserModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneActivityStack;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.robot.phone.login.LoginActivity;
import com.lorreno.x.robot.phone.videochat.VideoChatInit;
import com.lorreno.x.ui.widget.AlertDialogNotitle;

import java.io.File;

public class SetActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back ;
    private TextView title,tv_up_ver ;
    private RelativeLayout clear_cache,version_update,feedback,aboutus_rl ;
    private Button login_btn ;
    private TextView cachesiza ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setactivity);
        getSupportActionBar().hide();
        initView() ;
        initLinstener() ;
        initData() ;
    }

    void initView() {
        tv_up_ver = (TextView)findViewById(R.id.tv_up_ver) ;
        back = (ImageView)findViewById(R.id.title_img_left) ;
        title = (TextView)findViewById(R.id.title_name) ;
        clear_cache = (RelativeLayout)findViewById(R.id.clear_cache) ;
        version_update = (RelativeLayout)findViewById(R.id.version_update) ;
        feedback = (RelativeLayout)findViewById(R.id.feedback) ;
        aboutus_rl = (RelativeLayout)findViewById(R.id.aboutus_rl) ;
        login_btn = (Button)findViewById(R.id.login_btn) ;
        cachesiza = (TextView)findViewById(R.id.cachesiza) ;
    }

    void initLinstener() {
        back.setOnClickListener(this);
        clear_cache.setOnClickListener(this);
        version_update.setOnClickListener(this);
        feedback.setOnClickListener(this);
        aboutus_rl.setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }

    void initData() {
        title.setText("设置");
        try {
            // The label shows whatever DataCleanManager.getCacheSize returns, turned into text by
            // joining it to an empty string. If the call throws, the stack trace is printed and
            // the label keeps its layout text.
            cachesiza.setText(""+DataCleanManager.getCacheSize(new File(LCConstant.getParentCachePath())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_img_left:
                finish();
                break ;
            case R.id.clear_cache:
                // The cache is cleared first and then re-measured, so the label shows what
                // remains. The toast comes before the size is read, so it still appears if that
                // read throws.
                DataCleanManager.cleanCustomCache(LCConstant.getParentCachePath());
                try {
                    toast("缓存清除成功");
                    cachesiza.setText(""+DataCleanManager.getCacheSize(new File(LCConstant.getParentCachePath())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break ;
            case R.id.version_update:
                getClientVersionInfo() ;
                break ;
            case R.id.feedback:
                // The feedback and about screens are started as ordinary activities on top of this
                // one, and their back arrows return here.
                startActivity(new Intent(this,FeedBackActivity.class));
                break ;
            case R.id.aboutus_rl:
                startActivity(new Intent(this,AboutUsActivity.class));
                break ;
            case R.id.login_btn:
                loginOutDialog() ;
                break ;
            default:break ;
        }
    }

    /**
     * Asks for confirmation with an empty title. Only the positive button logs out; the negative
     * button's handler is empty, so it just closes the dialog.
     */
    void loginOutDialog() {
        new AlertDialogNotitle(this).builder()
                .setTitle("")
                .setMsg("是否确定登出账号?")
                .setPositiveButton("确定登出", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The logout request is only started here, and the steps below run without
                        // waiting for its reply. They store an empty string under the key
                        // "password", start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, shut down
                        // chat, set the result, finish, and call the activity stack's logout last.
                        loginout() ;
                        Utils.savaData(SetActivity.this,"password","");
                        Intent i = new Intent(SetActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(i);
                        VideoChatInit.getInstance(getApplicationContext()).getImInit().unInitChat() ;
                        // The result is set before finish() so that a caller that started this
                        // screen for a result receives code 3.
                        setResult(3);
                        finish();
                        LCRobotPhoneActivityStack.getInstance().logout();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    void loginout() {
        // The reply is matched only on HMC_SUCCESS and changes nothing on screen; logout in
        // loginOutDialog goes on regardless of it.
        UserModuleProxy.getInstance().logoutUser(new NewHandler(this){

            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case HandleMessageCode.HMC_SUCCESS:
                        final int result = (Boolean)msg.obj ? 1 : 0;
                        break;
                }
            }
        });
    }

    void getClientVersionInfo() {
        CommonModuleProxy.getInstance().getClientVersionInfo(new NewHandler(this){

            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what) {
                    case HandleMessageCode.HMC_SUCCESS:
                        // On success msg.obj holds the server's version record; any other what
                        // code shows no dialog.
                        final ClientVersionInfo clientVersionInfo = (ClientVersionInfo)msg.obj;

                        PackageManager pm = SetActivity.this.getApplication().getPackageManager();
                        // versonName stays null if the package lookup throws, and that null is
                        // then passed on to channgeVersionToInt.
                        String versonName = null ;
                        try {
                            PackageInfo pi = pm.getPackageInfo(SetActivity.this.getApplication().getPackageName(), 0);
                            versonName = pi.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        // All three versions are compared as the ints channgeVersionToInt returns.
                        // For example, with base 12 and latest 15: current 10 takes the first
                        // branch, current 13 takes the second, and current 15 or higher takes the
                        // last.
                        int currentVersion = Utils.channgeVersionToInt(versonName);
                        int lastVersion = Utils.channgeVersionToInt(clientVersionInfo.getLastVersion());
                        int baseVersion = Utils.channgeVersionToInt(clientVersionInfo.getBaseVersion());
                        // Below the base version the dialog offers only the upgrade button, with
                        // no way to put the update off.
                        if( currentVersion < baseVersion) {
                            new AlertDialogNotitle(SetActivity.this).builder()
                                    .setTitle("新版本" + clientVersionInfo.getLastVersion())
                                    .setMsg("更新内容:" + clientVersionInfo.updateInfo)
                                    .setNegativeButton("现在升级", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                           download(clientVersionInfo) ;
                                        }
                                    }).show();
                        } else if ( currentVersion >= baseVersion && currentVersion < lastVersion) {
                            new AlertDialogNotitle(SetActivity.this).builder()
                                    .setTitle("新版本" + clientVersionInfo.getLastVersion())
                                    .setMsg("更新内容:" + clientVersionInfo.updateInfo)
                                    .setNegativeButton("现在升级", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            download(clientVersionInfo) ;
                                        }
                                    })
                                    .setPositiveButton("以后再说", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        } else {
                            new AlertDialogNotitle(SetActivity.this).builder()
                                    .setTitle("版本更新" )
                                    .setMsg("已经是最新版本")
                                    .setNegativeButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    }).show();
                        }
                        break;
                }
            }
        });
    }

    ProgressDialog progressDialog ;

    /**
     * Hands the file to the system through a VIEW intent tagged with the Android package MIME
     * type, so the package installer can open it.
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }






    private void download(ClientVersionInfo clientVersionInfo) {
        // When apkUrl is null or empty, nothing is queued and no message is shown, so the upgrade
        // button appears to do nothing.
        if (clientVersionInfo.apkUrl != null && !clientVersionInfo.apkUrl.equals("")) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(clientVersionInfo.apkUrl));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);//  当在wifi下才下载
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);//下载进行中时通知栏显示
            request.setTitle("下载");//setTitle 表示下载时通知栏显示的标题
            request.setDescription(clientVersionInfo.updateInfo);//表示下载时通知栏显示的内容
            request.setAllowedOverRoaming(false);//表示是否允许漫游状态下下载
            // The file is named from the lastVersion field plus ".apk"; for example, a lastVersion
            // of 2.1.0 gives 2.1.0.apk in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, clientVersionInfo.lastVersion + ".apk");// 下载到公共下载目录
            DownloadManager downManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns at once, and the download itself runs in the system DownloadManager
            // under the rules set on the request above.
            downManager.enqueue(request);
        }
    }

}
