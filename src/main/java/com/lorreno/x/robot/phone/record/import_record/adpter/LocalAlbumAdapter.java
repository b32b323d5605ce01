/*
 * Shows local photos and videos in a RecyclerView grid and keeps the user's selection in a list
 * inside the adapter, matching items by file path. bindLocalMedias replaces the items and drops
 * selected entries whose path is gone, while bindSelectImages replaces the selection outright;
 * both refresh the grid and report the selection to the listener. Tapping a check icon, or a whole
 * row when no listener is set, goes through changeCheckboxState, which allows at most one video,
 * enforces maxSelectNum and, for pictures, requires the file to decode.
 */
package com.lorreno.x.robot.phone.record.import_record.adpter;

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
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "25341-" + LocalAlbumAdapter.class.getSimpleName();


    /**
     * Both lists start empty so getItemCount and isSelected work before any bind call.
     */
    private List<LocalAlbumInfo> mLocalMedias = new ArrayList<>();
    private List<LocalAlbumInfo> mSelectLocalMedia = new ArrayList<>();

    /**
     * Upper bound on the selection's size, checked with >= before each add.
     */
    private int mMaxSelectNum;
    private Context context;

    public LocalAlbumAdapter(Context context, int maxSelectNum) {
        this.context = context;
        this.mMaxSelectNum = maxSelectNum;
    }

    public void bindLocalMedias(List<LocalAlbumInfo> localMedias, boolean clearSelectedData) {

        // The caller's list is stored as it is, not copied.
        this.mLocalMedias = localMedias;
        if (clearSelectedData) {
            this.mSelectLocalMedia.clear();
        } else {
            //重新载入本地数据，一些已被选中的数据不应该选中了
            if (mSelectLocalMedia.size() > 0) {
                // The iterator's own remove lets entries be dropped during the walk; each selected
                // path is searched linearly in the new list, so the cost grows as selected count
                // times item count.
                Iterator<LocalAlbumInfo> iterator =  mSelectLocalMedia.iterator();
                while(iterator.hasNext()) {
                    LocalAlbumInfo selectLocalMedia = iterator.next();
                    boolean isfind = false;
                    for (LocalAlbumInfo localMedia : mLocalMedias) {
                        if (TextUtils.equals(localMedia.getPath(), selectLocalMedia.getPath())) {
                            //找到了
                            isfind = true;
                            break;
                        }
                    }

                    if (!isfind) {
                        iterator.remove();
                    }
                }
            }
        }

        this.notifyDataSetChanged();
        // The listener is told of the selection even when pruning removed nothing.
        if(mMediaSelectChangedListener != null) {
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }


    public void bindSelectImages(List<LocalAlbumInfo> selectLocalMedia) {
        LogUtil.d(TAG, "selectImages clear");
        // The caller's list itself is kept, so later toggles add to and remove from that same
        // list.
        mSelectLocalMedia = selectLocalMedia;
        this.notifyDataSetChanged();
        if(mMediaSelectChangedListener != null) {
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_import_local_media_item_picture,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ViewHolder contentHolder = (ViewHolder) holder;
        final LocalAlbumInfo localMedia = mLocalMedias.get(position);

        LogUtil.d("50339", " LocalAlbumInfo localMedia.getPath() " + localMedia.getPath());

        ImageLoaderHelper.getInstance().GlideImageLoader(context,
                "file://" + localMedia.getPath(), contentHolder.picture,
                R.mipmap.public_pic_default16_9,
                null, false);

        // The check state is recomputed from the selection on every bind, since the holder may be
        // recycled from another item.
        this.selectLocalMedia(contentHolder, isSelected(localMedia));

        //视频
        if (localMedia.getMedidaType() == 2) {
            contentHolder.videoTime.setVisibility(View.VISIBLE);
            contentHolder.videoTime.setText(this.updateWallTime(localMedia.getDuration()));
        } else {
            contentHolder.videoTime.setVisibility(View.INVISIBLE);
        }

        contentHolder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               changeCheckboxState(contentHolder,localMedia);
            }
        });

        //对整个item进行点击
        contentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a listener set, a row tap goes to onPictureClick and does not change the
                // selection; without one it toggles like the check icon.
                if (mMediaSelectChangedListener != null) {
                    mMediaSelectChangedListener.onPictureClick(localMedia,position);
                } else {
                    //触发选中
                    changeCheckboxState(contentHolder,localMedia);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocalMedias.size();
    }

    private void changeCheckboxState(ViewHolder contentHolder, LocalAlbumInfo localMedia){
        //如果已经选中，直接设成未选中状态
        boolean isChecked = contentHolder.check.isSelected();
        if (isChecked) {
            // Removes the first entry with the same path; breaking right after remove stops the
            // for-each before it steps over the modified list.
            for (LocalAlbumInfo media : mSelectLocalMedia) {
                if (media.getPath().equals(localMedia.getPath())) {
                    mSelectLocalMedia.remove(media);
                    break;
                }
            }
        } else {
            // Only one video may be selected: if any selected entry is type 2, another video is
            // rejected whatever the total count.
            if (localMedia.getMedidaType() == 2
                    && hasMoreVedio(mSelectLocalMedia)) {
                Toast.makeText(context, R.string.record_import_local_media_max_video, Toast.LENGTH_LONG).show();
                return;
            }

            // With maxSelectNum 9 and 9 selected, 9 >= 9 blocks the add, so this path never grows
            // the selection past the cap.
            if (mSelectLocalMedia.size() >= mMaxSelectNum) {
                Toast.makeText(context, R.string.record_import_local_media_max_media, Toast.LENGTH_LONG).show();
                return;
            } else {
                //图片无法解码时不允许选中
                if (localMedia.getMedidaType() == 1) {
                    // Type 1 pictures are selectable only when PictureUtil.getSmallBitmap returns
                    // a bitmap; each rejection returns early, leaving the icon and listener
                    // untouched.
                    if (PictureUtil.getSmallBitmap(localMedia.getPath()) == null) {
                        Toast.makeText(context, R.string.record_import_local_media_null_media, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                mSelectLocalMedia.add(localMedia);
            }
        }

        //更新勾选状态
        this.selectLocalMedia(contentHolder, !isChecked);

        if(mMediaSelectChangedListener != null){
            mMediaSelectChangedListener.onChange(mSelectLocalMedia);
        }
    }

    private boolean hasMoreVedio(List<LocalAlbumInfo> images) {
        for (LocalAlbumInfo image : images) {
            if (image.getMedidaType() == 2) {
                return true;
            }
        }
        return false;
    }


    public List<LocalAlbumInfo> getSelectedImages() {
        return mSelectLocalMedia;
    }


    public List<LocalAlbumInfo> getLocalMedias() {
        return mLocalMedias;
    }

    /**
     * Matches by path with equals, so two entries with the same path count as one selection.
     */
    public boolean isSelected(LocalAlbumInfo image) {
        for (LocalAlbumInfo media : mSelectLocalMedia) {
            if (media.getPath().equals(image.getPath())) {
                return true;
            }
        }
        return false;
    }

    private void selectLocalMedia(ViewHolder holder, boolean isChecked) {
       if(isChecked){
           holder.check.setSelected(true);
       }else{
           holder.check.setSelected(false);
       }
    }


    public void setOnMediaSelectChangedListener(OnMediaSelectChangedListener mmMediaSelectChangedListener) {
        this.mMediaSelectChangedListener = mmMediaSelectChangedListener;
    }


    private OnMediaSelectChangedListener mMediaSelectChangedListener;

    public interface OnMediaSelectChangedListener {
        /**
         * 选中项变化时回调
         */
        void onChange(List<LocalAlbumInfo> selectLocalMedia);

        /**
         * 预览界面要用
         * @param localMedia
         * @param position
         */
        void onPictureClick(LocalAlbumInfo localMedia, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        View contentView;
        ImageView picture, check;
        TextView videoTime;

        public ViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView;
            picture = (ImageView) itemView.findViewById(R.id.picture);
            check = (ImageView) itemView.findViewById(R.id.check);
            videoTime = (TextView) itemView.findViewById(R.id.videotime);
        }
    }

    /**
     * Treats duration as whole seconds and formats it as zero-padded HH:MM:SS: 3725 gives h 1, m
     * 125 / 60 = 2 and s 5, so "01:02:05"; hours of 100 or more print with all their digits.
     */
    private String updateWallTime(long duration) {
        long h = duration / 3600;
        long m = (duration % 3600) / 60;
        long s = (duration % 3600) % 60;
        String hs, ms, ss;
        if (h < 10) {
            hs = "0" + h;
        } else {
            hs = h + "";
        }

        if (m < 10) {
            ms = "0" + m;
        } else {
            ms = m + "";
        }

        if (s < 10) {
            ss = "0" + s;
        } else {
            ss = s + "";
        }

        return hs + ":" + ms + ":" + ss;
    }
}
