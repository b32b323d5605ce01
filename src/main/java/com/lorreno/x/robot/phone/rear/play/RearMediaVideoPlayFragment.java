/*
 * Plays one video or music item in a FullScreenVideoView and lets the user pick or push other
 * items from the same album. The media arrives as a serialized "media" argument. onCreate builds
 * an AlbumDetailStore from it and registers listeners for three named actions: "get_res_list"
 * fills the selection dialog, "click_to_play_res" switches playback, and "click_to_push_res" sends
 * an item to devices. MediaPlayer callbacks (prepared, completion, error, buffering) become
 * actions posted to the play store's controller or toggle the loading indicator. Methods that look
 * up views through the view field need onCreateView to have run first.
 */
package com.lorreno.x.robot.phone.rear.play;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.store.DefaultStoreListener;
import com.lorreno.controller.store.StoreUpdateEvent;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.common.APICodeInfo;
import com.lorreno.x.robot.lc.bussinessrestapi.entity.rear.ResInfo;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.album.AlbumDetailStore;
import com.lorreno.x.robot.phone.rear.album.IResItem;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.MusicMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.RearMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.VideoMedia;
import com.lorreno.x.robot.phone.rear.play.store.RearMediaPlayStore;
import com.lorreno.x.ui.widget.CommonTitle;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Field;
import java.util.List;

public class RearMediaVideoPlayFragment extends BaseRearMediaPlayFragment implements DialogInterface.OnDismissListener {
    private static String TAG = "29396_RearMediaVideoPlayFragment";
    private FullScreenVideoView mVideoView;
    /**
     * Cached background visibility, starting true, so a first request to show the background does
     * not touch the view.
     */
    private boolean mVisible = true;
    private ImageView mImgPlayBackground;
    /**
     * Root view returned by the superclass's onCreateView; it is used for later lookups of the
     * end-time label and background image.
     */
    private View view;
    /**
     * A Handler built with no argument binds to the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler();
    private AlbumDetailStore mAlbumDetailStore;


    /**
     * The media is stored as a Serializable under "media". Every later read casts it to RearMedia,
     * so the BaseMedia passed here must be a RearMedia.
     */
    public static RearMediaVideoPlayFragment instance(BaseMedia media) {
        Bundle args = new Bundle();
        args.putSerializable("media", media);
        RearMediaVideoPlayFragment fragment = new RearMediaVideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so the album store and its listeners are ready before any
        // list, play or push action is posted.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.view = view;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RearMedia rearMedia = (RearMedia) getArguments().getSerializable("media");
        // initPlayState goes on to updateViewForSource, which reads the view field, so this must
        // come after onCreateView.
        initPlayState(rearMedia);
        // Both branches set the same push icon. Only mMediaType differs, and any type other than
        // VIDEO is treated as MUSIC.
        if(rearMedia.getMediaType() == BaseMedia.VIDEO){
            mMediaType = BaseMedia.VIDEO;
            this.mImgPush.setImageResource(R.mipmap.rear_play_push_robot);
        }
        else{
            mMediaType = BaseMedia.MUSIC;
            this.mImgPush.setImageResource(R.mipmap.rear_play_push_robot);
        }
    }

    @Override
    protected View initSubView(ViewGroup parent) {
        // Inflating against parent without attaching still gives the child parent-generated layout
        // params, which addSubView reads and resizes before adding it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rear_play_video_play_view_module,parent,false);
        mVideoView = (FullScreenVideoView) view.findViewById(R.id.rear_mediaplay_video_surfaceView);
        mImgPlayBackground = (ImageView)view.findViewById(R.id.img_rear_baby_watch_default);
        // The listeners attach to mVideoView, so this call must follow its lookup.
        initListener();
        return view;
    }

    private void init(){
        try {
            // The store must exist before the three addStoreListener calls below, which all
            // dereference it.
            mAlbumDetailStore = createAlbumDetailStore();
            initCurrentItem();
            addAlbumActionListener();
            addClickPositionActionListener();
            addClickPositionPushActoinHandler();
        } catch (NumberFormatException e) {
        }
    }

    private AlbumDetailStore createAlbumDetailStore() {
        RearMedia rearMedia = (RearMedia) getArguments().getSerializable("media");
        long currentId = rearMedia.getAlbumId();
        // Maps media type to the store's numeric type: VIDEO gives 0, MUSIC gives 1, anything else
        // stays -1.
        int type = -1;
        if (rearMedia.getMediaType() == BaseMedia.VIDEO) {
            type = 0;
        } else if (rearMedia.getMediaType() == BaseMedia.MUSIC) {
            type = 1;
        }
        return new AlbumDetailStore(currentId, type, 0);
    }

    private void initCurrentItem() {
        RearMedia rearMedia = (RearMedia) getArguments().getSerializable("media");
        // Records the starting item as the current play item, converted from the argument media.
        iCurrentPlayResItem = converBaseMediaToIResItem(rearMedia);
    }

    private void addClickPositionActionListener() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Takes this named action in addition to whatever the default listener accepts.
                return action.getActionName().equals("click_to_play_res") ? true : super.isListening(action);
            }

            @Override
            public boolean onHandled(Action action) {
                // Reports the action handled only when a playable item was found; otherwise it
                // returns false without calling super.
                boolean isHandled = false;
                ResInfo resInfo = action.getResult(ResInfo.class);
                // convertResInfoToRearMedia returns null for types other than 0 or 1; such
                // items are not played.
                if (resInfo != null) {
                    RearMedia rearMedia = convertResInfoToRearMedia(resInfo);
                    if (rearMedia != null) {
                        initPlayState(rearMedia);
                        isHandled = super.onHandled(action);
                    }
                }
                return isHandled;
            }
        });
    }

    private void addClickPositionPushActoinHandler() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                return action.getActionName().equals("click_to_push_res") ? true : super.isListening(action);
            }

            @Override
            public boolean onHandled(Action action) {
                // On error this dismisses the loading indicator shown by onPush. A successful
                // action with no ResInfo result still returns true, and the loading indicator is
                // left as it is.
                boolean isHandled = true;
                if (action.hasError()) {
                    dissmissLoading();
                    isHandled = true;
                } else {
                    ResInfo resInfo = action.getResult(ResInfo.class);
                    if (resInfo != null) {
                        pushToDevices(resInfo);
                        isHandled = super.onHandled(action);
                    }
                }
                return isHandled;
            }
        });
    }

    private void addAlbumActionListener() {
        mAlbumDetailStore.addStoreListener(new DefaultStoreListener() {
            @Override
            public boolean isListening(Action action) {
                // Matches only this name, with no fallback to super.isListening, unlike the two
                // other listeners.
                return action.getActionName().equals("get_res_list");
            }

            @Override
            public void onUpdate(StoreUpdateEvent event) {
                super.onUpdate(event);
            }

            @Override
            public boolean onHandled(Action action) {
                // Drops results that arrive after the activity is gone or finishing, since toasts
                // and dialog updates need it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return false;
                }
                if (action.hasError()) {
                    // With a network connection the error code is mapped to a message through
                    // APICodeInfo; without one, a generic connection-failure string is shown.
                    if(Utils.isNetworkAvailable(getActivity())){
                        toast(new APICodeInfo().get(action.getErrorCode()));
                    }
                    else{
                        toast(R.string.common_network_connect_fail);
                    }

                    // Stops the dialog's refresh spinner only if the dialog is still up.
                    if(!isDialogDismiss(dialog)){
                        dialog.onRefreshEnd();
                    }
                } else if (mAlbumDetailStore.getResList() != null) {
                    // The converted list replaces the dialog contents. An empty result, for
                    // example a pull-up past the last page, also shows a no-more-data toast.
                    List<IResItem> resList = convertDataToIResItem(mAlbumDetailStore.getResList());
                    updateSelectMediaDialog(resList);
                    if (resList.isEmpty()) {
                        toast(R.string.common_no_more_data);
                    }
                }
                else{
                    if(!isDialogDismiss(dialog)){
                        dialog.onRefreshEnd();
                    }
                }
                // Every path past the activity check ends the loading started by popSelectMedia.
                dissmissLoading();
                return true;
            }
        });
    }

    private void initListener() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                rearPlayLoading(false);
                // Sizes the surface and the view's stored dimensions to the decoded video, then
                // requests a layout so the view can re-measure.
                mVideoView.getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
                mVideoView.setVideoWidth(mp.getVideoWidth());
                mVideoView.setVideoHeight(mp.getVideoHeight());
                mVideoView.requestLayout();
                TextView tv = (TextView) view.findViewById(R.id.tv_rear_play_end_time);
                // The store's duration is divided by 1000 before formatting, so 245300 becomes 245
                // seconds.
                tv.setText(Utils.convertSecondsToMinuteAndSeconds(mRearPlayStore.getDuration() / 1000));
                mRearPlayStore.getViewController().post(new ActionBuilder().actionId(R.id.rear_play_media_start_play).build());

                // After one second the background image is hidden for video and kept visible for
                // music, so audio playback shows a cover instead of a blank surface.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRearPlayStore.getCurrentPlayBaseMedia().getMediaType() == BaseMedia.VIDEO) {
                            setPlayBackgrouodVisible(false);
                        } else {
                            setPlayBackgrouodVisible(true);
                        }
                    }
                }, 1000);
                // Registered inside onPrepared, so completion is reported only once a source has
                // prepared, and the listener is set again on each preparation.
                mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Action action = new ActionBuilder().actionId(R.id.rear_play_onComplete_Action).build();
                        mBaseViewController.post(action);
                    }
                });
            }

        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error action carries the extra code. Returning true tells MediaPlayer the
                // error is handled, so the completion listener is not called for it.
                Action action = new ActionBuilder().actionId(R.id.rear_play_error_Action).args(extra).build();
                mBaseViewController.post(action);
                return true;
            }
        });

        // Buffering start and end toggle the same loading indicator that onPrepared clears.
        if (Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        rearPlayLoading(true);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        rearPlayLoading(false);
                    }
                    // Returning false marks the info event as not consumed.
                    return false;
                }
            });
        } else {
            // VideoView has no setOnInfoListener before API 17; hook its internal MediaPlayer instead
            try {
                Field field = VideoView.class.getField("mMediaPlayer");
                field.setAccessible(true);
                MediaPlayer player = (MediaPlayer) field.get(mVideoView);
                player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            rearPlayLoading(true);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            rearPlayLoading(false);
                        }
                        return false;
                    }
                });
            } catch (NoSuchFieldException | IllegalAccessException ex) {
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Shows the background image again on every resume until a prepared video hides it.
        setPlayBackgrouodVisible(true);
    }

    @Override
    protected void setPlayBackgrouodVisible(boolean visible){
        // Only changes the view when the requested state differs from the cached one. If the image
        // is not found, the cache still updates.
        if(mVisible != visible){
            mVisible = visible;
            View v = view.findViewById(R.id.img_rear_baby_watch_default);
            if(v !=null){
                if(visible == true){
                    v.setVisibility(View.VISIBLE);
                }
                else{
                    v.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void addSubView(View parent,View child){
        // Gives the child a 16:9 height from the screen width: 1080 pixels gives 1080*9/16 = 607
        // after integer division.
        int width = Utils.getScreenWidth(getActivity());
        ViewGroup.LayoutParams param = child.getLayoutParams();
        param.height = width * 9/16;
        child.setLayoutParams(param);
        ViewGroup vgContainer = (ViewGroup) parent.findViewById(R.id.fl_rear_content_container);
        vgContainer.addView(child);
    }

    @Override
    protected void initControllerAndStore() {
        // The play store wraps mVideoView, so this depends on initSubView having assigned it. The
        // base controller is taken from the same store.
        mRearPlayStore = new RearMediaPlayStore(mVideoView);
        mBaseViewController = mRearPlayStore.getViewController();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up requests the next page with isRefresh false. Pull-down does nothing.
        postGetAlbumListAction(false);
    }

    @Override
    protected void popSelectMedia() {
        // Requests the list only when no selection dialog is showing, so repeated taps don't stack
        // requests. The loading shown here is ended by the get_res_list listener.
        if (dialog == null || (dialog.getDialog() == null || !dialog.getDialog().isShowing())) {
            showLoading();
            postGetAlbumListAction(true);
        }
    }

    @Override
    public void onItemClick(IResItem baseMedia, int position) {
        // The dialog is closed before the click is posted. The ResInfo result of that action is
        // handled by the click_to_play_res listener.
        if(!isDialogDismiss(dialog)) {
            dialog.dismiss();
        }
        postItemClickAction(position);
    }

    @Override
    public void onPush(IResItem baseMedia, int position) {
        // A fast double tap returns before any loading indicator is shown.
        if(Utils.isFastDoubleClick() == true){
            return;
        }
        if(!isDialogDismiss(dialog)) {
            dialog.dismiss();
        }
        showLoading();
        postItemPushAction(position);
    }

    private void postGetAlbumListAction(boolean isRefresh) {
        mAlbumDetailStore.getViewController().post(new ActionBuilder().actionName("get_res_list").args(isRefresh).build());
    }

    @Override
    protected void pushToDevice(){
        // Builds a ResInfo from the current media: MUSIC gives type 1, VIDEO gives 0, others -1,
        // and source is always 0. With no current media nothing is pushed.
        ResInfo resInfo = new ResInfo();
        RearMedia rearMedia = (RearMedia) mRearPlayStore.getCurrentPlayBaseMedia();
        if(rearMedia != null){
            long id = rearMedia.getMediaID();
            int type = -1;
            if(rearMedia.getMediaType() == BaseMedia.MUSIC){
                type = 1;
            }
            else if(rearMedia.getMediaType() == BaseMedia.VIDEO){
                type = 0;
            }
            int source = 0;
            resInfo.setTitle(rearMedia.getMediaName());
            resInfo.setId(id);
            resInfo.setType(type);
            resInfo.setSource(source);
            resInfo.setUrl(rearMedia.getSource());
            pushToDevices(resInfo);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses the state-loss-tolerant dismiss because detach can come after state has been saved.
        if(dialog!=null&&dialog.getDialog()!=null&&dialog.getDialog().isShowing()){
            dialog.dismissAllowingStateLoss();
        }
    }

    private RearMedia convertResInfoToRearMedia(ResInfo resInfo) {
        RearMedia rearMedia = null;
        // Type 0 gives VideoMedia and 1 gives MusicMedia, the inverse of the mapping in
        // pushToDevice. Other types give null.
        if (resInfo.getType() == 0) {
            rearMedia = new VideoMedia(resInfo);
        } else if (resInfo.getType() == 1) {
            rearMedia = new MusicMedia(resInfo);
        }
        return rearMedia;
    }

    private void postItemClickAction(int postion) {
        mAlbumDetailStore.getViewController().post(new ActionBuilder().actionName("click_to_play_res").args(postion).build());
    }

    private void postItemPushAction(int position) {
        mAlbumDetailStore.getViewController().post(new ActionBuilder().actionName("click_to_push_res").args(position).build());
    }

    @Override
    public void initPlayState(BaseMedia rearMedia) {
        // The superclass updates play state first, so the duration read in updateViewForSource
        // reflects the new media.
        super.initPlayState(rearMedia);
        updateViewForSource(rearMedia);
    }

    private void updateViewForSource(BaseMedia rearMedia) {
        TextView tv = (TextView) view.findViewById(R.id.tv_rear_play_end_time);
        tv.setText(Utils.convertSecondsToMinuteAndSeconds(mRearPlayStore.getDuration() / 1000));
        String title = rearMedia.getMediaName();
        mCommonTitle.setCommonTitleText(title);
        TextView textView = mCommonTitle.getTextView(CommonTitle.MIDDLE_ID);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // Keeps the title between the left image and the right area while centered, so a long
        // media name does not overlap the title icons.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.common_title_left_image);
        layoutParams.addRule(RelativeLayout.LEFT_OF,R.id.common_title_right);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams);
        // Sets a placeholder image. toggleViewInit later loads the media's cover into the same
        // ImageView.
        this.mImgPlayBackground.setImageResource(R.mipmap.rear_play_audio_default);
    }

    @Override
    protected void toggleViewInit() {
        super.toggleViewInit();
        BaseMedia baseMedia = mRearPlayStore.getCurrentPlayBaseMedia();
        // Default display options are used to load the current media's cover into the background
        // image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .build();
        setPlayBackgroundCover(baseMedia.getCoverUrl(),mImgPlayBackground,options);
    }
}
