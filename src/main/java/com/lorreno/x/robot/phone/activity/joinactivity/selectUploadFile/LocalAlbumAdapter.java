/*
 * Shows local images and videos in a RecyclerView grid and keeps a selection of them, matched by
 * file path. Callers supply the media with bindLocalMedias or replace the selection with
 * bindSelectImages. onBindViewHolder then draws each cell from both lists and wires its clicks.
 * Selection changes go through changeCheckboxState, which allows at most one video and at most
 * mMaxSelectNum items in total, and rejects images that PictureUtil cannot decode. After every
 * change the listener's onChange receives the live selection list.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.selectUploadFile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.dhcommonlib.util.PictureUtil;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget.ViewVideoInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "25341-"+LocalAlbumAdapter.class.getSimpleName();

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until media is bound; it is replaced by the caller's list
     * reference, not copied.
     */
    private List<LocalAlbumInfo> mLocalMedias = new ArrayList<>();
    /**
     * Selected items; entries are compared by getPath, so a different object with the same path
     * counts as the same item.
     */
    private List<LocalAlbumInfo> mSelectLocalMedia = new ArrayList<>();
    private OnMediaSelectChangedListener mMediaSelectChangedListener;
    /**
     * Upper bound on the selection size, checked before each new item is added.
     */
    private int mMaxSelectNum;

    public LocalAlbumAdapter(Context context, int maxSelectImages) {
        this.context = context;
        this.mMaxSelectNum = maxSelectImages;
    }

    /**
     * With clearSelectedData false, each selected item whose path is missing from the new list is
     * dropped. TextUtils.equals also treats two null paths as equal. Listeners get onChange even
     * when nothing was removed.
     */
    public void bindLocalMedias(List<LocalAlbumInfo> localMedias, boolean clearSelectedData) {
        mLocalMedias = localMedias;
        if (clearSelectedData) {
            mSelectLocalMedia.clear();
        } else if (mSelectLocalMedia.size() > 0) {
            for (Iterator<LocalAlbumInfo> iterator = mSelectLocalMedia.iterator(); iterator.hasNext(); ) {
                boolean isfind = false;
                LocalAlbumInfo selectLocalMedia = iterator.next();
                for (LocalAlbumInfo localMedia : mLocalMedias) {
                    if (TextUtils.equals(localMedia.getPath(), selectLocalMedia.getPath())) {
                        isfind = true;
                        break;
                    }
                }
                if (!isfind) {
                    iterator.remove();
                }
            }
        }
        notifyDataSetChanged();
        if(mMediaSelectChangedListener != null){
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }
    /**设置选择的图片*/
    public void bindSelectImages(List<LocalAlbumInfo> selectLocalMedia){
        LogUtil.d(TAG,"selectImages clear");
        // Keeps the caller's list itself, so later toggles modify that same list.
        mSelectLocalMedia = selectLocalMedia;
        notifyDataSetChanged();
        if(mMediaSelectChangedListener != null){
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }

    /**获取当前所有时长在5到60秒之间的视频*/
    public ArrayList<ViewVideoInfo> getAllVideosByTimeLength(){
        ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();
        for (LocalAlbumInfo localAlbumInfo : mLocalMedias) {
            // Durations are in milliseconds and truncated to whole seconds, so 4999 ms gives 4 and
            // is excluded, while 60999 ms gives 60 and is kept.
            int durationSecond = localAlbumInfo.getDuration()/1000;
            if(localAlbumInfo.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO && durationSecond >= 5 && durationSecond <= 60){
                ViewVideoInfo viewVideoInfo = new ViewVideoInfo();
                viewVideoInfo.setType(0);
                viewVideoInfo.setPath(localAlbumInfo.getPath());
                viewVideoInfo.setDuration(localAlbumInfo.getDuration());
                viewVideoInfos.add(viewVideoInfo);
            }
        }
        LogUtil.d("50339","getAllVideosByTimeLength viewVideoInfos : "+viewVideoInfos);
        return viewVideoInfos;
    }

    /**获取当前所有的图片*/
    public ArrayList<LocalAlbumInfo> getAllImages(){
        ArrayList<LocalAlbumInfo> localAlbumInfos = new ArrayList<>();
        for (LocalAlbumInfo localAlbumInfo : mLocalMedias) {
            if(localAlbumInfo.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE){
                localAlbumInfos.add(localAlbumInfo);
            }
        }
        LogUtil.d("50339","getAllImages localAlbumInfos : "+localAlbumInfos);
        return localAlbumInfos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_import_local_media_item_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder contentHolder = (ViewHolder) holder;
        final LocalAlbumInfo localMedia = mLocalMedias.get(position);
        // The path is turned into a file URI for the loader, with a default picture shown until it
        // loads.
        ImageLoaderHelper.getInstance().GlideImageLoader(context, "file://" + localMedia.getPath(), contentHolder.picture, R.mipmap.public_pic_default16_9, null, false);
        // The check view's selected flag is reset from the selection list on every bind, because
        // recycled holders keep the previous item's state.
        selectLocalMedia(contentHolder, isSelected(localMedia));
        // Video cells show their duration and no check mark, and are greyed whenever any item is
        // selected.
        if (localMedia.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO) {
            contentHolder.videoTime.setVisibility(View.VISIBLE);
            contentHolder.videoTime.setText(updateWallTime(localMedia.getDuration() / 1000));
            contentHolder.check.setVisibility(View.GONE);
            if(!mSelectLocalMedia.isEmpty()){
                contentHolder.grayBg.setVisibility(View.VISIBLE);
            }else {
                contentHolder.grayBg.setVisibility(View.GONE);
            }
        } else {
            contentHolder.videoTime.setVisibility(View.INVISIBLE);
            contentHolder.check.setVisibility(View.VISIBLE);
            contentHolder.grayBg.setVisibility(View.GONE);
        }
        // New listeners are set on each bind so they capture this binding's holder, item and
        // position.
        contentHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheckboxState(contentHolder, localMedia);
            }
        });
        contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored only when the selection is non-empty and getType() equals
                // TYPE_VIDEO; otherwise the duration limit is checked next.
                if (mSelectLocalMedia.isEmpty() || localMedia.getType() != LocalAlbumInfo.TYPE_VIDEO) {

                    // Same 5 to 60 second window as getAllVideosByTimeLength, so a 3-second or
                    // 61-second video only raises a toast.
                    boolean isTimeLimitViedo = localMedia.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO && (localMedia.getDuration() / 1000 < 5 || localMedia.getDuration() / 1000 > 60 );
                    if (isTimeLimitViedo) {
                        Toast.makeText(context, R.string.video_time_out_of_limit, Toast.LENGTH_SHORT).show();
                    } else {
                        // With a listener set, a content click is handed to onPictureClick and the
                        // selection is not toggled here; only without a listener does the tap
                        // toggle the item.
                        if(mMediaSelectChangedListener != null){
                            mMediaSelectChangedListener.onPictureClick(localMedia, position);
                        }else{
                            changeCheckboxState(contentHolder, localMedia);
                        }

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocalMedias.size();
    }

    private void changeCheckboxState(ViewHolder contentHolder, LocalAlbumInfo localMedia) {
        // The current state is read from the check view, which onBindViewHolder keeps in step with
        // the selection list.
        boolean isChecked = contentHolder.check.isSelected();
        if (isChecked) {
            for (Iterator<LocalAlbumInfo> iterator = mSelectLocalMedia.iterator(); iterator.hasNext(); ) {
                LocalAlbumInfo localAlbumInfo = iterator.next();
                // break ends the loop right after the list is modified, so the iterator is not
                // advanced over the changed list.
                if (localAlbumInfo.getPath().equals(localMedia.getPath())) {
                    mSelectLocalMedia.remove(localAlbumInfo);
                    break;
                }
            }
        } else {
             // The checks run in order: second video, then count limit, then unreadable image. A
             // refused add shows one toast, returns before the check view changes and sends no
             // onChange.
             if (localMedia.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO && hasMoreVedio(mSelectLocalMedia)) {
                 Toast.makeText(context, R.string.record_import_local_media_max_video, Toast.LENGTH_LONG).show();
                 return;
             }
             // For example, with a maximum of 9 and 9 already selected, the tenth item is refused
             // and the toast shows 9.
             if (mSelectLocalMedia.size() >= mMaxSelectNum) {
                 Toast.makeText(context, context.getString(R.string.record_import_local_media_max_media_one_time, mMaxSelectNum), Toast.LENGTH_LONG).show();
                return;
             }

             // Images are accepted only if a small bitmap can be decoded from the path.
             if (localMedia.getMedidaType() == LocalAlbumInfo.TYPE_IMAGE && PictureUtil.getSmallBitmap(localMedia.getPath()) == null) {
                Toast.makeText(context, R.string.record_import_local_media_null_media, Toast.LENGTH_LONG).show();
                return;
            }

             mSelectLocalMedia.add(localMedia);
        }
        // Reached only after the list has been updated, so the check mark and the list stay
        // consistent.
        selectLocalMedia(contentHolder, !isChecked);
        if(mMediaSelectChangedListener != null){
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }

    /**
     * Returns true as soon as any video is in the list, which limits the selection to one video.
     */
    private boolean hasMoreVedio(List<LocalAlbumInfo> images) {
        boolean hasVideo = false;
        for (LocalAlbumInfo image : images) {
            if(image.getMedidaType() == LocalAlbumInfo.TYPE_VIDEO){
                hasVideo = true;
                break;
            }
        }
        return hasVideo;
    }

    /**
     * Returns the internal list itself, so callers see later changes and can modify it.
     */
    public List<LocalAlbumInfo> getSelectedImages() {
        return mSelectLocalMedia;
    }

    public List<LocalAlbumInfo> getLocalMedias() {
        return mLocalMedias;
    }


    /**
     * Linear scan by path, called once per bound cell.
     */
    public boolean isSelected(LocalAlbumInfo image) {
        for (LocalAlbumInfo media : mSelectLocalMedia) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The check view's selected flag carries the checked look and is also read back as the toggle
     * state.
     */
    private void selectLocalMedia(ViewHolder holder, boolean isChecked) {
        holder.check.setSelected(isChecked);
    }


    public void setOnMediaSelectChangedListener(OnMediaSelectChangedListener mediaSelectChangedListener) {
        this.mMediaSelectChangedListener = mediaSelectChangedListener;
    }

    /**
     * onChange gets the live selection after each change; onPictureClick replaces the default
     * toggle on content clicks.
     */
    public interface OnMediaSelectChangedListener {
        void onChange(List<LocalAlbumInfo> selectMedias);

        void onPictureClick(LocalAlbumInfo localMedia, int position);
    }

    /**
     * Caches the cell's views; contentView is the whole item, which receives content clicks.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView picture, check;
        TextView videoTime;
        View contentView,grayBg;

        public ViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            picture = (ImageView) itemView.findViewById(R.id.picture);
            check = (ImageView) itemView.findViewById(R.id.check);
            videoTime = (TextView) itemView.findViewById(R.id.videotime);
            grayBg = itemView.findViewById(R.id.grayBg);
        }
    }

    /**
     * 格式化时间
     */
    private String updateWallTime(long time) {
        // Input is whole seconds; for example, 3725 splits into 1 hour, 2 minutes and 5 seconds
        // and is formatted as "01:02:05".
        long hour = time / 3600;
        long minute = time % 3600 / 60;
        long second = time % 3600 % 60;
        String h, m, s;
        // Each part below 10 gets a leading zero; hours of 100 or more are printed with all their
        // digits.
        if (hour < 10) {
            h = "0" + hour;
        } else {
            h = "" + hour;
        }
        if (minute < 10) {
            m = "0" + minute;
        } else {
            m = "" + minute;
        }
        if (second < 10) {
            s = "0" + second;
        } else {
            s = "" + second;
        }
        return h + ":" + m + ":" + s;
    }
}
