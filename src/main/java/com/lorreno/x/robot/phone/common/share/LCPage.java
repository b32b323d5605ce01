/*
 * Web page media: the uri or file is the page itself, and an optional second argument becomes an
 * LCImage thumbnail. ShareSDK shares a page as a link only when its share way is URI, and then
 * uses thumb as the preview image.
 */
package com.lorreno.x.robot.phone.common.share;

import android.graphics.Bitmap;

import java.io.File;

public class LCPage extends BaseMedia {

    public LCPage(String uri) {
        super(uri);
    }

    public LCPage(File file) {
        super(file);
    }

    public LCPage(File file, String thumUri) {
        this(file);
        thumb = new LCImage(thumUri);
    }

    public LCPage(String uri, String thumUri) {
        this(uri);
        thumb = new LCImage(thumUri);
    }

    public LCPage(String uri, LCImage image) {
        this(uri);
        thumb = image;
    }

    /**
     * The thumbnail holds both a file and a URI, and its file wins in getShareWay.
     */
    public LCPage(String uri, String thumUri, File file) {
        this(uri);
        thumb = new LCImage(file, thumUri);
    }

    public LCPage(String uri, int res) {
        this(uri);
        thumb = new LCImage(res);
    }

    public LCPage(String uri, Bitmap bitmap) {
        this(uri);
        thumb = new LCImage(bitmap);
    }

    public LCPage(String uri, File file) {
        this(uri);
        thumb = new LCImage(file);
    }

    @Override
    public ShareType getShareType() {
        return ShareType.Page;
    }
}
