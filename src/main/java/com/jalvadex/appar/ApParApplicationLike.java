/*
 * Module entry whose onCreate and onStop only write a debug log line under the class's own tag.
 */
package com.jalvadex.appar;

import com.jalvadex.common.aroute.IApplicationLike;
import com.jalvadex.common.utils.LogUtil;

/**
 * Entry of the add-device module.
 */
public class ApParApplicationLike implements IApplicationLike {
    @Override
    public void onCreate() {
        LogUtil.d("ApParApplicationLike", "onCreate");
    }

    @Override
    public void onStop() {
        LogUtil.d("ApParApplicationLike", "onStop");
    }
}
