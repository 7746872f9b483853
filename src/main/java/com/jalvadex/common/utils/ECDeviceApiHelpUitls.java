package com.jalvadex.common.utils;

import android.content.Context;

import com.jalvadex.common.PTCApplication;
import com.jalvadex.common.content.LoginTelInfo;
import com.jalvadex.common.content.RunningContext;
import com.jalvadex.common.network.bean.DeviceItem;
import com.jalvadex.ec.device.DeviceUserInfo;

/**
 * Device SDK calls made with the signed-in user's credentials. Status 0 means success.
 */
public class ECDeviceApiHelpUitls {

    /**
     * Opens a device session as the signed-in user; -1 when nobody is signed in.
     */
    public static int openSession() {
        LoginTelInfo login = RunningContext.getLoginTelInfo();
        // Not signed in, or no profile loaded, gives -1, which is distinct from the success status
        // 0.
        if (login == null || login.mUserInfo == null) {
            return -1;
        }
        // The user's aliasId and devicePwd serve as the device credentials.
        return PTCApplication.deviceApi.openSession(login.mUserInfo.aliasId, login.mUserInfo.devicePwd);
    }

    /**
     * Opens the camera's file server; the session must be open.
     */
    public static int FtpDownloadCreate(DeviceItem deviceItem, Context context) {
        // Returns the SDK's status; 0 means the file server started.
        return PTCApplication.deviceApi.startFtpServer(deviceItem.deviceSn);
    }

    /**
     * Deletes the recordings from sFile to eFile on the open file server.
     */
    public static int FtpDownloadDeleteFile(String url, String sFile, String eFile) {
        // url is the open file server. sFile and eFile bound the range of files to delete.
        return PTCApplication.deviceApi.ftpDeleteFiles(url, sFile, eFile);
    }

    public static void FtpDownloadClose() {
        PTCApplication.deviceApi.stopFtpServer();
    }

    /**
     * Removes the user (by fingerprint) from the camera; the session must be open.
     */
    public static int removeUser(DeviceItem deviceItem, DeviceUserInfo userInfo) {
        return PTCApplication.deviceApi.removeUser(deviceItem.deviceSn, userInfo);
    }
}
