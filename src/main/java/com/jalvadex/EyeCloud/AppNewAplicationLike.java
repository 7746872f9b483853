/*
 * Module entry whose onCreate and onStop only write a debug log line under the class's own tag.
 */
package com.jalvadex.EyeCloud;

import com.jalvadex.common.aroute.IApplicationLike;
import com.jalvadex.common.utils.LogUtil;

/**
 * Entry of the main module.
 */
public class AppNewAplicationLike implements IApplicationLike {
    @Override
    public void onCreate() {
        LogUtil.d("AppNewAplicationLike", "onCreate");
    }

    @Override
    public void onStop() {
        LogUtil.d("AppNewAplicationLike", "onStop");
    }
}
