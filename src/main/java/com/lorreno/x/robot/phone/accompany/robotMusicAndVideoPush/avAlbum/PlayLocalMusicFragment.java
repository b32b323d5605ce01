/*
 * Plays one local audio file passed in as a Serializable MediaFile argument. A tap on the play
 * button toggles between play and pause. play builds and prepares a MediaPlayer on first use and
 * starts a self-reposting runnable that refreshes the time text and progress bar. Dragging the bar
 * seeks by percentage. Completion, a play failure, losing the user-visible hint and onPause all go
 * through release, which stops the runnable, frees the player and sets the field back to null, so
 * the next play starts again from the beginning.
 */
package com.lorreno.x.robot.phone.accompany.robotMusicAndVideoPush.avAlbum;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;
import com.lorreno.x.robot.phone.base.BaseFragment;

import java.util.Locale;

/**
 * Preview page for a local audio file: title, play/pause and a progress bar, played with a
 * MediaPlayer that is released when the page leaves the screen.
 */
public class PlayLocalMusicFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = PlayLocalMusicFragment.class.getSimpleName() + "50339";
    private static final String ARG_MEDIA_FILE = "media_file";
    /**
     * Milliseconds between progress refreshes, and the delay before the first one after start.
     */
    private static final int UPDATE_TIME = 500;

    /**
     * Read from the arguments in onCreateView; if it stays null the title stays blank and play
     * shows the failure toast.
     */
    private MediaFile mediaFile;
    /**
     * Null means no prepared player; it is created in play and set back to null by release, which
     * is why every use checks it.
     */
    private MediaPlayer mediaPlayer;
    private ImageView playButton;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    /**
     * Bound to the looper of the thread that builds the fragment; the runnable updates views, so
     * that thread must be the main thread.
     */
    private Handler progressHandler = new Handler();

    /**
     * The file goes into the arguments bundle, which survives the fragment being recreated.
     */
    public static PlayLocalMusicFragment newInstance(MediaFile mediaFile) {
        PlayLocalMusicFragment fragment = new PlayLocalMusicFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MEDIA_FILE, mediaFile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.av_preview_music_layout, container, false);
        TextView titleText = (TextView) view.findViewById(R.id.avMusicTitle);
        playButton = (ImageView) view.findViewById(R.id.avMusicPlay);
        progressBar = (SeekBar) view.findViewById(R.id.avMusicProgress);
        currentTimeText = (TextView) view.findViewById(R.id.avMusicCurrentTime);
        totalTimeText = (TextView) view.findViewById(R.id.avMusicTotalTime);
        if (getArguments() != null) {
            mediaFile = (MediaFile) getArguments().getSerializable(ARG_MEDIA_FILE);
        }
        if (mediaFile != null) {
            titleText.setText(mediaFile.getTitle());
            // The total comes from the media store duration, so it shows before any player is
            // prepared.
            totalTimeText.setText(formatTime(mediaFile.getDuration()));
        }
        currentTimeText.setText(formatTime(0));
        playButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage of the duration, e.g. 25 of a 120000 ms file is 30000.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(Math.round(mediaPlayer.getDuration() * progress / 100f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        // A player that exists but is paused falls through to play, which resumes it.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void play() {
        if (mediaFile == null) {
            toast(R.string.media_play_video_play_failed);
            return;
        }
        try {
            // Set-up happens only once per player, so play after pause resumes from where it
            // stopped.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(mediaFile.getLocalPath());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtil.d(TAG, "onCompletion ");
                        // Freeing the player here means the next tap builds and prepares a new one
                        // from the start.
                        release();
                        progressBar.setProgress(0);
                        currentTimeText.setText(formatTime(0));
                    }
                });
                mediaPlayer.prepare();
            }
            mediaPlayer.start();
            playButton.setSelected(true);
            // Progress refreshes begin one interval after start.
            progressHandler.postDelayed(progressRunnable, UPDATE_TIME);
        } catch (Exception e) {
            LogUtil.w(TAG, "play failed " + e);
            // Releasing after any failure in set-up or start drops a half-built player, so the
            // next tap tries again from scratch.
            release();
            toast(R.string.media_play_video_play_failed);
        }
    }

    private void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        playButton.setSelected(false);
        // Stops the refresh loop while paused; play posts it again.
        progressHandler.removeCallbacks(progressRunnable);
    }

    private void release() {
        // Removing the runnable first stops it from reading a released player.
        progressHandler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The hint can arrive before onCreateView, when the button does not exist yet.
        if (playButton != null) {
            playButton.setSelected(false);
        }
    }

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once the player is gone or the fragment is detached.
            if (mediaPlayer == null || !isAdded()) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            currentTimeText.setText(formatTime(position));
            if (duration > 0) {
                // Integer percentage, for example 30000 of 120000 ms gives 25.
                progressBar.setProgress(position * 100 / duration);
            }
            // Reposting itself keeps the loop going until release or pause removes it.
            progressHandler.postDelayed(this, UPDATE_TIME);
        }
    };

    /**
     * Milliseconds as mm:ss, e.g. 125000 gives 02:05.
     */
    private String formatTime(long millis) {
        // Minutes are not wrapped into hours, so 3725000 gives 62:05, and anything under 1000
        // shows 00:00.
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving the page stops the sound, like the video pages.
        if (!isVisibleToUser) {
            release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is freed rather than paused, so returning to the page starts playback from
        // the beginning.
        release();
    }
}
