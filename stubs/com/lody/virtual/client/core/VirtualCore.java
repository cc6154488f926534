/*
 * Stand-in for the VirtualApp engine (com.lody.virtual), which is not served: no virtual
 * environment is built here. It keeps, for as long as the process lives, the packages
 * installed into the clone space, and hands out the intent that starts each of them.
 */
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.util.HashMap;
import java.util.Map;

public class VirtualCore {
    private static final VirtualCore sCore = new VirtualCore();
    private final Map<String, InstalledAppInfo> installed = new HashMap<>();
    private Context context;

    public static VirtualCore get() {
        return sCore;
    }

    public synchronized void startup(Context context) {
        this.context = context;
        installed.clear();
    }

    public Context getContext() {
        return context;
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int userId) {
        return installed.get(packageName);
    }

    /** Reads the package name from the APK and keeps it as installed. */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = apkPath == null ? null : context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            installed.put(info.packageName, new InstalledAppInfo(info.packageName));
            result.isSuccess = true;
            result.packageName = info.packageName;
        }
        return result;
    }

    public synchronized boolean uninstallPackage(String packageName) {
        return installed.remove(packageName) != null;
    }

    public synchronized Intent getLaunchIntent(String packageName, int userId) {
        if (!installed.containsKey(packageName)) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null ? intent : new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
    }
}
