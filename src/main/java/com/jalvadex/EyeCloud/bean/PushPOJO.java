package com.jalvadex.EyeCloud.bean;

/**
 * The extras of an alert push.
 */
public class PushPOJO {
    /**
     * Fields the push leaves out stay null or 0. Only detectionResult starts as "".
     */
    private String image;
    private String deviceSn;
    /** Detections as a JSON array string, "" when the push has none. */
    private String detectionResult = "";
    /** 1 to show the time in the notification. */
    private int showTime;
    private String alarmType;
    private String videoName;
    private String deviceName;
    private int type;
    /** Epoch milliseconds. */
    private String createdTime;
    private int memberType;

    public String getImage() {
        return image;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getDetectionResult() {
        return detectionResult;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getType() {
        return type;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getMemberType() {
        return memberType;
    }
}
