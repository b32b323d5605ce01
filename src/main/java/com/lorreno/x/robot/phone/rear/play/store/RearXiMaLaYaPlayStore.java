/*
 * Wraps the shared XmPlayerManager singleton as a rear-screen play store whose inner controller
 * turns toggle, seek and buffer-start actions into player calls and PlayState changes.
 * updatePlaySource keeps the current AudioMedia, from which getDuration is derived, and copies its
 * source into the controller's mPlaySource. The toggle handler either prepares a fresh start
 * through isInitMediaPlay and initState or flips play and pause, then posts a play or replay
 * action. Loading a track stops the player and plays a one-item list built from a TrackResponse.
 * The buffer-start handler later moves INIT to PLAY, or forces PAUSE when the app is in the
 * background.
 */
package com.lorreno.x.robot.phone.rear.play.store;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.lc.bussinessrestapi.service.ximalayaPlatform.ximalayaplatform.response.TrackResponse;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.rear.play.Entity.AudioMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.LinkedList;
import java.util.List;

public class RearXiMaLaYaPlayStore  extends RearPlayStore {
    /**
     * Assigned in the constructor before the inner controller is created, because every controller
     * method calls into this field.
     */
    XmPlayerManager xmPlayerManager ;
    private AudioMedia audioMedia;
    public RearXiMaLaYaPlayStore(){
        xmPlayerManager = XmPlayerManager.getInstance(LCRobotPhoneApplication.getApplication());
        RearXiMaLaYaMediaPlayController controller = new RearXiMaLaYaMediaPlayController();
        setViewController(controller);
    }

    /**
     * The track duration is multiplied by 1000, so 180 gives 180000; with no media yet it returns
     * 1, and a seek then works out to position 0.
     */
    public int getDuration(){
        if(audioMedia !=null){
            return audioMedia.getmTrack().getDuration() *1000;
        }
        return 1;
    }
    public int getCurrentPosition(){
        return xmPlayerManager.getPlayCurrPositon();
    }
    @Override
    protected void updatePlaySource(BaseMedia baseMedia) {
        // A null media is ignored, so the previous audioMedia and the controller's mPlaySource
        // stay in place.
        if(baseMedia!=null){
            // The cast assumes the caller always passes an AudioMedia; any other BaseMedia subtype
            // throws ClassCastException here.
            audioMedia = (AudioMedia)baseMedia;
            RearPlayController controller = (RearPlayController)getViewController();
            controller.mPlaySource = audioMedia.getSource();
        }
    }

    @Override
    public BaseMedia getCurrentPlayBaseMedia() {
        return audioMedia;
    }

    public class RearXiMaLaYaMediaPlayController extends RearPlayController<TrackResponse>{


        public RearXiMaLaYaMediaPlayController() {
            super();
            addPlayActionHandler();
            addBufferStartHandler();
        }

        /**
         * True when the pending init comes with a new media item, which makes initState zero the
         * progress, time, buffer and last-position counters; false when replaying the same source.
         */
        private boolean mLoadNewSource = false;
        @Override
        protected void continuePlay() {
            xmPlayerManager.play();
        }

        @Override
        protected void pausePlay() {
            // In UNINIT nothing has been loaded, so the pause call to the player is skipped.
            if(mPlayState!= PlayState.UNINIT){
                xmPlayerManager.pause();
            }

        }

        @Override
        protected void initPlay(TrackResponse track) {
            if(track!=null){

                loadRadios(track);
            }
        }

        @Override
        protected void exitPlay() {
            // Calls the static release, so the manager is released for the whole app and not just
            // for this store.
            XmPlayerManager.release();
        }

        @Override
        protected void errorPlay() {

        }

        @Override
        protected void unInitPlay() {
            xmPlayerManager.stop();
        }

        @Override
        protected void seekToPostion(int positon) {
            xmPlayerManager.seekTo(positon);
        }

        @Override
        protected void endPlay() {
            // Rewinds to 0 before stopping, so a later play starts from the beginning.
            xmPlayerManager.seekTo(0);
            xmPlayerManager.stop();
        }

        @Override
        protected void updateBufferProgress() {

        }

        private  void loadRadios(TrackResponse trackResponse) {
            // Stops whatever is playing so the new single-track list replaces it and is not queued
            // after it.
            xmPlayerManager.stop();

            Track track = new Track();
            track.setKind("track");
            track.setDataId(trackResponse.getDataId());
            track.setTrackTitle(trackResponse.getTrackTitle());
            // Only the middle-size cover URL is copied, and it goes into the small-cover field;
            // the response's play URL goes into the 32 field.
            track.setCoverUrlSmall(trackResponse.getCoverUrlMiddle());
            track.setDuration(trackResponse.getDuration());
            track.setPlayUrl32(trackResponse.getPlayUrl());
            List<Track> trackList = new LinkedList<Track>();
            trackList.add(track);
            // Index 0 starts the only track in the list.
            xmPlayerManager.playList(trackList,0);

        }

        protected void addPlayActionHandler(){
            addActionHandler(new ViewControllerEx.SyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId()== R.id.rear_toggle_play_Action;
                }

                @Override
                public boolean handle(Action action) {

                    // The state is read before isInitMediaPlay or togglePlayState can change it,
                    // so a replay can be told apart from a first play.
                    boolean isEnd = false;
                    if(mPlayState == PlayState.END){
                        isEnd = true;
                    }
                    if(isInitMediaPlay(action)){
                        initState();
                    }else{
                        togglePlayState();
                    }
                    // If playback had ended and is now back in INIT, a replay action is posted;
                    // every other case posts a normal play action.
                    if(isEnd && mPlayState ==PlayState.INIT){
                        postReplayAction(false);
                    }else{
                        postPlayAction(false);
                    }

                    return true;
                }
            });
        }


        @Override
        public void addPlaySeekActionOutHandler() {
            addActionHandler(new ViewControllerEx.SyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId()==R.id.rear_play_seekTo_OutSide_Action;
                }

                @Override
                public boolean handle(Action action) {
                    int progress = action.getIntArg(0);

                    // The multiplication runs before the division so integer rounding does not
                    // drop the value: a duration of 180000 at progress 25 gives 4500000/100 =
                    // 45000.
                    mLastPosition = getDuration()* progress/100;
                    seekToPostion(mLastPosition);



                    // Seeking while paused resumes playback, and seeking after the end or before
                    // any load restarts from INIT; seeking while already playing leaves the state
                    // unchanged.
                    if (mPlayState == PlayState.PAUSE) {
                        mPlayState = PlayState.PLAY;

                    } else if (mPlayState == PlayState.END
                            || mPlayState == PlayState.UNINIT) {
                        mPlayState = PlayState.INIT;
                    }

                    postPlayAction();
                    return true;
                }
            });
        }

        protected boolean isInitMediaPlay(Action action) {
            boolean init = false;
            // Argument 1 holds new media and argument 0 says whether to init; with no media, a
            // fresh start is needed only when the player is UNINIT or END.
            BaseMedia baseMedia = (BaseMedia) action.getArg(1);
            if(baseMedia!=null) {
                init = action.getBooleanArg(0);
                mLoadNewSource=true;
                // Posts the source update and clears the timeout flag; in this branch the state is
                // not set to INIT here, but later by initState when init is true.
                postUpdateSourceAction(baseMedia);
                isTimeOut = false;
            }else{
                if(mPlayState == PlayState.UNINIT
                        || mPlayState == PlayState.END){
                    mPlayState = PlayState.INIT;
                    init = true;
                    mLoadNewSource = false;
                }
            }
            return init;
        }

        protected void initState(){
            mPlayState = PlayState.INIT;
            if(mLoadNewSource){
                mCurrentProgress = 0;
                mCurrentTime = "00:00";
                mBufferProgress = 0;
                mLastPosition = 0;
            }else{
                isTimeOut = false;
            }
            // The progress action is posted in both branches, so the view is redrawn even when the
            // counters were kept.
            postProgressAndCurrentTimeAction(false);
        }

        protected void addBufferStartHandler(){
            addActionHandler(new ViewControllerEx.SyncHandler() {
                @Override
                public boolean canHandle(Action action) {
                    return action.getActionId()== R.id.rear_play_media_start_play;
                }

                @Override
                public boolean handle(Action action) {
                    // Only a foreground app moves INIT to PLAY; a resumed playback, meaning INIT
                    // with a non-zero mLastPosition, posts true instead of false.
                    if(Utils.isAppOnForeground(LCRobotPhoneApplication.getApplication())) {
                        if (mPlayState == PlayState.INIT && mLastPosition == 0) {
                            mPlayState = PlayState.PLAY;
                            postPlayAction(false);
                        } else if (mPlayState == PlayState.INIT) {
                            mPlayState = PlayState.PLAY;
                            postPlayAction(true);
                        } else if (mPlayState == PlayState.PAUSE) {
                            mPlayState = PlayState.PAUSE;
                            postPlayAction();
                        }
                    }else{
                        // In the background the state is forced to PAUSE whatever it was, and that
                        // is posted.
                        mPlayState = PlayState.PAUSE;
                        postPlayAction();
                    }
                    return true;
                }
            });
        }

    }
}
