/*
 * Main screen of an app-cloning launcher. It shows a three-column grid built from
 * VApp.appInfoBeanList, four fixed shortcut tiles, a settings icon, a date-gated banner and a
 * ticker line whose randomly built text slides up every few seconds. Tapping a grid slot opens a
 * local app's HomeActivity, opens the app picker, or starts a recommended APK flow. That flow
 * downloads through a service, reports progress by broadcast to AppDownload, and then either
 * installs the APK into VirtualCore or hands it to the system installer. Background timers and
 * threads never touch views directly; they post to MyHandler, which runs on the main thread.
 */
package fensazo.wxxh.duokai;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jaeger.library.StatusBarUtil;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import fensazo.wxxh.R;
import fensazo.wxxh.VApp;
import fensazo.wxxh.duokai.utils.AppBannerDownloadService;
import fensazo.wxxh.duokai.utils.AppInfoBean;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.DownloadService;
import fensazo.wxxh.duokai.utils.MyGridViewAdapter;
import fensazo.wxxh.duokai.utils.NotificationsUtils;
import fensazo.wxxh.duokai.utils.OWLoadingView;
import fensazo.wxxh.duokai.utils.RecyclerItemClickListener;
import fensazo.wxxh.duokai.utils.sqlite.DBManager;
import fensazo.wxxh.home.HomeActivity;
import fensazo.wxxh.home.ListAppActivity;
import fensazo.wxxh.home.LoadingActivity;
import fensazo.wxxh.home.models.AppInfoLite;

/**
 * Implements View.OnClickListener so that the add button and the four shortcut tiles share the
 * single onClick switch below.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    Config config;
    RecyclerView duokai_main_rv;
    MyGridViewAdapter myGridViewAdapter;
    ImageView duokai_main_setting;
    ImageView duokai_main_banner;
    TextView duokai_tv_alert;
    /**
     * Values for Message.what that MyHandler switches on; only SUIJI_TEXT, APPDOWNLOAD and OPENAPK
     * have a case there.
     */
    private final int SUIJI_TEXT = 0;
    private final int UPDATE_NOTIFY = 1;
    private final int APPDOWNLOAD = 2;
    private final int OPENAPK = 3;
    /**
     * Target file for the banner or recommended APK, always the external storage root plus the app
     * title plus ".apk". It is written by the click handler or the recommend dialog, then read by
     * OpenAPK and by the OPENAPK branch, so only one such flow can be tracked at a time.
     */
    private String APPBannerPath;
    TextView duokai_main_laba_text;
    MyHandler handler;
    Timer timer;
    Animation upAnim;
    Random random;
    Set<String> packNameSets;
    PackageManager packageManager;
    AlertDialog.Builder builder;
    AlertDialog alertDialog;
    NumberProgressBar numberProgressBar;
    AlertDialog.Builder appdownloadad;
    AlertDialog appalertDialog;
    /**
     * Decides what the OPENAPK message does. When true, the package is launched inside the virtual
     * space. When false, the APK file is handed to the system installer. It is set to true by the
     * "loadtype" path and to false by the recommend-dialog download.
     */
    private boolean isNoInstall = true;
    LinearLayout duokai_app_add;
    AppDownload appDownload;
    OWLoadingView app_download_w;
    RelativeLayout duokai_item_wx;
    RelativeLayout duokai_item_qq;
    RelativeLayout duokai_item_momo;
    RelativeLayout duokai_item_zfb;
    RelativeLayout duokai_main_top;
    /**
     * Holds the data of the most recent APPDOWNLOAD message; only the "total" key is read.
     */
    Bundle bundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duokai_main);
        if (handler == null) {
            handler = new MyHandler();
        }
        if (config == null) {
            config = Config.getConfig(this);
        }
        if (appDownload == null) {
            appDownload = new AppDownload();
            registerReceiver(appDownload, new IntentFilter(getResources().getString(R.string.appdownload_brodcast)));
        }
        initView();
    }

    /**
     * Wires every view. The grid shares VApp.appInfoBeanList by reference, so later edits to that
     * list appear only after myGridViewAdapter.update is called.
     */
    void initView() {
        StatusBarUtil.setColor(MainActivity.this, getResources().getColor(R.color.duokai_main), 0);
        duokai_main_laba_text = findViewById(R.id.duokai_main_laba_text);
        goAnimation();
        duokai_main_rv = findViewById(R.id.duokai_main_rv);
        duokai_main_rv.setLayoutManager(new GridLayoutManager(this, 3));
        myGridViewAdapter = new MyGridViewAdapter(MainActivity.this, VApp.appInfoBeanList);
        duokai_main_rv.setAdapter(myGridViewAdapter);
        duokai_main_rv.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.this, duokai_main_rv, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (packageManager == null) {
                            packageManager = getPackageManager();
                        }
                        AppInfoBean appInfoBean = VApp.appInfoBeanList.get(position);
                        int appType = appInfoBean.getAppType();
                        if (appType==0){
                            String name = appInfoBean.getName();
                            if (name==null||name.equals("")){
                                //添加图标
                                ListAppActivity.gotoListApp(MainActivity.this);
                            }else{
                                appClick(appInfoBean);
                            }
                        }else{
                            String appName = appInfoBean.getTitle();
                            String url = appInfoBean.getUrl();
                            // Device-install path. If an app with this title is already installed
                            // on the device, it is launched. Otherwise a finished download is
                            // opened, or a new download is started.
                            if (url.endsWith(".apk")) {
                                ApplicationInfo applicationInfo = config.checkApplicationInfoByName(packageManager, appName);
                                if (applicationInfo == null) {
                                    // Only one DownloadService download may run at a time; a
                                    // second tap while it runs only shows a toast.
                                    if (isServiceRunning(DownloadService.class.getName())) {
                                        Toast.makeText(MainActivity.this, "另一个任务正在下载", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The title doubles as the file name, so an app titled X
                                        // is looked up as Config.downloadPath + "X.apk".
                                        if (checkApkIsExists(appName)) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setDataAndType(Uri.parse("file://" + Config.downloadPath + appName + ".apk"), "application/vnd.android.package-archive");
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setDataAndType(Uri.parse("file://" + Config.downloadPath + appName + ".apk"), "application/vnd.android.package-archive");
                                                startActivity(intent);
                                            }
                                        } else {
                                            // The download runs only once notifications are
                                            // enabled, since progress is shown there. On Lollipop
                                            // and later a disabled state opens the settings prompt
                                            // instead; on older versions the download starts
                                            // anyway.
                                            if (NotificationsUtils.isNotificationEnabled(MainActivity.this)) {
                                                Config.downloadApkName = appName;
                                                Toast.makeText(MainActivity.this, "即将下载[" + appName + "]", Toast.LENGTH_SHORT).show();
                                                Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                                intent.putExtra("url", url);
                                                intent.putExtra("downloadApkName", appName);
                                                startService(intent);
                                            } else {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                    notifyShow();
                                                } else {
                                                    Config.downloadApkName = appName;
                                                    Toast.makeText(MainActivity.this, "即将下载[" + appName + "]", Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent(MainActivity.this, DownloadService.class);
                                                    intent.putExtra("url", url);
                                                    intent.putExtra("downloadApkName", appName);
                                                    startService(intent);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Intent intent = packageManager.getLaunchIntentForPackage(applicationInfo.packageName);
                                    startActivity(intent);
                                }
                            } else if (url.contains("loadtype")) {
                                isNoInstall = true;
                                APPBannerPath = Environment.getExternalStorageDirectory() + "/";
                                APPBannerPath = APPBannerPath + appName + ".apk";
                                File file = new File(APPBannerPath);
                                if (file.exists()) {
                                    // The package name is read from the archive itself rather than
                                    // from the bean, so it matches whatever package the file
                                    // actually contains.
                                    String packageName = getPg(APPBannerPath);
                                    InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
                                    if (installedAppInfo != null) {
                                        LoadingActivity.launch(MainActivity.this, packageName, 0);
                                    } else {
                                        showAppDownload(appName);
                                        appalertDialog.setTitle("正在初始化");
                                        app_download_w.setVisibility(View.VISIBLE);
                                        numberProgressBar.setVisibility(View.GONE);
                                        OpenAPK();
                                    }
                                } else {
                                    //下载apk
                                    showAppDownload(appName);
                                    Intent intent = new Intent();
                                    intent.setClass(MainActivity.this, AppBannerDownloadService.class);
                                    intent.putExtra("url", url);
                                    intent.putExtra("name", appName);
                                    intent.putExtra("path", APPBannerPath);
                                    startService(intent);
                                }
                            } else if (url.contains("&")) {
                                String index_oneOfUrl = url.split("&")[0];
                                String index_twoOfUrl = url.split("&")[1];
                                Log.e("zz", index_oneOfUrl + "---" + index_twoOfUrl);
                                if (index_oneOfUrl.endsWith(".apk?fr=4")) {
                                    showRecommend(index_twoOfUrl.split("=")[1], index_oneOfUrl, appName);
                                } else {
                                    Log.e("zz", "待定");
                                }
                            } else {
                                // Any other URL is passed to whatever activity handles ACTION_VIEW
                                // for it.
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        AppInfoBean appInfoBean = VApp.appInfoBeanList.get(position);
                        int appType = appInfoBean.getAppType();
                        if (appType==0){
                            String name = appInfoBean.getName();
                            if (name==null||name.equals("")){
                                // Empty slot: long press does nothing
                            }else{
                                String appName = appInfoBean.getName();
                                // These seven names are refused by exact string match, so a
                                // renamed entry with the same package would not be blocked.
                                if (appName.equals("微信")||appName.equals("QQ")||appName.equals("陌陌")||
                                        appName.equals("微博")||appName.equals("支付宝")||appName.equals("淘宝")||appName.equals("王者荣耀")){
                                    Toast.makeText(MainActivity.this, "系统应用不可删除", Toast.LENGTH_SHORT).show();
                                }else {
                                    delete(appInfoBean);
                                }
                            }
                        }else{
                            Toast.makeText(MainActivity.this, "推荐应用不可删除", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
        );
        duokai_main_setting = findViewById(R.id.duokai_main_setting);
        duokai_main_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(MainActivity.this, SettingActivity.class));
            }
        });
        duokai_main_banner = findViewById(R.id.duokai_main_banner);
        Glide.with(MainActivity.this).load(R.mipmap.main_banner).into(duokai_main_banner);
        // The banner is always loaded but stays invisible unless checkDate finds a stored
        // timestamp that has already passed.
        duokai_main_banner.setVisibility(checkDate() ? View.VISIBLE : View.INVISIBLE);
        duokai_main_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("http://engine.tuibench.com/index/activity?appKey=YOUR_APP_KEY&adslotId=YOUR_ADSLOT_ID")));
            }
        });
        duokai_tv_alert = findViewById(R.id.duokai_tv_alert);
        // The empty-list hint is shown only when the grid has no entries. The same check is
        // repeated after every change to the list.
        if (VApp.appInfoBeanList.size() > 0) {
            duokai_tv_alert.setVisibility(View.GONE);
        } else {
            duokai_tv_alert.setVisibility(View.VISIBLE);
        }
        duokai_app_add = findViewById(R.id.duokai_app_add);
        duokai_app_add.setOnClickListener(MainActivity.this);
        duokai_item_wx = findViewById(R.id.duokai_item_wx);
        duokai_item_wx.setOnClickListener(MainActivity.this);
        duokai_item_qq = findViewById(R.id.duokai_item_qq);
        duokai_item_qq.setOnClickListener(MainActivity.this);
        duokai_item_momo = findViewById(R.id.duokai_item_momo);
        duokai_item_momo.setOnClickListener(MainActivity.this);
        duokai_item_zfb = findViewById(R.id.duokai_item_zfb);
        duokai_item_zfb.setOnClickListener(MainActivity.this);
        duokai_main_top = findViewById(R.id.duokai_main_top);
        duokai_main_top.setFocusable(true);
        duokai_main_top.setFocusableInTouchMode(true);
        // Gives the top container focus so that it, rather than a child view, holds focus when the
        // screen opens.
        duokai_main_top.requestFocus();
    }

    /**
     * Shows a modal dialog with a remote image. The download button gets its listener only after
     * the image loads; if the load fails, the button is made unclickable. So a recommendation can
     * be downloaded only after its image has been shown.
     */
    void showRecommend(String imgUrl, final String apkUrl, final String appName) {
        Log.e("zz", "http://files.example/multiopen/apk/share/image/" + imgUrl);
        // The builder is reused until the close or download button sets it back to null, so the
        // next call starts a fresh builder.
        if (builder == null) {
            builder = new AlertDialog.Builder(MainActivity.this, R.style.DialogTransparent);
        }
        View view = View.inflate(MainActivity.this, R.layout.app_recommend, null);
        final Button duokai_app_recommend_download = view.findViewById(R.id.duokai_app_recommend_download);
        ImageView duokai_app_recommend_image = view.findViewById(R.id.duokai_app_recommend_image);
        Glide.with(MainActivity.this).load("http://files.example/multiopen/apk/share/image/" + imgUrl).placeholder(R.mipmap.app_recommend_loading).error(R.mipmap.app_commend_error)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new GlideDrawableImageViewTarget(duokai_app_recommend_image) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                duokai_app_recommend_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marks this flow for the system installer rather than VirtualCore, and
                        // points APPBannerPath at the storage root file that the service will
                        // write.
                        isNoInstall = false;
                        APPBannerPath = Environment.getExternalStorageDirectory() + "/";
                        APPBannerPath = APPBannerPath + appName + ".apk";
                        showAppDownload(appName);
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, AppBannerDownloadService.class);
                        intent.putExtra("url", apkUrl);
                        intent.putExtra("name", appName);
                        intent.putExtra("path", APPBannerPath);
                        startService(intent);
                        alertDialog.dismiss();
                        builder = null;
                    }
                });
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                duokai_app_recommend_download.setClickable(false);
            }
        });
        ImageView duokai_app_recommend_close = view.findViewById(R.id.duokai_app_recommend_close);
        duokai_app_recommend_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                builder = null;
            }
        });
        builder.setView(view);
        alertDialog = builder.create();
        // Not cancelable, so the dialog can only be closed through its close or download button.
        alertDialog.setCancelable(false);//阻止返回键消失
        alertDialog.show();
    }

    /**
     * State of the ticker line. suijiText rewrites these fields on the main thread, and the
     * animation end listener reads text.
     */
    int one = 10;
    int two = 20;
    String appName = null;
    String text = null;

    /**
     * Builds a random ticker sentence. one and two fall in 10..99, and the minute count falls in
     * 1..5. For example, nextInt values 32, 7 and 2 give one=42, two=17 and "3" minutes. The app
     * name is a random entry's name, or a fixed fallback name when the list is empty or the chosen
     * slot has no name.
     */
    void suijiText() {
        if (random == null) {
            random = new Random();
        }
        one = random.nextInt(90) + 10;
        two = random.nextInt(90) + 10;
        appName = VApp.appInfoBeanList.isEmpty() ? null : VApp.appInfoBeanList.get(random.nextInt(VApp.appInfoBeanList.size())).getName();
        if (appName == null || appName.equals("")) {
            appName = "微信";
        }
        text = "用户 " + one + "***" + two + "在" + (random.nextInt(5) + 1) + "分钟前制作了一个[" + appName + "]分身";
    }

    /**
     * Starts the ticker. After 1 s, and then every 5 s, a SUIJI_TEXT message makes the handler
     * pick new text and slide the view up 150 px over 1 s; the text is swapped when the slide
     * ends. The timer is rebuilt only when null, which is how onResume restarts it after onPause
     * or onStop cancels it.
     */
    public void goAnimation() {
        if (timer == null) {
            timer = new Timer();
        }
        if (upAnim == null) {
            upAnim = new TranslateAnimation(0, 0,
                    0, -150);
            // Without fill-after, the view jumps back to its resting place when the slide ends,
            // which is the same moment the new text is set.
            upAnim.setFillAfter(false);
            upAnim.setDuration(1000);//动画的时间
            upAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    duokai_main_laba_text.setText(text);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // TimerTask runs on the timer's own thread, so it only posts a message and leaves all view
        // work to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(SUIJI_TEXT);
            }
        }, 1000, 5000);
    }

    /**
     * Created on the main thread in onCreate, so every case below runs on the UI thread and may
     * touch views and dialogs.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUIJI_TEXT:
                    suijiText();
                    duokai_main_laba_text.startAnimation(upAnim);
                    break;
                // A total below 100 moves the number bar forward. At 100 or more, the dialog
                // switches to its initializing look. A one-shot timer then calls OpenAPK after 2
                // s; cancel() inside run stops the 1 s repeat after the first run.
                case APPDOWNLOAD:
                    bundle = msg.getData();
                    int total = bundle.getInt("total");
                    Log.e("zz", total + "");
                    if (total >= 100) {
                        appalertDialog.setTitle("正在初始化");
                        app_download_w.setVisibility(View.VISIBLE);
                        app_download_w.startAnim();
                        numberProgressBar.setVisibility(View.GONE);
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                                OpenAPK();
                            }
                        }, 2000, 1000);
                    } else {
                        numberProgressBar.setVisibility(View.VISIBLE);
                        numberProgressBar.setProgress(total);
                        app_download_w.setVisibility(View.GONE);
                    }
                    break;
                // msg.obj carries the package name posted by OpenAPK. The isNoInstall flag set
                // earlier by the starting flow chooses between launching in the virtual space and
                // opening the APK file in the system installer.
                case OPENAPK:
                    if (isNoInstall) {
                        LoadingActivity.launch(MainActivity.this, msg.obj.toString(), 0);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.parse("file://" + APPBannerPath), "application/vnd.android.package-archive");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setDataAndType(Uri.parse("file://" + APPBannerPath), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        ArrayList<AppInfoLite> dataList;
        // A new set is made on each call, so only the packages picked in this result are passed
        // on.
        packNameSets = new HashSet<>();
        if (resultCode == RESULT_OK && null != data) {
            dataList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
            if (dataList != null) {
                for (AppInfoLite appInfoLite : dataList) {
                    packNameSets.add(appInfoLite.packageName);
                }
            }
            try {
                config.reloadAppinfo(packageManager, packNameSets);
                myGridViewAdapter.update(VApp.appInfoBeanList);
            } catch (Exception e) {
                Log.e("zz", "出错：" + e.toString());
            }
        }
        if (VApp.appInfoBeanList.size() > 0) {
            duokai_tv_alert.setVisibility(View.GONE);
        } else {
            duokai_tv_alert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the parameter name, callers pass an app title; the checked file is
     * Config.downloadPath + title + ".apk".
     */
    boolean checkApkIsExists(String apkPath) {
        File file = new File(Config.downloadPath + apkPath + ".apk");
        return file.exists();
    }

    /**
     * Android 判断Service是否启动
     *
     * @param ServiceName class name of the service
     * @return boolean
     */
    public boolean isServiceRunning(String ServiceName) {
        boolean isRunning = false;
        try {
            //ActivityManager: It provides information about the system state.
            if (("").equals(ServiceName) || ServiceName == null)
                return false;
            ActivityManager myManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> runningService = myManager
                    .getRunningServices(500);
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                    isRunning = true;
                }
            }
        } catch (Exception e) {
            isRunning = false;
        }
        return isRunning;
    }


    /**
     * Asks before removing a slot. Removal is refused while a clone of the package is installed in
     * VirtualCore. Otherwise the package is dropped from the saved set, and the list, package
     * names and grid are updated only if that set actually contained it.
     */
    void delete(final AppInfoBean appInfoBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("提示");
        builder.setMessage("即将移除应用[" + appInfoBean.getName() + "]？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(appInfoBean.getPackageName(), 0);
                if (installedAppInfo != null) {
                    Toast.makeText(MainActivity.this, "请先删除此应用的分身", Toast.LENGTH_SHORT).show();
                } else {
                    Set<String> packageNameSets = config.getSAVEAPPINFO();
                    boolean success = packageNameSets.remove(appInfoBean.getPackageName());
                    if (success) {
                        // The set is saved before the in-memory list changes, so the stored state
                        // and the grid stay in step.
                        config.justSave(packageNameSets);
                        VApp.appInfoBeanList.remove(appInfoBean);
                        VApp.reloadPackageNames();
                        myGridViewAdapter.update(VApp.appInfoBeanList);
                        if (VApp.appInfoBeanList.size() > 0) {
                            duokai_tv_alert.setVisibility(View.GONE);
                        } else {
                            duokai_tv_alert.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "无法删除", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    /**
     * Explains how to enable notifications. Confirming opens the settings screen through
     * openNotificationServiceSettings.
     */
    void notifyShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setTitle("提示");
        builder.setMessage("此应用需要开启通知栏权限\n1.找到[通知与状态栏]\n2.点击[通知管理]\n3.找到[" + getResources().getString(R.string.app_name) + "]\n4.点击允许通知");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openNotificationServiceSettings();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private void openNotificationServiceSettings() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each download-progress broadcast into an APPDOWNLOAD message for the handler. The
     * "total" extra must be a decimal integer string, since Integer.parseInt throws on anything
     * else, including a missing extra. The "path" extra is copied but not read downstream.
     */
    class AppDownload extends BroadcastReceiver {
        Bundle bundle;

        @Override
        public void onReceive(Context context, Intent intent) {
            Message message = new Message();
            message.what = APPDOWNLOAD;
            bundle = new Bundle();
            bundle.putInt("total", Integer.parseInt(intent.getStringExtra("total")));
            bundle.putString("path", intent.getStringExtra("path"));
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Inflates a new content view on every call, so numberProgressBar and app_download_w always
     * point to the dialog now showing. The dialog object is rebuilt only after a dismiss resets
     * appdownloadad; until then the same dialog is retitled and given the new view.
     */
    void showAppDownload(String appName) {
        View view = View.inflate(this, R.layout.appbanner_download, null);
        numberProgressBar = view.findViewById(R.id.app_download);
        app_download_w = view.findViewById(R.id.app_download_w);
        if (appdownloadad == null) {
            appdownloadad = new AlertDialog.Builder(this, R.style.AlertDialog);
            appalertDialog = appdownloadad.create();
        }
        appalertDialog.setTitle("正在开启[" + appName + "]模块");
        appalertDialog.setView(view);
        appalertDialog.setCancelable(false);
        appalertDialog.show();
        appalertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                appdownloadad = null;
            }
        });
    }

    /**
     * Reads the package name from an APK file without installing it; returns null when the archive
     * cannot be parsed.
     */
    String getPg(String APPBannerPath) {
        PackageInfo pi = packageManager.getPackageArchiveInfo(APPBannerPath, PackageManager.GET_ACTIVITIES);
        String pg = null;
        if (pi != null) {
            pg = pi.packageName;
        }
        return pg;
    }

    /**
     * Runs on a worker thread so the VirtualCore lookup and install stay off the UI thread. An
     * already-installed package or a successful install closes the dialog and posts OPENAPK with
     * the package name after a 1 s one-shot delay. A failed install closes the dialog and shows a
     * toast on the UI thread.
     */
    void OpenAPK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String packageName = getPg(APPBannerPath);
                InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
                if (installedAppInfo != null) {
                    appalertDialog.dismiss();
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cancel();
                            Message message = new Message();
                            message.what = OPENAPK;
                            message.obj = packageName;
                            handler.sendMessage(message);
                        }
                    }, 1000, 1000);
                } else {
                    // installPackage reads the file at APPBannerPath; its result carries the
                    // installed package name used in the OPENAPK message.
                    final InstallResult installResult = VirtualCore.get().installPackage(APPBannerPath, 0);
                    if (installResult.isSuccess) {
                        appalertDialog.dismiss();
                        new Timer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancel();
                                Message message = new Message();
                                message.what = OPENAPK;
                                message.obj = installResult.packageName;
                                handler.sendMessage(message);
                            }
                        }, 1000, 1000);
                    } else {
                        // Toasts need a Looper, so show it on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                appalertDialog.dismiss();
                                Toast.makeText(MainActivity.this, "抱歉，无法打开", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.duokai_app_add:
                ListAppActivity.gotoListApp(MainActivity.this);
                break;
            case R.id.duokai_item_wx:
                appClick(VApp.finalAppInfoBeanList.get(0));
                break;
            case R.id.duokai_item_qq:
                appClick(VApp.finalAppInfoBeanList.get(1));
                break;
            case R.id.duokai_item_momo:
                appClick(VApp.finalAppInfoBeanList.get(2));
                break;
            case R.id.duokai_item_zfb:
                appClick(VApp.finalAppInfoBeanList.get(3));
                break;
        }
    }

    void appClick(AppInfoBean appInfoBean) {
        if (packageManager == null) {
            packageManager = getPackageManager();
        }
        String pkg = appInfoBean.getPackageName();
        String name = appInfoBean.getName();
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Toast.makeText(this, "未安装[" + name + "]，请先安装官方原版应用", Toast.LENGTH_SHORT).show();
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setData(Uri.parse("market://details?id=" + pkg));
            startActivity(intent1);
        } else {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(pkg, 0);
                String Name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                startActivity(new Intent().putExtra("packageName", pkg).putExtra("Name", Name).setClass(this, HomeActivity.class));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the current time with the first row from DBManager, read as "yyyy-MM-dd HH:mm:ss".
     * It returns true only when now is at or after that time. For example, a record of "2000-01-01
     * 00:00:00" gives true. An empty table or an unparsable row gives false.
     */
    boolean checkDate() {
        DBManager dbManager = new DBManager(this);
        List<String> data = dbManager.selectALL();
        if (data.size() > 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date record = format.parse(data.get(0));
                // Formatting then parsing the current time drops the milliseconds, so both dates
                // are compared to the second.
                Date date = format.parse(format.format(System.currentTimeMillis()));
                if (date.getTime() >= record.getTime()) {
                    return true;
                } else {
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timer == null) {
            goAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (appDownload != null) {
            unregisterReceiver(appDownload);
        }
        System.exit(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
