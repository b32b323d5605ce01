/*
 * Gives every callback of IWindowListener an empty body, so a subclass overrides only the gesture,
 * zoom, paging and surface events it needs. Methods with no result do nothing. Each method that
 * returns a boolean answers false, whatever its arguments. It keeps no state, so the calls may
 * arrive in any order and on any window index without effect.
 */
package com.mm.uc;

public class BaseWindowListener implements IWindowListener{

    @Override
    public void onControlClick(int index, ControlType type) {

    }

    @Override
    public void onWindowSelected(int index) {

    }

    @Override
    public void onWindowUnSelected(int index) {

    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int preWinIndex) {

    }

    /**
     * Returns false for any index and type; the type value is passed through unread.
     */
    @Override
    public boolean onWindowDBClick(int index, int type) {
        return false;
    }

    @Override
    public void onMaximineWindowSize(int index, int page, int cellNum) {

    }

    @Override
    public void onResumeWindowSize(int index, int page, int cellNum) {

    }

    /**
     * Gives the same fixed false answer as the long-press hooks further down, whatever the index.
     */
    @Override
    public boolean onWindowLongPressed(int index){
        return false;
    };

    @Override
    public void onNoMorePage(boolean isHead) {

    }

    @Override
    public void onMoveWindowBegin(int index) {

    }

    @Override
    public void onMovingWindow(int index, float x, float y) {

    }

    /**
     * The drop position x, y is ignored, and the answer is always false.
     */
    @Override
    public boolean onMoveWindowEnd(int index, float x, float y) {
        return false;
    }

    @Override
    public void onSwapCell(int index, int index2) {
        
    }

    @Override
    public void onSlippingBegin(int index, Direction direction) {

    }

    @Override
    public void onSlippingEnd(int index, Direction direction) {

    }

    @Override
    public void onEZoomBegin(int nWinIndex) {

    }

    @Override
    public void onEZooming(int nWinIndex, float zoom) {

    }

    @Override
    public void onEZoomEnd(int nWinIndex) {

    }

    @Override
    public void onPTZZoomBegin(int nWinIndex) {

    }

    @Override
    public void onPTZZooming(int nWinIndex, float zoom) {

    }

    @Override
    public void onPTZZoomEnd(int nWinIndex, ZoomType type) {

    }

    @Override
    public void onSplitNumber(int nCurCellNumber, int nCurPage, int nPreCellNumber, int nPrePage) {

    }

    @Override
    public void onSurfaceCreated(CellWindow cellWindow, int winIndex) {

    }

    @Override
    public void onSurfaceChanged(CellWindow cellWindow, int winIndex) {

    }

    /**
     * Both translate hooks that return a boolean answer false, while onTranslate between them does
     * nothing with the offsets.
     */
    @Override
    public boolean onTranslateBegin(int nWinIndex) {
        return false;
    }

    @Override
    public void onTranslate(int nWinIndex, float x, float y) {

    }

    @Override
    public boolean onTranslateEnd(int nWinIndex) {
        return false;
    }

    @Override
    public boolean onDirectionEvent(Direction direction) {
        return false;
    }

    /**
     * Neither the event type nor its two string parameters are read, null included; the result is
     * false.
     */
    @Override
    public boolean onEvent(EventType type, String param1, String param2) {
        return false;
    }

    @Override
    public boolean onWindowLongPressBegin(int index, Direction direction) {
        return false;
    }

    @Override
    public boolean onWindowLongPressing(int index, Direction direction) {
        return false;
    }

    @Override
    public boolean onWindowLongPressEnd(int index, Direction direction) {
        return false;
    }

    /**
     * The page numbers and the type are ignored.
     */
    @Override
    public void onPageChange(int newPage, int prePage, int type) {

    }
}
