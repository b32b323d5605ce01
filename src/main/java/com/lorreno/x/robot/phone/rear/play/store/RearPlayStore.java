/*
 * Base store for rear-screen playback: it holds a PlayState plus progress, time and buffer data,
 * and passes changes to views through notifyDataChanged. State changes go through postPlayAction,
 * which stores the state and, on entering PLAY, seeks and starts the progress and buffer polls. It
 * then posts a state action that the inner controller maps to the abstract player calls. The
 * controller also handles completion, error, seek and source-update actions; subclasses supply
 * those player calls, position, duration and source handling. A controller must be set before
 * postPlayAction runs, because its constructor creates mUpdateCurrentPlayTime.
 */
package com.lorreno.x.robot.phone.rear.play.store;

import android.os.Handler;
import android.util.Log;

import com.lorreno.controller.action.Action;
import com.lorreno.controller.action.ActionBuilder;
import com.lorreno.controller.action.DefaultActionListener;
import com.lorreno.controller.store.StoreEx;
import com.lorreno.controller.viewcontroller.ViewControllerEx;
import com.lorreno.x.robot.dhcommonlib.util.Utils;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.rear.play.Entity.BaseMedia;

public abstract class RearPlayStore extends StoreEx implements IPlayViewData {
	private static final String TAG = "29396_MediaPlayStore";
	/** 播放器当前状态 */
	protected PlayState mPlayState = PlayState.UNINIT;
	/**
	 * mm:ss text of the current or dragged position; it is null until something writes it, so
	 * getPlayTimes then yields "null/".
	 */
	protected String mCurrentTime;
	/**
	 * Percentage of the duration, from 0 to getMax().
	 */
	protected int mCurrentProgress = 0;
	/**
	 * Percentage reported by the subclass's buffer poll.
	 */
	protected int mBufferProgress = 0;
	/** 实现视频断点续播的重要变量 */
	protected int mLastPosition;
	private PlayError mPlayError;
	/**
	 * Set by the error handler so the next initState keeps the progress and mLastPosition;
	 * initState and a new source clear it.
	 */
	protected boolean isTimeOut = false;
	/**
	 * Created in the controller constructor, so it is null until a controller exists.
	 */
	private RearPlayController.UpdateCurrentPlayTime mUpdateCurrentPlayTime;

	public RearPlayStore() {
		super();
		addSeekBarOnDragActionListener();
		addPlayActionListener();
	}

	private void addSeekBarOnDragActionListener() {
		DefaultActionListener listener = new DefaultActionListener() {
			private Handler mHandler = new Handler();

			@Override
			public boolean isListening(Action iAction) {
				return iAction.getActionId() == R.id.rear_play_onDragProgress;
			}

			@Override
			public boolean onHandled(Action iAction) {
				// A drag only updates the shown progress and time; the player seeks only when a
				// seek action arrives.
				int progress = iAction.getIntArg(0);
				mCurrentProgress = progress;
				// Example: duration 180000 ms and progress 50 give 180000*50/100 = 90000, /1000 =
				// 90, so 90 seconds are converted; the integer divisions drop any fractions before
				// Math.round.
				mCurrentTime = Utils.convertSecondsToMinuteAndSeconds(Math.round(((getDuration() * progress) / getMax()) / 1000));
				RearPlayStore.this.notifyDataChanged(iAction);
				return true;
			}
		};
		addActionListener(listener);
	}

	protected void addPlayActionListener() {
		DefaultActionListener defaultActionListener = new DefaultActionListener() {

			@Override
			public boolean isListening(Action iAction) {
				return iAction.getActionId() == R.id.rear_play_state_Action;
			}

			@Override
			public boolean onHandled(Action iAction) {
				// The state action is passed on unchanged, so views read the new state through
				// getPlayState.
				RearPlayStore.this.notifyDataChanged(iAction);
				return true;
			}
		};
		addActionListener(defaultActionListener);
	}

	@Override
	public PlayState getPlayState() {
		return mPlayState;
	}

	@Override
	public int getCurrentProgress() {
		return mCurrentProgress;
	}

	@Override
	public int getBufferProgress() {
		return mBufferProgress;
	}

	@Override
	public String getPlayTimes() {
		// Only the current time is returned, followed by a slash.
		return mCurrentTime + "/";
	}

	/**
	 * After a timeout, the progress and mLastPosition are kept so the next start resumes from the
	 * saved point; otherwise everything is zeroed.
	 */
	protected void initState() {
		// This pauses the view through the state handler; INIT is then set without posting, so the
		// caller must post it for initPlay to run.
		postPlayAction(PlayState.PAUSE);
		mPlayState = PlayState.INIT;
		if (!isTimeOut) {
			mCurrentProgress = 0;
			mCurrentTime = "00:00";
			mBufferProgress = 0;
			mLastPosition = 0;
		} else {
			isTimeOut = false;
		}
		postProgressAndCurrentTimeAction(false);
	}

	/**
	 * 播放结束，进行数据，断点续播Postion, UI重置
	 * */
	private void endState() {
		// The progress is reset and published before END is posted, so views redraw the cleared
		// bar first.
		mPlayState = PlayState.END;
		mCurrentProgress = 0;
		mCurrentTime = "00:00";
		mBufferProgress = 0;
		mLastPosition = 0;
		postProgressAndCurrentTimeAction(false);
		postPlayAction();
	}

	/**
	 * The progress scale: the drag listener and the poll both compute percentages against 100.
	 */
	private int getMax() {
		return 100;
	}

	public abstract int getDuration();

	@Override
	public int getMediaPlaySeekTo() {
		return mLastPosition;
	}

	@Override
	public PlayError getPlayError() {
		return mPlayError;
	}

	/**
	 * Argument 1 is an optional new BaseMedia and argument 0 says whether it should re-initialise.
	 * For example, (false, media) while playing only swaps the source and toggles, and any action
	 * in UNINIT or END re-initialises.
	 */
	protected boolean isInitMediaPlay(Action iAction) {
		boolean init = false;
		BaseMedia baseMedia = (BaseMedia) iAction.getArg(1);
		if (baseMedia != null) {
			init = iAction.getBooleanArg(0);
			postUpdateSourceAction(baseMedia);
			isTimeOut = false;
		}
		if (mPlayState == PlayState.UNINIT || mPlayState == PlayState.END) {
			init = true;
		}
		return init;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the screen seeks the player to mLastPosition.
		postSeekToAction();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// EXIT makes the controller stop playback and cancel its buffer poll.
		postPlayAction(PlayState.EXIT);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPlayState != PlayState.UNINIT)// 未初始化时，不执行PAUSE动作
			postPlayAction(PlayState.PAUSE);
	}

	protected void postPlayAction(boolean seek) {
		postPlayAction(mPlayState, seek);
	}

	protected void postPlayAction() {
		postPlayAction(mPlayState);
	}

	protected void postUpdateSourceAction(BaseMedia baseMedia) {
		getViewController().post(
				new ActionBuilder().actionId(R.id.rear_play_update_play_source).args(baseMedia).build());
	}

	protected void postPlayAction(PlayState playState) {
		postPlayAction(playState, true);
	}

	/**
	 * Every call posts the state action, even when the state is unchanged. Entering PLAY with seek
	 * true queues the inner seek to mLastPosition ahead of the state action, so the view seeks
	 * before continuePlay runs.
	 */
	private void postPlayAction(PlayState playState, boolean seek) {
		mPlayState = playState;
		if (mPlayState == PlayState.PLAY) {
			if (seek) {
				postSeekToAction();
			}
			// Each entry into PLAY starts another progress chain, and earlier chains keep running
			// while the state is PLAY or INIT.
			mUpdateCurrentPlayTime.update();
			RearPlayStore.RearPlayController<String> rearPlayController = (RearPlayController<String>) getViewController();
			rearPlayController.updateBufferProgress();

		}
		getViewController().post(new ActionBuilder().actionId(R.id.rear_play_state_Action).build());
	}

	/**
	 * Like postPlayAction, but it keeps mPlayState as it is and then sends a start-play action.
	 */
	protected void postReplayAction(boolean seek) {
		if (mPlayState == PlayState.PLAY) {
			if (seek) {
				postSeekToAction();
			}

			mUpdateCurrentPlayTime.update();
			RearPlayStore.RearPlayController<String> rearPlayController = (RearPlayController<String>) getViewController();
			rearPlayController.updateBufferProgress();
		}
		getViewController().post(new ActionBuilder().actionId(R.id.rear_play_state_Action).build());

		// Handler.post queues the start-play action on this thread's looper, so it is posted after
		// the current call returns.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				getViewController().post(
						new ActionBuilder().actionId(R.id.rear_play_media_start_play).build());
			}
		});
	}

	protected void postProgressAndCurrentTimeAction(boolean isDragFromUser) {
		if (isDragFromUser) {
			if (mPlayState != PlayState.PLAY)// 用户拖动时，播放状态下不更新UI
				notifyDataChanged(new ActionBuilder().actionId(
						R.id.rear_play_progress_currentTime_Action).build());
		} else {
			notifyDataChanged(new ActionBuilder().actionId(
					R.id.rear_play_progress_currentTime_Action).build());
		}

	}

	/**
	 * The controller's inner-seek handler moves the player to mLastPosition.
	 */
	private void postSeekToAction() {
		getViewController().post(
				new ActionBuilder().actionId(R.id.rear_play_seekTo_InnerSide_Action).build());
	}

	/**
	 * 触发播放错误id
	 */
	private void postPlayErrorAction() {
		// Sent after the error handler has set TIMEOUT and UNINIT, so views read those values.
		notifyDataChanged(new ActionBuilder().actionId(R.id.rear_play_error_Action).build());
	}

	/**
	 * T is the source type passed to initPlay. The constructor registers all of the controller's
	 * action handlers, and because this class is inner it reads and writes the store's fields
	 * directly.
	 */
	public abstract class RearPlayController<T> extends ViewControllerEx {
		/** 播放源 */
		protected T mPlaySource;

		public RearPlayController() {
			super();
			// postPlayAction needs this object, so it is created before any handler can run.
			mUpdateCurrentPlayTime = new UpdateCurrentPlayTime();
			addOnCompleteActionHandler();
			addOnErrorActionHandler();
			addPlayStateActionHandler();
			addPlaySeekActionOutHandler();
			addPlaySeekActionInnerHandler();
			addUpdatePlaySourceActionHandler();
		}

		private void addPlayStateActionHandler() {
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_state_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					// The state is read when the action is handled, not carried in the action, so
					// the last state set wins.
					switch (mPlayState) {
					case UNINIT:
						Log.i(TAG, "UNINIT");
						break;
					case ERROR:
						Log.i(TAG, "ERROR");
						errorPlay();
						break;
					case INIT:
						Log.i(TAG, "INIT");
						initPlay(mPlaySource);
						break;
					case PLAY:
						Log.i(TAG, "PLAY");
						continuePlay();
						break;
					case END:
						Log.i(TAG, "END");
						endPlay();
						break;
					case PAUSE:
						Log.i(TAG, "PAUSE");
						pausePlay();
						break;
					case EXIT:
						Log.i(TAG, "EXIT");
						exitPlay();
						break;
					}
					return true;
				}
			};
			addActionHandler(syncHandler);
		}

		protected abstract void continuePlay();

		protected abstract void pausePlay();

		protected abstract void unInitPlay();

		protected abstract void initPlay(T value);

		protected abstract void exitPlay();

		protected abstract void errorPlay();

		protected abstract void seekToPostion(int positon);

		protected abstract void endPlay();

		// ///////////////////////////////////////////////////////以下是seekTo动作控制///////////////////////////////////////////////////////////
		private void addPlaySeekActionInnerHandler() {
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_seekTo_InnerSide_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					seekToPostion(mLastPosition);
					return true;
				}

			};
			addActionHandler(syncHandler);
		}

		/**
		 * This is called from this constructor, before the subclass's field initializers run, so
		 * an implementation must not rely on its own fields during registration.
		 */
		protected abstract void addPlaySeekActionOutHandler();

		// ////////////////////////////////////////以下是OnComplete和OnError动作监听控制/////////////////////////////////////////////////////////////////
		private void addOnCompleteActionHandler() {
			// 播放完成
			ViewControllerEx.SyncHandler syncHandler = new SyncHandler() {
				private Handler mHandler = new Handler();

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_onComplete_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					// endState runs 100 ms later; it zeroes the progress and mLastPosition and
					// posts END, which calls endPlay.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							endState();
						}
					}, 100);
					return true;
				}
			};
			addActionHandler(syncHandler);
		}

		private void addOnErrorActionHandler() {
			// 播放错误 超时
			SyncHandler syncHandler = new SyncHandler() {
				private Handler mHandler = new Handler();

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_error_Action;
				}

				@Override
				public boolean handle(Action iAction) {
					// Every error is recorded as TIMEOUT, and UNINIT only logs in the state
					// handler, so the player is not touched here.
					mPlayError = PlayError.TIMEOUT;
					RearPlayStore.this.postPlayAction(PlayState.UNINIT);
					// This is set after UNINIT is posted. The next toggle without new media
					// re-initialises, keeps mLastPosition, and the start-play action then resumes
					// from it.
					isTimeOut = true;
					Log.i(TAG, "播放时间超时");
					RearPlayStore.this.postPlayErrorAction();
					return true;
				}
			};
			addActionHandler(syncHandler);
		}

		// ////////////////////////////////////////////以下是UpdatePlaySource控制///////////////////////////////////////////////////////////////////////////
		private void addUpdatePlaySourceActionHandler() {
			// Argument 0 is the BaseMedia passed to updatePlaySource.
			SyncHandler syncHandler = new SyncHandler() {

				@Override
				public boolean canHandle(Action iAction) {
					return iAction.getActionId() == R.id.rear_play_update_play_source;
				}

				@Override
				public boolean handle(Action iAction) {
					BaseMedia baseMedia = (BaseMedia) iAction.getArg(0);
					updatePlaySource(baseMedia);
					return true;
				}
			};
			addActionHandler(syncHandler);
		}

		// ////////////////////////////////////////////播放与暂停按钮切换///////////////////////////////////////////////////////////////

		protected void togglePlayState() {
			// Only the field changes; the caller must post it. INIT becomes PAUSE, while UNINIT,
			// ERROR and EXIT stay the same.
			if (mPlayState == PlayState.PAUSE || mPlayState == PlayState.END) {
				mPlayState = PlayState.PLAY;
			} else if (mPlayState == PlayState.PLAY) {
				mPlayState = RearPlayStore.PlayState.PAUSE;
			} else if (mPlayState == PlayState.INIT) {
				mPlayState = RearPlayStore.PlayState.PAUSE;
			}
		}

		////////////////////////// ////////////////////////核心逻辑///////////////////////////////////////////////////////////////////////
		class UpdateCurrentPlayTime {
			Handler mHandler = new Handler();

			public void update() {
				// A zero position or duration skips the update, which avoids dividing by zero, but
				// the loop is still rescheduled.
				if (mPlayState == PlayState.PLAY && RearPlayStore.this.getCurrentPosition() != 0
						&& RearPlayStore.this.getDuration() != 0) {
					// Example: position 45000 ms of 180000 ms gives 100*45000/180000 = 25.
					mCurrentProgress = getMax() * RearPlayStore.this.getCurrentPosition()
							/ RearPlayStore.this.getDuration();// 计算播放进度
					Log.i(TAG, "：" + mCurrentProgress);
					// 45000 ms / 1000 gives 45 seconds, converted by Utils.
					mCurrentTime = Utils.convertSecondsToMinuteAndSeconds(Math.round(RearPlayStore.this.getCurrentPosition() / 1000));
					mLastPosition = RearPlayStore.this.getCurrentPosition();
					Log.i(TAG, "mLastPosition：" + mLastPosition);
					postProgressAndCurrentTimeAction(false);
				}
				mHandler.postDelayed(new Runnable() {
					public void run() {
						// The chain ends at the first tick outside PLAY or INIT; in INIT it keeps
						// polling without updating until PLAY begins.
						if (mPlayState == PlayState.PLAY || mPlayState == PlayState.INIT)
							update();
					}
				}, 200);
			}

		}

		/**
		 * Called on each entry into PLAY.
		 */
		protected abstract void updateBufferProgress();

	}

	protected abstract void updatePlaySource(BaseMedia baseMedia);

	/**
	 * In milliseconds; the progress poll divides it by 1000 for seconds.
	 */
	protected abstract int getCurrentPosition();

	public abstract BaseMedia getCurrentPlayBaseMedia();
}
