package com.jalvadex.common.netapi;

/**
 * The signed-in user; also the EventBus event posted after a refresh.
 */
public class UserInfo {
    public String aliasId;
    /**
     * devicePwd, together with aliasId, is the credential pair that
     * ECDeviceApiHelpUitls.openSession passes to the device SDK.
     */
    public String devicePwd;
    public String fingerprint;
    public String nickname;
    public String avatar;
    public String language;
}
