// Stand-in for the camera maker's SDK (com.mm.uc.IResource): the look of a play window: images of
// the cell controls and overlays, the cell backgrounds, and the toolbar's height and images.
package com.mm.uc;

import android.view.View;
import android.widget.ImageView;

public interface IResource {

	enum ResourceType {
		Open_Image,
		Replay_Image,
		Reflash_Image,
		Cloud_UpImage,
		Cloud_DownImage,
		Cloud_LeftImage,
		Cloud_RightImage,
		Cloud_LeftUpImage,
		Cloud_LeftDownImage,
		Cloud_RightUpImage,
		Cloud_RightDownImage,
		Cloud_InImage,
		Cloud_OutImage
	}

	void setControlImage(ResourceType type, ImageView view);

	void setPlayWinBackground(View view);

	void setSurfaceNormalBackground(View view);

	void setSurfaceFocusBackground(View view);

	int getToolbarHeight();

	/** Drawable resource id set for the key, or 0 when none is set. */
	int getToolbarImage(String key);
}
