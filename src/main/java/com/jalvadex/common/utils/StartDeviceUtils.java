package com.jalvadex.common.utils;

import com.jalvadex.ec.device.ECDeviceApi;

public class StartDeviceUtils {
    /**
     * Starts the camera's stream server on the channel; status is the caller's last device status
     * and is only logged.
     */
    public static int startDeviceRtspServer(ECDeviceApi api, String deviceSn, byte channel, int status) {
        // Returns the SDK's status unchanged. The log line appears only when LogUtil logs.
        int result = api.startRtspServer(deviceSn, channel);
        LogUtil.d("StartDeviceUtils", deviceSn + " rtsp " + result + " (last status " + status + ")");
        return result;
    }
}
