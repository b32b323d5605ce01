// Stand-in for the camera maker's SDK (com.mm.uc.CellWindowPosition): where each cell of a split
// sits in the window. Square counts form an n x n grid; six cells are one large cell over a 2 x 2
// block with five small ones around it; other counts fill rows of ceil(sqrt(n)).
package com.mm.uc;

import android.graphics.Rect;

public class CellWindowPosition {

	private final int mCellNumber;

	public CellWindowPosition(int cellNumber) {
		mCellNumber = cellNumber <= 0 ? 1 : cellNumber;
	}

	public Rect getOneCellWindowRect(Rect parent) {
		return new Rect(parent);
	}

	public Rect getCellWindowRect(int index, Rect parent) {
		int width = parent.width();
		int height = parent.height();
		if (mCellNumber == 6) {
			int w = width / 3;
			int h = height / 3;
			// column, row and span of each of the six cells on a 3 x 3 grid
			int[][] place = { { 0, 0, 2 }, { 2, 0, 1 }, { 2, 1, 1 }, { 0, 2, 1 }, { 1, 2, 1 }, { 2, 2, 1 } };
			int[] p = place[Math.max(0, Math.min(index, 5))];
			int left = parent.left + p[0] * w;
			int top = parent.top + p[1] * h;
			return new Rect(left, top, left + p[2] * w, top + p[2] * h);
		}
		int columns = (int) Math.ceil(Math.sqrt(mCellNumber));
		int rows = (mCellNumber + columns - 1) / columns;
		int w = width / columns;
		int h = height / rows;
		int column = index % columns;
		int row = index / columns;
		int left = parent.left + column * w;
		int top = parent.top + row * h;
		return new Rect(left, top, left + w, top + h);
	}
}
