/*
 * Drives an Android VideoView from the playback state machine inherited from RearPlayStore. The
 * inner controller turns each posted state into VideoView calls and adds handlers for the
 * toggle-play, outside-seek and start-play actions. The media duration is cached in mMediaDuration
 * and reset to -1 when a new source starts, so the next getDuration call asks the view again.
 * mHasInitStartPlay makes the start-play action act once per source, and onPause sets it so a
 * paused screen is not restarted by that action.
 */
package com.lorreno.x.robot.phone.rear.play.store;

import android.os.Handler;
import android.widget.VideoView;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.app.LCRobotPhoneApplication;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;
import com.lorreno.x.robot.phone.rear.play.Entity.RearMedia;
import com.lorreno.x.ui.widget.video.FullScreenVideoView;

public class RearMediaPlayStore extends RearPlayStore {

	private VideoView mVideoView;
	/**
	 * -1 means the duration is not known yet; getDuration fills it in, and initPlay and
	 * initMediaPlay reset it.
	 */
	private int mMediaDuration = -1;// 文件长度
	/**
	 * Set once the start-play action has acted, or on pause; endPlay and initMediaPlay clear it.
	 */
	private boolean mHasInitStartPlay = false;// 是否已经初始化了开始播放类型的Action
	/** 当前播放文件 */
	private RearMedia mBaseMedia;

	public RearMediaPlayStore(FullScreenVideoView videoView) {
		super();
		mVideoView = videoView;
		setViewController(new RearMediaPlayController());
	}

	@Override
	public int getDuration() {
		// VideoView.getDuration returns -1 until the media is prepared, so in that case the cache
		// stays -1 and the view is asked again on the next call.
		if (mMediaDuration == -1) {
			mMediaDuration = mVideoView.getDuration();
		}
		return mMediaDuration;
	}

	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	protected void updatePlaySource(BaseMedia baseMedia) {
		// The casts require RearMedia; any other BaseMedia throws ClassCastException.
		mBaseMedia = (RearMedia) baseMedia;
		// The source string is kept on the controller so the INIT branch of the state handler can
		// load it.
		RearPlayController<String> rearPlayController = (RearPlayController<String>) getViewController();
		rearPlayController.mPlaySource = ((RearMedia) baseMedia).getSource();
	}

	@Override
	public BaseMedia getCurrentPlayBaseMedia() {
		return mBaseMedia;
	}

	@Override
	public void onPause() {
		super.onPause();
		// super.onPause has already posted PAUSE unless the state was UNINIT; setting the flag
		// keeps a later start-play action from resuming playback.
		mHasInitStartPlay = true;
	}

	/**
	 * Maps each PlayState to VideoView calls; it shares the outer store's fields directly.
	 */
	public class RearMediaPlayController extends RearPlayController<String> {

		/**
		 * Runs the 200 ms buffer poll; exitPlay removes all of its callbacks, which ends that
		 * loop.
		 */
		private Handler handler = new Handler();

		public RearMediaPlayController() {
			super();
			addPlayActionHandler();
			addPlayStartActionHandler();
		}

		@Override
		protected void continuePlay() {
			// Resumes from the view's current position without reloading the source; the screen is
			// kept on only while playing.
			mVideoView.requestFocus();
			mVideoView.start();
			mVideoView.setKeepScreenOn(true);

		}

		@Override
		protected void pausePlay() {
			mVideoView.pause();
			mVideoView.setKeepScreenOn(false);
		}

		@Override
		protected void unInitPlay() {
			mVideoView.stopPlayback();
		}

		@Override
		protected void initPlay(String pathOrUrl) {
			if (mPlaySource == null) {
				mMediaDuration = -1;
			} else {
				if (!mPlaySource.equals(mPlaySource)) {
					mMediaDuration = -1;
				}
			}
			// The duration is reset on every init, so the next getDuration reads the newly loaded
			// media.
			mMediaDuration = -1;
			// Playback stops before the path is set, so the view starts the new source from the
			// beginning; the jump to mLastPosition comes later, through the inner seek action.
			mVideoView.stopPlayback();
			mVideoView.setVideoPath(mPlaySource);
			mVideoView.requestFocus();
			mVideoView.setKeepScreenOn(true);
			mVideoView.start();
		}

		@Override
		protected void exitPlay() {
			// 退出屏幕释放资源
			mVideoView.stopPlayback();
			// This also cancels the pending buffer-poll runnable.
			handler.removeCallbacksAndMessages(null);
		}

		@Override
		protected void errorPlay() {
			mVideoView.setKeepScreenOn(false);
			mVideoView.stopPlayback();
		}

		@Override
		protected void seekToPostion(int positon) {
			mVideoView.seekTo(positon);
		}

		@Override
		protected void endPlay() {
			mVideoView.setKeepScreenOn(false);
			// Clearing the flag lets the start-play action act again for the next source.
			mHasInitStartPlay = false;
		}

		/**
		 * For the toggle action: a new source, or an UNINIT or END state, re-initialises, which
		 * pauses the view and then posts INIT so initPlay loads mPlaySource; any other case flips
		 * between play and pause.
		 */
		protected void addPlayActionHandler() {
			// 执行播放动作
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_toggle_play_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					if (RearMediaPlayStore.this.isInitMediaPlay(iAction)) {
						initMediaPlay();
						initState();
					} else {
						togglePlayState();
					}
					// seek false: a resume continues from the view's own position instead of
					// jumping to mLastPosition.
					RearMediaPlayStore.this.postPlayAction(false);
					return true;
				}

			};
			addActionHandler(syncHandler);
		}

		/**
		 * Lets the start-play action act for the new source and forces the duration to be read
		 * again.
		 */
		private void initMediaPlay() {
			mHasInitStartPlay = false;
			mMediaDuration = -1;
		}

		@Override
		public void addPlaySeekActionOutHandler() {
			// 外部拖动跳转播放位置
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_seekTo_OutSide_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					// Argument 0 is a percentage; for example, 25 of a 200000 ms file gives
					// mLastPosition 50000.
					int progress = iAction.getIntArg(0);
					mLastPosition = getDuration() * progress / 100;
					// From PAUSE the move to PLAY posts the inner seek to mLastPosition and then
					// resumes. From END or UNINIT, INIT reloads the source, and the later
					// start-play action seeks to mLastPosition.
					if (mPlayState == PlayState.PAUSE) {
						mPlayState = PlayState.PLAY;
					} else if (mPlayState == PlayState.END || mPlayState == PlayState.UNINIT) {
						mPlayState = PlayState.INIT;
					}
					RearMediaPlayStore.this.postPlayAction();
					return true;
				}

			};
			addActionHandler(syncHandler);
		}

		/**
		 * Moves INIT to PLAY once per source, which also seeks to mLastPosition; if the app is in
		 * the background it posts PAUSE instead.
		 */
		protected void addPlayStartActionHandler() {
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_media_start_play;
				}

				@Override
				public boolean handle(Action iAction) {
					if (!mHasInitStartPlay) {
						if (Utils.isAppOnForeground(LCRobotPhoneApplication.getApplication())) {
							// In any state other than INIT the flag stays false, so a later
							// start-play action can still act.
							if (mPlayState == PlayState.INIT) {
								mPlayState = PlayState.PLAY;
								RearMediaPlayStore.this.postPlayAction();
								mHasInitStartPlay = true;
							}
						} else {
							// 不在前台时，防止开始启动播放
							mHasInitStartPlay = true;
							mPlayState = PlayState.PAUSE;
							RearMediaPlayStore.this.postPlayAction();
						}
					}
					return true;
				}
			};
			addActionHandler(syncHandler);
		}

		@Override
		protected void updateBufferProgress() {
			int bufferProgress = mVideoView.getBufferPercentage();
			// For a video, a reading of 100 while the stored value is 0 is published as 0. Since
			// that stores 0 again, a video whose first reading is 100 keeps publishing 0 until a
			// lower reading comes first.
			if (bufferProgress == 100 && mBufferProgress == 0 && mBaseMedia.getMediaType() == BaseMedia.VIDEO) {
				bufferProgress = 0;
			}
			mBufferProgress = bufferProgress;
			RearMediaPlayStore.this.notifyDataChanged(new ActionBuilder().actionId(
					R.id.rear_play_bufferprogress_Action).args(bufferProgress).build());

			// This reschedules itself every 200 ms without checking state. Each entry into PLAY
			// calls this method again and starts a further chain, and only exitPlay removes them.
			handler.postDelayed(new Runnable() {
				public void run() {
					updateBufferProgress();
				}
			}, 200);
		}

	}
}
