/*
 * Declares the callbacks that a grid of video cell windows uses to report each gesture and state
 * change to its owner, mostly keyed by an int window index. Long presses, slips, drags, electronic
 * zoom, PTZ zoom and translation are each reported as separate begin, in-progress and end calls.
 * Selection, swaps, split counts, paging and control clicks come through their own calls.
 */
package com.mm.uc;

public interface IWindowListener
{
    
    /**
     * Used by the slip, long-press and direction-key callbacks.
     */
    public static enum Direction
    {
        Up,Down,Left,Right,Left_up,Left_down,Right_up,Right_down,Unkown_Value
    }
    
    /**
     * Only onPTZZoomEnd takes this type, so electronic zoom ends carry no direction.
     */
    public static enum ZoomType
    {
        ZOOM_IN,
        ZOOM_OUT
    }
    
    /**
     * Passed to onControlClick along with an int action.
     */
    public static enum ControlType
    {
        Control_Open,
        Control_Reflash,
        Control_Replay
    }
    
    /**
     * onEvent takes this type, and it has one value so far.
     */
    public static enum EventType
    {
        Event_Remove_All_Camera
    }
    
    boolean onWindowLongPressed(int windowIndex);

    void onSlippingEnd(int windowIndex,Direction slipDirection);

    void onSlippingBegin(int windowIndex, Direction slipDirection);

    boolean onMoveWindowEnd(int windowIndex, float offsetX, float offsetY);

    /**
     * 拖动实况窗口后触发
     */
    void onMovingWindow(int windowIndex, float offsetX, float offsetY);

    void onMoveWindowBegin(int windowIndex);

    /**
     * 直接恢复到当前窗口大小的显示窗口上
     */
    void onResumeWindowSize(int windowIndex, int left, int top);

    /**
     * 把窗口移动到指定的地点上进行显示
     */
    void onMaximineWindowSize(int windowIndex, int left, int top);

    /**
     * Carries the new cell count together with a width and a height.
     */
    void onSplitNumber(int windowIndex, int number,int width,int height);

    void onEZooming(int windowIndex, float scale);

    void onPTZZooming(int windowIndex, float scale);

    void onPTZZoomEnd(int windowIndex, ZoomType zoomType);

    void onPTZZoomBegin(int windowIndex);

    void onEZoomEnd(int windowIndex);

    void onEZoomBegin(int windowIndex);

    /**
     * 是否开启移动窗口功能
     * 
     * @return true，开启移动窗口功能；false，不开启移动窗口功能
     */
    boolean onTranslateBegin(int windowIndex);

    /**
     * 停止移动窗口功能
     * 
     * @return 移动逻辑是否结束
     */
    boolean onTranslateEnd(int windowIndex);

    /**
     * This and onSurfaceChanged are the only callbacks that receive the CellWindow object itself
     * rather than just its index.
     */
    void onSurfaceCreated(CellWindow window, int windowIndex);

    /**
     * 长按窗口
     * 
     * @return true:长按住事件被移动到其他窗口上时不传递给被拖动到的窗口
     */
    boolean onWindowLongPressing(int windowIndex, Direction direction);

    /**
     * 长按开始事件
     * 
     * @return true:长按住事件被移动到其他窗口上时不传递给被拖动到的窗口
     */
    boolean onWindowLongPressBegin(int windowIndex, Direction direction);

    /**
     * 长按Tap事件，即长按抬起
     */
    boolean onWindowLongPressEnd(int windowIndex, Direction direction);

    void onTranslate(int windowIndex, float translateX, float translateY);

    void onSurfaceChanged(CellWindow window, int windowIndex);

    /**
     * Passes both the previous and the new index, so the listener does not need to track the old
     * selection.
     */
    void onSelectWinIndexChange(int oldIndex, int newIndex);

    void onSwapCell(int fromIndex, int toIndex);

    /**
     * 支持双击事件
     */
    boolean onWindowDBClick(int cellIndex, int windowIndex);

    void onWindowUnSelected(int windowIndex);

    void onWindowSelected(int windowIndex);

    /**
     * 视频管理器的某个元素的方向键方法的触发
     */
    boolean onDirectionEvent(Direction direction);

    boolean onEvent(EventType eventType, String args, String args2);

    void onPageChange(int pageNumber, int cameraCount, int cameraType);

    void onControlClick(final int action, ControlType type);

    void onNoMorePage(boolean btn);
}
