/* Stand-in for the VirtualApp engine's record of a package installed into the clone space. */
package com.lody.virtual.remote;

public class InstalledAppInfo {
    public final String packageName;

    public InstalledAppInfo(String packageName) {
        this.packageName = packageName;
    }
}
