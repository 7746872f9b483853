package com.jalvadex.common.network.bean;

import java.util.List;

/**
 * The snapshots of one camera.
 */
public class CutPicBean {
    public String cammera_name;
    /**
     * Picture addresses of the camera named in cammera_name.
     */
    public List<String> image;
}
