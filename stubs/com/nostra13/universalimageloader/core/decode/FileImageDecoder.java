// Stand-in for the FileImageDecoder hook of the camera maker's build of Universal Image Loader
// (not served; the served 1.9.5 has no such hook). The fork ran the hook on each downloaded file
// before decoding it, so encrypted device pictures were decrypted first. Here the hook rides on the
// stock displayImage(uri, view, options, listener): when the stock decoder fails on the cached
// file, that file is passed through fileImageDecode, put back in the disk cache and shown.
package com.nostra13.universalimageloader.core.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public interface FileImageDecoder extends ImageLoadingListener {

    /**
     * Turns a downloaded file into a decodable picture file (the same file when nothing is to do).
     */
    File fileImageDecode(File file);

    @Override
    default void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    default void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (failReason == null || failReason.getType() != FailReason.FailType.DECODING_ERROR
                || !ImageLoader.getInstance().isInited()) {
            return;
        }
        // Null when the display options do not cache on disk, since UIL then decodes straight from
        // the stream, so such loads never reach fileImageDecode.
        File cached = ImageLoader.getInstance().getDiskCache().get(imageUri);
        if (cached == null || !cached.exists()) {
            return;
        }
        File decoded = fileImageDecode(cached);
        if (decoded == null || !decoded.exists()) {
            return;
        }
        if (!decoded.equals(cached) && !cached.exists()) {
            decoded.renameTo(cached);
            decoded = cached;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(decoded.getAbsolutePath());
        if (bitmap != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
    }

    @Override
    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    default void onLoadingCancelled(String imageUri, View view) {
    }
}
