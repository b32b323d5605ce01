/*
 * Image media whose share type is always Image, with one constructor for each source a BaseMedia
 * can hold.
 */
package com.lorreno.x.robot.phone.common.share;

import android.graphics.Bitmap;

import java.io.File;

public class LCImage extends BaseMedia {

    public LCImage(String uri) {
        super(uri);
    }

    public LCImage(Bitmap bitmap) {
        super(bitmap);
    }

    public LCImage(File file) {
        super(file);
    }


    /**
     * Both file and uri are set, but getShareWay reports File, so the file is the one decoded and
     * shared.
     */
    public LCImage(File file,String thumUri) {
        super(file);
        this.uri = thumUri;
    }

    public LCImage(int res) {
        super(res);
    }

    public LCImage(ThumbDecodeUri decodeUri) {
        super();
        thumbDecodeUri = decodeUri;
    }

    public LCImage(ThumbDecodePath decodePath) {
        super();
        thumbDecodePath = decodePath;
    }

    public LCImage(File file,ThumbDecodeUri decodeUri) {
        super(file);
        thumbDecodeUri = decodeUri;
    }
    /**
     * getShareWay ranks thumbDecodePath ahead of thumbDecodeUri, so the path is used when both are
     * given.
     */
    public LCImage(ThumbDecodePath file,ThumbDecodeUri decodeUri) {
        super();
        this.thumbDecodePath = file;
        thumbDecodeUri = decodeUri;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.Image;
    }
}
