/*
 * Feeds a RecyclerView with album folders, each row showing a cover image loaded from a local
 * file, the folder name and a selection mark. setDataSource replaces the whole list and refreshes
 * every row. A click on a row reports its position to the listener set through
 * setAlbumFolderAdapterListener. Selection is only read from each item, never changed here, so a
 * new selection shows only after the items change and the rows are bound again.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorreno.x.robot.dhcommonlib.ImageLoader.ImageLoaderHelper;
import com.lorreno.x.robot.phone.R;

import java.util.ArrayList;

public class AlbumFolderAdapter extends RecyclerView.Adapter<AlbumFolderAdapter.AlbumFolderViewHolder>
{
    private Context mContext;
    /**
     * Owned by the adapter: setDataSource copies element references into it instead of keeping the
     * caller's list, so later changes to that list are not shown until setDataSource runs again.
     */
    private ArrayList<AlbumFolderItem> albumFolderItemList = new ArrayList<>();
    private AlbumFolderAdapterListener albumFolderAdapterListener;

    public AlbumFolderAdapter(Context context)
    {
        this.mContext = context;
    }

    public void setDataSource(ArrayList<AlbumFolderItem> dataSource)
    {
        // Clearing comes first, so a null dataSource leaves the list empty, and addAll then throws
        // NullPointerException before any refresh.
        albumFolderItemList.clear();
        albumFolderItemList.addAll(dataSource);

        notifyDataSetChanged();
    }

    @Override
    public AlbumFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.import_local_album_folder_item_layout, parent, false);
        AlbumFolderViewHolder viewHolder = new AlbumFolderViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(AlbumFolderViewHolder holder, int position)
    {
        // Guards against a position past the end of the current list, for example position 5 with
        // only 5 folders, which would otherwise throw from get.
        if ((holder == null) || (position >= getItemCount()))
        {
            return;
        }

        AlbumFolderItem albumFolderItem = albumFolderItemList.get(position);
        ImageLoaderHelper.getInstance().GlideImageLoader(mContext,"file://" + albumFolderItem.getCoverUrl(), holder.albumFolderCoverUrl,
                R.mipmap.record_import_local_media_empty_photo, null, false);
        holder.albumFolderName.setText(albumFolderItem.getName());
        holder.selected.setSelected(albumFolderItem.isSelected());
        // When the folder is unselected, the mark is hidden with GONE rather than INVISIBLE, so it
        // takes no layout space.
        holder.selected.setVisibility(albumFolderItem.isSelected() ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind and captures the position at bind time;
        // setDataSource rebinds all rows, so positions stay current after it.
        holder.itemView.setOnClickListener(new AlbumFolderItemClickListener(position));
    }

    @Override
    public int getItemCount()
    {
        return albumFolderItemList.size();
    }

    /**
     * Non-static, so it reads albumFolderAdapterListener when clicked, not when bound. A listener
     * set after binding still receives clicks, and a null one makes clicks do nothing.
     */
    private class AlbumFolderItemClickListener implements View.OnClickListener
    {
        private int position;

        public AlbumFolderItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            if (albumFolderAdapterListener != null)
            {
                albumFolderAdapterListener.onFolderSelect(position);
            }
        }
    }

    public void setAlbumFolderAdapterListener(AlbumFolderAdapterListener albumFolderAdapterListener)
    {
        this.albumFolderAdapterListener = albumFolderAdapterListener;
    }

    public interface AlbumFolderAdapterListener
    {
        void onFolderSelect(int position);
    }

    /**
     * Looks up the three child views once when the row is inflated, so each bind reuses them.
     */
    public static class AlbumFolderViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView albumFolderCoverUrl;
        private TextView albumFolderName;
        private ImageView selected;

        public AlbumFolderViewHolder(View itemView)
        {
            super(itemView);

            albumFolderCoverUrl = (ImageView) itemView.findViewById(R.id.albumFolderCoverUrl);
            albumFolderName = (TextView) itemView.findViewById(R.id.albumFolderName);
            selected = (ImageView) itemView.findViewById(R.id.selected);
        }
    }
}
