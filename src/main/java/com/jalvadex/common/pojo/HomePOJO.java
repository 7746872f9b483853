/*
 * Read-only model of the home page's camera list. The outer class and PageBean hold no fields of
 * their own and only nest DataBean, one per camera. A camera carries its identity, online status,
 * lens type and hardware details, plus the picture, detections, kind and time of its last alert.
 * Unlike the alert-page model, the alert kind and time are strings here, so a caller must parse
 * them before comparing them with the integer and long forms.
 */
package com.jalvadex.common.pojo;

/**
 * The home page's cameras.
 */
public class HomePOJO {

    public static class PageBean {

        /**
         * One camera on the home page; every field has a getter and none has a setter.
         */
        public static class DataBean {
            private String deviceSn;
            private String nickname;
            /** 1 online, 2 offline. */
            private int status;
            /** 1 multi-lens camera, else single. */
            private int type;
            /** Last alert picture, null when none. */
            private String imageUrl;
            /** Detections of that picture, JSON array string. */
            private String bfResponse;
            /** Of the last alert: "0" motion, "1" person, "2" face. */
            private String alarmType;
            /** Of the last alert, epoch milliseconds. */
            private String createdTime;
            private String serialNo;
            private String cover;
            private String deviceModel;
            private String softVersion;
            private String deviceMac;
            private int pairStatus;

            public String getDeviceSn() {
                return deviceSn;
            }

            public String getNickname() {
                return nickname;
            }

            public int getStatus() {
                return status;
            }

            public int getType() {
                return type;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getBfResponse() {
                return bfResponse;
            }

            public String getAlarmType() {
                return alarmType;
            }

            /**
             * A string of epoch milliseconds, the form TimeUtils.timedate takes when turning it
             * into text.
             */
            public String getCreatedTime() {
                return createdTime;
            }

            public String getSerialNo() {
                return serialNo;
            }

            public String getCover() {
                return cover;
            }

            public String getDeviceModel() {
                return deviceModel;
            }

            public String getSoftVersion() {
                return softVersion;
            }

            public String getDeviceMac() {
                return deviceMac;
            }

            public int getPairStatus() {
                return pairStatus;
            }
        }
    }
}
