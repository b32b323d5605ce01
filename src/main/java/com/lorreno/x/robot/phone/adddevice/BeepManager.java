package com.lorreno.x.robot.phone.adddevice;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.lorreno.utils.LogUtil;
import com.lorreno.x.robot.phone.R;

/**
 * Plays a short beep and vibrates once when a code has been scanned. The beep is skipped while
 * the phone's ringer is not in normal mode; the player is built on demand and released by close().
 */
public class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();
    /**
     * Scales the music stream's volume on both channels to a tenth.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * In milliseconds.
     */
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Re-reads the ringer mode and prepares the player when a beep is allowed.
     */
    public synchronized void updatePrefs() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // With no audio service the beep is allowed. Silent and vibrate modes turn it off.
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        // The player is built only once. A later silent mode keeps it but stops it playing,
        // through playBeep.
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys then adjust the beep's stream while scanning.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer();
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            // Rewinds so each scan replays the beep from the start, even if the last one has not
            // finished.
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION);
            }
        }
    }

    /**
     * Methods are synchronized because they share the player. After close, updatePrefs can build a
     * new one.
     */
    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private MediaPlayer buildMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // Closed whether or not setDataSource succeeds.
                file.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (Exception e) {
            LogUtil.w(TAG, "beep sound unavailable " + e);
            player.release();
            return null;
        }
    }
}
