/*
 * Read-only model of a response listing, for each camera, the days on which it has alerts, next to
 * the err_code and err_msg status fields; nothing in it can be set through the class.
 */
package com.jalvadex.common.pojo;

import java.util.List;

/**
 * The days with alerts of each camera (groupDate).
 */
public class AlertsListDataPOJO {
    private int err_code;
    private String err_msg;
    private List<DataBean> data;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One camera's entry: its serial number, its name and its alert days.
     */
    public static class DataBean {
        private String deviceSn;
        private String deviceName;
        /** Local days, yyyy-MM-dd. */
        private List<String> dateList;

        public String getDeviceSn() {
            return deviceSn;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public List<String> getDateList() {
            return dateList;
        }
    }
}
