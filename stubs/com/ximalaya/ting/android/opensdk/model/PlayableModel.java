// Stand-in for the Ximalaya open SDK: base of anything the stand-in XmPlayerManager can play
// (id and kind only).
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    protected long dataId;
    protected String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
