// Stand-in for the camera maker's native player library behind PlayerComponentApi (JNI), as a
// Robolectric shadow: the native side is not served, so under Robolectric its methods run here.
// No device is reached and nothing is decoded; the stand-in keeps the cameras of each player and
// reports to the window's IWindowCall, on the main thread, what a player reports:
// - live sources (RTSP and device cameras): stream requested, result 4 (play ready), playing,
//   720p resolution, stream played, then the time each second; an RTSP source without a URL
//   gives result 1 (teardown error);
// - cloud and HLS sources: the m3u8 playlist is read (over HTTP or from a file) and its slice
//   lengths summed; result 1 (download begun), file time, stream played, the time each second
//   (from the playlist's program date for cloud, from 0 for HLS), play finished at the end;
//   result 0 when the playlist cannot be read. Seeks answer 3 (done) or 4 (out of range);
// - file sources: a missing file is a bad file; otherwise its length is read from an MP4 header
//   (moov/mvhd) and it plays like the above.
// A snapshot writes a solid-colour JPEG; a recording writes an MP4 box sequence (ftyp, mdat with
// one JPEG frame a second, moov/mvhd with the length); a download of a cloud source fetches the
// playlist's slices into the file, reporting progress and the end (2) or failure (0) with result
// source 5.
package com.mm.Api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

@Implements(PlayerComponentApi.class)
public class ShadowPlayerComponentApi {

	/**
	 * Codes passed to onPlayerResult; their meaning depends on the source, so numbers recur: 1 is
	 * a teardown error after an RTSP start but download begun after a cloud start, and 4 is play
	 * ready or a seek out of range.
	 */
	private static final int RTSP_TEARDOWN_ERROR = 1;
	private static final int RTSP_PLAY_READY = 4;
	private static final int HLS_DOWNLOAD_FAILED = 0;
	private static final int HLS_DOWNLOAD_BEGIN = 1;
	private static final int HLS_DOWNLOAD_END = 2;
	private static final int HLS_SEEK_SUCCESS = 3;
	private static final int HLS_SEEK_FAILED = 4;
	/**
	 * Size of every frame: reported in onResolutionChanged and drawn in each snapshot and recorded
	 * JPEG.
	 */
	private static final int FRAME_WIDTH = 1280;
	private static final int FRAME_HEIGHT = 720;

	/** One camera slot of a player. */
	static final class Slot {
		/**
		 * Camera JSON as handed to addCamera, or the brother's after switchPlayer; start reads the
		 * source's settings from it on each start.
		 */
		String json;
		/**
		 * The JSON's className, or "" when absent or unparsable; start picks the source kind by
		 * it, and any value other than cloud, file or RTSP plays as a live source.
		 */
		String className = "";
		/**
		 * STATUS_REQUESING between start and the posted start report, then STATUS_PLAYING,
		 * STATUS_PAUSE or STATUS_FAILED; every stop sets it back.
		 */
		int status = PlayerComponentApi.STATUS_STOPED;
		/**
		 * True from the posted start report until the next stop or start; snapshots and recordings
		 * need it.
		 */
		boolean played;
		boolean audio;
		float speed = 1.0f;
		/**
		 * Only stored and read back; playback does not use it.
		 */
		int streamType;
		/**
		 * Zoom, capped at maxScale; tx and ty are kept within plus or minus scale - 1 by
		 * clampTranslation.
		 */
		float scale = 1.0f;
		float maxScale = 4.0f;
		float tx;
		float ty;
		/** Seconds from the start of the source at the last (re)start; live sources leave it 0. */
		long offset;
		/**
		 * Uptime in ms when the position last began counting; position() adds the time since then,
		 * times speed, to offset.
		 */
		long startedAt;
		/** Length in seconds, or -1 for live sources. */
		long duration = -1;
		/** Seconds the time stamps count from (wall clock at start for live, program date for cloud). */
		long base;
		/**
		 * Whether timeStamp adds base: true for live and cloud sources, false for HLS and files.
		 */
		boolean absoluteTime;
		Recording recording;
		/**
		 * The one-second runnable currently scheduled; tick compares itself against it, so an old
		 * runnable that still runs after a stop or restart does nothing.
		 */
		Runnable ticker;
		/**
		 * Raised by every start and stop; posted start and failure reports carry the value they
		 * were made under and are dropped once it has changed.
		 */
		int generation;
	}

	static final class Recording {
		/**
		 * Open from startRecord until finishRecording closes it.
		 */
		RandomAccessFile file;
		/**
		 * MP4 wraps the frames in boxes; any other type writes bare JPEGs one after another.
		 */
		boolean mp4;
		long startedAt;
		/**
		 * Counts only frames whose write succeeded.
		 */
		int frames;
	}

	static final class Player {
		/**
		 * Listener for every report; while null, post() drops reports and tick stops rescheduling.
		 */
		IWindowCall call;
		long pageHandle;
		/**
		 * Connect and read timeout, in seconds, for playlist and slice fetches; 0 leaves them
		 * unbounded.
		 */
		int waitSeconds = 15;
		/**
		 * Sorted by window index, so getAllCamera and getAllCameraIndex list cameras in ascending
		 * index order.
		 */
		final TreeMap<Integer, Slot> slots = new TreeMap<Integer, Slot>();
		/**
		 * Brother camera JSON by the player index it can be swapped into.
		 */
		final Map<Integer, String> brothers = new HashMap<Integer, String>();
		/**
		 * Cancel flag per download target path; the one-element array is shared with the worker,
		 * which checks it between slices.
		 */
		final Map<String, boolean[]> downloads = new HashMap<String, boolean[]>();
		/**
		 * Every report goes through this handler, so the window receives them on the main thread.
		 */
		final Handler main = new Handler(Looper.getMainLooper());
		ExecutorService worker;

		/**
		 * Created on first use and again after release discards it; a single thread, so one
		 * player's playlist reads and downloads run one at a time, in order.
		 */
		ExecutorService worker() {
			if (worker == null) {
				worker = Executors.newSingleThreadExecutor();
			}
			return worker;
		}
	}

	/**
	 * Players of all handles, shared process-wide; createObject, player and destroyObject touch it
	 * under the class lock.
	 */
	private static final Map<Long, Player> PLAYERS = new HashMap<Long, Player>();
	/**
	 * Handles start at 1 and are never reused, so 0 is never a valid handle.
	 */
	private static long nextHandle = 1;

	/**
	 * Null for a handle never created or already destroyed.
	 */
	private static synchronized Player player(long handle) {
		return PLAYERS.get(handle);
	}

	@Implementation
	protected static synchronized long createObject() {
		long handle = nextHandle++;
		PLAYERS.put(handle, new Player());
		return handle;
	}

	@Implementation
	protected static void destroyObject(long handle) {
		// The player is removed under the lock but released outside it.
		Player p;
		synchronized (ShadowPlayerComponentApi.class) {
			p = PLAYERS.remove(handle);
		}
		if (p != null) {
			release(p);
		}
	}

	@Implementation
	protected static int init(long handle) {
		return 0;
	}

	@Implementation
	protected static void uninit(long handle) {
		// Releases the player but leaves it registered, unlike destroyObject; its cameras stay
		// added, stopped.
		release(player(handle));
	}

	private static void release(Player p) {
		// Iterates over a copy of the keys; these stops are silent, without notifyStop.
		for (Integer index : new ArrayList<Integer>(p.slots.keySet())) {
			stopSlot(p, index, false);
		}
		// Done after the stops, so the onRecordStop reports they posted are dropped too, along
		// with pending ticks and start reports: nothing reaches the window after release.
		p.main.removeCallbacksAndMessages(null);
		for (boolean[] cancelled : p.downloads.values()) {
			// A running download sees this between slices and ends without a final report.
			cancelled[0] = true;
		}
		if (p.worker != null) {
			// shutdownNow interrupts a fetch in progress; the next worker() call creates a fresh
			// thread.
			p.worker.shutdownNow();
			p.worker = null;
		}
	}

	@Implementation
	protected static void setWindowListener(Object listener, long handle) {
		// Any object that is not an IWindowCall, null included, leaves the player without a
		// listener.
		player(handle).call = listener instanceof IWindowCall ? (IWindowCall) listener : null;
	}

	/** The stand-in draws nothing on the cells, so there is no screen to clear. */
	@Implementation
	protected static void setCleanScreenColor(int r, int g, int b, int a, long handle) {
	}

	@Implementation
	protected static void setPageHandle(long pageHandle, long handle) {
		player(handle).pageHandle = pageHandle;
	}

	@Implementation
	protected static void setNetworkParameter(int waitSeconds, long handle) {
		player(handle).waitSeconds = waitSeconds;
	}

	// ---------------------------------------------------------------- cameras

	@Implementation
	protected static void addCamera(int index, String json, long handle) {
		Player p = player(handle);
		// Replacing a camera first stops the old one, closing its recording and ending its clock;
		// the brother for that index is kept.
		if (p.slots.containsKey(index)) {
			stopSlot(p, index, false);
		}
		Slot slot = new Slot();
		slot.json = json;
		slot.className = jsonObject(json).optString("className");
		p.slots.put(index, slot);
	}

	@Implementation
	protected static String getCamera(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? null : slot.json;
	}

	@Implementation
	protected static void removeCamera(int index, long handle) {
		Player p = player(handle);
		if (p.slots.containsKey(index)) {
			stopSlot(p, index, false);
			p.slots.remove(index);
		}
		// The brother goes even when no camera was at the index.
		p.brothers.remove(index);
	}

	@Implementation
	protected static String getAllCamera(long handle) {
		JSONArray cameras = new JSONArray();
		for (Slot slot : player(handle).slots.values()) {
			// Each entry is the camera's JSON as a string, not a nested object.
			cameras.put(slot.json);
		}
		return cameras.toString();
	}

	@Implementation
	protected static String getAllCameraIndex(long handle) {
		JSONArray indexes = new JSONArray();
		for (Integer index : player(handle).slots.keySet()) {
			indexes.put(index);
		}
		try {
			// The key is spelled "indexs".
			return new JSONObject().put("indexs", indexes).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	@Implementation
	protected static boolean isCameraMapEmpty(long handle) {
		return player(handle).slots.isEmpty();
	}

	/**
	 * Keyed by playerIndex and refused (false) unless a camera is already there; a second call
	 * replaces the earlier brother.
	 */
	@Implementation
	protected static boolean addBrotherCamera(int index, int playerIndex, String json, long handle) {
		Player p = player(handle);
		if (!p.slots.containsKey(playerIndex)) {
			return false;
		}
		p.brothers.put(playerIndex, json);
		return true;
	}

	@Implementation
	protected static String getBrotherCamera(int playerIndex, long handle) {
		return player(handle).brothers.get(playerIndex);
	}

	@Implementation
	protected static void removeBrotherCamera(int playerIndex, long handle) {
		player(handle).brothers.remove(playerIndex);
	}

	@Implementation
	protected static void clearCameras(long handle) {
		Player p = player(handle);
		for (Integer index : new ArrayList<Integer>(p.slots.keySet())) {
			stopSlot(p, index, false);
		}
		p.slots.clear();
		p.brothers.clear();
	}

	/** Swaps the camera at index with its brother camera; a playing slot restarts on the new one. */
	@Implementation
	protected static boolean switchPlayer(int index, boolean isBrotherInSamePage, long handle) {
		Player p = player(handle);
		Slot slot = p.slots.get(index);
		String brother = p.brothers.get(index);
		if (slot == null || brother == null) {
			return false;
		}
		// Only STATUS_PLAYING counts, so a slot still requesting its stream is left stopped after
		// the swap.
		boolean wasPlaying = slot.status == PlayerComponentApi.STATUS_PLAYING;
		stopSlot(p, index, false);
		// With A in the slot and B its brother, the slot ends up with B and A becomes the brother,
		// so a second call swaps back.
		p.brothers.put(index, slot.json);
		slot.json = brother;
		slot.className = jsonObject(brother).optString("className");
		if (wasPlaying) {
			// The restart raises generation again and sends a fresh start sequence for the new
			// camera.
			start(p, index);
		}
		return true;
	}

	@Implementation
	protected static int getWinIndexByPlayHandle(long playHandle, long handle) {
		// the stand-in hands out no play handles
		return PlayerComponentApi.STATUS_GET_INDEX_BY_PLAYHANDLE_FAILED;
	}

	// ---------------------------------------------------------------- play control

	@Implementation
	protected static int play(int index, long handle) {
		return start(player(handle), index);
	}

	@Implementation
	protected static void playAsync(int index, long handle) {
		start(player(handle), index);
	}

	@Implementation
	protected static int stop(int index, long handle) {
		// Public stops tell the window with notifyStop; internal stops do not.
		return stopSlot(player(handle), index, true);
	}

	@Implementation
	protected static void stopAsync(int index, long handle) {
		stopSlot(player(handle), index, true);
	}

	@Implementation
	protected static int pause(int index, long handle) {
		Player p = player(handle);
		Slot slot = p.slots.get(index);
		// Only a playing slot pauses; otherwise -1.
		if (slot == null || slot.status != PlayerComponentApi.STATUS_PLAYING) {
			return -1;
		}
		// The position is saved before the status changes: position() counts elapsed time only
		// while playing, so the other order would lose the time played since the last start.
		slot.offset = position(slot);
		slot.status = PlayerComponentApi.STATUS_PAUSE;
		return 1;
	}

	@Implementation
	protected static void pauseAsync(int index, long handle) {
		pause(index, handle);
	}

	@Implementation
	protected static int resume(int index, long handle) {
		Player p = player(handle);
		Slot slot = p.slots.get(index);
		if (slot == null || slot.status != PlayerComponentApi.STATUS_PAUSE) {
			return -1;
		}
		// Counting restarts now, so the paused time is not added to the position.
		slot.startedAt = SystemClock.uptimeMillis();
		slot.status = PlayerComponentApi.STATUS_PLAYING;
		return 1;
	}

	@Implementation
	protected static void resumeAsync(int index, long handle) {
		resume(index, handle);
	}

	/** Takes seconds from the start of the source. */
	@Implementation
	protected static int seek(int index, long seconds, long handle) {
		final Player p = player(handle);
		final Slot slot = p.slots.get(index);
		// Live sources have no duration and cannot seek.
		if (slot == null || slot.duration < 0) {
			return -1;
		}
		// Both ends are allowed: for a 10-second source, 0 and 10 are accepted, while 11 is
		// refused and leaves the position as it was.
		final boolean ok = seconds >= 0 && seconds <= slot.duration;
		if (ok) {
			slot.offset = seconds;
			slot.startedAt = SystemClock.uptimeMillis();
		}
		// Only cloud sources report the seek to the window; the others answer through the return
		// value alone.
		if (CloudCamera.CLASS_NAME.equals(slot.className)) {
			final int i = index;
			post(p, new Runnable() {
				@Override
				public void run() {
					p.call.onPlayerResult(i, ok ? HLS_SEEK_SUCCESS : HLS_SEEK_FAILED,
							PlayerComponentApi.RESULT_SOURCE_SEEK);
				}
			});
		}
		return ok ? 1 : -1;
	}

	@Implementation
	protected static void seekAsync(int index, long seconds, long handle) {
		seek(index, seconds, handle);
	}

	@Implementation
	protected static void playCurPageAsync(long handle) {
		Player p = player(handle);
		for (int index : currentPage(p)) {
			// Only cells holding a camera are started; stopCurPageAsync needs no such check, as
			// stopSlot returns -1 for an empty index.
			if (p.slots.containsKey(index)) {
				start(p, index);
			}
		}
	}

	@Implementation
	protected static void stopCurPageAsync(long handle) {
		Player p = player(handle);
		for (int index : currentPage(p)) {
			stopSlot(p, index, true);
		}
	}

	@Implementation
	protected static void pauseCurPageAsync(long handle) {
		for (int index : currentPage(player(handle))) {
			pause(index, handle);
		}
	}

	@Implementation
	protected static void resumeCurPageAsync(long handle) {
		for (int index : currentPage(player(handle))) {
			resume(index, handle);
		}
	}

	/** Window indexes shown on the current page of the window this player is bound to. */
	private static List<Integer> currentPage(Player p) {
		List<Integer> indexes = new ArrayList<Integer>();
		ShadowWindowControlApi.Page page = ShadowWindowControlApi.page(p.pageHandle);
		// Without a page for the bound page handle, no window index is current.
		if (page == null) {
			return indexes;
		}
		int cells = page.cellsPerPage();
		// With 4 cells per page and page 2, positions 8 to 11 are read; negative window indexes
		// are skipped.
		for (int pos = page.page * cells; pos < (page.page + 1) * cells; pos++) {
			int index = page.winAt(pos);
			if (index >= 0) {
				indexes.add(index);
			}
		}
		return indexes;
	}

	// ---------------------------------------------------------------- audio, speed, stream type

	@Implementation
	protected static void closeAllAudio(long handle) {
		for (Slot slot : player(handle).slots.values()) {
			slot.audio = false;
		}
	}

	@Implementation
	protected static int playAudio(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot == null) {
			return -1;
		}
		slot.audio = true;
		return 1;
	}

	@Implementation
	protected static int stopAudio(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot == null) {
			return -1;
		}
		slot.audio = false;
		return 1;
	}

	@Implementation
	protected static void setPlaySpeed(int index, float speed, long handle) {
		Slot slot = player(handle).slots.get(index);
		// Speeds of zero or below are ignored.
		if (slot != null && speed > 0) {
			// Time played at the old speed is folded into offset first: 4 s at speed 2 from offset
			// 10 gives offset 18, and counting restarts at the new speed.
			slot.offset = position(slot);
			slot.startedAt = SystemClock.uptimeMillis();
			slot.speed = speed;
		}
	}

	@Implementation
	protected static float getPlaySpeed(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? 0.0f : slot.speed;
	}

	@Implementation
	protected static void setStreamType(int index, int type, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot != null) {
			slot.streamType = type;
		}
	}

	@Implementation
	protected static int getStreamType(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? -1 : slot.streamType;
	}

	@Implementation
	protected static int getPlayerStatus(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? -1 : slot.status;
	}

	// ---------------------------------------------------------------- snapshot, record, download

	@Implementation
	protected static int snapShot(int index, String path, long handle) {
		Slot slot = player(handle).slots.get(index);
		// Before the posted start report, or after a stop, there is no picture: 0. Otherwise 1
		// when written, -1 on a write error.
		if (slot == null || !slot.played) {
			return 0;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(frame(index));
			return 1;
		} catch (IOException e) {
			return -1;
		} finally {
			closeQuietly(out);
		}
	}

	@Implementation
	protected static int startRecord(int index, String path, int type, long handle) {
		Slot slot = player(handle).slots.get(index);
		// Refuses with 0 when there is no picture yet or a recording already runs.
		if (slot == null || !slot.played || slot.recording != null) {
			return 0;
		}
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			Recording rec = new Recording();
			rec.file = new RandomAccessFile(file, "rw");
			// Mode "rw" does not truncate an existing file, so it is cut to zero length first.
			rec.file.setLength(0);
			rec.mp4 = type == PlayerComponentApi.RECORDER_TYPE_MP4;
			rec.startedAt = SystemClock.uptimeMillis();
			if (rec.mp4) {
				// ftyp holds a major brand, minor version 512 and two compatible brands, 24 bytes
				// in all, so the mdat header below starts at offset 24.
				rec.file.write(box("ftyp", concat(ascii("isom"), int32(512), ascii("isom"), ascii("mp42"))));
				// mdat header; its size is written when the recording ends
				rec.file.write(int32(8));
				rec.file.write(ascii("mdat"));
			}
			slot.recording = rec;
			// The first frame is written at once; tick adds one each second while the slot plays.
			appendFrame(index, slot);
			return 1;
		} catch (IOException e) {
			return -1;
		}
	}

	@Implementation
	protected static int stopRecord(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot == null || slot.recording == null) {
			return 0;
		}
		// 1 when the file was finished and closed, -1 when that failed.
		return finishRecording(slot) ? 1 : -1;
	}

	private static void appendFrame(int index, Slot slot) {
		// A failed write loses that frame only.
		try {
			slot.recording.file.write(frame(index));
			slot.recording.frames++;
		} catch (IOException e) {
			// the frame is lost; the recording goes on
		}
	}

	private static boolean finishRecording(Slot slot) {
		Recording rec = slot.recording;
		// Cleared before the file work, so even a failed finish leaves the slot not recording and
		// free to record again.
		slot.recording = null;
		try {
			if (rec.mp4) {
				long end = rec.file.length();
				rec.file.seek(24);
				// The mdat size runs from offset 24 to the end: a single 50000-byte frame gives 8
				// + 50000.
				rec.file.write(int32((int) (end - 24)));
				rec.file.seek(end);
				long millis = SystemClock.uptimeMillis() - rec.startedAt;
				// mvhd version 0: flags, creation and modification times 0, time scale 1000 so the
				// duration is in ms, rate 1.0, 72 zero bytes for volume, reserved, matrix and
				// pre-defined fields, and next track ID 2; mp4Seconds reads 2600 ms back as 3 s.
				byte[] mvhd = box("mvhd", concat(int32(0), int32(0), int32(0), int32(1000), int32((int) millis),
						int32(0x00010000), new byte[2 + 10 + 36 + 24], int32(2)));
				// moov is appended after mdat and its frames.
				rec.file.write(box("moov", mvhd));
			}
			rec.file.close();
			return true;
		} catch (IOException e) {
			closeQuietly(rec.file);
			return false;
		}
	}

	@Implementation
	protected static int startDownload(final String camera, int startTime, final String path, int type, long handle) {
		final Player p = player(handle);
		final JSONObject json = jsonObject(camera);
		// Only cloud sources can be downloaded; a null path is refused too.
		if (!CloudCamera.CLASS_NAME.equals(json.optString("className")) || path == null) {
			return -1;
		}
		final boolean[] cancelled = new boolean[1];
		// The flag is registered before the worker is handed the job, so stopDownload can cancel a
		// download still waiting in the queue.
		p.downloads.put(path, cancelled);
		p.worker().execute(new Runnable() {
			@Override
			public void run() {
				download(p, json, path, cancelled);
			}
		});
		return 1;
	}

	@Implementation
	protected static int stopDownload(String path, int index, long handle) {
		boolean[] cancelled = player(handle).downloads.remove(path);
		if (cancelled == null) {
			return -1;
		}
		cancelled[0] = true;
		return 1;
	}

	private static void download(final Player p, JSONObject camera, String path, boolean[] cancelled) {
		boolean ok = false;
		OutputStream out = null;
		try {
			// Read from the same camera fields as cloud playback; a failed read ends as a download
			// failure.
			Playlist list = Playlist.read(camera.optString("m3uUrl"), camera.optString("slicePrefix"), p.waitSeconds);
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			for (String slice : list.slices) {
				if (cancelled[0]) {
					break;
				}
				// Each slice is fetched whole before it is written.
				final byte[] data = fetch(slice, p.waitSeconds);
				out.write(data);
				post(p, new Runnable() {
					@Override
					public void run() {
						// Reports the size of this slice, not a running total.
						p.call.onReceiveData(0, data.length);
					}
				});
			}
			// A cancel during the last slice still counts as cancelled.
			ok = !cancelled[0];
		} catch (IOException e) {
			ok = false;
		} finally {
			closeQuietly(out);
		}
		// A cancelled download sends no final report; the partly written file stays.
		if (cancelled[0]) {
			return;
		}
		final int code = ok ? HLS_DOWNLOAD_END : HLS_DOWNLOAD_FAILED;
		post(p, new Runnable() {
			@Override
			public void run() {
				// Reported on window index 0.
				p.call.onPlayerResult(0, code, PlayerComponentApi.RESULT_SOURCE_DOWNLOAD);
			}
		});
	}

	// ---------------------------------------------------------------- frames and zoom

	@Implementation
	protected static int playNextFrame(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		// Only a paused source with a duration can step.
		if (slot == null || slot.duration < 0 || slot.status != PlayerComponentApi.STATUS_PAUSE) {
			return -1;
		}
		// One second per call, stopping at the end: offset 9 of 10 becomes 10, and 10 stays 10.
		slot.offset = Math.min(slot.duration, slot.offset + 1);
		return 1;
	}

	@Implementation
	protected static int playContinuousFrame(int index, long handle) {
		return resume(index, handle);
	}

	@Implementation
	protected static void translate(int index, float dx, float dy, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot != null) {
			slot.tx += dx;
			slot.ty += dy;
			clampTranslation(slot);
		}
	}

	@Implementation
	protected static float getTranslateX(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? 0.0f : slot.tx;
	}

	@Implementation
	protected static float getTranslateY(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? 0.0f : slot.ty;
	}

	/** Multiplies the zoom by factor, up to the slot's maximum. */
	@Implementation
	protected static void scale(int index, float factor, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot != null && factor > 0) {
			// With maxScale 4, scale 3 times 2 gives 4, not 6; a factor below 1 zooms out with no
			// lower bound here.
			slot.scale = Math.min(slot.maxScale, slot.scale * factor);
			// Zooming out shrinks the allowed range, so translation is clamped again.
			clampTranslation(slot);
		}
	}

	@Implementation
	protected static float getScale(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? 0.0f : slot.scale;
	}

	@Implementation
	protected static void setMaxScale(int index, float maxScale, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot != null && maxScale >= 1.0f) {
			slot.maxScale = maxScale;
			// Factor 1 re-caps the current zoom at the new maximum: at scale 4, setMaxScale(2)
			// leaves scale 2, with translation clamped to plus or minus 1.
			scale(index, 1.0f, handle);
		}
	}

	@Implementation
	protected static void setIdentity(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		if (slot != null) {
			slot.scale = 1.0f;
			slot.tx = 0;
			slot.ty = 0;
		}
	}

	/** The picture can be moved by at most its overhang, scale - 1, each way. */
	private static void clampTranslation(Slot slot) {
		// At scale 2.5 the limit is 1.5, so tx 3 becomes 1.5 and -2 becomes -1.5; at scale 1 or
		// below nothing can move.
		float limit = Math.max(0, slot.scale - 1);
		slot.tx = Math.max(-limit, Math.min(limit, slot.tx));
		slot.ty = Math.max(-limit, Math.min(limit, slot.ty));
	}

	@Implementation
	protected static long getCurTime(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot == null ? -1 : timeStamp(slot);
	}

	@Implementation
	protected static boolean isStreamPlayed(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot != null && slot.played;
	}

	@Implementation
	protected static boolean isRecording(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		return slot != null && slot.recording != null;
	}

	@Implementation
	protected static boolean isCameraExist(int index, long handle) {
		return player(handle).slots.containsKey(index);
	}

	// ---------------------------------------------------------------- strategies and window events

	/** The stand-in applies no playback strategies; the window's own calls drive playback. */
	@Implementation
	protected static void addStrategy(int condition, int subCondition, int value, long handle) {
	}

	@Implementation
	protected static void cleanStrategy(long handle) {
	}

	@Implementation
	protected static void onMaxWindow(int index, int page, int cells, long handle) {
	}

	@Implementation
	protected static void onResumeWindow(int index, int page, int cells, long handle) {
	}

	@Implementation
	protected static void onChangePage(int page, int newPage, int cells, long handle) {
	}

	@Implementation
	protected static void onChangeSplit(int newSplit, int newPage, int split, int page, long handle) {
	}

	@Implementation
	protected static void onEZoomBegin(int index, long handle) {
	}

	@Implementation
	protected static void onEZooming(int index, float factor, long handle) {
		scale(index, factor, handle);
	}

	@Implementation
	protected static void onEZoomEnd(int index, long handle) {
	}

	@Implementation
	protected static boolean onTranslateBegin(int index, long handle) {
		Slot slot = player(handle).slots.get(index);
		// Panning only begins when zoomed in, as at scale 1 the clamp allows no movement.
		return slot != null && slot.scale > 1.0f;
	}

	@Implementation
	protected static void onTranslating(int index, float dx, float dy, long handle) {
		translate(index, dx, dy, handle);
	}

	@Implementation
	protected static boolean onTranslateEnd(int index, long handle) {
		return player(handle).slots.containsKey(index);
	}

	/** The stand-in has no fisheye correction, so it refuses the mode. */
	@Implementation
	protected static boolean enableFishEye(int index, long handle) {
		return false;
	}

	@Implementation
	protected static boolean disableFishEye(int index, long handle) {
		// Turning the mode off succeeds, since it is never on.
		return true;
	}

	@Implementation
	protected static boolean onFishEyeBegin(int index, float x, float y, long handle) {
		return false;
	}

	@Implementation
	protected static void onFishEyeDoing(int index, float x, float y, long handle) {
	}

	@Implementation
	protected static boolean onFishEyeEnd(int index, long handle) {
		return false;
	}

	/** The stand-in draws nothing on the cell's surface; the cell shows its background. */
	@Implementation
	protected static void onSurfaceViewCreate(int index, Object surface, long handle) {
	}

	@Implementation
	protected static void onSurfaceViewChange(int index, Object surface, int width, int height, long handle) {
	}

	// ---------------------------------------------------------------- playback model

	private static int start(final Player p, final int index) {
		// A missing slot gives -1.
		final Slot slot = p.slots.get(index);
		if (slot == null) {
			return -1;
		}
		// Starting a slot that is playing or already requesting changes nothing and returns 1.
		if (slot.status == PlayerComponentApi.STATUS_PLAYING || slot.status == PlayerComponentApi.STATUS_REQUESING) {
			return 1;
		}
		slot.status = PlayerComponentApi.STATUS_REQUESING;
		slot.played = false;
		// Each start plays from the beginning of the source.
		slot.offset = 0;
		// This start's generation, captured for the reports posted below.
		final int generation = ++slot.generation;
		post(p, new Runnable() {
			@Override
			public void run() {
				// Posted first, so onStreamStartRequest reaches the window before any start or
				// failure report.
				p.call.onStreamStartRequest(index);
			}
		});
		final JSONObject camera = jsonObject(slot.json);
		if (CloudCamera.CLASS_NAME.equals(slot.className)) {
			// The playlist is read on the worker, off the main thread, since it may come over
			// HTTP.
			p.worker().execute(new Runnable() {
				@Override
				public void run() {
					try {
						Playlist list = Playlist.read(camera.optString("m3uUrl"), camera.optString("slicePrefix"),
								p.waitSeconds);
						// iProtoType 1 marks a plain HLS source, whose times count from 0;
						// otherwise times are absolute, counted from the playlist's program date
						// or, when it has none, the camera's startTime.
						boolean hls = camera.optInt("iProtoType") == 1;
						long base = hls ? 0 : (list.programDate > 0 ? list.programDate : camera.optLong("startTime"));
						startPlaying(p, index, generation, HLS_DOWNLOAD_BEGIN, list.seconds, base, !hls);
					} catch (IOException e) {
						fail(p, index, generation, HLS_DOWNLOAD_FAILED);
					}
				}
			});
		} else if (FileCamera.CLASS_NAME.equals(slot.className)) {
			// A file is checked and measured at once, on the calling thread.
			File file = new File(camera.optString("filePath"));
			if (!file.isFile() || !file.canRead()) {
				slot.status = PlayerComponentApi.STATUS_FAILED;
				post(p, new Runnable() {
					@Override
					public void run() {
						p.call.onBadFile(index);
					}
				});
				return -1;
			}
			// Files get no result code (-1) and times counted from 0.
			startPlaying(p, index, generation, -1, mp4Seconds(file), 0, false);
		} else if (RTSPCamera.CLASS_NAME.equals(slot.className) && camera.optString("rtspURL").length() == 0) {
			// The failure report is posted; until it runs the slot stays requesting, while start
			// returns -1 now.
			fail(p, index, generation, RTSP_TEARDOWN_ERROR);
			return -1;
		} else {
			// Every other source, the empty className included, is live: no duration, a time base
			// of the wall-clock seconds at this start, absolute times.
			startPlaying(p, index, generation, RTSP_PLAY_READY, -1, System.currentTimeMillis() / 1000, true);
		}
		return 1;
	}

	/** Reports the start (result code, or none when negative) and begins the one-second clock. */
	private static void startPlaying(final Player p, final int index, final int generation, final int code,
			final long duration, final long base, final boolean absoluteTime) {
		post(p, new Runnable() {
			@Override
			public void run() {
				final Slot slot = p.slots.get(index);
				// Dropped when the slot was removed, stopped or restarted since (generation
				// changed), or is no longer requesting.
				if (slot == null || slot.generation != generation || slot.status != PlayerComponentApi.STATUS_REQUESING) {
					return;
				}
				slot.duration = duration;
				slot.base = base;
				slot.absoluteTime = absoluteTime;
				slot.status = PlayerComponentApi.STATUS_PLAYING;
				slot.startedAt = SystemClock.uptimeMillis();
				slot.played = true;
				// Files pass a negative code, so no onPlayerResult is sent for them.
				if (code >= 0) {
					p.call.onPlayerResult(index, code, PlayerComponentApi.RESULT_SOURCE_PLAY);
				}
				p.call.notifyPlay(index);
				p.call.onResolutionChanged(index, FRAME_WIDTH, FRAME_HEIGHT);
				// Only sources with a duration report their span, from base to base + duration;
				// for cloud, from the program date to that date plus the length.
				if (duration >= 0) {
					p.call.onFileTime(index, base, base + duration);
				}
				p.call.onStreamPlayed(index);
				slot.ticker = new Runnable() {
					@Override
					public void run() {
						tick(p, index, slot, this);
					}
				};
				// First tick one second after the start report.
				p.main.postDelayed(slot.ticker, 1000);
			}
		});
	}

	private static void tick(Player p, int index, Slot slot, Runnable self) {
		// A ticker replaced by a stop or restart ends here, as does any ticker once the listener
		// is gone; neither reschedules.
		if (slot.ticker != self || p.call == null) {
			return;
		}
		// A paused slot keeps ticking but reports nothing.
		if (slot.status == PlayerComponentApi.STATUS_PLAYING) {
			// At the end the last time is reported at exactly the duration, then a silent stop,
			// then onPlayFinished; the onRecordStop of a recording closed by that stop is posted
			// and arrives after it.
			if (slot.duration >= 0 && position(slot) >= slot.duration) {
				slot.offset = slot.duration;
				slot.status = PlayerComponentApi.STATUS_STOPED;
				p.call.onPlayerTime(index, timeStamp(slot));
				stopSlot(p, index, false);
				p.call.onPlayFinished(index);
				return;
			}
			p.call.onPlayerTime(index, timeStamp(slot));
			if (slot.recording != null) {
				// One frame per tick, so a recording gets one frame per second of play.
				appendFrame(index, slot);
			}
		}
		p.main.postDelayed(self, 1000);
	}

	private static void fail(final Player p, final int index, final int generation, final int code) {
		post(p, new Runnable() {
			@Override
			public void run() {
				Slot slot = p.slots.get(index);
				// A failure from a start that was since stopped or superseded is dropped.
				if (slot == null || slot.generation != generation) {
					return;
				}
				slot.status = PlayerComponentApi.STATUS_FAILED;
				p.call.onPlayerResult(index, code, PlayerComponentApi.RESULT_SOURCE_PLAY);
			}
		});
	}

	/** Stops the slot; a running recording is closed and reported stopped. */
	private static int stopSlot(final Player p, final int index, boolean notify) {
		Slot slot = p.slots.get(index);
		if (slot == null) {
			return -1;
		}
		// Invalidates any start or failure report still pending for this slot.
		slot.generation++;
		slot.status = PlayerComponentApi.STATUS_STOPED;
		slot.played = false;
		if (slot.ticker != null) {
			// Unschedules the pending tick; clearing ticker also makes one already queued do
			// nothing.
			p.main.removeCallbacks(slot.ticker);
			slot.ticker = null;
		}
		if (slot.recording != null) {
			// The recording is closed right away; only its report is posted.
			finishRecording(slot);
			post(p, new Runnable() {
				@Override
				public void run() {
					p.call.onRecordStop(index, 0);
				}
			});
		}
		if (notify) {
			post(p, new Runnable() {
				@Override
				public void run() {
					p.call.notifyStop(index);
				}
			});
		}
		return 1;
	}

	/** Seconds played from the start of the source. */
	private static long position(Slot slot) {
		// Paused, stopped or failed: the saved offset stands.
		if (slot.status != PlayerComponentApi.STATUS_PLAYING) {
			return slot.offset;
		}
		// Truncated to whole seconds: offset 10 with 2500 ms at speed 2 gives 10 + 5 = 15; at
		// speed 1, 10 + 2 = 12.
		long played = (long) ((SystemClock.uptimeMillis() - slot.startedAt) * slot.speed / 1000);
		return slot.offset + played;
	}

	/** What the player reports as its time: seconds from the source's start, or from its base. */
	private static long timeStamp(Slot slot) {
		// A live source 30 s in reports base + 30, base being the wall-clock seconds at its start;
		// an HLS source 30 s in reports 30.
		return (slot.absoluteTime ? slot.base : 0) + position(slot);
	}

	private static void post(final Player p, final Runnable event) {
		p.main.post(new Runnable() {
			@Override
			public void run() {
				// Checked when the event runs, not when posted, so clearing the listener also
				// drops reports already queued.
				if (p.call != null) {
					event.run();
				}
			}
		});
	}

	// ---------------------------------------------------------------- sources

	/** An m3u8 playlist: its slices, their summed length and its program date (0 when none). */
	static final class Playlist {
		final List<String> slices = new ArrayList<String>();
		long seconds;
		long programDate;

		static Playlist read(String url, String slicePrefix, int waitSeconds) throws IOException {
			// A missing URL fails like an unreadable playlist, so a cloud start reports result 0.
			if (url == null || url.length() == 0) {
				throw new IOException("no playlist");
			}
			String text = new String(fetch(url, waitSeconds), Charset.forName("UTF-8"));
			// The header must be the very first characters; a leading byte-order mark or blank
			// line fails the read.
			if (!text.startsWith("#EXTM3U")) {
				throw new IOException("not a playlist");
			}
			Playlist list = new Playlist();
			double seconds = 0;
			// For #EXTM3U, #EXTINF:4.5, a.ts, #EXTINF:5.6, b.ts the slices are a.ts and b.ts,
			// resolved, and the length is 10.1 s, rounded to 10; other tag lines are skipped.
			for (String raw : text.split("\r?\n")) {
				String line = raw.trim();
				if (line.startsWith("#EXTINF:")) {
					String value = line.substring(8);
					int comma = value.indexOf(',');
					try {
						// Text after the comma is a title and ignored; a non-number fails the
						// whole read.
						seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
					} catch (NumberFormatException e) {
						throw new IOException("bad slice length: " + line);
					}
				} else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && list.programDate == 0) {
					// Only the first program date counts; one that cannot be parsed yields 0, so a
					// later one is tried.
					list.programDate = programDate(line.substring(25));
				} else if (line.length() > 0 && !line.startsWith("#")) {
					list.slices.add(resolve(url, slicePrefix, line));
				}
			}
			list.seconds = Math.round(seconds);
			return list;
		}

		private static String resolve(String url, String prefix, String slice) throws IOException {
			if (slice.contains("://")) {
				return slice;
			}
			if (prefix != null && prefix.length() > 0) {
				return prefix + slice;
			}
			if (url.contains("://")) {
				return new URL(new URL(url), slice).toString();
			}
			return new File(new File(url).getParentFile(), slice).getPath();
		}

		private static long programDate(String value) {
			// ISO 8601 with or without milliseconds, the zone as Z or an offset such as +08:00;
			// the result is in seconds since the epoch.
			String[] patterns = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX" };
			for (String pattern : patterns) {
				try {
					return new SimpleDateFormat(pattern, Locale.US).parse(value.trim()).getTime() / 1000;
				} catch (ParseException e) {
					// try the next form
				}
			}
			return 0;
		}
	}

	/** Reads a URL over HTTP(S), or a file path or file: URL. */
	static byte[] fetch(String location, int waitSeconds) throws IOException {
		InputStream in;
		HttpURLConnection connection = null;
		if (location.startsWith("http://") || location.startsWith("https://")) {
			connection = (HttpURLConnection) new URL(location).openConnection();
			// waitSeconds 15 gives 15000 ms for both connect and read.
			connection.setConnectTimeout(waitSeconds * 1000);
			connection.setReadTimeout(waitSeconds * 1000);
			// Any status outside 200-299 is a failure.
			if (connection.getResponseCode() / 100 != 2) {
				connection.disconnect();
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + location);
			}
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(location.startsWith("file://") ? location.substring(7) : location);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Length in seconds from an MP4's moov/mvhd box, or 0 when the file has none. */
	static long mp4Seconds(File file) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			long pos = 0;
			long length = in.length();
			// Walks top-level boxes by their 32-bit sizes until moov; a size below 8, as in the
			// 64-bit and to-end forms, gives up with 0.
			while (pos + 8 <= length) {
				in.seek(pos);
				long size = in.readInt() & 0xffffffffL;
				byte[] type = new byte[4];
				in.readFully(type);
				if (size < 8) {
					return 0;
				}
				if ("moov".equals(new String(type, "US-ASCII"))) {
					long inner = pos + 8;
					// Inside moov only mvhd is read; a moov without it gives 0.
					while (inner + 8 <= pos + size) {
						in.seek(inner);
						long innerSize = in.readInt() & 0xffffffffL;
						in.readFully(type);
						if ("mvhd".equals(new String(type, "US-ASCII"))) {
							int version = in.readUnsignedByte();
							in.skipBytes(3);
							long timescale;
							long duration;
							// Version 1 has 64-bit creation and modification times and duration;
							// version 0 has 32-bit ones.
							if (version == 1) {
								in.skipBytes(16);
								timescale = in.readInt() & 0xffffffffL;
								duration = in.readLong();
							} else {
								in.skipBytes(8);
								timescale = in.readInt() & 0xffffffffL;
								duration = in.readInt() & 0xffffffffL;
							}
							// Rounded: duration 2600 at time scale 1000 is 3 s; a time scale of 0
							// gives 0.
							return timescale == 0 ? 0 : Math.round((double) duration / timescale);
						}
						if (innerSize < 8) {
							return 0;
						}
						inner += innerSize;
					}
					return 0;
				}
				pos += size;
			}
			return 0;
		} catch (IOException e) {
			// Any read error, a cut-off file included, gives length 0, so such a file finishes at
			// its first tick.
			return 0;
		} finally {
			closeQuietly(in);
		}
	}

	// ---------------------------------------------------------------- bytes

	/** A solid-colour JPEG at the stream's size, its colour telling the window indexes apart. */
	private static byte[] frame(int index) throws IOException {
		BufferedImage image = new BufferedImage(FRAME_WIDTH, FRAME_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// Eight hues in turn: index 9 gets the colour of index 1.
		float hue = (index % 8) / 8.0f;
		g.setColor(Color.getHSBColor(hue, 0.5f, 0.6f));
		g.fillRect(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO answers false when no JPEG writer is present.
		if (!ImageIO.write(image, "jpg", out)) {
			throw new IOException("no JPEG writer");
		}
		return out.toByteArray();
	}

	private static byte[] box(String type, byte[] payload) {
		// The size counts the 8-byte header: a 16-byte payload makes a 24-byte box.
		return concat(int32(8 + payload.length), ascii(type), payload);
	}

	private static byte[] int32(int value) {
		// Big-endian, as MP4 box fields are.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	private static byte[] ascii(String text) {
		return text.getBytes(Charset.forName("US-ASCII"));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	private static JSONObject jsonObject(String json) {
		try {
			// Null or unparsable JSON gives an empty object, so every opt lookup yields its
			// default.
			return new JSONObject(json == null ? "{}" : json);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
