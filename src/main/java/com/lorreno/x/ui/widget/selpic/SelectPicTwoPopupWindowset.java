package com.lorreno.x.ui.widget.selpic;

import android.app.Activity;
import android.view.View;

import com.lorreno.x.ui.common.R;

/**
 * The picture menu with only its two phone entries: take a photo or pick from the album.
 */
public class SelectPicTwoPopupWindowset extends SelectPicPopupWindowset {

    public SelectPicTwoPopupWindowset(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        // Hides the device-capture entry, so only the photo and album entries remain.
        mMenuView.findViewById(R.id.btn_device_capture).setVisibility(View.GONE);
    }
}
