/*
 * Holds the state that the screens share: the grid list, its four top entries, the pay-way flags
 * and the set of package names on the grid. On start it boots VirtualCore first, then has Config
 * rebuild the grid from the saved packages, and that rebuild ends by refreshing packageNames.
 */
package fensazo.wxxh;

import android.app.Application;

import com.lody.virtual.client.core.VirtualCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fensazo.wxxh.duokai.utils.AppInfoBean;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.sqlite.DBManager;

public class VApp extends Application {
    /** The grid of the main screen. */
    public static List<AppInfoBean> appInfoBeanList = new ArrayList<>();
    /** The four top buttons: 微信, QQ, 陌陌, 支付宝. */
    public static List<AppInfoBean> finalAppInfoBeanList = new ArrayList<>();
    public static boolean isTest = false;
    /** "1" shows that pay way. */
    public static String aliPay = "1";
    public static String wxPay = "1";
    /** The package names on the grid. */
    public static Set<String> packageNames = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        VirtualCore.get().startup(this);
        // An empty set adds no packages, so the grid is built only from the built-in apps and the
        // ones already saved.
        Config.getConfig(this).reloadAppinfo(getPackageManager(), new HashSet<String>());
        new DBManager(this).insert();
    }

    public static void reloadPackageNames() {
        Set<String> names = new HashSet<>();
        for (AppInfoBean appInfoBean : appInfoBeanList) {
            if (appInfoBean.getPackageName() != null) {
                names.add(appInfoBean.getPackageName());
            }
        }
        // Builds a fresh set and swaps it in rather than clearing the old one. Recommended entries
        // and the add slot have no package name, so they never land in it.
        packageNames = names;
    }
}
