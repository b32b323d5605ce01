/*
 * Lets the user pick up to ten local images and at most one video, starts their upload, and
 * returns a count to the caller. On create, a background thread fills the shared list with
 * MediaStore videos of 11 to 29 whole seconds and up to 100 recent images over 12 KiB. A
 * main-thread handler then hides the progress dialog and refreshes the grid. The inner adapter
 * draws each item and keeps the selection in selectimagePathList, which the confirm button, the
 * preview screen and onActivityResult all read or replace. Confirming requests one upload token
 * per selected item and finishes with result code 1.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.UploadInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.model.baby.BabyModuleProxy;
import com.lorreno.x.robot.lc.bussinessrestapi.model.record.RecordModuleProxy;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.common.NewHandler;
import com.lorreno.x.ui.http.UploadManager;
import com.lorreno.x.ui.widget.localpic.SDCardImageLoader;
import com.lorreno.x.ui.widget.localpic.ScreenUtils;
import com.lorreno.x.ui.widget.localpic.Utility;
import com.lorreno.x.robot.lc.bussinessrestapi.common.HandleMessageCode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseFragmentActivity
{
    /**
     * Backing data for the grid, read directly by the adapter's getCount and getView. It is filled
     * on a worker thread by getAllData, refilled in place by updateView, and replaced outright
     * when the preview screen returns code 4.
     */
    private ArrayList<VideoAndPicInfo> list;
    
    private PhotoWallAdapter adapter;
    
    /**
     * Items the user has ticked, in tick order. The adapter caps it at 10 entries with at most one
     * video, and the confirm button text shows its size.
     */
    private ArrayList<VideoAndPicInfo> selectimagePathList = new ArrayList<VideoAndPicInfo>();
    
    private GridView mPhotoWall;
    private TextView confirmBtn;
    
    private long babyId = 0;
    
    private TextView title_name;
    private TextView back;
    
    private ImageView more_img;
    
    /**
     * Folder currently shown in folder mode. Together with isLatest it lets a reselection of the
     * same folder skip a reload.
     */
    private String currentFolder = null;
    private boolean isLatest = true;
    
    Bitmap bitmap = null;

    private boolean firstIn = true;

    BitmapFactory.Options options;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall);
        
        // Start time for the Log.d at the end of onCreate, which logs how many milliseconds setup
        // took.
        long i = System.currentTimeMillis();
        options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        // Runs before the adapter is built, because the adapter's constructor reads
        // ScreenUtils.getScreenW() and getScreenH().
        ScreenUtils.initScreen(this);
  
        // Stays up until getAllData's worker posts to mHandler, which dismisses it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        
        title_name = (TextView) findViewById(R.id.title);
        more_img = (ImageView) findViewById(R.id.more_img);
        back = (TextView) findViewById(R.id.back);
        
        title_name.setText("最近照片");
        confirmBtn = (TextView) findViewById(R.id.sure);
        confirmBtn.setVisibility(View.VISIBLE);
        confirmBtn.setText("(0/10)确定");
        mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);
        
        list = new ArrayList<VideoAndPicInfo>();
        
        adapter = new PhotoWallAdapter(this, list);
        
        mPhotoWall.setAdapter(adapter);
        
        // Returns at once, since loading runs on its own thread; the grid shows the empty list
        // until mHandler refreshes it.
        getAllData();
        
        confirmBtn.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (getSelectImagePaths().size() <= 0)
                {
                    Toast.makeText(adapter.context, "您还没有选择图片或者视频哦！", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent();
                    // Runs before setResult so that the "totalSize" extra is already on the
                    // intent. The uploads themselves continue asynchronously after finish().
                    upLocalFile(intent);
                    intent.putExtra("size", getSelectImagePaths().size());
                    PhotoWallActivity.this.setResult(1, intent);
                    finish();
                }
                
            }
        });
        
        title_name.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Result codes 2 and 3 from the album screen are handled in onActivityResult,
                // which does not check the request code.
                startActivityForResult(new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class), 0x01);
            }
        });
        
        more_img.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivityForResult(new Intent(PhotoWallActivity.this, PhotoAlbumActivity.class), 0x01);
            }
        });
        
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        Log.d("TEST", "" + (System.currentTimeMillis() - i));
    }
    /**
     * Asks for one upload token per selected item and starts that item's upload when the token
     * comes back with what == 1; for any other reply the item is reported as a failed upload, so
     * the caller that was told the full count still counts it and can send it again.
     */
    public void upLocalFile(final Intent intent) {
        final ArrayList<VideoAndPicInfo> paths = getSelectImagePaths();

        int total = 0;
        for (int i = 0; i < paths.size(); i++) {
            final VideoAndPicInfo mVideoAndPicInfo = paths.get(i);
            // Sums file sizes in bytes synchronously, so the total is known before any token reply
            // arrives; e.g. files of 300000 and 500000 bytes give 800000.
            total = (int) (total + new File(mVideoAndPicInfo.picUrl).length());
            // Each loop pass creates its own handler over its own final item, so every token reply
            // starts the upload of the item it was requested for.
            BabyModuleProxy.getInstance().getUploadToken(new NewHandler(this) {
                @Override
                public void handleBusiness(Message msg)
                {
                    if(msg.what == HandleMessageCode.HMC_SUCCESS){
                        UploadInfo info = (UploadInfo) msg.obj;
                        UploadManager.getInstance(PhotoWallActivity.this).startUpload(info.uploadUrl, mVideoAndPicInfo.picUrl,
                                mVideoAndPicInfo.duration,
                                mVideoAndPicInfo.width,
                                mVideoAndPicInfo.height,
                                "",
                                mVideoAndPicInfo.date
                        );
                    }else{
                        UploadManager.getInstance(PhotoWallActivity.this).startUpload(null, mVideoAndPicInfo.picUrl,
                                mVideoAndPicInfo.duration,
                                mVideoAndPicInfo.width,
                                mVideoAndPicInfo.height,
                                "",
                                mVideoAndPicInfo.date
                        );
                    }
                }
            });
        }
        intent.putExtra("totalSize", total);
    };

    /**
     * Passes its arguments in the same order to RecordModuleProxy.importTimeline.
     */
    void importTimeline(int duration, int height, String coverBinaryBase64, int width, long babyId, int createDate, String csPath){
        RecordModuleProxy.getInstance().importTimeline(duration, height, coverBinaryBase64, width, babyId, createDate, csPath, new NewHandler(this) {
            @Override
            public void handleBusiness(Message msg)
            {
                if(msg.what == HandleMessageCode.HMC_SUCCESS){

                }
            }
        });
    }

    /**
     * Code 100 shows the images in parentPath and code 200 shows the latest 100 images. Any other
     * code just empties the grid, and the selection is cleared in every case.
     */
    private void updateView(int code, String parentPath)
    {
        list.clear();
        
        adapter.clearSelectionMap();
        
        // Lets the grid drop the old rows before the possibly slow reload below.
        adapter.notifyDataSetChanged();
        
        if (code == 100)
        {
            // Takes the last path segment as the title, e.g. "/sdcard/DCIM/Camera" gives "Camera".
            int lastSeparator = parentPath.lastIndexOf(File.separator);
            String parentName = parentPath.substring(lastSeparator + 1);
            title_name.setText(parentName);
            ArrayList<VideoAndPicInfo> folderImages = getAllImagePathsByFolder(parentPath);
            if (folderImages != null)
            {
                list.addAll(folderImages);
            }
        }
        else if (code == 200)
        {
            title_name.setText("最近照片");
            // Unlike the first load, this refill holds images only; no videos are added back.
            list.addAll(getLatestImagePaths(100));
        }
        
        adapter.notifyDataSetChanged();
        if (list.size() > 0)
        {
            mPhotoWall.smoothScrollToPosition(0);
        }
    }
    
    /**
     * Returns null for an empty or unreadable folder; updateView checks for that. Entries keep the
     * reverse of the order that File.list returns, and only picUrl, width and height are set, so
     * folder images carry no date and no duration.
     */
    private ArrayList<VideoAndPicInfo> getAllImagePathsByFolder(String folderPath)
    {
        File folder = new File(folderPath);
        String[] allFileNames = folder.list();
        if (allFileNames == null || allFileNames.length == 0)
        {
            return null;
        }
        
        ArrayList<VideoAndPicInfo> imageFilePaths = new ArrayList<VideoAndPicInfo>();
        for (int index = allFileNames.length - 1; index >= 0; index--)
        {
            if (true == Utility.isImage(allFileNames[index]))
            {
                VideoAndPicInfo mVideoAndPicInfo = new VideoAndPicInfo();
                mVideoAndPicInfo.picUrl = folderPath + File.separator + allFileNames[index];
                
                // Only read the image bounds, the pixels are not decoded
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                
                BitmapFactory.decodeFile(mVideoAndPicInfo.picUrl, options);
                // If the bounds cannot be decoded, outWidth and outHeight are left at -1 and
                // stored as "-1".
                mVideoAndPicInfo.width = String.valueOf(options.outWidth);
                mVideoAndPicInfo.height = String.valueOf(options.outHeight);
                
                imageFilePaths.add(mVideoAndPicInfo);
            }
        }
        
        return imageFilePaths;
    }
    
    private ArrayList<VideoAndPicInfo> getLatestImagePaths(int maxCount)
    {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        getContentResolver();
        // Sorted by DATE_ADDED ascending, so walking backwards from the last row yields the newest
        // images first.
        Cursor cursor = getContentResolver().query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_ADDED);
        ArrayList<VideoAndPicInfo> latestImagePathss = new ArrayList<VideoAndPicInfo>();
        if (cursor != null)
        {
            if (cursor.moveToLast())
            {
                do
                {
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    // Skips images of 12 KiB or less, e.g. 12288 bytes is dropped and 12289 is
                    // kept.
                    if (size > 12 * 1024)
                    {
                        VideoAndPicInfo mVideoAndPicInfo = new VideoAndPicInfo();
                        mVideoAndPicInfo.picUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        mVideoAndPicInfo.date = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        mVideoAndPicInfo.height = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                        mVideoAndPicInfo.width = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                        File file = new File(mVideoAndPicInfo.picUrl);
                        if (true == file.exists())
                        {
                            latestImagePathss.add(mVideoAndPicInfo);
                        }
                    }
                }
                while (latestImagePathss.size() < maxCount && cursor.moveToPrevious());
            }
            cursor.close();
        }
        
        return latestImagePathss;
    }
    
    /**
     * Encodes as PNG, which is lossless, so the quality value 100 has no effect. Returns null for
     * a null bitmap.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        byte[] content = null;
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            content = baos.toByteArray();
        }
        return content;
    }

    /**
     * Created together with the activity and so bound to the main thread's looper, which lets the
     * worker in getAllData hand the UI update back to the main thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            dissmissProgressDialog();
            adapter.notifyDataSetChanged();
        }
    };
    
    public void getAllData(){
        new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Videos are added before images, so they head the grid.
                list.addAll(getVideoList());
                list.addAll(getLatestImagePaths(100));
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }
    
    /**
     * Keeps only videos whose whole seconds are strictly between 10 and 30, so 10.9 s and 30 s are
     * both left out. Rows with no DURATION are skipped.
     */
    public ArrayList<VideoAndPicInfo> getVideoList()
    {
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContentResolver().query(mImageUri, null, null, null, MediaStore.Video.Media.DATE_ADDED);
        ArrayList<VideoAndPicInfo> latestImagePathss = new ArrayList<VideoAndPicInfo>();
        if (cursor != null)
        {
            if (cursor.moveToLast())
            {
                do
                {
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)); // 视频id
                    String dateModify =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));// 时间戳
                    String picUrl = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)); // 路径
                    String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)); // 时长
                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MINI_THUMB_MAGIC));
                    String width = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    String height = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    
                    // DURATION is in milliseconds, and integer division truncates it, e.g. 11500
                    // ms gives 11 and is kept, while 30000 ms gives 30 and is not.
                    if(!TextUtils.isEmpty(duration) && 10 < Integer.valueOf(duration)/1000 && Integer.valueOf(duration)/1000 < 30){
                        long videoId = Long.parseLong(id);
                        VideoAndPicInfo mVideoAndPicInfo = new VideoAndPicInfo();
                        mVideoAndPicInfo.picUrl = picUrl;
                        mVideoAndPicInfo.videoId = videoId;
                        mVideoAndPicInfo.date = dateModify;
                        // Stored as whole seconds; a non-empty duration is what marks an item as a
                        // video elsewhere in this class.
                        mVideoAndPicInfo.duration = String.valueOf(Integer.valueOf(duration)/1000);
                        mVideoAndPicInfo.width = width;
                        mVideoAndPicInfo.height = height;
                        File file = new File(picUrl);
                        if (true == file.exists())
                        {
                            // Falls back to reading the size from the file itself when MediaStore
                            // has no width or height for the row.
                            if(null == mVideoAndPicInfo.width || null == mVideoAndPicInfo.height) {
                                Point p = Utils.getVideoSize(mVideoAndPicInfo.picUrl);
                                mVideoAndPicInfo.width = String.valueOf(p.x);
                                mVideoAndPicInfo.height = String.valueOf(p.y);
                            }
                            latestImagePathss.add(mVideoAndPicInfo);
                        }
                    }

                    
                }
                while (cursor.moveToPrevious());
            }
            cursor.close();
        }
        
        return latestImagePathss;
    }
    
    private ArrayList<VideoAndPicInfo> getSelectImagePaths()
    {
        // Returns the live list, not a copy, so callers see later ticks and clears.
        return adapter.getSelectionMap();
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Applies the slide transition when an existing instance receives a new intent.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
        int code = intent.getIntExtra("code", -1);
        if (code == 100)
        {
        }
        else if (code == 200)
        {
            if (isLatest == true)
            {
            }
        }
    }
    /**
     * Reads the outer list field rather than its own imagePathList, so it follows the replacement
     * made for result code 4. Selection state lives in two places that are kept in step: the
     * ischeck flag on each item and selectimagePathList.
     */
    class PhotoWallAdapter extends BaseAdapter
    {
        private Context context;
        
        private ArrayList<VideoAndPicInfo> imagePathList = null;
        
        private SDCardImageLoader loader;
        
        public PhotoWallAdapter(Context context, ArrayList<VideoAndPicInfo> imagePathList)
        {
            this.context = context;
            this.imagePathList = imagePathList;
            // Built with the screen size set by ScreenUtils.initScreen in onCreate.
            loader = new SDCardImageLoader(ScreenUtils.getScreenW(), ScreenUtils.getScreenH());
        }
        
        @Override
        public int getCount()
        {
            return list == null ? 0 : list.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }
        
        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final int itemPosition = position;
            
            final VideoAndPicInfo mVideoAndPicInfo = list.get(position);
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_wall_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
                holder.text_1 = (TextView) convertView.findViewById(R.id.text_1);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set again on every bind, so a recycled row's checkbox acts on the item now shown
            // rather than on an earlier one.
            holder.checkBox.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    boolean bExists = false;
                    // An item counts as selected either as an equal entry or as an entry with the
                    // same picUrl. The second check finds it when the selection holds a different
                    // object for the same file.
                    if (selectimagePathList.contains(mVideoAndPicInfo) == false)
                    {
                        for (int i = 0; i < selectimagePathList.size(); ++i)
                        {
                            if (selectimagePathList.get(i).picUrl.equals(mVideoAndPicInfo.picUrl))
                            {
                                selectimagePathList.remove(i);
                                bExists = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        selectimagePathList.remove(mVideoAndPicInfo);
                        bExists = true;
                    }
                    
                    if (true == bExists)
                    {
                        list.get(itemPosition).ischeck = false;
                        notifyDataSetChanged();
                        confirmBtn.setText("(" + selectimagePathList.size() + "/10)确定");
                    }
                    else
                    {
                        // The video limit is tested before the count limit. With one video already
                        // chosen, a second video gets the video message even when fewer than 10
                        // items are selected.
                        if ((TextUtils.isEmpty(mVideoAndPicInfo.duration) == false) && (true == hasMoreVedio()))
                        {
                            Toast.makeText(context, "最多只能选择1个视频哦！", Toast.LENGTH_LONG).show();
                        }
                        else if (selectimagePathList.size() >= 10)
                        {
                            Toast.makeText(context, "最多只能同时选10个哦！", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            selectimagePathList.add(mVideoAndPicInfo);
                            list.get(itemPosition).ischeck = true;
                            notifyDataSetChanged();
                            confirmBtn.setText("(" + selectimagePathList.size() + "/10)确定");
                        }
                    }
                }
            });
            
            if (!TextUtils.isEmpty(list.get(position).duration))
            {
                holder.text_1.setVisibility(View.VISIBLE);
                // Formats the duration in seconds as mm:ss.
                holder.text_1.setText(Utils.convertSecondsToMinuteAndSeconds(Integer.valueOf(list.get(position).duration)));
            }
            else
            {
                holder.text_1.setVisibility(View.GONE);
            }
            Glide.with(context).load("file://"+ mVideoAndPicInfo.picUrl).into(holder.imageView);
            
            // The checkbox look comes from the item's ischeck flag through the background image,
            // not from the CheckBox's own checked state.
            if (list.get(position).ischeck)
            {
                holder.checkBox.setBackgroundResource(R.mipmap.icon_checked_3);
            }
            else
            {
                holder.checkBox.setBackgroundResource(R.mipmap.icon_check_normal_3);
            }
            
            convertView.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Sends the whole list, the row position and the current selection; the
                    // preview screen's answer comes back as result code 4.
                    startActivityForResult(new Intent(PhotoWallActivity.this, SeeLocalActivity.class).putExtra(
                            "list",
                            list).putExtra("position", position).putExtra("listsel", selectimagePathList), 0x07);
                }
            });
            
            return convertView;
        }
        
        public ArrayList<VideoAndPicInfo> getSelectionMap()
        {
            return selectimagePathList;
        }
        
        public void clearSelectionMap()
        {
            selectimagePathList.clear();
        }
        
        private class ViewHolder
        {
            ImageView imageView;
            
            CheckBox checkBox;
            
            TextView text_1;
        }
        
        /**
         * Returns true as soon as any selected item has a non-empty duration, i.e. once a video is
         * already selected.
         */
        private boolean hasMoreVedio()
        {
            int vediocount = 0;
            for (int i = 0; i < selectimagePathList.size(); ++i)
            {
                VideoAndPicInfo mVideoAndPicInfo = selectimagePathList.get(i);
                if ((TextUtils.isEmpty(mVideoAndPicInfo.duration) == false) && (++vediocount >= 1))
                {
                    return true;
                }
            }
            
            return false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Every branch needs a non-null data intent, even those that read nothing from it.
        if (data != null)
        {
            if (2 == resultCode)// 从相册中的最近返回来的
            {
                updateView(200, null);
                isLatest = true;
            }
            else if (3 == resultCode)// 从目录中返回来的
            {
                String parentPath = data.getStringExtra("folderPath");
                // Reloads when leaving the "latest" view or when switching to a different folder;
                // choosing the folder already shown keeps the current selection.
                if (isLatest == true || (parentPath != null && !parentPath.equals(currentFolder)))
                {
                    currentFolder = parentPath;
                    updateView(100, currentFolder);
                    isLatest = false;
                }
            }
            else if (4 == resultCode)// 从查看界面返回来的
            {
                // Replaces both the grid data and the selection with the lists returned by the
                // preview screen, then updates the counter to match.
                list = (ArrayList<VideoAndPicInfo>) data.getSerializableExtra("list");
                selectimagePathList = (ArrayList<VideoAndPicInfo>) data.getSerializableExtra("listsel");
                confirmBtn.setText("(" + selectimagePathList.size() + "/10)确定");
                adapter.notifyDataSetChanged();
            }
            else if (5 == resultCode)
            {
                // Passes the preview screen's count up to this screen's caller under the same
                // result code 1 as the confirm button, defaulting to 0.
                setResult(1, new Intent().putExtra("size", data.getIntExtra("size", 0)));
                finish();
            }
            
        }
    }
}
