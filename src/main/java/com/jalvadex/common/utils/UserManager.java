/*
 * A single shared instance whose refresh fetches the user's account info on an IO thread. When the
 * server reports err_code 0, it posts the UserInfo result to the default EventBus. Failures are
 * only logged, and only in debug builds.
 */
package com.jalvadex.common.utils;

import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.netapi.UserInfo;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.network.interceptors.BaseCallback;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

/**
 * Reloads the signed-in user from the API and posts it on EventBus for the open screens.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        RetrofitUtils.getInstance().create(AccountApi.class).getUserInfo()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseCallback<ApiModel<UserInfo>>() {
                    @Override
                    public void _onNext(ApiModel<UserInfo> apiModel) {
                        // A non-zero err_code posts nothing, so listeners keep whatever user info
                        // they last received.
                        if (apiModel.getErr_code() == 0) {
                            EventBus.getDefault().post(apiModel.getResult());
                        }
                    }

                    @Override
                    public void _onError(String msg) {
                        LogUtil.d("UserManager", "refresh: " + msg);
                    }
                });
    }
}
