/*
 * Popup list of the phone's album folders, shown under an anchor and as wide as the screen. Its
 * RecyclerView is backed by a LocalAlbumFolderAdapter that bindFolder fills and whose taps reach
 * the listener passed to setOnItemClickListener. The arrow image is switched to the folded icon in
 * showAsDropDown and back to the unfolded one by the dismiss listener, so it follows both opening
 * the popup and every way of closing it.
 */
package com.lorreno.x.robot.phone.record.import_record;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.record.import_record.adpter.LocalAlbumFolderAdapter;
import com.lorreno.x.robot.phone.record.import_record.model.LocalAlbumFolderInfo;

import java.util.List;

/**
 * Drop-down list of the album folders. The arrow image given at construction shows the folded
 * icon while the list is open and the unfolded one once it closes.
 */
public class LocalAlbumPopupWindow extends PopupWindow {

    private ImageView mArrowView;
    private LocalAlbumFolderAdapter mFolderAdapter;

    public LocalAlbumPopupWindow(Activity activity, ImageView arrowView) {
        super(activity);
        this.mArrowView = arrowView;
        // Inflated with a null parent, because the popup window, not a view group, hosts the
        // content.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.record_import_local_media_folder_window, null);
        RecyclerView folderList = (RecyclerView) contentView.findViewById(R.id.folder_list);
        folderList.setLayoutManager(new LinearLayoutManager(activity));
        mFolderAdapter = new LocalAlbumFolderAdapter(activity);
        folderList.setAdapter(mFolderAdapter);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background makes touches outside the popup dismiss it on older Android
        // versions, together with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The arrow view may be null, and then no icon is changed.
                if (mArrowView != null) {
                    mArrowView.setImageResource(R.mipmap.common_unfold);
                }
            }
        });
    }

    public void bindFolder(List<LocalAlbumFolderInfo> folders) {
        mFolderAdapter.bindFolder(folders);
    }

    public void setOnItemClickListener(LocalAlbumFolderAdapter.OnItemClickListener onItemClickListener) {
        mFolderAdapter.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (mArrowView != null) {
            mArrowView.setImageResource(R.mipmap.common_fold);
        }
        super.showAsDropDown(anchor);
    }
}
