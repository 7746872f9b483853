// Stand-in for the camera device SDK's device information record (com.jalvadex.ec.device);
// the real SDK fills it from the camera. Only the fields the app reads.
package com.jalvadex.ec.device;

public class DeviceInfo {
    public String deviceSn;
    public String deviceModel;
    public int hwVersion;
}
