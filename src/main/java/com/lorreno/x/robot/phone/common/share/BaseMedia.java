/*
 * Base holder for something to share, kept in package-private fields that subclasses fill and
 * AbstractShare rewrites while preparing it; subclasses supply getShareType.
 */
package com.lorreno.x.robot.phone.common.share;

import android.graphics.Bitmap;

import java.io.File;

public abstract class BaseMedia {
    String uri;
    Bitmap bitmap;
    File file;
    int res;
    ThumbDecodeUri thumbDecodeUri;
    ThumbDecodePath thumbDecodePath;
    /**
     * Optional preview image for link media, decoded by AbstractShare separately from the main
     * media.
     */
    LCImage thumb;

    public BaseMedia(){}

    public BaseMedia(File file) {
        this.file = file;
    }

    public BaseMedia(File file,ThumbDecodeUri thumbDecodeUri) {
        this.file = file;
        this.thumbDecodeUri = thumbDecodeUri;
    }


    public BaseMedia(String uri) {
        this.uri = uri;
    }

    public BaseMedia(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public BaseMedia(int res) {
        this.res = res;
    }

    public enum ShareWay {
        URI, Bitmap, File, Res,DecodeURL,DecodePath
    }

    public enum ShareType {
        Video, Image, Page
    }

    /**
     * Returns the first set field in the order file, uri, bitmap, res, thumbDecodePath,
     * thumbDecodeUri, or null if none is set; a res of 0 counts as unset. Example: media with both
     * file and uri report File.
     */
    public ShareWay getShareWay() {
        return file != null ? ShareWay.File : (uri != null ? ShareWay.URI : (bitmap != null ? ShareWay.Bitmap : (res != 0 ? ShareWay.Res : (thumbDecodePath != null?ShareWay.DecodePath:(thumbDecodeUri != null?ShareWay.DecodeURL:null)))));
    }


    public abstract ShareType getShareType();

    public static class ThumbDecodeUri{
         String uri;
         String key;
         public ThumbDecodeUri(String uri, String key){
             this.uri = uri;
             this.key = key;
         }
    }

    public static class ThumbDecodePath{
        File path;
        String key;
        public ThumbDecodePath(File path, String key){
            this.path = path;
            this.key = key;
        }

    }
}
