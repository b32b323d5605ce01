/*
 * RecyclerView adapter that lists the media files of one album, each row with a cover, title and
 * formatted duration. setDataSource copies the caller's list into the adapter's own list and
 * redraws every row. Binding fills the views from that list and attaches a click handler. The
 * handler reports the bound position to the single registered listener, if there is one. Unlike
 * the album list, rows carry no selected state.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.MediaItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Media files of one album; a click reports the file's position.
 */
public class AlbumDetailAdapter extends RecyclerView.Adapter<AlbumDetailAdapter.MediaViewHolder> {

    /**
     * Used to inflate rows and as the context for the image loader.
     */
    private Context mContext;
    private ArrayList<MediaItem> mediaItemList = new ArrayList<>();
    /**
     * Null until set; clicks before then do nothing.
     */
    private OnAlbumDetailItemClickListener onAlbumDetailItemClickListener;

    public AlbumDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the entries, so later changes to the passed list show only after another call.
     */
    public void setDataSource(ArrayList<MediaItem> dataSource) {
        mediaItemList.clear();
        mediaItemList.addAll(dataSource);
        // Rebinds all rows, as no finer change notification is used.
        notifyDataSetChanged();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.av_album_detail_item_layout, parent, false);
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        // Guards against a position beyond the copied list, leaving the holder untouched.
        if (holder == null || position >= getItemCount()) {
            return;
        }
        MediaItem mediaItem = mediaItemList.get(position);
        // Items without a cover URL, such as audio, get the music placeholder directly.
        if (TextUtils.isEmpty(mediaItem.getCoverUrl())) {
            holder.mediaCover.setImageResource(R.mipmap.accompany_pic_bg_zidinyi_musicpaper);
        } else {
            // The cover is a file path on the device, hence the file scheme prefix; the
            // placeholder resource is passed along with it.
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + mediaItem.getCoverUrl(),
                    holder.mediaCover, R.mipmap.accompany_pic_bg_zidinyi_musicpaper, null, false);
        }
        holder.mediaTitle.setText(mediaItem.getTitle());
        // The item's duration is handed to formatDuration as whole seconds.
        holder.mediaDuration.setText(formatDuration(mediaItem.getDuration()));
        // The listener field is read when the row is tapped, so setting it later still takes
        // effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumDetailItemClickListener != null) {
                    onAlbumDetailItemClickListener.onAlbumDetailItemClick(position);
                }
            }
        });
    }

    /**
     * Seconds as mm:ss, e.g. 125 gives 02:05.
     */
    private String formatDuration(int seconds) {
        // Minutes are not wrapped into hours, so 3725 gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public int getItemCount() {
        return mediaItemList.size();
    }

    public void setOnAlbumDetailItemClickListener(OnAlbumDetailItemClickListener onAlbumDetailItemClickListener) {
        this.onAlbumDetailItemClickListener = onAlbumDetailItemClickListener;
    }

    public interface OnAlbumDetailItemClickListener {
        void onAlbumDetailItemClick(int albumDetailPosition);
    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        private ImageView mediaCover;
        private TextView mediaTitle;
        private TextView mediaDuration;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mediaCover = (ImageView) itemView.findViewById(R.id.avMediaCover);
            mediaTitle = (TextView) itemView.findViewById(R.id.avMediaTitle);
            mediaDuration = (TextView) itemView.findViewById(R.id.avMediaDuration);
        }
    }
}
