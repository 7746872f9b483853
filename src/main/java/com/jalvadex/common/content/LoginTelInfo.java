package com.jalvadex.common.content;

import com.jalvadex.common.netapi.UserInfo;

/**
 * The signed-in login, saved by the sign-in module under Content.KEY_USER_LOGIN_INFO.
 */
public class LoginTelInfo {
    /**
     * Either field may be null. getUserName checks mUserInfo before reading it.
     */
    public String token;
    public UserInfo mUserInfo;
}
