/*
 * Holds one grid entry, immutable once built. Installed and built-in apps carry name, package and
 * icon. Recommended apps carry title, URL and icon. The add slot carries only an empty name and an
 * icon.
 */
package fensazo.wxxh.duokai.utils;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
    /** 0: an app, or the empty slot that adds apps (no name); else a recommended app. */
    private final int appType;
    private final String name;
    private final String packageName;
    private final String title;
    private final String url;
    private final Drawable icon;

    public AppInfoBean(int appType, String name, String packageName, String title, String url, Drawable icon) {
        this.appType = appType;
        this.name = name;
        this.packageName = packageName;
        this.title = title;
        this.url = url;
        this.icon = icon;
    }

    public int getAppType() {
        return appType;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Drawable getIcon() {
        return icon;
    }
}
