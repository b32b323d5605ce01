/*
 * Lets the user pick where PhotoWallActivity takes photos from. onCreate puts a "recent" entry in
 * front of the folders found by getImageFolders, shows them all through AlbumAdapter, and on a tap
 * sets the result and finishes. The folders list is filled once in onCreate and read by both the
 * adapter and the click handler, where a folder's index equals its row position.
 */
package com.lorreno.x.robot.phone.recode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Album picker for PhotoWallActivity: the first row goes back to the recent photos (result code
 * 2), every other row is a folder holding images and goes back with its path under "folderPath"
 * (result code 3).
 */
public class PhotoAlbumActivity extends BaseFragmentActivity
{
    private ListView albumList;

    /**
     * Row 0 is the recent entry; its null path is how the adapter tells it apart from a folder.
     */
    private ArrayList<AlbumFolder> folders = new ArrayList<AlbumFolder>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.photo_album_title);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Added before the folders so it sits at position 0, the position the click handler tests
        // for.
        folders.add(new AlbumFolder(null, getString(R.string.photo_album_recent)));
        folders.addAll(getImageFolders());

        albumList = (ListView) findViewById(R.id.photo_album_list);
        albumList.setAdapter(new AlbumAdapter(this));
        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // PhotoWallActivity only looks at results that carry an intent, so both paths
                // send one.
                if (position == 0)
                {
                    setResult(2, new Intent());
                }
                else
                {
                    // The list has no header rows, so position is the index into folders: tapping
                    // row 2 returns the path of the second folder found.
                    setResult(3, new Intent().putExtra("folderPath", folders.get(position).path));
                }
                finish();
            }
        });
    }

    /**
     * Groups the images of the media store by the folder that holds them, newest first, keeping
     * the newest image of each folder as its cover.
     */
    private ArrayList<AlbumFolder> getImageFolders()
    {
        // A LinkedHashMap keeps folders in the order they are first met; since rows arrive newest
        // first, folders end up ordered by their newest image.
        LinkedHashMap<String, AlbumFolder> folderMap = new LinkedHashMap<String, AlbumFolder>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the file path column is read, sorted newest first; a null cursor leaves the map
        // empty, so only the recent entry is shown.
        Cursor cursor = getContentResolver().query(imageUri, new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                String path = cursor.getString(0);
                // Rows with no path, or with a path that has no parent folder, are skipped and
                // counted nowhere.
                if (path == null)
                {
                    continue;
                }
                File parent = new File(path).getParentFile();
                if (parent == null)
                {
                    continue;
                }
                AlbumFolder folder = folderMap.get(parent.getAbsolutePath());
                // The first image met for a folder is its newest, so it becomes the cover:
                // /a/x.jpg (newest), /b/y.jpg, /a/z.jpg give folder a with cover x.jpg and count
                // 2, then b with count 1.
                if (folder == null)
                {
                    folder = new AlbumFolder(parent.getAbsolutePath(), parent.getName());
                    folder.coverPath = path;
                    folderMap.put(folder.path, folder);
                }
                folder.count++;
            }
            cursor.close();
        }
        // Copies the map's values in the same order; onCreate appends them after the recent entry.
        return new ArrayList<AlbumFolder>(folderMap.values());
    }

    /**
     * One list row: path is null only for the recent entry, and coverPath and count are set only
     * for folders.
     */
    private static class AlbumFolder
    {
        String path;
        String name;
        String coverPath;
        int count;

        AlbumFolder(String path, String name)
        {
            this.path = path;
            this.name = name;
        }
    }

    private class AlbumAdapter extends BaseAdapter
    {
        private Context context;

        AlbumAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return folders.size();
        }

        @Override
        public Object getItem(int position)
        {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_item, parent, false);
                holder = new ViewHolder();
                holder.cover = (ImageView) convertView.findViewById(R.id.photo_album_item_cover);
                holder.name = (TextView) convertView.findViewById(R.id.photo_album_item_name);
                holder.count = (TextView) convertView.findViewById(R.id.photo_album_item_count);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            AlbumFolder folder = folders.get(position);
            holder.name.setText(folder.name);
            // The recent entry has no count and no cover of its own, so the count is hidden and a
            // stock picture shown; the else branch turns the count back on for a recycled row.
            if (folder.path == null)
            {
                holder.count.setVisibility(View.GONE);
                holder.cover.setImageResource(R.mipmap.public_pic_default16_9);
            }
            else
            {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(String.valueOf(folder.count));
                // coverPath is a plain file path, and the prefix turns it into a file URI for
                // Glide.
                Glide.with(context).load("file://" + folder.coverPath).into(holder.cover);
            }
            return convertView;
        }

        private class ViewHolder
        {
            ImageView cover;
            TextView name;
            TextView count;
        }
    }
}
