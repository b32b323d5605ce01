// Stand-in for the camera maker's native window-control library behind WindowControlApi (JNI),
// as a Robolectric shadow: the native side is not served, so under Robolectric its methods run
// here. It keeps each play window's page model: split count, current page, which window index
// sits at which position, the selected and maximised window, per-window modes and texts, and
// tells the window's IWindowCall of split, page and selection changes, as the native side does.
package com.mm.Api;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one Page per handle in a static map. initVideoWindow hands out handles counting up from 1,
 * and every other method looks its Page up by handle and reads or changes it, so a handle must
 * come from initVideoWindow and not yet have been passed to destroy. Paging, selection and
 * maximising all go through the posToWin table and cellsPerPage. Changes made through Page.select,
 * changePage, onDBClick, turnPage and onAfterSetSpllitWindow are reported to the Page's
 * IWindowCall when there is one. A split change takes two calls: onPreSetSpllitWindow changes the
 * model, and onAfterSetSpllitWindow with the same count then sends onSplitNumber.
 */
@Implements(WindowControlApi.class)
public class ShadowWindowControlApi {

	/** Window indexes a page model holds, as many as the play window has cells. */
	static final int MAX_WINDOWS = 16;

	/**
	 * State of one play window; every field is read and written only through the static methods
	 * below, looked up by handle.
	 */
	static final class Page {
		final IWindowCall call;
		/**
		 * Starts at one cell per page, so a fresh Page has 16 pages.
		 */
		int split = 1;
		int page = 0;
		/**
		 * Split and page as they were before the last onPreSetSpllitWindow, passed on as the old
		 * values in onSplitNumber.
		 */
		int preSplit = 1;
		int prePage = 0;
		/**
		 * Maps a cell position to the window index shown there; it starts as the identity and only
		 * doSwapCell reorders it, so it always holds each index 0 to 15 once.
		 */
		final int[] posToWin = new int[MAX_WINDOWS];
		int selected = 0;
		/**
		 * While maximised a page holds one cell, so the page index equals the cell position.
		 */
		boolean maxing = false;
		boolean freeze = false;
		boolean moveMode = true;
		final Set<Integer> cameras = new HashSet<Integer>();
		final Set<Integer> playing = new HashSet<Integer>();
		final Set<Integer> ptz = new HashSet<Integer>();
		final Set<Integer> eptz = new HashSet<Integer>();
		final Set<Integer> fishEye = new HashSet<Integer>();
		/**
		 * Modes set by key through setUIControlMode; a missing key reads as 0, and any non-zero
		 * value counts as on.
		 */
		final Map<Integer, Integer> uiModes = new HashMap<Integer, Integer>();
		final Map<Integer, String> toolbarText = new HashMap<Integer, String>();
		/**
		 * Holds both toolbar button texts and cell contents; the "btn:" and "cell:" key prefixes
		 * keep the two apart.
		 */
		final Map<String, String> texts = new HashMap<String, String>();

		Page(Object obj) {
			// When obj is not an IWindowCall, call stays null and every callback below is skipped.
			call = obj instanceof IWindowCall ? (IWindowCall) obj : null;
			for (int i = 0; i < MAX_WINDOWS; i++) {
				posToWin[i] = i;
			}
		}

		int cellsPerPage() {
			// Maximising overrides the split, so paging then steps one cell at a time.
			return maxing ? 1 : split;
		}

		int pageCount() {
			int cells = cellsPerPage();
			// Ceiling division: with split 4 this is (16 + 3) / 4 = 4 pages, with split 3 it is
			// (16 + 2) / 3 = 6, the last page partly filled.
			return (MAX_WINDOWS + cells - 1) / cells;
		}

		int winAt(int pos) {
			// Out-of-range positions give -1, which the callers treat as "no such cell".
			return pos >= 0 && pos < MAX_WINDOWS ? posToWin[pos] : -1;
		}

		int posOf(int win) {
			for (int i = 0; i < MAX_WINDOWS; i++) {
				if (posToWin[i] == win) {
					return i;
				}
			}
			return -1;
		}

		boolean mode(int key) {
			Integer value = uiModes.get(key);
			// Null and 0 both mean off.
			return value != null && value != 0;
		}

		/** Moves to another page, selects its first window and tells the window. */
		boolean changePage(int newPage, int type) {
			// Because newPage is below pageCount, newPage * cellsPerPage stays under 16, so winAt
			// below always finds a window.
			if (newPage < 0 || newPage >= pageCount()) {
				return false;
			}
			int old = page;
			page = newPage;
			// The first cell of the page: with split 4 and newPage 2 this is position 8.
			int win = winAt(newPage * cellsPerPage());
			select(win);
			if (call != null) {
				call.doPageChange(newPage, old, win, type);
			}
			return true;
		}

		void select(int win) {
			// Selecting the window already selected, or -1, sends no onSelectWinIndexChange.
			if (win < 0 || win == selected) {
				return;
			}
			int old = selected;
			selected = win;
			if (call != null) {
				call.onSelectWinIndexChange(win, old);
			}
		}
	}

	/**
	 * Shared by all handles; only page, initVideoWindow and destroy lock the class, and each other
	 * method then uses the Page it got without the lock.
	 */
	private static final Map<Long, Page> PAGES = new HashMap<Long, Page>();
	/**
	 * Starts at 1, so 0 is never handed out.
	 */
	private static long nextHandle = 1;

	static synchronized Page page(long handle) {
		return PAGES.get(handle);
	}

	@Implementation
	protected static synchronized long initVideoWindow(Object obj) {
		long handle = nextHandle++;
		PAGES.put(handle, new Page(obj));
		return handle;
	}

	@Implementation
	protected static synchronized void destroy(long handle) {
		PAGES.remove(handle);
	}

	@Implementation
	protected static int getUIControlMode(int key, long handle) {
		Page p = page(handle);
		// Key_Freeze reads the same flag as isFreezeMode and setFreezeMode instead of the uiModes
		// map.
		if (key == WindowControlApi.Key_Freeze) {
			return p.freeze ? 1 : 0;
		}
		Integer value = p.uiModes.get(key);
		// Keys never set read as 0.
		return value == null ? 0 : value;
	}

	@Implementation
	protected static void setUIControlMode(int key, int value, long handle) {
		Page p = page(handle);
		if (key == WindowControlApi.Key_Freeze) {
			p.freeze = value != 0;
		} else {
			p.uiModes.put(key, value);
		}
	}

	@Implementation
	protected static int getTotalPageNumber(long handle) {
		return page(handle).pageCount();
	}

	@Implementation
	protected static int getSplitNumber(long handle) {
		return page(handle).split;
	}

	@Implementation
	protected static int getCurrentPageIndex(long handle) {
		return page(handle).page;
	}

	@Implementation
	protected static int getWinIndexByPostion(int pos, long handle) {
		return page(handle).winAt(pos);
	}

	@Implementation
	protected static int getPositionByWinIndex(int win, long handle) {
		return page(handle).posOf(win);
	}

	@Implementation
	protected static int getPageIndexByWinIndex(int win, long handle) {
		Page p = page(handle);
		int pos = p.posOf(win);
		// Divides by the current cells per page: window 9 at position 9 with split 4 is on page 2,
		// and while maximised on page 9.
		return pos < 0 ? -1 : pos / p.cellsPerPage();
	}

	@Implementation
	protected static boolean isMaxingCell(long handle) {
		return page(handle).maxing;
	}

	@Implementation
	protected static int getMaxingCellWinIndex(long handle) {
		Page p = page(handle);
		// Maximising always selects the maximised window, so the selection is the maximised one.
		return p.maxing ? p.selected : -1;
	}

	@Implementation
	protected static int getSelectWinIndex(long handle) {
		return page(handle).selected;
	}

	@Implementation
	protected static boolean isWinIndexPlaying(int win, long handle) {
		return page(handle).playing.contains(win);
	}

	@Implementation
	protected static boolean isPTZEnable(int pos, long handle) {
		Page p = page(handle);
		// The enable sets hold window indexes, so the position is first turned into the window
		// there.
		return p.ptz.contains(p.winAt(pos));
	}

	@Implementation
	protected static boolean isEPTZEnable(int pos, long handle) {
		Page p = page(handle);
		return p.eptz.contains(p.winAt(pos));
	}

	@Implementation
	protected static boolean isFishEyeEnable(int pos, long handle) {
		Page p = page(handle);
		return p.fishEye.contains(p.winAt(pos));
	}

	@Implementation
	protected static boolean isNextPageExist(long handle) {
		Page p = page(handle);
		return p.page < p.pageCount() - 1;
	}

	@Implementation
	protected static boolean isPrePageExist(long handle) {
		return page(handle).page > 0;
	}

	@Implementation
	protected static boolean isFreezeMode(long handle) {
		return page(handle).freeze;
	}

	@Implementation
	protected static boolean isCellEmpty(int pos, long handle) {
		Page p = page(handle);
		// A cell is empty unless the window at pos was added with addCamera; removeCamera and
		// clearCamera also drop the playing flag.
		return !p.cameras.contains(p.winAt(pos));
	}

	@Implementation
	protected static String getToolbarText(int win, long handle) {
		return page(handle).toolbarText.get(win);
	}

	@Implementation
	protected static String getToolbarBtnText(int win, int btn, long handle) {
		return page(handle).texts.get("btn:" + win + ":" + btn);
	}

	@Implementation
	protected static String getCellContent(int win, String key, long handle) {
		return page(handle).texts.get("cell:" + win + ":" + key);
	}

	/** A double click maximises the cell at pos, or brings a maximised cell back to the split. */
	@Implementation
	protected static boolean onDBClick(int pos, long handle) {
		Page p = page(handle);
		// No change while frozen or for a position outside the table.
		if (p.winAt(pos) < 0 || p.freeze) {
			return false;
		}
		if (p.maxing) {
			// The model changes before doResumeCell or doMaxCell is called, so the callback
			// already sees the new state; when onResumeWindow or onMaxWindow refuses, no callback
			// is sent.
			if (!onResumeWindow(pos, handle)) {
				return false;
			}
			if (p.call != null) {
				p.call.doResumeCell(pos);
			}
		} else {
			if (!onMaxWindow(pos, handle)) {
				return false;
			}
			if (p.call != null) {
				p.call.doMaxCell(pos);
			}
		}
		return true;
	}

	@Implementation
	protected static boolean onMaxWindow(int pos, long handle) {
		Page p = page(handle);
		if (p.maxing || p.winAt(pos) < 0) {
			return false;
		}
		p.maxing = true;
		// With one cell per page the page index becomes the position; the selection then moves to
		// that window and may send onSelectWinIndexChange.
		p.page = pos;
		p.select(p.winAt(pos));
		return true;
	}

	@Implementation
	protected static boolean onResumeWindow(int pos, long handle) {
		Page p = page(handle);
		if (!p.maxing || p.winAt(pos) < 0) {
			return false;
		}
		p.maxing = false;
		// Goes back to the page of the split that holds pos: pos 9 with split 4 gives page 2; the
		// selection is left as it is.
		p.page = pos / p.split;
		return true;
	}

	@Implementation
	protected static boolean onLongClickBegin(int pos, float x, float y, long handle) {
		Page p = page(handle);
		if (p.call == null || p.winAt(pos) < 0) {
			return false;
		}
		// Returns true only when the callback did not take the press.
		return !p.call.onLongClickMoveBegin(p.winAt(pos), x, y);
	}

	/** True when the cell may follow the finger: moving is on, not frozen, and no one took the press. */
	@Implementation
	protected static boolean onLongClickMoving(int pos, float x, float y, long handle) {
		Page p = page(handle);
		if (p.call == null || p.winAt(pos) < 0) {
			return false;
		}
		boolean handled = p.call.onLongClickMoving(p.winAt(pos), x, y);
		// Both Key_BanMoving and Key_BanDragging block moving when set to any non-zero value.
		return !handled && p.moveMode && !p.freeze && !p.mode(WindowControlApi.Key_BanMoving)
				&& !p.mode(WindowControlApi.Key_BanDragging);
	}

	@Implementation
	protected static boolean onLongClickMoveEnd(int pos, float x, float y, long handle) {
		Page p = page(handle);
		if (p.call == null || p.winAt(pos) < 0) {
			return false;
		}
		p.call.onLongClickMoveEnd(p.winAt(pos), x, y);
		return true;
	}

	@Implementation
	protected static boolean onEZoomBegin(int pos, float percent, long handle) {
		// Zooming is allowed only on a cell whose window has EPTZ enabled; percent is not used.
		return isEPTZEnable(pos, handle);
	}

	@Implementation
	protected static boolean onEZooming(int pos, float percent, long handle) {
		return isEPTZEnable(pos, handle);
	}

	@Implementation
	protected static boolean onEZoomEnd(int pos, float percent, long handle) {
		return isEPTZEnable(pos, handle);
	}

	@Implementation
	protected static boolean doSwapCell(int pos1, int pos2, long handle) {
		Page p = page(handle);
		if (p.winAt(pos1) < 0 || p.winAt(pos2) < 0) {
			return false;
		}
		// Only the two positions swap; page, selection and the window-keyed sets stay as they are,
		// so a window's modes move with it.
		int win = p.posToWin[pos1];
		p.posToWin[pos1] = p.posToWin[pos2];
		p.posToWin[pos2] = win;
		return true;
	}

	@Implementation
	protected static boolean onControlClick(long handle) {
		return true;
	}

	@Implementation
	protected static boolean onClick(int win, long handle) {
		Page p = page(handle);
		if (p.posOf(win) < 0) {
			return false;
		}
		p.select(win);
		return true;
	}

	@Implementation
	protected static void addCamera(int win, long handle) {
		page(handle).cameras.add(win);
	}

	@Implementation
	protected static void removeCamera(int win, long handle) {
		Page p = page(handle);
		p.cameras.remove(win);
		p.playing.remove(win);
	}

	@Implementation
	protected static void clearCamera(long handle) {
		Page p = page(handle);
		p.cameras.clear();
		p.playing.clear();
	}

	@Implementation
	protected static void doPrePageTask(long handle) {
		turnPage(page(handle), -1);
	}

	@Implementation
	protected static void doNextPageTask(long handle) {
		turnPage(page(handle), 1);
	}

	private static void turnPage(Page p, int step) {
		// Frozen or page change banned: nothing happens and no callback is sent.
		if (p.freeze || p.mode(WindowControlApi.Key_BanPageChange)) {
			return;
		}
		// A refused change, past the first or last page, reports onNomorePage with true when
		// stepping back.
		if (!p.changePage(p.page + step, 0) && p.call != null) {
			p.call.onNomorePage(step < 0);
		}
	}

	/** Sets the new split at once, keeping the selected window on the current page. */
	@Implementation
	protected static boolean onPreSetSpllitWindow(int count, long handle) {
		Page p = page(handle);
		// Counts outside 1 to 16 leave the model untouched.
		if (count < 1 || count > MAX_WINDOWS) {
			return false;
		}
		// Saved before any change so onAfterSetSpllitWindow can report the old split and page.
		p.preSplit = p.split;
		p.prePage = p.page;
		p.split = count;
		p.maxing = false;
		// Keeps the page that holds the selected window: selected at position 9 with count 4 gives
		// page 2; if the selected index is not found, posOf gives -1 and the page becomes 0.
		int pos = Math.max(0, p.posOf(p.selected));
		p.page = pos / count;
		return true;
	}

	@Implementation
	protected static boolean onAfterSetSpllitWindow(int count, long handle) {
		Page p = page(handle);
		// Only a count matching the split set by onPreSetSpllitWindow sends onSplitNumber.
		if (count != p.split) {
			return false;
		}
		if (p.call != null) {
			p.call.onSplitNumber(p.split, p.page, p.preSplit, p.prePage);
		}
		return true;
	}

	@Implementation
	protected static boolean setPTZMode(int win, boolean enable, long handle) {
		return setMode(page(handle).ptz, win, enable);
	}

	@Implementation
	protected static boolean setEPTZMode(int win, boolean enable, long handle) {
		return setMode(page(handle).eptz, win, enable);
	}

	@Implementation
	protected static boolean setFishEyeMode(int win, boolean enable, long handle) {
		return setMode(page(handle).fishEye, win, enable);
	}

	private static boolean setMode(Set<Integer> set, int win, boolean enable) {
		// Accepts window indexes 0 to 15 only; a repeated enable or a disable of an absent index
		// still returns true.
		if (win < 0 || win >= MAX_WINDOWS) {
			return false;
		}
		if (enable) {
			set.add(win);
		} else {
			set.remove(win);
		}
		return true;
	}

	@Implementation
	protected static boolean setFreezeMode(boolean enable, long handle) {
		page(handle).freeze = enable;
		return true;
	}

	@Implementation
	protected static boolean switchPage(int newPage, long handle) {
		Page p = page(handle);
		// Asking for the current page returns true without a callback; otherwise changePage checks
		// the range, selects the page's first window and sends doPageChange.
		return newPage == p.page || p.changePage(newPage, 0);
	}

	@Implementation
	protected static boolean setMoveMode(boolean enable, long handle) {
		page(handle).moveMode = enable;
		return true;
	}

	@Implementation
	protected static boolean setSelectWinIndex(int win, long handle) {
		Page p = page(handle);
		if (p.posOf(win) < 0) {
			return false;
		}
		p.select(win);
		return true;
	}

	@Implementation
	protected static boolean setToolbarText(int win, String text, long handle) {
		page(handle).toolbarText.put(win, text);
		return true;
	}

	@Implementation
	protected static boolean setPlayingFlag(int win, boolean enable, long handle) {
		return setMode(page(handle).playing, win, enable);
	}

	@Implementation
	protected static boolean setToolbarBtnText(int win, int btn, String text, long handle) {
		// Builds the same "btn:" key that getToolbarBtnText reads; no range check is made on win
		// or btn.
		page(handle).texts.put("btn:" + win + ":" + btn, text);
		return true;
	}

	@Implementation
	protected static boolean setCellContent(int win, String key, String value, long handle) {
		page(handle).texts.put("cell:" + win + ":" + key, value);
		return true;
	}
}
