package com.jalvadex.common.utils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A GlideUrl whose cache key drops the query, so signed URLs of one image share the cache.
 */
public class MyGlideUrl extends GlideUrl {
    private final String mUrl;

    public MyGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String getCacheKey() {
        // Example: "pic.jpg?s=1" and "pic.jpg?s=2" share the key "pic.jpg". The request itself
        // still uses the full URL.
        int index = mUrl.indexOf('?');
        return index == -1 ? mUrl : mUrl.substring(0, index);
    }
}
