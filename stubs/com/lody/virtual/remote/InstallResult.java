/* Stand-in for the VirtualApp engine's answer to an install. */
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public String packageName;
}
