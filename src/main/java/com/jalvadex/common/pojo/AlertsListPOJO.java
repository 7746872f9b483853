/*
 * Read-only model of one page of alerts: the err_code and err_msg status, and a page object
 * holding the total page count and that page's alerts. Each alert names its camera, video and
 * picture, and carries its detections, alarm kind, ownership flag and creation time. Only the
 * selection flag can be changed through the class.
 */
package com.jalvadex.common.pojo;

import java.util.List;

/**
 * One page of alerts (datePage).
 */
public class AlertsListPOJO {
    private int err_code;
    private String err_msg;
    private DataBeanX data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * Number of pages available, so a caller can tell whether more pages remain beyond this
         * one.
         */
        private int total_pages;
        private List<DataBean> data;

        public int getTotal_pages() {
            return total_pages;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String videoName;
            private String deviceSn;
            private String deviceName;
            private String img;
            /** Detections as a JSON array string, null when the server has none. */
            private String detectionResult;
            /**
             * The only field with a setter, so callers can flag alerts in place on the objects
             * they hold.
             */
            private boolean selected;
            /** 0 motion, 1 person, 2 face. */
            private int alarmType;
            /** 1 when the user owns the camera. */
            private int type;
            private long createdTime;

            public String getVideoName() {
                return videoName;
            }

            public String getDeviceSn() {
                return deviceSn;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public String getImg() {
                return img;
            }

            public String getDetectionResult() {
                return detectionResult;
            }

            public boolean getSelected() {
                return selected;
            }

            /**
             * Changes only this object; nothing here stores the flag anywhere else.
             */
            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            public int getAlarmType() {
                return alarmType;
            }

            public int getType() {
                return type;
            }

            public long getCreatedTime() {
                return createdTime;
            }
        }
    }
}
