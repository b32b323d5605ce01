package com.lorreno.x.ui.widget.selpic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lorreno.x.ui.common.R;

/**
 * Bottom menu for choosing a picture: take a photo, pick from the album, or capture from the
 * device. The caller's listener gets the button clicked (btn_take_photo, btn_pick_photo,
 * btn_device_capture); cancel just closes the menu.
 */
public class SelectPicPopupWindowset extends PopupWindow {

    protected final View mMenuView;

    public SelectPicPopupWindowset(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // With a null root the XML root's layout params are not applied; the size is set below.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_layout, null);
        mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_device_capture).setOnClickListener(itemsOnClick);
        // Only cancel closes the menu here. The three choice buttons go to the caller's listener,
        // which closes it as needed.
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, with a background set, let Back and touches outside
        // close the menu; transparent keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the menu at the bottom of the window that holds parent. */
    public void showPopupWindow(View parent) {
        // parent only supplies the window; the offsets are 0 from the bottom centre.
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
