/*
 * Stands in for the sign-in module, which is not in this repo: signs a user in with a token as the
 * login screen would, saving the login (token and the user read from the API) under
 * Content.KEY_USER_LOGIN_INFO and the account as "last_login" of the "config" preferences.
 */
package com.jalvadex.stubs;

import android.content.Context;

import com.jalvadex.common.content.Content;
import com.jalvadex.common.content.LoginTelInfo;
import com.jalvadex.common.netapi.AccountApi;
import com.jalvadex.common.netapi.ApiModel;
import com.jalvadex.common.netapi.UserInfo;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.utils.GsonUtil;

public final class SignInStandIn {
    private SignInStandIn() {
    }

    public static UserInfo signIn(Context context, String token) {
        LoginTelInfo login = new LoginTelInfo();
        login.token = token;
        save(context, login);
        ApiModel<UserInfo> answer = RetrofitUtils.getInstance().create(AccountApi.class).getUserInfo()
                .toBlocking().first();
        if (answer.getErr_code() != 0) {
            save(context, null);
            throw new IllegalStateException("sign-in refused: " + answer.getErr_msg());
        }
        login.mUserInfo = answer.getResult();
        save(context, login);
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("last_login", login.mUserInfo.aliasId).commit();
        return login.mUserInfo;
    }

    private static void save(Context context, LoginTelInfo login) {
        context.getSharedPreferences("ADSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString(Content.KEY_USER_LOGIN_INFO, login == null ? null : GsonUtil.convertObjToJson(login))
                .commit();
    }
}
