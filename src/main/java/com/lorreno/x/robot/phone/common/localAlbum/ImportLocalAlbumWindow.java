/*
 * Drop-down popup that lists album folders in a vertical RecyclerView so the user can switch
 * folders. It inflates its own layout, then onViewCreated builds the adapter, a divider decoration
 * and the layout manager. setDataSource and setAlbumFolderSelectListener only forward to that
 * adapter, so they can be called only after onViewCreated has run; before that the adapter field
 * is still null.
 */
package com.lorreno.x.robot.phone.common.localAlbum;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.common.commonDialog.AnchorDropDownPopupWindow;
import com.lorreno.x.ui.widget.recycleView.DrawableItemDecoration;

import java.util.ArrayList;

/**
 * 切换相册文件夹弹出窗口
 */

public class ImportLocalAlbumWindow extends AnchorDropDownPopupWindow {
    private RecyclerView albumFolderView;
    private AlbumFolderAdapter albumFolderAdapter;

    public ImportLocalAlbumWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewContainer) {
        return inflater.inflate(R.layout.import_local_album_window_layout, viewContainer, false);
    }

    @Override
    public void onViewCreated(View contentView, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.record_improt_local_media_item_divider);
        // 64dp is converted to pixels and set as the left edge of the rect passed to the divider
        // decoration, the only non-zero side.
        int left = Utils.dip2px(context, 64.0F);
        Rect rect = new Rect(left, 0, 0, 0);
        albumFolderView = (RecyclerView) contentView.findViewById(R.id.albumFolderView);
        albumFolderView.addItemDecoration(new DrawableItemDecoration(drawable, rect));
        albumFolderView.setLayoutManager(new LinearLayoutManager(context));
        albumFolderAdapter = new AlbumFolderAdapter(context);
        albumFolderView.setAdapter(albumFolderAdapter);

        // The popup spans the full width and wraps its height to the list.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置数据源
     * @param albumFolderItemList 相册文件夹列表
     */
    public void setDataSource(ArrayList<AlbumFolderItem> albumFolderItemList) {
        albumFolderAdapter.setDataSource(albumFolderItemList);
    }

    /**
     * 设置相册文件夹列表条目监听器
     * @param albumFolderSelectListener 条目监听器
     */
    public void setAlbumFolderSelectListener(AlbumFolderAdapter.AlbumFolderAdapterListener albumFolderSelectListener) {
        albumFolderAdapter.setAlbumFolderAdapterListener(albumFolderSelectListener);
    }
}
