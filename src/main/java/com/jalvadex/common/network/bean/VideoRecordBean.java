package com.jalvadex.common.network.bean;

import java.util.List;

/**
 * The recorded videos of one camera.
 */
public class VideoRecordBean {
    public String cammera_name;
    /**
     * The recordings of the camera named in cammera_name.
     */
    public List<String> videoList;
}
