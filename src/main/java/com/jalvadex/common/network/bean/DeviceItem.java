package com.jalvadex.common.network.bean;

import java.io.Serializable;

/**
 * A camera as the screens hand it on to each other.
 */
public class DeviceItem implements Serializable {
    /**
     * Serializable so that the whole item can travel as an Intent or Bundle extra between screens.
     */
    public String deviceSn;
    public String nickname;
    public String serialNo;
    public String cover;
    public String deviceModel;
    public int status;
    public int type;
    public String softVersion;
    public String deviceMac;
    public int pairStatus;
}
