/*
 * Declares the getters a cloud album title bar and tab pager read: device name, import mode,
 * selection count, limit and fragments.
 */
package com.lorreno.x.robot.phone.common.cloudAlbum;

import com.lorreno.x.ui.widget.viewdata.IndicatorFragment;

import java.util.ArrayList;

public interface CloudAlbumActivityViewData {
    String getCurrentDeviceName();

    boolean showImportText();

    int getSelectNum();

    int getMaxSelectNum();

    ArrayList<IndicatorFragment> getIndicatorFragmentList();
}
