/*
 * Shows one recorded media item inside a pager page by embedding a child player fragment in the
 * fl_content container. It picks the online player for cloud items and the offline player for all
 * others. Because the pager can deliver visibility hints before the view exists, the latest hint
 * is stored and forwarded to the child once the player is attached. A tap on the page posts a
 * ShowOrHideEvent carrying the item's id on the default EventBus.
 */
package com.lorreno.x.robot.phone.record;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseMediaInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.BaseVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.CloudVideoInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.RecordInfo;
import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;
import com.lorreno.x.robot.phone.mediaplay.playrecord.MediaPlayRecordFragment;
import com.lorreno.x.robot.phone.mediaplay.playrecord.PlayOfflineVideoFragment;
import com.lorreno.x.robot.phone.record.event.ShowOrHideEvent;

import de.greenrobot.event.EventBus;

public class ViewVideoFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "29060-" + ViewVideoFragment.class.getSimpleName();
    private static final String ARG_MEDIA_INFO = "media_info";
    private BaseMediaInfo mBaseMediaInfo;
    private BaseFragment mPlayVideoFragment;
    private boolean isPrepared = false;
    private boolean isVisibleToUser = false;
    private ImageView mImgCover;



    /**
     * Stores the item as a Serializable argument so the framework can rebuild the fragment with
     * the same item; recordInfo must not be null because its id is read for the log first.
     */
    public static ViewVideoFragment newInstance(BaseMediaInfo recordInfo) {
        LogUtil.d(TAG, "New instance of " + ViewVideoFragment.class.getSimpleName() + " ====>" + recordInfo.getId());
        ViewVideoFragment fragment = new ViewVideoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_INFO, recordInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "[onCreate]");
        if (getArguments() != null) {
            // Read back from the arguments set by newInstance; if it stays null, no player is
            // attached and lazyLoad has nothing to forward.
            mBaseMediaInfo = (BaseMediaInfo) getArguments().getSerializable(ARG_MEDIA_INFO);
            LogUtil.d(TAG, "Get Arguments ID ====>" + (mBaseMediaInfo == null ? "" : mBaseMediaInfo.getId()));
        } else {
            LogUtil.w(TAG, "Arguments is null!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_fragment_view_video, container, false);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(TAG, "[onViewCreated]");
        if (mBaseMediaInfo != null) {
            LogUtil.d(TAG, "ID ====>" + mBaseMediaInfo.getId());
            // Type 2 on a RecordInfo marks a cloud recording
            if (mBaseMediaInfo instanceof CloudVideoInfo || (mBaseMediaInfo instanceof RecordInfo && mBaseMediaInfo.getType() == 2)) {
                // Both branches cast to BaseVideoInfo, so any item reaching here must be a video
                // subtype; every item that is neither a CloudVideoInfo nor a type-2 RecordInfo
                // goes to the offline player.
                playCloudVideo((BaseVideoInfo) mBaseMediaInfo);
            } else
                playLocalVideo((BaseVideoInfo) mBaseMediaInfo);
        } else {
            LogUtil.w(TAG, "Media is null!");
        }
        mImgCover = (ImageView) view.findViewById(R.id.img_cover);
        // Set only after the child player exists, so a hint that arrived earlier through
        // setUserVisibleHint is passed on now by lazyLoad.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may call this before onViewCreated; the value is kept so lazyLoad can pass it
        // to the child later.
        this.isVisibleToUser = isVisibleToUser;
        LogUtil.d(TAG, "ViewVideoFragment setUserVisibleHint isPrepared "+isPrepared+" isVisibleToUser "+isVisibleToUser);
        lazyLoad();
    }

    private void lazyLoad() {
        LogUtil.d(TAG, "ViewVideoFragment lazyLoad isPrepared "+isPrepared+" isVisibleToUser "+isVisibleToUser);
        // Passes the latest visibility hint to the child player so it can react to page
        // visibility; does nothing before onViewCreated or when no player was created.
        if (isPrepared && mPlayVideoFragment != null) {
            mPlayVideoFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void playLocalVideo(@NonNull BaseVideoInfo videoInfo) {
        LogUtil.d(TAG, "Play local video: " + videoInfo.toString());
        mPlayVideoFragment = PlayOfflineVideoFragment.newInstance(videoInfo, true);
        // commitAllowingStateLoss lets the transaction go through after the activity has saved its
        // state instead of throwing; using the child manager ties the player to this fragment's
        // lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, mPlayVideoFragment).commitAllowingStateLoss();
    }

    private void playCloudVideo(@NonNull BaseVideoInfo videoInfo) {
        LogUtil.d(TAG, "Play cloud video: " + videoInfo.toString());
        mPlayVideoFragment = MediaPlayRecordFragment.newInstance(videoInfo);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_content, mPlayVideoFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        LogUtil.d(TAG, "Click fragment");
        // Subscribers receive the item's id and can toggle their own UI for this item.
        EventBus.getDefault().post(new ShowOrHideEvent(mBaseMediaInfo.getId()));
    }

}
