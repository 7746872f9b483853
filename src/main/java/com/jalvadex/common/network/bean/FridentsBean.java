package com.jalvadex.common.network.bean;

/**
 * A member sharing a camera.
 */
public class FridentsBean {
    public String aliasId;
    /**
     * The same kind of fingerprint as UserInfo's. Removing a user from a camera identifies that
     * user by fingerprint.
     */
    public String fingerprint;
    public String nickname;
}
