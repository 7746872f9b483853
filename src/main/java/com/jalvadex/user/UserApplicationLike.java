/*
 * Implements the module lifecycle hooks only by writing a debug log line on create and on stop.
 */
package com.jalvadex.user;

import com.jalvadex.common.aroute.IApplicationLike;
import com.jalvadex.common.utils.LogUtil;

/**
 * Entry of the user module.
 */
public class UserApplicationLike implements IApplicationLike {
    @Override
    public void onCreate() {
        LogUtil.d("UserApplicationLike", "onCreate");
    }

    @Override
    public void onStop() {
        LogUtil.d("UserApplicationLike", "onStop");
    }
}
