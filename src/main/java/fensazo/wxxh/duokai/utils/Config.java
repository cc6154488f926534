/*
 * Builds the main grid and wraps the "config" SharedPreferences: saved package names, the paid
 * flag and the update URL. reloadAppinfo merges new packages into the saved set and persists it.
 * It then refills VApp.appInfoBeanList in place, in this order: the built-in apps, the saved apps
 * that are still installed, the entries from the raw recommend JSON, and the add slot. Finally it
 * refreshes VApp.packageNames.
 */
package fensazo.wxxh.duokai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;

import fensazo.wxxh.R;
import fensazo.wxxh.VApp;

public class Config {
    /** Where DownloadService saves "name.apk". */
    public static String downloadPath;
    public static String downloadApkName;
    /** The built-in apps: name and package; the long press does not remove them. */
    private static final String[][] SYSTEM_APPS = {{"微信", "com.tencent.mm"}, {"QQ", "com.tencent.mobileqq"},
            {"陌陌", "com.immomo.momo"}, {"微博", "com.sina.weibo"}, {"支付宝", "com.eg.android.AlipayGphone"},
            {"淘宝", "com.taobao.taobao"}, {"王者荣耀", "com.tencent.tmgp.sgame"}};
    private final Context context;
    private final SharedPreferences sp;

    /**
     * Keeps the application context, so a Config built from an activity does not hold that
     * activity.
     */
    private Config(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences("config", Context.MODE_PRIVATE);
        downloadPath = Environment.getExternalStorageDirectory() + "/Download/";
    }

    /**
     * Returns a new instance on each call. All instances read and write the same preferences file,
     * so they see the same values.
     */
    public static Config getConfig(Context context) {
        return new Config(context);
    }

    /** The installed app whose label is that name, or null. */
    public ApplicationInfo checkApplicationInfoByName(PackageManager packageManager, String name) {
        // Linear scan that compares labels exactly. The first match wins, and an app whose label
        // differs slightly is not found.
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            if (name.equals(applicationInfo.loadLabel(packageManager).toString())) {
                return applicationInfo;
            }
        }
        return null;
    }

    /** Adds the packages to the saved ones and builds the grid again. */
    public void reloadAppinfo(PackageManager packageManager, Set<String> packageNames) {
        Set<String> saved = getSAVEAPPINFO();
        saved.addAll(packageNames);
        justSave(saved);
        List<AppInfoBean> list = VApp.appInfoBeanList;
        // Cleared and refilled in place, so adapters holding this same list see the new contents.
        list.clear();
        for (String[] app : SYSTEM_APPS) {
            // Built-in apps are always added, installed or not, so indexes 0 to 6 are always these
            // seven.
            list.add(app(packageManager, app[0], app[1]));
        }
        // Arrays.asList gives a fixed-size list. Adding to or removing from finalAppInfoBeanList
        // throws.
        VApp.finalAppInfoBeanList = Arrays.asList(list.get(0), list.get(1), list.get(2), list.get(4));
        // The TreeSet sorts package names alphabetically, so saved apps keep a stable order
        // whatever the saved set's order.
        for (String packageName : new TreeSet<>(saved)) {
            try {
                ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                list.add(new AppInfoBean(0, info.loadLabel(packageManager).toString(), packageName, null, null,
                        info.loadIcon(packageManager)));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled from the phone: it stays saved, off the grid
            }
        }
        try {
            // Reads the whole raw resource as one string. A JSON error becomes an
            // IllegalStateException, which on the VApp start path stops the app.
            JSONArray recommend = new JSONArray(new Scanner(context.getResources().openRawResource(R.raw.recommend),
                    "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < recommend.length(); i++) {
                JSONObject item = recommend.getJSONObject(i);
                list.add(new AppInfoBean(1, null, null, item.getString("title"), item.getString("url"),
                        context.getResources().getDrawable(R.mipmap.ic_recommend)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The add slot is always last, with an empty name and no package.
        list.add(new AppInfoBean(0, "", null, null, null, context.getResources().getDrawable(R.mipmap.ic_add)));
        VApp.reloadPackageNames();
    }

    private AppInfoBean app(PackageManager packageManager, String name, String packageName) {
        try {
            return new AppInfoBean(0, name, packageName, null, null, packageManager.getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return new AppInfoBean(0, name, packageName, null, null,
                    context.getResources().getDrawable(R.mipmap.ic_uninstalled));
        }
    }

    /** A copy of the saved package names. */
    public Set<String> getSAVEAPPINFO() {
        // Copied because the set that SharedPreferences returns must not be modified. Callers may
        // change the copy freely.
        return new HashSet<>(sp.getStringSet("apps", new HashSet<String>()));
    }

    public void justSave(Set<String> packageNames) {
        // The set is copied again, so later changes to the caller's set do not touch what is
        // stored.
        sp.edit().putStringSet("apps", new HashSet<>(packageNames)).apply();
    }

    public boolean isPaid() {
        return sp.getBoolean("paid", false);
    }

    public void setPaid(boolean paid) {
        sp.edit().putBoolean("paid", paid).apply();
    }

    /** Where SettingActivity looks for the update JSON. */
    public String getUpdateUrl() {
        return sp.getString("update_url", "http://files.example/multiopen/update.json");
    }
}
