// Stand-in for the Ximalaya open SDK: a playback failure, carrying Android MediaPlayer's what/extra.
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {
    private final int what;
    private final int extra;

    public XmPlayerException(int what, int extra, String message) {
        super(message);
        this.what = what;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "XmPlayerException{what=" + what + ", extra=" + extra + ", " + getMessage() + "}";
    }
}
