/*
 * RecyclerView adapter that shows local albums as rows with a cover, name, capacity text and
 * selected state. The caller hands it a list through setDataSource, which the adapter copies into
 * its own list. Each bound row gets a click handler that passes the row's position to the one
 * registered listener, and the caller maps that position back to its own album list.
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
import com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum.uiData.AlbumItem;

import java.util.ArrayList;

/**
 * List of local albums; a click reports the album's position.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Used both to inflate rows and as the context given to the image loader.
     */
    private Context mContext;
    private ArrayList<AlbumItem> albumItemList = new ArrayList<>();
    /**
     * May stay null; clicks are then ignored.
     */
    private OnAlbumItemClickListener onAlbumItemClickListener;

    public AlbumAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the entries, so later changes to the passed list show only after another call.
     */
    public void setDataSource(ArrayList<AlbumItem> dataSource) {
        albumItemList.clear();
        albumItemList.addAll(dataSource);
        // Every row is rebound, since no per-item change is tracked.
        notifyDataSetChanged();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.av_album_item_layout, parent, false);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        // A position past the copied list leaves the holder as it was instead of throwing.
        if (holder == null || position >= getItemCount()) {
            return;
        }
        AlbumItem albumItem = albumItemList.get(position);
        // Audio albums have no cover; they show the music placeholder.
        if (TextUtils.isEmpty(albumItem.getAlbumCoverUrl())) {
            holder.albumCover.setImageResource(R.mipmap.accompany_pic_bg_zidinyi_musicpaper);
        } else {
            // The cover is a local path, so the file scheme is prefixed; the same music
            // placeholder resource is passed along.
            ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + albumItem.getAlbumCoverUrl(),
                    holder.albumCover, R.mipmap.accompany_pic_bg_zidinyi_musicpaper, null, false);
        }
        holder.albumName.setText(albumItem.getAlbumName());
        holder.albumCapacity.setText(albumItem.getAlbumCapacity());
        // The row's selected state comes only from the item, so a highlight changes only after the
        // caller updates its items and calls setDataSource again.
        holder.itemView.setSelected(albumItem.isSelected());
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlbumItemClickListener != null) {
                    // The position is the one captured at bind time; it matches the caller's list
                    // because setDataSource keeps the passed order.
                    onAlbumItemClickListener.onAlbumItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return albumItemList.size();
    }

    public void setOnAlbumItemClickListener(OnAlbumItemClickListener onAlbumItemClickListener) {
        this.onAlbumItemClickListener = onAlbumItemClickListener;
    }

    public interface OnAlbumItemClickListener {
        void onAlbumItemClick(int albumPosition);
    }

    /**
     * Looks up the three child views once per inflated row, so binding only sets their content.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView albumCover;
        private TextView albumName;
        private TextView albumCapacity;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumCover = (ImageView) itemView.findViewById(R.id.avAlbumCover);
            albumName = (TextView) itemView.findViewById(R.id.avAlbumName);
            albumCapacity = (TextView) itemView.findViewById(R.id.avAlbumCapacity);
        }
    }
}
