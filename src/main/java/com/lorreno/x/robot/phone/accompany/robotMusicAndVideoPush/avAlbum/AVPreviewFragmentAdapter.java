/*
 * Pages through the media files chosen for preview, one fragment per file: audio files get a music
 * player fragment and all others get a local video fragment. The adapter keeps its own copy of the
 * list and remembers the page the pager currently shows, so callers can reach the visible fragment
 * and its file.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.mediaplay.playrecord.PlayLocalVideoFragment;

import java.util.ArrayList;

public class AVPreviewFragmentAdapter extends FragmentPagerAdapter {

    public static final String TAG = AVPreviewFragmentAdapter.class.getSimpleName() +
            "50339";

    private ArrayList<MediaFile> mediaFileList = new ArrayList<>();
    private BaseFragment currentPreviewFragment;
    private Context context;

    public AVPreviewFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * alter the pages until this method is called again.
     */
    public void setDataSource(ArrayList<MediaFile> mediaFileList) {
        LogUtil.d(TAG, "AVPreviewFragmentAdapter setDataSource  mediaFileList " + mediaFileList);
        this.mediaFileList.clear();
        this.mediaFileList.addAll(mediaFileList);
        notifyDataSetChanged();
    }

    public MediaFile getMediaFileByPosition(int position) {
        LogUtil.d(TAG, "AVPreviewFragmentAdapter getMediaFileByPosition position " + position);
        // Returns null for a position at or past the end of the list.
        return position < mediaFileList.size() ? mediaFileList.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        LogUtil.d(TAG, "AVPreviewFragmentAdapter getItem position " + position);
        // Stays null for a position outside the list, so getItem returns null in that case.
        BaseFragment fragment = null;
        if (position >= 0 && position < mediaFileList.size()) {
            MediaFile mediaFile = mediaFileList.get(position);
            // media type 2 is audio, everything else is previewed as video
            if (mediaFile.getMediaType() == 2) {
                fragment = PlayLocalMusicFragment.newInstance(mediaFile);
            } else {
                fragment = PlayLocalVideoFragment.newInstance(mediaFile.getLocalPath(),
                        mediaFile.getCoverUrl(), mediaFile.getDuration(), false, false, true,
                        0, false,true);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mediaFileList.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the fragment of the page now shown; the cached value is what
        // getCurrentPreviewFragment returns.
        currentPreviewFragment = (BaseFragment) object;
        LogUtil.d(TAG, "AVPreviewFragmentAdapter setPrimaryItem currentPreviewFragment " + currentPreviewFragment);
        super.setPrimaryItem(container, position, object);
    }

    public BaseFragment getCurrentPreviewFragment(){
        return currentPreviewFragment;
    }
}
