package com.mm.Api;

/**
 * 组件回调到业务层的接口
 *
 */
public abstract interface IWindowCall {
    /**
     * 通知窗口播放状态
     *
     * @param index 当前窗口ID
     */
    public abstract void notifyPlay(int index);

    /**
     * Counterpart of notifyPlay for the same window index.
     */
    public abstract void notifyStop(int index);

    /**
     * 分屏个数改变
     *
     * @param currentSize
     * @param rows        行数
     * @param columns     列数
     */
    public abstract boolean onSplitNumber(int index, int currentSize, int rows, int columns);

    /**
     * Returns a boolean like the other do and on callbacks; the shown code gives it no defined
     * meaning.
     */
    public abstract boolean doPageChange(int pageIndex, int selectWindow, int totalPage, int pageSize);

    /**
     * 没有更多的页面了
     *
     * @param isLoopBrower 当前是否是循环浏览状态
     */
    public abstract boolean onNomorePage(boolean isLoopBrower);

    /**
     * 窗口索引改变
     *
     * @param index 旧索引
     * @param now   新索引
     */
    public abstract boolean onSelectWinIndexChange(int index, int now);

    /**
     * 显示实时调整的坐标图
     *
     * @param index
     * @param type
     */
    public abstract boolean doShowPTZPic(int index, int type);

    /**
     * 最大化
     *
     * @param index
     */
    public abstract boolean doMaxCell(int index);

    /**
     * 恢复
     *
     * @param index
     */
    public abstract boolean doResumeCell(int index);

    /**
     * 重新设置cell位置
     *
     * @param index    当前窗口位置
     * @param newIndex 新窗口位置
     */
    public abstract boolean doResetCellPosition(int index, int newIndex);

    /**
     * 显示焦点cell
     *
     * @param index
     */
    public abstract boolean doShowFocusCell(int index);

    /**
     * 隐藏焦点cell
     *
     * @param index
     */
    public abstract boolean doHideFocusCell(int index);

    /**
     * 窗口移动准备动作
     *
     * @param index
     */
    public abstract boolean onMoveWindowBegin(int index);

    /**
     * 设置toolbar文字
     */
    public abstract boolean doSetToolbarText(int index, String text);

    /**
     * Maps the given string to a URL for the player; the mapping is left to the implementation.
     */
    public abstract String getUrl(String str);

    /**
     * Lets the business layer allow or refuse playback for the given string.
     */
    public abstract boolean isPlayAvailable(String str);

    /**
     * The three long-click callbacks share one window index and come as begin, moving, end; end
     * gets the moved distances, not positions.
     */
    public abstract boolean onLongClickMoveBegin(int index, float x, float y);

    public abstract boolean onLongClickMoving(int index, float x, float y);

    public abstract boolean onLongClickMoveEnd(int index, float movex, float movey);


    /**
     * 码流开始播放回调
     *
     * @param index        当前窗口ID
     */
    public abstract void onStreamPlayed(int index);

    /**
     * Paired with onStreamPlayed: the request is announced before the stream starts playing.
     */
    public abstract void onStreamStartRequest(int index);

    /**
     * Reports frame loss for a window; it carries no count.
     */
    public abstract void onFrameLost(int index);

    /**
     * 播放时间戳回调
     * @param iWinIndex 当前窗口ID
     * @param time  时间戳
     */
    public abstract void onPlayerTime(int iWinIndex, long time);

    /**
     * 该接口用于返回开始/结束的时间戳
     * @param iWinIndex 当前窗口ID
     * @param startTime 开始时间戳
     * @param endTime 结束时间戳
     */
    public abstract void onFileTime(int iWinIndex, long startTime, long endTime);

    /**
     * 接收到数据回调
     *
     * @param iWinIndex 当前窗口ID
     * @param iLength 数据长度
     */
    public abstract void onReceiveData(int iWinIndex, int iLength);

    /**
     * 录像回放结束回调
     * @param iWinIndex 当前窗口ID
     */
    public abstract void onPlayFinished(int iWinIndex);
    
    /**
     * 网络断开回调
     * @param iWinIndex 当前窗口ID
     */
    public abstract void onNetworkDisconnected(int iWinIndex);

    /**
     * 异常文件回调
     * @param iWinIndex 当前窗口ID
     */
    public abstract void onBadFile(int iWinIndex);

    /**
     * 本地录像停止回调
     * @param iWinIndex 当前窗口ID
     * @param iType 录像停止类型
     */
    public abstract void onRecordStop(int iWinIndex, int iType);

    /**
     * Returns Object so this interface stays free of any view type; callers cast to what they
     * expect.
     */
    public abstract Object getWinIndexView(int iIndex);

	/**
     * 分辨率切换回调
     * @param iWinIndex -- 当前窗口ID
     * @param width -- 视频的宽度
	 * @param height -- 视频的高度
	 */
    public abstract void onResolutionChanged(int iWinIndex, int width, int height);

	/**
	 * 登录回调
	 * @param iWinIndex
	 * @param iLoginID
	 */
	public abstract void onLoginResult(int iWinIndex, int iLoginID);

	/**
	 * 播放器错误回调
	 * @param iWinIndex -- 当前窗口ID
	 * @param errCode --  错误码
	 * @param errType -- 错误类型
	 */
	public abstract void onPlayerResult(int iWinIndex, int errCode, int errType);

}
