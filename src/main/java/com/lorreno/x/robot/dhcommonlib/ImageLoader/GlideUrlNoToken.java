package com.lorreno.x.robot.dhcommonlib.ImageLoader;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Glide URL whose cache key leaves out the token query parameter, so the same picture fetched
 * with a renewed token is still found in the cache.
 */
public class GlideUrlNoToken extends GlideUrl {

    public GlideUrlNoToken(String url) {
        super(url);
    }

    /**
     * The URL without its "token" parameter, e.g. "http://h/a.jpg?token=x&w=1" gives
     * "http://h/a.jpg?w=1".
     */
    @Override
    public String getCacheKey() {
        String url = toStringUrl();
        int q = url.indexOf('?');
        if (q < 0) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q));
        // The first kept parameter opens with '?' and later ones with '&'. When every parameter is
        // dropped, no '?' remains, e.g. "a.jpg?token=x" gives "a.jpg".
        char sep = '?';
        for (String param : url.substring(q + 1).split("&")) {
            // Drops a bare "token", any "token=..." pair, and empty pieces left by "&&" or a
            // trailing "&". A name such as "tokenx=1" is kept.
            if (param.length() == 0 || param.equals("token") || param.startsWith("token=")) {
                continue;
            }
            sb.append(sep).append(param);
            sep = '&';
        }
        return sb.toString();
    }
}
