/*
 * Shows the videos passed in the launching Intent as swipeable pages, and sends the caller a
 * result that depends on the view mode. onCreate builds the listeners, then reads the intent, then
 * builds the pager, because the adapter and page listener depend on the list and mode. Each page
 * is a fragment chosen by the item's type. Offline pages report edit, select and play events to
 * one shared listener, which sets a result and finishes. The current item, updated on page
 * selection, is what delete and album finish return, and onStop closes the screen in every mode
 * except album select.
 */
package com.lorreno.x.robot.phone.activity.joinactivity.viewvideowidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragmentActivity;
import com.lorreno.x.robot.phone.picviewer.DeleteMediaDialog;

import java.util.ArrayList;

public class ViewVideoActivity extends BaseFragmentActivity implements DeleteMediaDialog.OnItemClickListener, View.OnClickListener
{
    /**
     * Tag used for every log call in this class.
     */
    private final static String TAG = "50339-" + ViewVideoActivity.class.getSimpleName();

    public static final int ALBUM_SELECT_VIDEO = 1;

    public static final int VIDEO_EDIT_VIDEO = 2;

    public static final int RECORD_SELECT_VIDEO = 3;

    /**
     * View modes are read from EXTRA_KEY_VIDEO_MODE. They decide which menus show, what each page
     * fragment is given and how back and stop end the screen.
     */
    public static final int VIEW_MODE_ALBUM_SELECT = 1;

    public static final int VIEW_MODE_RECORD_SELECT =  2;

    public static final int VIEW_MODE_VIDEO_EDIT = 3;

    public static final int VIEW_MODE_VIDEO_SCAN_OFFLINE = 4;

    public static final int VIEW_MODE_VIDEO_SCAN_ONLINE = 4;

    public static final String EXTRA_KEY_VIDEO_MODE = "video_view_mode";

    public static final String EXTRA_KEY_VIDEO_LIST = "video_view_list";

    public static final String EXTRA_KEY_VIDEO_POSITION = "video_view_position";

    public static final String ALBUM_SELECT_VIDEO_RESULT_KEY = "album_select_video_result";

    /**
     * Sent with setResult together with the chosen item under ALBUM_SELECT_VIDEO_RESULT_KEY, both
     * from the finish button and from onAlbumSelectFinish.
     */
    public static final int ALBUM_SELECT_VIDEO_RESULT_CODE = 0x10;

    public static final String VIDEO_EDIT_VIDEO_RESULT_KEY = "video_edit_video_result";

    public static final int VIDEO_EDIT_VIDEO_RESULT_CODE = 0x11;

    public static final String RECORD_SELECT_VIDEO_RESULT_KEY = "record_select_video_result";

    /**
     * True only when the record-select screen is left by back or stop without a choice; a select
     * or unselect sends false.
     */
    public static final String RECORD_SELECT_VIDEO_FINISH_KEY = "record_select_video_finish";

    public static final String RECORD_SELECT_VIDEO_RESULT_DURATION_KEY = "record_select_video_duration_result";

    public static final int RECORD_SELECT_VIDEO_RESULT_CODE = 0x12;

    /**
     * Stays -1 when the intent carries no mode, and then no current item is picked.
     */
    private int currentViewMode;

    /**
     * Set once a record-select choice has been sent, so that onBackPressed and onStop do not
     * overwrite that result with a finish-only one.
     */
    private boolean isRecordSelect = false;

    /**
     * Item on the current page. It is returned by delete and by the album finish button, and stays
     * null if the intent check in handleReceivedIntent fails.
     */
    private ViewVideoInfo viewVideoInfo;

    /**
     * Replaced by the intent's list; the adapter and the page listener both index into it by page
     * position.
     */
    private ArrayList<ViewVideoInfo> viewVideoInfos = new ArrayList<>();

    private DeleteMediaDialog deleteMediaDialog;

    /**
     * Primary page when it is an offline fragment, kept by setPrimaryItem so that onStop can pause
     * it.
     */
    private PlayOfflineVideoFragment playOfflineVideoFragment = null;

    private ViewPager viewVideoPager;

    private RelativeLayout album_select_top_menu;

    private RelativeLayout album_select_bottom_menu;

    private TextView album_select_cancel;

    private TextView album_select_finish;

    private SimpleFragmentAdapter simpleFragmentAdapter;

    private ViewPager.OnPageChangeListener onPageChangeListener;

    private PlayOfflineVideoFragment.VideoEditListener videoEditListener;

    /**
     * Starts at the intent's position, then follows page selection.
     */
    private int mCurrentPosition = 0;

    private boolean isPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video_activity_layout);
        // Listeners must exist before initView registers onPageChangeListener and before the
        // adapter hands videoEditListener to pages; the intent must be read before initView too,
        // since the adapter reads the list and mode.
        initListener();
        handleReceivedIntent();
        initView();
    }

    private void handleReceivedIntent()
    {
        Intent intent = getIntent();
        LogUtil.d(TAG, "handleReceivedIntent intent : " + intent);
        if(intent != null)
        {
            // -1 marks a missing mode.
            currentViewMode = intent.getIntExtra(EXTRA_KEY_VIDEO_MODE, -1);
            viewVideoInfos = (ArrayList<ViewVideoInfo>)intent.getSerializableExtra(EXTRA_KEY_VIDEO_LIST);
            mCurrentPosition = intent.getIntExtra(EXTRA_KEY_VIDEO_POSITION, 0);
            LogUtil.d(TAG, "handleReceivedIntent currentViewMode : " + currentViewMode
                     + " viewVideoInfos : " + viewVideoInfos);
            // A current item is picked only when the mode, a non-empty list and a non-negative
            // position are all present. For example, position 2 with three videos picks the third
            // video.
            if(currentViewMode != -1 && viewVideoInfos != null && !viewVideoInfos.isEmpty() && mCurrentPosition >= 0)
            {
                viewVideoInfo = viewVideoInfos.get(mCurrentPosition);
            }
        }
    }

    private void initView()
    {
        viewVideoPager = (ViewPager) findViewById(R.id.viewVideoPager);
        simpleFragmentAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        viewVideoPager.setAdapter(simpleFragmentAdapter);
        // The start page is set before the listener is added, so onPageSelected does not fire for
        // it; the start item comes from handleReceivedIntent instead.
        viewVideoPager.setCurrentItem(mCurrentPosition);
        viewVideoPager.addOnPageChangeListener(onPageChangeListener);
        album_select_top_menu = (RelativeLayout)findViewById(R.id.album_select_top_menu);
        album_select_cancel = (TextView)findViewById(R.id.album_select_cancel);
        album_select_finish = (TextView)findViewById(R.id.album_select_finish);
        album_select_bottom_menu = (RelativeLayout)findViewById(R.id.album_select_bottom_menu);
        album_select_cancel.setOnClickListener(this);
        album_select_finish.setOnClickListener(this);
        // The album-select menus stay visible only in album select mode.
        if(currentViewMode != VIEW_MODE_ALBUM_SELECT)
        {
            album_select_top_menu.setVisibility(View.GONE);
            album_select_bottom_menu.setVisibility(View.GONE);
        }
    }

    private void initListener()
    {
        onPageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Keeps position and item in step, so delete and finish act on the page now shown.
                mCurrentPosition = position;
                viewVideoInfo = viewVideoInfos.get(position);
                LogUtil.d(TAG, " onPageSelected viewVideoInfo : "
                        + viewVideoInfo + " mCurrentPosition : " + mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        };

        videoEditListener = new PlayOfflineVideoFragment.VideoEditListener()
        {

            @Override
            public void onScanOfflineScreenClick()
            {
            }

            @Override
            public void onVideoEditDelete(ViewVideoInfo viewVideoInfo)
            {
                // The dialog is built on first use and reused; its delete choice comes back
                // through onDelete.
                if(deleteMediaDialog == null)
                {
                    deleteMediaDialog = DeleteMediaDialog.newInstance();
                    deleteMediaDialog = DeleteMediaDialog.newInstance();
                    deleteMediaDialog.setOnItemClickListener(ViewVideoActivity.this);
                }
                deleteMediaDialog.show(getSupportFragmentManager(), 1);
            }

            @Override
            public void onVideoEditCancel()
            {
                finish();
            }

            @Override
            public void onRecordSelectSelect(ViewVideoInfo viewVideoInfo)
            {
                // Marks the choice as sent so that back and stop leave this result in place.
                isRecordSelect = true;
                Intent intent = new Intent();
                intent.putExtra(RECORD_SELECT_VIDEO_FINISH_KEY, false);
                // True marks a selection and carries the item's duration; unselect sends false
                // with no duration.
                intent.putExtra(RECORD_SELECT_VIDEO_RESULT_KEY, true);
                intent.putExtra(RECORD_SELECT_VIDEO_RESULT_DURATION_KEY, viewVideoInfo.getDuration());
                ViewVideoActivity.this.setResult(RECORD_SELECT_VIDEO_RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onRecordSelectUnselect()
            {
                isRecordSelect = true;
                Intent intent = new Intent();
                intent.putExtra(RECORD_SELECT_VIDEO_FINISH_KEY, false);
                intent.putExtra(RECORD_SELECT_VIDEO_RESULT_KEY, false);
                ViewVideoActivity.this.setResult(RECORD_SELECT_VIDEO_RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onAlbumSelectFinish(ViewVideoInfo viewVideoInfo)
            {
                // Returns the item the fragment passed, not the activity's current-item field.
                Intent intent = new Intent();
                intent.putExtra(ALBUM_SELECT_VIDEO_RESULT_KEY, viewVideoInfo);
                ViewVideoActivity.this.setResult(ALBUM_SELECT_VIDEO_RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onAlbumSelectCancel()
            {
                finish();
            }

            @Override
            public void onAlbumSelectPlayStart()
            {
                // Menus hide during playback only in album select mode; onAlbumSelectPlayPause
                // shows them again.
                if(currentViewMode == ViewVideoActivity.VIEW_MODE_ALBUM_SELECT)
                {
                    album_select_top_menu.setVisibility(View.GONE);
                    album_select_bottom_menu.setVisibility(View.GONE);
                    isPlaying = true;
                }
            }

            @Override
            public void onAlbumSelectPlayPause()
            {
                if(currentViewMode == ViewVideoActivity.VIEW_MODE_ALBUM_SELECT)
                {
                    album_select_top_menu.setVisibility(View.VISIBLE);
                    album_select_bottom_menu.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onDelete()
    {
        // Reached from the delete dialog; returns the current page's item under
        // VIDEO_EDIT_VIDEO_RESULT_KEY and closes the screen.
        LogUtil.d(TAG, "onDelete viewVideoInfo : " + viewVideoInfo);
        Intent intent = new Intent();
        intent.putExtra(VIDEO_EDIT_VIDEO_RESULT_KEY, viewVideoInfo);
        setResult(VIDEO_EDIT_VIDEO_RESULT_CODE, intent);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        LogUtil.d(TAG, "playOfflineVideoFragment onClick");
        switch (v.getId())
        {
            case R.id.album_select_cancel:
                finish();
                break;
            case R.id.album_select_finish:
                Intent intent = new Intent();
                // Returns the current page's item, which is null if the intent check failed.
                intent.putExtra(ALBUM_SELECT_VIDEO_RESULT_KEY, viewVideoInfo);
                ViewVideoActivity.this.setResult(ALBUM_SELECT_VIDEO_RESULT_CODE, intent);
                finish();
                break;
            default:
                LogUtil.d(TAG, "wrong click event");
                break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // Leaving record select without a choice sends finish=true. The result is set before
        // super, which ends the activity.
        if (currentViewMode == VIEW_MODE_RECORD_SELECT && !isRecordSelect)
        {
            Intent intent = new Intent();
            intent.putExtra(RECORD_SELECT_VIDEO_FINISH_KEY, true);
            setResult(RECORD_SELECT_VIDEO_RESULT_CODE, intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        LogUtil.d(TAG, "onStop currentViewMode : " + currentViewMode
                + "playOfflineVideoFragment : " + playOfflineVideoFragment + " isRecordSelect : " + isRecordSelect);
        // Pauses the shown offline video; the field is null when the primary page is an online
        // one.
        if(playOfflineVideoFragment != null)
        {
            playOfflineVideoFragment.pause();
        }
        // Leaving the screen closes it in every mode except album select
        if(currentViewMode != VIEW_MODE_ALBUM_SELECT)
        {
            // Sends the same finish-only result as back when no record-select choice was made.
            if (currentViewMode == VIEW_MODE_RECORD_SELECT && !isRecordSelect)
            {
                Intent intent = new Intent();
                intent.putExtra(RECORD_SELECT_VIDEO_FINISH_KEY, true);
                ViewVideoActivity.this.setResult(RECORD_SELECT_VIDEO_RESULT_CODE, intent);
                finish();
            }else
            {
                finish();
            }
        }
    }

    public class SimpleFragmentAdapter extends FragmentPagerAdapter
    {
        public SimpleFragmentAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Type 0 builds an offline page wired to videoEditListener. Type 1 builds an online
            // page with no listener, so its events never reach this activity. Any other type
            // finishes the activity and returns null.
            Fragment fragment = null;
            ViewVideoInfo viewVideoInfo = viewVideoInfos.get(position);
            int videoType = viewVideoInfo.getType();
            switch (videoType)
            {
                case 0:
                    PlayOfflineVideoFragment playOfflineVideoFragment = PlayOfflineVideoFragment.newInstance(viewVideoInfo, currentViewMode);
                    playOfflineVideoFragment.setVideoEditListener(videoEditListener);
                    fragment = playOfflineVideoFragment;
                    break;
                case 1:
                    PlayOnlineVideoFragment playOnlineVideoFragment = PlayOnlineVideoFragment.newInstance(viewVideoInfo, currentViewMode);
                    fragment = playOnlineVideoFragment;
                    break;
                default:
                    LogUtil.e(TAG, "getItem wrong video type");
                    finish();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // One page per item in the received list.
            return viewVideoInfos.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            // Only an offline primary page is kept here. A page built from type 1 is a
            // PlayOnlineVideoFragment and leaves the field null.
            playOfflineVideoFragment = object instanceof PlayOfflineVideoFragment ? (PlayOfflineVideoFragment) object : null;
            LogUtil.d(TAG, " setPrimaryItem playOfflineVideoFragment : " + playOfflineVideoFragment);
            super.setPrimaryItem(container, position, object);
        }
    }
}
