// Stand-in for the video cloud SDK's ModuleVersion: remembers the version each module reports.
package com.qihoo.livecloud.tools;

public class ModuleVersion {
    private static volatile String hostinVersion;

    public static void setHostinVersion(String version) {
        hostinVersion = version;
    }
}
