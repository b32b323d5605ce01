// Stand-in for the Ximalaya open SDK: reply of CommonRequest.getCustomizedTrackColumDetail, one
// page of a column's tracks.
package com.ximalaya.ting.android.opensdk.model.customized;

import java.util.List;

public class CustomizedTrackColumnDetail {
    private List<ColumnItems> columnItems;

    public List<ColumnItems> getColumnItemses() {
        return columnItems;
    }
}
