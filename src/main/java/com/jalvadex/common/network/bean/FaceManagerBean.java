package com.jalvadex.common.network.bean;

/**
 * A known face. status: 0 synced, 1 partly synced, 2 failed, -1 syncing.
 */
public class FaceManagerBean {
    public int id;
    /**
     * -1 is the only in-progress value. 0, 1 and 2 are outcomes.
     */
    public int status;
    public String avatar;
    public String nickname;
}
