/*
 * Downloads an APK through the UpdateService base, shows its progress in a notification, and opens
 * the installer when the download succeeds. onStartCommand sets the target path, creates the
 * notification channel and builder, and then lets the base start. The base calls progress with
 * each percent and finished once at the end.
 */
package fensazo.wxxh.duokai.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import fensazo.wxxh.R;

/** Downloads "downloadApkName".apk into Config.downloadPath, then opens the installer for it. */
public class DownloadService extends UpdateService {
    private NotificationManager manager;
    private NotificationCompat.Builder builder;
    /**
     * Starts at -1 so the first report, even 0, is posted.
     */
    private int shown = -1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent.getStringExtra("downloadApkName");
        // Creates the Download folder if it is missing. The result is ignored, and a failure shows
        // only when the file is written.
        new File(Config.downloadPath).mkdirs();
        path = Config.downloadPath + name + ".apk";
        failText = "下载失败";
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later need the channel before a notification can be shown on it.
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, "download").setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载[" + name + "]");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    void progress(int i) {
        // Skips repeated percents, so the notification is reposted at most about 101 times.
        if (i != shown) {
            shown = i;
            manager.notify(1, builder.setProgress(100, i, false).setContentText(i + "%").build());
        }
    }

    @Override
    void finished(boolean success) {
        // Notification id 1 is removed on success and on failure alike.
        manager.cancel(1);
        if (success) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            // A service has no task of its own, so starting an activity needs NEW_TASK.
            startActivity(new Intent("android.intent.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive"));
        }
        stopSelf();
    }
}
