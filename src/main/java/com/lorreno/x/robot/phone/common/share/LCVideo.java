/*
 * Video media: the uri or file is the video itself, and most constructors wrap the second argument
 * in an LCImage thumbnail. AbstractShare decodes that thumbnail to a preview bitmap, and ShareSDK
 * attaches it when the video is shared by URI.
 */
package com.lorreno.x.robot.phone.common.share;

import android.graphics.Bitmap;

import java.io.File;

public class LCVideo extends BaseMedia {

    public LCVideo(String uri) {
        super(uri);
    }

    public LCVideo(File file) {
        super(file);
    }

    /**
     * Here thumbDecodeUri is set on the video itself rather than on thumb, so no thumbnail is
     * prepared, and getShareWay reports File.
     */
    public LCVideo(File file,ThumbDecodeUri thumbDecodeUri) {
        super(file, thumbDecodeUri);
    }

    public LCVideo(File file, String thumUri) {
        this(file);
        this.thumb = new LCImage(thumUri);
    }

    public LCVideo(String uri, String thumUri) {
        this(uri);
        this.thumb = new LCImage(thumUri);
    }

    public LCVideo(String uri, String thumUri,File file) {
        this(uri);
        this.thumb = new LCImage(file,thumUri);
    }
    public LCVideo(String uri, LCImage image) {
        this(uri);
        this.thumb = image;
    }

    public LCVideo(String uri, int res) {
        this(uri);
        this.thumb = new LCImage(res);
    }

    public LCVideo(String uri, Bitmap bitmap) {
        this(uri);
        this.thumb = new LCImage(bitmap);
    }

    public LCVideo(String uri,File file) {
        this(uri);
        this.thumb = new LCImage(file);
    }

    public LCVideo(String uri,ThumbDecodeUri thumbDecodeUri) {
        this(uri);
        this.thumb = new LCImage(thumbDecodeUri);
    }

    /**
     * The thumbnail carries both a file and a decode URI, and getShareWay reports File, so the
     * thumbnail is decoded from the file.
     */
    public LCVideo(String uri, ThumbDecodeUri thumbDecodeUri, File file) {
        this(uri);
        this.thumb = new LCImage(file,thumbDecodeUri);
    }

    public LCVideo(String uri,ThumbDecodePath decodePath) {
        this(uri);
        this.thumb = new LCImage(decodePath);
    }

    /**
     * The decode path outranks the decode URI in getShareWay, so the thumbnail is decoded from the
     * path.
     */
    public LCVideo(String uri, ThumbDecodeUri decodeUri, ThumbDecodePath fileDecodePath) {
        this(uri);
        this.thumb = new LCImage(fileDecodePath,decodeUri);
    }


    @Override
    public ShareType getShareType() {
        return ShareType.Video;
    }
}
