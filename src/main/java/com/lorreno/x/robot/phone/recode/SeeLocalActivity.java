/*
 * Shows the caller's media items in a full-screen pager and lets the user select up to ten of
 * them, at most one of which is a video. initData loads the "list", "listsel" and "position"
 * extras, and the adapter builds a video or picture fragment for each item depending on whether
 * its duration is empty. The checkbox handler, the page listener and the confirm label all work on
 * the shared position field and the two lists. Back returns both lists with result code 4, while
 * confirm starts an upload for each selected item and returns only the count with result code 5.
 * Tapping a page toggles the top and bottom bars through a MyEvent.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.eventbus.MyEvent;
import com.lorreno.x.ui.http.UploadManager;
import com.lorreno.x.ui.widget.ToastUtil;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.util.ArrayList;

public class SeeLocalActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private HackyViewPager mViewpager;
    private CheckBox photo_wall_item_cb;
    /**
     * Every item shown, one per page; each element's ischeck flag is kept in step with whether it
     * is in vplistsel.
     */
    public ArrayList<VideoAndPicInfo> vplist;
    /**
     * Items the user has selected; the checkbox handler stops adding at 10 entries.
     */
    private ArrayList<VideoAndPicInfo> vplistsel;
    private RelativeLayout rl_see_local_bottom;
    private RelativeLayout rl_see_local_top;
    SeePicAndVideoAdapter adapter;
    SeePicAndVideoAdapter seePicAndVideoAdapter;
    private LinearLayout main_layout;
    private TextView sure;
    private boolean isAlarm=false;
    /**
     * Index in vplist of the page in view; the checkbox always acts on this item.
     */
    private int position=0;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seelocalactivity);
        initView();
        initLinstener();
        // Runs after initView because it writes to the confirm label and the checkbox.
        initData();
    }

    void initView(){
        back= (ImageView) findViewById(R.id.back);
        sure= (TextView) findViewById(R.id.sure);
        mViewpager= (HackyViewPager) findViewById(R.id.viewpager);
        photo_wall_item_cb= (CheckBox) findViewById(R.id.photo_wall_item_cb);
        rl_see_local_bottom= (RelativeLayout) findViewById(R.id.rl_see_local_bottom);
        rl_see_local_top= (RelativeLayout) findViewById(R.id.rl_see_local_top);

        main_layout = (LinearLayout) findViewById(R.id.main_layout);
       

    }

    void initLinstener(){
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // This only requests tokens; each upload starts later, when its reply arrives,
               // after finish has already been called.
               upLocalFile();
                setResult(5,new Intent().putExtra("size",vplistsel.size()));
                finish();
            }
        });
        back.setOnClickListener(this);
        photo_wall_item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are matched by picUrl, so tapping a selected item removes the first entry
                // with the same path, clears its flag and stops there.
                for (int i = 0; i < vplistsel.size(); i++) {
                    if (vplistsel.get(i).picUrl.equals(vplist.get(position).picUrl)) {
                        vplistsel.remove(i);
                        photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_check_3);
                        vplist.get(position).ischeck=false;
                        sure.setText("("+vplistsel.size()+"/10)确定");
                        return;
                    }
                }
                // Only an item with a non-empty duration, which is a video, is checked against the
                // one-video limit. For example, if a video is already selected, a second video
                // shows the toast and the selection stays the same.
                if (!TextUtils.isEmpty(vplist.get(position).duration)) {
                    if (hasMoreVedio()) {
                        Toast.makeText(SeeLocalActivity.this, "最多只能选择1个视频哦！", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The count limit is checked after the video limit, so a video tapped while ten
                // items are selected shows whichever toast is reached first.
                if (vplistsel.size()==10){
                    Toast.makeText(SeeLocalActivity.this, "最多只能同时选10个哦！", Toast.LENGTH_LONG).show();
                    return;
                }
                vplist.get(position).ischeck=true;
                vplistsel.add(vplist.get(position));
                photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_checked_3);
                sure.setText("("+vplistsel.size()+"/10)确定");
            }
        });
       mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

           }

           @Override
           public void onPageSelected(int position) {
               // Stores the page so later checkbox taps act on the item in view, then redraws the
               // checkbox from that item's flag.
               SeeLocalActivity.this.position=position;
               if (vplist.get(SeeLocalActivity.this.position).ischeck){
                   photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_checked_3);
               }else {
                   photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_check_3);
               }
           }

           @Override
           public void onPageScrollStateChanged(int state) {

           }
       });
    }

    //上传本地文件
    public void upLocalFile() {
        // paths is the same list object as vplistsel, not a copy.
        final  ArrayList<VideoAndPicInfo> paths = vplistsel;
        for (int i = 0; i < paths.size(); i++) {
            final VideoAndPicInfo mVideoAndPicInfo = paths.get(i);
                // Sends one token request per selected item. Each callback captures its own item
                // through the final local, so every reply uploads the item it was requested for.
                BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        // Any what other than 1 reports that item as a failed upload, so the
                        // caller that was told the full count still counts it.
                        if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                            UploadInfo uploadInfo = (UploadInfo) msg.obj;
                            UploadManager.getInstance(SeeLocalActivity.this).startUpload(uploadInfo.uploadUrl, mVideoAndPicInfo.picUrl,mVideoAndPicInfo.duration,mVideoAndPicInfo.width,mVideoAndPicInfo.height,"",mVideoAndPicInfo.date);
                        } else {
                            UploadManager.getInstance(SeeLocalActivity.this).startUpload(null, mVideoAndPicInfo.picUrl,mVideoAndPicInfo.duration,mVideoAndPicInfo.width,mVideoAndPicInfo.height,"",mVideoAndPicInfo.date);
                        }
                    }
                });
        }
    }

    void initData(){

        vplist=new ArrayList<>();
        vplistsel=new ArrayList<>();
        // These replace the empty lists created above. Later code assumes both extras are present
        // and that position is a valid index into vplist.
        vplist= (ArrayList<VideoAndPicInfo>) getIntent().getSerializableExtra("list");
        vplistsel= (ArrayList<VideoAndPicInfo>) getIntent().getSerializableExtra("listsel");
        position=getIntent().getIntExtra("position",0);
        sure.setText("("+vplistsel.size()+"/10)确定");
        if (vplist.get(position).ischeck){
            photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_checked_3);
        }else {
            photo_wall_item_cb.setBackgroundResource(R.mipmap.icon_check_3);
        }
        // The adapter is set only after vplist is loaded because getCount reads its size;
        // setCurrentItem then opens the page the caller asked for.
        adapter = new SeePicAndVideoAdapter(getSupportFragmentManager(), this);
        mViewpager.setAdapter(adapter);
        mViewpager.setCurrentItem(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.del_cancle:
            case R.id.cancle:
                dialog.dismiss();
                break;
            case R.id.back:
                // Returns the full list, with its updated ischeck flags, together with the
                // selection, so the caller can redraw its state.
                setResult(4,new Intent().putExtra("list",vplist).putExtra("listsel",vplistsel));
                finish();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEvent(MyEvent myEvent) {
        super.onEvent(myEvent);
        if (myEvent!=null){
            // Each event with hideLayout set flips both bars between VISIBLE and GONE; the video
            // fragment posts one on every tap.
            if (myEvent.hideLayout){
                rl_see_local_top.setVisibility(rl_see_local_top.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                rl_see_local_bottom.setVisibility(rl_see_local_bottom.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            }
        }
    }

    /**
     * Reads the outer vplist directly. FragmentPagerAdapter calls getItem only when the
     * FragmentManager has no fragment for that position yet.
     */
    public class SeePicAndVideoAdapter extends FragmentPagerAdapter {
        protected Context mContext;

        public SeePicAndVideoAdapter(FragmentManager fm,Context mContext) {
            super( fm);
            this.mContext=mContext;
        }

        @Override
        public Fragment getItem(int currentPosition) {
            Fragment fragment;
            // A non-empty duration marks the item as a video.
            if (!TextUtils.isEmpty(vplist.get(currentPosition).duration)){
                fragment=SeeLocalVideoFragment.newInstance(vplist.get(currentPosition),false);
            }else {
                fragment=SeeLocalPicFragment.newInstance(vplist.get(currentPosition),false);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return vplist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return vplist.get(position).picUrl;
        }
    }

    /**
     * Returns true once vplistsel holds at least one video, and the loop stops at the first one
     * found. For example, [picture, video, picture] gives true at the second entry, and [picture,
     * picture] gives false.
     */
    private boolean hasMoreVedio(){
        boolean result=true;
        int vediocount=0;
        for (int i = 0; i < vplistsel.size(); i++) {
            VideoAndPicInfo mVideoAndPicInfo=vplistsel.get(i);
            if (!TextUtils.isEmpty(mVideoAndPicInfo.duration)){
                vediocount++;
                if (vediocount>=1){
                    break;
                }
            }
        }

        if (vediocount>=1){
            return result;
        }else {
            result=false;
        }
        return result;
    }



    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message with what 0 shows the saved-to-album toast, and every message dismisses
            // the progress dialog.
            if (msg.what==0){
                ToastUtil.success(SeeLocalActivity.this,"成功保存到相册");
            }
            dissmissProgressDialog();
        }
    };
}
