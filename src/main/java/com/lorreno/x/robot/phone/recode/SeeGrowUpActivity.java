/*
 * Shows recorded photos and videos handed over by Intent, one SeeVideoFragment per item in a
 * ViewPager, with a time label and download, delete and share actions. initData reads the list,
 * the starting index and babyId from the Intent, then sets the adapter. The page listener keeps
 * the shared position field in step and stops playback in the fragments on either side of the new
 * page. Download branches on the item's type: 1 fetches the file through DownloadManager and
 * registers it with the gallery, and 0 loads thumbUrl through Glide and writes it out as a JPEG on
 * a worker thread. Delete asks for confirmation in a dialog, calls the record service, and closes
 * the screen on success.
 */
package com.lorreno.x.robot.phone.recode;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lorreno.x.robot.dhcommonlib.util.DateUtils;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodeListInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecodedInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.robot.phone.constant.LCConstant;
import com.lorreno.x.ui.http.DownloadDialog;
import com.lorreno.x.ui.http.DownloadManager;
import com.lorreno.x.ui.widget.HackyViewPager;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import org.xutils.common.Callback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SeeGrowUpActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Serializable wrapper taken from the Intent extra "list"; only its recodedInfo list is used.
     */
    private RecodeListInfo mRecodeListInfo;
    private TextView time;
    private TextView delete;
    private HackyViewPager mViewpager;
    SeePicAndVideoAdapter seePicAndVideoAdapter;
    private ImageView back;
    private RelativeLayout download;
    private RelativeLayout share;
    Dialog dialog;
    /**
     * Items in page order; the adapter's count, the time label, the download branch and the delete
     * dialog text all index into it.
     */
    private List<RecodedInfo> recodedInfo;
    /**
     * Ids sent to deleteTimeline; each del_pic click appends the current item's id.
     */
    private List<Long> recordIds;

    /**
     * Index of the displayed item. Every click action reads recodedInfo at this index, so the page
     * listener must update it before the user acts.
     */
    private int position = 0;
    /**
     * From the Intent extra "babyId", defaulting to 0, and sent along with a deletion.
     */
    private long babyId = 0L;
    /**
     * Passed unchanged to every SeeVideoFragment.newInstance call.
     */
    private int sceneMode = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seepicandvideoactivity);
        initView();
        initLinstener();
        initData();
    }

    void initView() {
        back = (ImageView) findViewById(R.id.back);
        share = (RelativeLayout) findViewById(R.id.share);
        download = (RelativeLayout) findViewById(R.id.download);
        time = (TextView) findViewById(R.id.time);
        delete = (TextView) findViewById(R.id.delete);
        mViewpager = (HackyViewPager) findViewById(R.id.viewpager);
    }

    void initLinstener() {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        delete.setOnClickListener(this);
        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before anything else because the click handlers read the field and not
                // the pager.
                SeeGrowUpActivity.this.position = position;
                time.setText(recodedInfo.get(position).createTime + "");

                // stop playback on the neighbouring pages
                if (SeeGrowUpActivity.this.position - 1 >= 0 && seePicAndVideoAdapter.getItem(position - 1) != null) {
                    // The fragment is looked up in the fragment manager, so mediaPlayFragment is
                    // the one on screen.
                    SeeVideoFragment seeVideoFragment = findPage(position - 1);
                    // findPage returns null for a neighbour the pager has not added. Such pages,
                    // and pages without a child player, are skipped; otherwise the view is
                    // switched back and the player is stopped.
                    if (seeVideoFragment != null && seeVideoFragment.mediaPlayFragment != null) {
                        seeVideoFragment.changeView();
                        seeVideoFragment.mediaPlayFragment.stop(0);
                        FragmentTransaction fragmentTransaction = seeVideoFragment.getChildFragmentManager().beginTransaction();
                        fragmentTransaction.remove(seeVideoFragment.mediaPlayFragment);
                    }
                }
                // The upper bound skips the last page, which has no right neighbour.
                if (position + 1 < seePicAndVideoAdapter.getCount() && seePicAndVideoAdapter.getItem(position + 1) != null) {
                    SeeVideoFragment seeVideoFragment = findPage(position + 1);
                    if (seeVideoFragment != null && seeVideoFragment.mediaPlayFragment != null) {
                        seeVideoFragment.changeView();
                        seeVideoFragment.mediaPlayFragment.stop(0);
                        FragmentTransaction fragmentTransaction = seeVideoFragment.getChildFragmentManager().beginTransaction();
                        fragmentTransaction.remove(seeVideoFragment.mediaPlayFragment);
                    }
                }
            }
        });
    }

    /**
     * FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + container id + ":"
     * + item id. The item id defaults to the position, so this finds the attached fragment for
     * index, or null if none is attached.
     */
    private SeeVideoFragment findPage(int index) {
        return (SeeVideoFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewpager.getId() + ":" + index);
    }

    void initData() {
        recordIds = new ArrayList<>();
        recodedInfo = new ArrayList<>();
        // The Intent must carry a RecodeListInfo under "list"; if the extra is absent the cast
        // yields null and the next line throws.
        mRecodeListInfo = (RecodeListInfo) getIntent().getSerializableExtra("list");
        recodedInfo = mRecodeListInfo.recodedInfo;
        // Must be a valid index into recodedInfo, since the time label reads it immediately.
        position = getIntent().getIntExtra("position", 0);
        babyId = getIntent().getLongExtra("babyId", 0L);
        // createTime is shown as a raw value, and this label is set here and again when the page
        // changes.
        time.setText(recodedInfo.get(position).createTime + "");
        seePicAndVideoAdapter = new SeePicAndVideoAdapter(getSupportFragmentManager(), this);
        mViewpager.setAdapter(seePicAndVideoAdapter);
        // Opens the pager on the item the caller chose instead of page 0.
        mViewpager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                pop_select_baby();
                break;
            case R.id.download:
                // Type 1 is downloaded as an .mp4 file and type 0 is saved from its thumbnail
                // bitmap; any other type makes the download button do nothing.
                if (recodedInfo.get(position).type == 1) {

                    final String videoCachePath = LCConstant.getVideoCachePath();
                    String fileNameCurrentDate = DateUtils.getFileNameCurrentDate();
                    // The target is built from the video cache directory and a date-based file
                    // name, as "<cachePath>/<name>.mp4".
                    final String filename = videoCachePath + "/" + fileNameCurrentDate + ".mp4";
                    final DownloadDialog downloadDialog = DownloadDialog.getInstance(mContext);
                    // The recordId string is the download key, and the same key is passed to
                    // removeDownloadInfo on success and on error.
                    DownloadManager.getInstance(mContext).startDownload(recodedInfo.get(position).url, String.valueOf(recodedInfo.get(position).recordId), filename, new Callback.ProgressCallback<File>() {
                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                            downloadDialog.showDialog();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // Computed in double so the result is not truncated to 0 by integer
                            // division; 350 of 1000 gives 35. If total is 0, the division yields
                            // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or
                            // 0.
                            int progress = (int) (current / (double) total * 100);
                            downloadDialog.setmProgress(progress);

                        }

                        @Override
                        public void onSuccess(final File file) {
                            // Hands the finished file's path to Utils so it appears in the
                            // gallery.
                            Utils.saveImageToGallery(SeeGrowUpActivity.this, file.getPath());
                            DownloadManager.getInstance(mContext).removeDownloadInfo(String.valueOf(recodedInfo.get(position).recordId));
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            DownloadManager.getInstance(mContext).removeDownloadInfo(String.valueOf(recodedInfo.get(position).recordId));

                        }

                        @Override
                        public void onCancelled(Callback.CancelledException cex) {
                        }

                        @Override
                        public void onFinished() {
                        }
                    });
                } else if (recodedInfo.get(position).type == 0) {
                    // Pictures are not downloaded by DownloadManager; their thumbnail is rendered
                    // and saved instead.
                    downloadfile();
                }

                break;
            case R.id.delete:
                pop_delete();

                break;
            case R.id.del_pic:
                // The id is appended to the field list, and the whole list is passed to the
                // service.
                recordIds.add(recodedInfo.get(position).recordId);
                deleteTimeline(recordIds, babyId);

                break;
            case R.id.del_cancle:
            // Both cancel buttons dismiss whichever dialog the dialog field holds, which is the
            // last one shown.
            case R.id.cancle:
                dialog.dismiss();
                break;
        }
    }

    /**
     * Shows a progress dialog and asks Glide for thumbUrl decoded as a fit-centred Bitmap. When it
     * is ready, the file write and the gallery insert run on a new thread and the dialog is
     * dismissed back on the UI thread; a failed load dismisses it directly.
     */
    public void downloadfile() {

        final ProgressDialog pd = new ProgressDialog(SeeGrowUpActivity.this);
        pd.setMessage("保存至手机……");
        pd.show();
        Glide.with(this).load(recodedInfo.get(position).thumbUrl).asBitmap().fitCenter().into(new SimpleTarget() {
            @Override
            public void onResourceReady(final Object resource, GlideAnimation glideAnimation) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // The target is a raw SimpleTarget, so resource arrives as Object; the
                        // cast relies on the asBitmap() request above.
                        saveImageToGallery(SeeGrowUpActivity.this, (Bitmap) resource);
                        SeeGrowUpActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pd.dismiss();
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                pd.dismiss();
            }
        });
    }

    /***
     * 保存bitmap到本地 需要添加Environment.getExternalStorageDirectory() 路径
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "lc/img/");
        // Creates lc/img, along with any missing parent directories, on first use.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The name is the current time in milliseconds plus ".jpg", so two saves within the same
        // millisecond get the same name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality. A failed write is only printed, and the
            // gallery insert below still runs.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库
        try {
            // Adds an entry for the written file to the system image store, using the file name as
            // its title and no description.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    void deleteTimeline(List<Long> recordIds, long babyId) {
        // On HMC_SUCCESS the screen closes; any other result code leaves it open with no feedback.
        RecordModuleProxy.getInstance().deleteTimeline(recordIds, babyId, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == HandleMessageCode.HMC_SUCCESS) {
                    SeeGrowUpActivity.this.finish();
                }
            }
        });
    }

    /**
     * Builds the share dialog with its shareall option hidden and routes wechat, pengyouquan,
     * weibo and cancle to onClick, where cancle dismisses it.
     */
    private void pop_select_baby() {
        View view = LayoutInflater.from(this).inflate(R.layout.see_share_dialog, null);
        TextView wechat = (TextView) view.findViewById(R.id.wechat);
        TextView pengyouquan = (TextView) view.findViewById(R.id.pengyouquan);
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        TextView shareall = (TextView) view.findViewById(R.id.shareall);
        shareall.setVisibility(View.GONE);
        wechat.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        weibo.setOnClickListener(this);
        cancle.setOnClickListener(this);

        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        wl.x = 0;
        wl.y = 10;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();

    }

    private void pop_delete() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_delete, null);
        TextView del_pic = (TextView) view.findViewById(R.id.del_pic);
        TextView del_cancle = (TextView) view.findViewById(R.id.del_cancle);
        // Type 0 gets the wording for deleting a picture, and any other type the wording for
        // deleting a video.
        if (recodedInfo.get(position).type == 0) {
            del_pic.setText("删除该图片");
        } else {
            del_pic.setText("删除该视频");
        }
        del_pic.setOnClickListener(this);
        del_cancle.setOnClickListener(this);

        // Replaces the dialog field, so later cancel clicks dismiss this dialog.
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        wl.x = 0;
        wl.y = 10;

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.show();

    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
     * getItem only when no fragment is tagged for a position yet.
     */
    public class SeePicAndVideoAdapter extends FragmentPagerAdapter {

        protected Context mContext;

        public SeePicAndVideoAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.mContext = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            RecodedInfo info = new RecodedInfo();
            // Each call builds a new fragment from the item at position and the shared sceneMode.
            return com.lorreno.x.robot.phone.recode.SeeVideoFragment.newInstance(recodedInfo.get(position), sceneMode);
        }

        @Override
        public int getCount() {
            return recodedInfo.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the item's thumbnail URL.
            return recodedInfo.get(position).thumbUrl;
        }

    }
}
