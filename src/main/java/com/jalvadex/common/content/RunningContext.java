package com.jalvadex.common.content;

import android.content.Context;
import android.text.TextUtils;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.pojo.AlertsListPOJO;
import com.jalvadex.common.utils.ADSharedPreferences;
import com.jalvadex.common.utils.CommonUtil;

/**
 * Reads what the running app has stored: the signed-in login and the cached alert lists.
 */
public class RunningContext {

    /**
     * The login saved by the sign-in module, or null when nobody is signed in.
     */
    public static LoginTelInfo getLoginTelInfo() {
        // Preferences are read and parsed on every call; nothing is cached here.
        String json = (String) ADSharedPreferences.get(PTCApplication.instance, Content.KEY_USER_LOGIN_INFO, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (LoginTelInfo) CommonUtil.JSONToObject(json, LoginTelInfo.class);
    }

    /**
     * The signed-in user's aliasId, or "" when nobody is signed in.
     */
    public static String getUserName() {
        LoginTelInfo login = getLoginTelInfo();
        // A missing login, user info or aliasId all give "".
        if (login == null || login.mUserInfo == null || login.mUserInfo.aliasId == null) {
            return "";
        }
        return login.mUserInfo.aliasId;
    }

    /**
     * The alert list Alertsfragment cached under Content.APP_ALERTS_LIST + key, or null.
     */
    public static AlertsListPOJO getAlertsList(Context context, String key) {
        // Each key has its own entry, so lists cached under different keys do not overwrite one
        // another.
        String json = (String) ADSharedPreferences.get(context, Content.APP_ALERTS_LIST + key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return (AlertsListPOJO) CommonUtil.JSONToObject(json, AlertsListPOJO.class);
    }
}
