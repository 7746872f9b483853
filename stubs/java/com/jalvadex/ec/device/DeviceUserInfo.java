// Stand-in for the camera device SDK's user record (com.jalvadex.ec.device): a user allowed on a
// camera, known by the fingerprint of its key.
package com.jalvadex.ec.device;

public class DeviceUserInfo {
    public String fingerprintHex;
    public String name;
    public int permissions;
}
