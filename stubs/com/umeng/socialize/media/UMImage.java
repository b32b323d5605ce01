// Stand-in for Umeng share: the image of a share. Only an image given by web address travels (as
// text in the send intent); a bitmap or file image is not sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private String url;

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, File file) {
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The web address of the image, or null when it is a bitmap or a file. */
    public String toUrl() {
        return url;
    }
}
