// Stand-in for the camera device SDK (com.jalvadex.ec.device.ECDeviceApi), which talks to the
// cameras themselves. There are no cameras here: it keeps in-memory devices, their users and their
// recordings, which the host or a test adds with addDevice. Status codes: 0 ok, 5 user already
// there, negative on failure.
package com.jalvadex.ec.device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class ECDeviceApi {
    public static final int OK = 0;
    public static final int USER_EXISTS = 5;
    public static final int NO_SESSION = -1;
    public static final int NO_DEVICE = -2;
    public static final int NO_FILE = -3;

    private static class Device {
        DeviceInfo info;
        List<DeviceUserInfo> users = new ArrayList<>();
        TreeSet<String> recordings = new TreeSet<>();
    }

    private final Map<String, Device> devices = new HashMap<>();
    private String sessionUser;
    private Device ftpDevice;

    /** Adds a camera with its recordings (file names); stands for a camera paired with the account. */
    public synchronized void addDevice(DeviceInfo info, List<String> recordings) {
        Device device = new Device();
        device.info = info;
        device.recordings.addAll(recordings);
        devices.put(info.deviceSn, device);
    }

    public synchronized int openSession(String aliasId, String devicePwd) {
        if (aliasId == null || aliasId.isEmpty() || devicePwd == null || devicePwd.isEmpty()) {
            return NO_SESSION;
        }
        sessionUser = aliasId;
        return OK;
    }

    public synchronized void closeSession() {
        sessionUser = null;
    }

    public synchronized int getDeviceInfoExt(String deviceSn, DeviceInfo out) {
        Device device = devices.get(deviceSn);
        if (sessionUser == null) return NO_SESSION;
        if (device == null) return NO_DEVICE;
        out.deviceSn = device.info.deviceSn;
        out.deviceModel = device.info.deviceModel;
        out.hwVersion = device.info.hwVersion;
        return OK;
    }

    public synchronized int addUser(String deviceSn, DeviceUserInfo user) {
        Device device = devices.get(deviceSn);
        if (sessionUser == null) return NO_SESSION;
        if (device == null) return NO_DEVICE;
        for (DeviceUserInfo known : device.users) {
            if (known.fingerprintHex.equals(user.fingerprintHex)) return USER_EXISTS;
        }
        device.users.add(user);
        return OK;
    }

    public synchronized int removeUser(String deviceSn, DeviceUserInfo user) {
        Device device = devices.get(deviceSn);
        if (sessionUser == null) return NO_SESSION;
        if (device == null) return NO_DEVICE;
        for (Iterator<DeviceUserInfo> it = device.users.iterator(); it.hasNext(); ) {
            if (it.next().fingerprintHex.equals(user.fingerprintHex)) {
                it.remove();
                return OK;
            }
        }
        return NO_FILE;
    }

    /** The users of a camera, a copy. */
    public synchronized List<DeviceUserInfo> getUsers(String deviceSn) {
        Device device = devices.get(deviceSn);
        return device == null ? new ArrayList<DeviceUserInfo>() : new ArrayList<>(device.users);
    }

    /** The recordings of a camera, a copy in name order. */
    public synchronized List<String> getRecordings(String deviceSn) {
        Device device = devices.get(deviceSn);
        return device == null ? new ArrayList<String>() : new ArrayList<>(device.recordings);
    }

    public synchronized int startRtspServer(String deviceSn, byte channel) {
        if (sessionUser == null) return NO_SESSION;
        return devices.containsKey(deviceSn) ? OK : NO_DEVICE;
    }

    /** Opens the camera's file server for ftpDeleteFiles. */
    public synchronized int startFtpServer(String deviceSn) {
        if (sessionUser == null) return NO_SESSION;
        ftpDevice = devices.get(deviceSn);
        return ftpDevice == null ? NO_DEVICE : OK;
    }

    /**
     * Deletes the recordings from startFile to endFile (names in order) on the open file server;
     * both ends must exist.
     */
    public synchronized int ftpDeleteFiles(String url, String startFile, String endFile) {
        if (ftpDevice == null) return NO_DEVICE;
        boolean ordered = startFile.compareTo(endFile) <= 0;
        String from = ordered ? startFile : endFile;
        String to = ordered ? endFile : startFile;
        if (!ftpDevice.recordings.contains(from) || !ftpDevice.recordings.contains(to)) return NO_FILE;
        ftpDevice.recordings.subSet(from, true, to, true).clear();
        return OK;
    }

    public synchronized void stopFtpServer() {
        ftpDevice = null;
    }
}
