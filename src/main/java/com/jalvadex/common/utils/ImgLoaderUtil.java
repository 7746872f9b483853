/*
 * Loads images into views through Glide, from a local file path or from a URL.
 */
package com.jalvadex.common.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImgLoaderUtil {
    public static void displayFromSDCard(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
    }

    /**
     * MyGlideUrl keys the cache without the query, so one picture under changing query strings is
     * served from the cache; the placeholder also shows when loading fails.
     */
    public static void displayImage(String url, ImageView imageView, Drawable placeholder) {
        Glide.with(imageView.getContext()).load(new MyGlideUrl(url))
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
