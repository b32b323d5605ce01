// Stand-in for the camera maker's SDK (com.example.dhcommonlib.audiopair.AudioPairProxy): plays
// the Wi-Fi name, password, security type and device id as a sound that a device can hear, then
// posts 12346 to the caller's handler once the sound has been played out. The sound is a plain
// tone code (a 4 kHz start mark, then one 40 ms tone per 4 bits, 1000 Hz + 200 Hz x value), not
// the maker's. The device's answer (12345) is never heard here, since no device is rebuilt.
package com.example.dhcommonlib.audiopair;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.nio.charset.Charset;

public class AudioPairProxy {

	private static final int MSG_AUDIO_PLAYED = 12346;

	private static final int SAMPLE_RATE = 16000;
	private static final int TONE_MS = 40;
	private static final int MARK_MS = 100;

	private volatile boolean mPlaying = false;
	private Thread mThread;
	private AudioTrack mTrack;

	public void playAudioData(String ssid, String password, String capabilities, String deviceId,
			Context context, final Handler handler) {
		stopAudioData();
		String text = ssid + "\n" + password + "\n" + capabilities + "\n" + deviceId;
		final short[] pcm = encode(text.getBytes(Charset.forName("UTF-8")));
		mPlaying = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (play(pcm) && mPlaying && handler != null) {
					handler.sendEmptyMessage(MSG_AUDIO_PLAYED);
				}
			}
		}, "AudioPairProxy");
		mThread.start();
	}

	/** The device's answer would arrive here; without a device none does. */
	public void hasReceiveSign(Handler handler) {
	}

	public void stopAudioData() {
		mPlaying = false;
		AudioTrack track = mTrack;
		if (track != null) {
			try {
				track.stop();
			} catch (IllegalStateException e) {
				// not playing yet
			}
		}
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
	}

	private boolean play(short[] pcm) {
		int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096), AudioTrack.MODE_STREAM);
		mTrack = track;
		try {
			track.play();
			int offset = 0;
			while (mPlaying && offset < pcm.length) {
				int n = Math.min(2048, pcm.length - offset);
				int written = track.write(pcm, offset, n);
				if (written < 0) {
					return false;
				}
				offset += n;
			}
			return mPlaying;
		} catch (IllegalStateException e) {
			return false;
		} finally {
			mTrack = null;
			track.release();
		}
	}

	private static short[] encode(byte[] data) {
		int toneSamples = SAMPLE_RATE * TONE_MS / 1000;
		int markSamples = SAMPLE_RATE * MARK_MS / 1000;
		short[] pcm = new short[markSamples + data.length * 2 * toneSamples];
		int pos = tone(pcm, 0, markSamples, 4000);
		for (byte b : data) {
			pos = tone(pcm, pos, toneSamples, 1000 + 200 * ((b >> 4) & 0x0f));
			pos = tone(pcm, pos, toneSamples, 1000 + 200 * (b & 0x0f));
		}
		return pcm;
	}

	private static int tone(short[] pcm, int pos, int samples, int frequency) {
		for (int i = 0; i < samples; i++) {
			pcm[pos + i] = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * 12000);
		}
		return pos + samples;
	}
}
