/*
 * A lazily created singleton that returns one UUID string, generating and storing it only when
 * none is stored yet.
 */
package org.cocos2dx.lib.linecocos.utils;

import java.util.UUID;

/**
 * A random id for this installation, made on first use and kept in LCPrefUtil across starts.
 */
public class DeviceUUIDUtil {
    private static final String PREF_DEVICE_UUID = "_DEVICE_UUID";

    private static DeviceUUIDUtil mInstance;

    private DeviceUUIDUtil() {
    }

    public static synchronized DeviceUUIDUtil getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceUUIDUtil();
        }
        return mInstance;
    }

    /**
     * synchronized so that two first calls cannot each make a different id; the second caller
     * reads the 36-character string the first one stored.
     */
    public synchronized String getDeviceUUID() {
        String uuid = LCPrefUtil.getInstance().getString(PREF_DEVICE_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            LCPrefUtil.getInstance().putString(PREF_DEVICE_UUID, uuid);
        }
        return uuid;
    }
}
