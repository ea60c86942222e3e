package com.lantetix.sdk.systeminfo;

public class DeviceInfo {
    /** A file name made of a package name: "com.a.b" becomes "com_a_b". */
    public static String toFileName(String packageName) {
        return packageName.replaceAll("[^A-Za-z0-9_-]", "_");
    }
}
