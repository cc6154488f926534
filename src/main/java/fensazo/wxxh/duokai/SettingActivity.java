/*
 * Shows the installed version and checks a JSON update file fetched from the URL that Config
 * gives. checkUpdate downloads and parses the file on a worker thread, then hands the result to
 * showUpdate on the UI thread. When the user accepts, UpdateService is started with the download
 * URL. Progress comes back as "DolowingPro" broadcasts to the receiver, which registers in
 * onCreate and unregisters in onDestroy. At 100 percent the receiver opens the package installer
 * on the downloaded file.
 */
package fensazo.wxxh.duokai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import fensazo.wxxh.R;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.ToJson;
import fensazo.wxxh.duokai.utils.Update;
import fensazo.wxxh.duokai.utils.UpdateService;

public class SettingActivity extends AppCompatActivity {
    /**
     * Stays 0 if the package lookup fails, so then any positive server version code counts as
     * newer.
     */
    private int versionCode;
    private TextView settingProgress;
    /** Follows UpdateService's download and opens the installer at 100. */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The percent arrives as a string extra. A missing or non-numeric value throws here,
            // on the main thread.
            int total = Integer.parseInt(intent.getStringExtra("total"));
            settingProgress.setText("正在下载更新：" + total + "%");
            if (total >= 100) {
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                startActivity(new Intent("android.intent.action.VIEW").setDataAndType(
                        Uri.parse("file://" + intent.getStringExtra("path")), "application/vnd.android.package-archive"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        settingProgress = findViewById(R.id.setting_progress);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            ((TextView) findViewById(R.id.setting_version)).setText("当前版本：" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.setting_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkUpdate();
            }
        });
        // Only broadcasts with this action reach the receiver. The receiver writes to
        // settingProgress, so it registers after that view is found.
        registerReceiver(receiver, new IntentFilter("DolowingPro"));
    }

    /**
     * The network call runs off the UI thread. Every failure (bad URL, connection, empty body, bad
     * JSON, non-numeric code) ends as a null result.
     */
    void checkUpdate() {
        final String updateUrl = Config.getConfig(this).getUpdateUrl();
        new Thread() {
            @Override
            public void run() {
                Update update;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(updateUrl).openConnection();
                    // Only the connect step has a timeout, so a server that accepts the connection
                    // and then stalls keeps this thread waiting.
                    conn.setConnectTimeout(5000);
                    // The "\A" delimiter makes the whole stream one token. An empty body throws
                    // NoSuchElementException, which the catch below turns into null.
                    update = ToJson.jsonToupdate(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    // The result is discarded. The parse is here so that a non-numeric versioncode
                    // fails inside the catch, instead of in showUpdate on the UI thread.
                    Integer.parseInt(update.getVersioncode());
                } catch (Exception e) {
                    update = null;
                }
                // A final copy, so the Runnable can capture it.
                final Update result = update;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdate(result);
                    }
                });
            }
        }.start();
    }

    /**
     * There are three outcomes: null gives "check failed"; a server code at or below the local one
     * gives "already latest" (server 11, local 11); a higher one (server 12, local 11) opens the
     * dialog.
     */
    void showUpdate(final Update update) {
        if (update == null) {
            Toast.makeText(this, "检查更新失败", Toast.LENGTH_SHORT).show();
        } else if (Integer.parseInt(update.getVersioncode()) <= versionCode) {
            Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setTitle("发现新版本 " + update.getVersionshow())
                    .setMessage(update.getContent())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The download itself runs in the service, and this screen only
                            // follows it through the receiver.
                            startService(new Intent(SettingActivity.this, UpdateService.class)
                                    .putExtra("url", update.getDownloadurl()));
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate. Without it the activity would leak the
        // receiver.
        unregisterReceiver(receiver);
    }
}
