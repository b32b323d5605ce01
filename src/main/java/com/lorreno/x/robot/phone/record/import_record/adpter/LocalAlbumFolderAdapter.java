/*
 * Binds the album folders to the rows of a RecyclerView, with a cover loaded from a local file,
 * the folder's name and its media count. bindFolder replaces the adapter's own list and redraws;
 * each bind sets a fresh tap listener on the row, which hands that folder's name and media list to
 * the registered OnItemClickListener, if there is one.
 */
package com.lorreno.x.robot.phone.record.import_record.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the folder picker: cover, name and count of each album folder. A tap hands the folder's
 * name and media to the listener.
 */
public class LocalAlbumFolderAdapter extends RecyclerView.Adapter<LocalAlbumFolderAdapter.ViewHolder> {

    private Context mContext;
    private List<LocalAlbumFolderInfo> mFolders = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public LocalAlbumFolderAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the folders into the adapter's own list and redraws.
     */
    public void bindFolder(List<LocalAlbumFolderInfo> folders) {
        // Copies the folders, so later changes to the caller's list do not show until the next
        // bindFolder; a null list leaves the rows empty.
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.record_import_local_media_folder_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below captures the folder bound at this position.
        final LocalAlbumFolderInfo folder = mFolders.get(position);
        // The cover is a local file, so the file scheme is prefixed for the loader.
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext, "file://" + folder.getFirstImagePath(), holder.folderCover,
                R.mipmap.record_import_local_media_empty_photo, null, false);
        holder.folderName.setText(folder.getName());
        // getMedias is used without a null check, so each folder must carry a list; an empty list
        // shows a count of 0.
        holder.folderCount.setText(mContext.getString(R.string.record_import_local_media_folder_count, folder.getMedias().size()));
        // Set again on every bind, so a recycled row reports the folder it shows now and not the
        // one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(folder.getName(), folder.getMedias());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalAlbumInfo> localAlbumInfos);
    }

    /**
     * Looks up the three views once per inflated row, so later binds reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView folderCover;
        TextView folderName;
        TextView folderCount;

        ViewHolder(View itemView) {
            super(itemView);
            folderCover = (ImageView) itemView.findViewById(R.id.folder_cover);
            folderName = (TextView) itemView.findViewById(R.id.folder_name);
            folderCount = (TextView) itemView.findViewById(R.id.folder_count);
        }
    }
}
