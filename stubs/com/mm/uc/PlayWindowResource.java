// Stand-in for the camera maker's SDK (com.mm.uc.PlayWindowResource): the default look of a play
// window. Plain shapes and colours stand for the maker's artwork: a black window, dark grey idle
// cells (lighter when focused), and round coloured buttons for open, replay and refresh.
package com.mm.uc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

public class PlayWindowResource implements IResource {

	private static final int WINDOW_COLOR = Color.BLACK;
	private static final int CELL_NORMAL_COLOR = Color.parseColor("#202020");
	private static final int CELL_FOCUS_COLOR = Color.parseColor("#303030");

	private final float density;
	private int toolbarHeight = 0;
	private final Map<String, Integer> toolbarImages = new HashMap<String, Integer>();

	public PlayWindowResource(Context context, AttributeSet attrs) {
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override
	public void setControlImage(ResourceType type, ImageView view) {
		int color;
		int sizeDp;
		switch (type) {
		case Open_Image:
			color = Color.parseColor("#4caf50");
			sizeDp = 48;
			break;
		case Replay_Image:
			color = Color.parseColor("#2196f3");
			sizeDp = 48;
			break;
		case Reflash_Image:
			color = Color.parseColor("#ff9800");
			sizeDp = 48;
			break;
		case Cloud_InImage:
		case Cloud_OutImage:
			color = Color.parseColor("#ccffffff");
			sizeDp = 40;
			break;
		default:
			// the eight pan-tilt direction marks
			color = Color.parseColor("#99ffffff");
			sizeDp = 32;
			break;
		}
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(color);
		int size = (int) (sizeDp * density + 0.5f);
		shape.setSize(size, size);
		view.setImageDrawable(shape);
	}

	@Override
	public void setPlayWinBackground(View view) {
		view.setBackgroundColor(WINDOW_COLOR);
	}

	@Override
	public void setSurfaceNormalBackground(View view) {
		view.setBackgroundColor(CELL_NORMAL_COLOR);
	}

	@Override
	public void setSurfaceFocusBackground(View view) {
		view.setBackgroundColor(CELL_FOCUS_COLOR);
	}

	@Override
	public int getToolbarHeight() {
		return toolbarHeight;
	}

	public void setToolbarHeight(int height) {
		toolbarHeight = height;
	}

	public void setToolbarImage(String key, int imageId) {
		toolbarImages.put(key, imageId);
	}

	@Override
	public int getToolbarImage(String key) {
		Integer id = toolbarImages.get(key);
		return id == null ? 0 : id;
	}
}
