/* Stand-in for the VirtualApp engine's record of a package installed into the clone space. */
package com.lody.virtual.remote;

public class InstalledAppInfo {
    public final String packageName;
    public final String apkPath;

    public InstalledAppInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }
}
