// Stand-in for the camera maker's SDK (com.mm.uc.IWindowPolicy): the rules a play window follows
// for its toolbar place, cell dragging and cell swapping.
package com.mm.uc;

public interface IWindowPolicy {

	void initWindowPolicy(PlayWindow win);

	IWindowMove createMoveWindowPolicy();

	boolean isToolbarOnTop();

	boolean isWindowSwapInMoving();

	boolean isWindowSwapInMoveEnd();

	boolean isShowSwapWindowColor();

	/** True when the moving cell has been dragged onto the target cell. */
	boolean isWindowSwapEventHappen(CellWindow target, CellWindow moving);
}
