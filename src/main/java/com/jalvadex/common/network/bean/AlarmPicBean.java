package com.jalvadex.common.network.bean;

import java.util.List;

/**
 * Alarm pictures grouped by day.
 */
public class AlarmPicBean {

    /**
     * One day of alarm pictures. There are getters only, no setters.
     */
    public static class DataBean {
        /** The day, as epoch milliseconds. */
        private String date;
        private List<WarnsBean> warns;

        public String getDate() {
            return date;
        }

        public List<WarnsBean> getWarns() {
            return warns;
        }
    }

    /** One warning of the day: its picture and time (epoch milliseconds). */
    public static class WarnsBean {
        private String img;
        /**
         * Epoch milliseconds held as a string. Callers parse it before using it as a time.
         */
        private String createdTime;

        public String getImg() {
            return img;
        }

        public String getCreatedTime() {
            return createdTime;
        }
    }
}
