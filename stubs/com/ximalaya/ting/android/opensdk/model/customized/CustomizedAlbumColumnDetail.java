// Stand-in for the Ximalaya open SDK: reply of CommonRequest.getCustomizedAlbumColumDetail, one
// page of a column's albums.
package com.ximalaya.ting.android.opensdk.model.customized;

import java.util.List;

public class CustomizedAlbumColumnDetail {
    private List<ColumnAlbumItem> columnItems;

    public List<ColumnAlbumItem> getColumnItemses() {
        return columnItems;
    }
}
