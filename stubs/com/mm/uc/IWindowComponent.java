// Stand-in for the camera maker's SDK (com.mm.uc.IWindowComponent): the play window's public
// face: split and pages, cells and their toolbars, cameras, and the player calls per window index
// (PlayWindow implements it).
package com.mm.uc;

import com.mm.Api.Camera;
import com.mm.Api.Time;

import java.util.Map;

public interface IWindowComponent {

	/** How a toolbar button is shown while it flashes. */
	enum FlashMode {
		Normal
	}

	int getPageCellNumber();

	int getSplitNumber();

	void init(int maxWinCount, int defaultWinCount, int viewType);

	void setWindowListener(IWindowListener listener);

	void insertCellWindow(int winIndex);

	void removeCellWindow(int winIndex);

	IWindow getWindow(int winIndex);

	void notifyPTZEvent(int winIndex, IWindowListener.Direction dir);

	void setToolbarImageVisible(int winIndex, int nBtnIndex, int visibility);

	void setToolbarImage(String key, int nImageID);

	void showToolbarImage(int winIndex, int nBtnIndex, String strKey);

	void setToolbarText(int winIndex, String txt);

	void cleanToolbarText(int winIndex);

	void setFreezeMode(boolean freezeMode);

	void setUIControlMode(int key, int value);

	int getUIControlMode(int key);

	void enablePTZ(int winIndex);

	void disablePTZ(int winIndex);

	void enableEZoom(int winIndex);

	void disableEZoom(int winIndex);

	void maximizeWindow(int winIndex);

	void resumeWindow(int winIndex);

	boolean setSplitMode(int nCount);

	boolean startToolbarBtnFlash(int winIndex, int nBtnIndex, FlashMode mode);

	boolean stopToolbarBtnFlash(int winIndex, int nBtnIndex, FlashMode mode);

	boolean setCellSelected(int winIndex);

	void switchToPage(int winIndex);

	int getPageCount();

	int getCurrentPage();

	int getWinPosition(int winIndex);

	int getWinIndex(int position);

	boolean isWindowMaximized();

	void showPlayRander(int winIndex);

	void hidePlayRander(int winIndex);

	void setNetworkParameter(int waitSeconds);

	void addCamera(int winIndex, Camera camera);

	Camera getCamera(int winIndex);

	void setCameras(Map<Integer, Camera> cameras);

	void removeCamera(int winIndex);

	Map<Integer, Camera> getAllCameras();

	boolean addBrotherCamera(int winIndex, int baseIndex, Camera camera);

	Camera getBrotherCamera(int winIndex);

	void removeBrotherCamera(int winIndex);

	void clearCameras();

	boolean switchPlayer(int winIndex, boolean isStopFrontPlayer);

	int play(int winIndex);

	void playAsync(int winIndex);

	int stop(int winIndex);

	void stopAsync(int winIndex);

	int pause(int winIndex);

	void pauseAsync(int winIndex);

	int resume(int winIndex);

	void resumeAsync(int winIndex);

	int seek(int winIndex, Time time);

	void seekAsync(int winIndex, Time time);

	void playCurPageAsync();

	void stopCurPageAsync();

	void pauseCurPageAsync();

	void resumeCurPageAsync();

	void closeAllAudio();

	int playAudio(int winIndex);

	int stopAudio(int winIndex);

	void setPlaySpeed(int winIndex, float speed);

	float getPlaySpeed(int winIndex);

	int getPlayerStatus(int winIndex);

	int snapShot(int winIndex, String filePath);

	int startRecord(int winIndex, String filePath, int recordType);

	int stopRecord(int winIndex);

	void translate(int winIndex, float x, float y);

	float getTranslateX(int winIndex);

	float getTranslateY(int winIndex);

	void scale(int winIndex, float scale);

	float getScale(int winIndex);

	void setIdentity(int winIndex);

	long getCurTime(int winIndex);

	boolean isStreamPlayed(int winIndex);

	boolean isRecording(int winIndex);

	boolean addFlag(int index, Object key, Object value);

	Object getFlag(int index, Object key);

	void addStrategy(int condition, int subCondition, int value);

	void cleanStrategy();

	int getSelectedWindowIndex();

	void clearCellWindow();
}
