/*
 * Robolectric tests for the recommended apps on the main grid. recommend opens MainActivity, sets
 * main and grid, and swaps a grid entry's bean for one whose URL comes from serve; touch on grid
 * must follow it. A plain APK URL goes through DownloadService and then the system installer. A
 * loadtype=1 URL goes through AppBannerDownloadService into VirtualCore. An fr=4 URL with img
 * shows an image dialog, and other entries open in the browser. Failures in each service end in a
 * toast.
 */
package fensazo.wxxh;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import fensazo.wxxh.duokai.MainActivity;
import fensazo.wxxh.duokai.utils.AppBannerDownloadService;
import fensazo.wxxh.duokai.utils.AppInfoBean;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.DownloadService;
import fensazo.wxxh.home.LoadingActivity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppTest {
    private MainActivity main;
    private RecyclerView grid;

    /** Opens the main screen with that recommended app at url; returns its position. */
    private int recommend(String title, String url) {
        main = start();
        grid = main.findViewById(R.id.duokai_main_rv);
        int at = position(title);
        // The entry in VApp.appInfoBeanList is replaced, so it keeps its title and grid position
        // but downloads from the test's URL.
        VApp.appInfoBeanList.set(at, new AppInfoBean(1, null, null, title, url, null));
        return at;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void apkIsDownloadedWithItsProgressNotifiedThenInstalled() throws Exception {
        int at = recommend("天气助手", serve("/weather.apk", 200, new byte[5000]));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // With notifications off, the tap asks to turn them on first; confirming opens the system
        // settings and downloads nothing.
        shadowOf(notifications).setNotificationsEnabled(false);
        touch(grid, at, false);
        press(BUTTON_POSITIVE);
        assertEquals("android.settings.SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(notifications).setNotificationsEnabled(true);
        touch(grid, at, false);
        assertEquals("即将下载[天气助手]", toast());
        // run starts the service that the tap requested, and await polls until it stops itself
        // after the download.
        DownloadService service = run(DownloadService.class);
        await(() -> shadowOf(service).isStoppedBySelf());
        // The file is named after the title under Config.downloadPath and holds all 5000 served
        // bytes; the installer then gets its file URI.
        File apk = new File(Config.downloadPath + "天气助手.apk");
        assertEquals(5000, apk.length());
        assertEquals("file://" + apk, shadowOf(app).getNextStartedActivity().getDataString());
        // A second tap finds the file already there and opens the installer again without
        // downloading.
        touch(grid, at, false);
        assertEquals("file://" + apk, shadowOf(app).getNextStartedActivity().getDataString());

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DownloadService.class);
        // Reporting DownloadService as running makes the next tap refuse with a toast rather than
        // start a second download.
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        touch(grid, at, false);
        assertEquals("另一个任务正在下载", toast());
        // Once the package is installed on the device, the tap launches it instead.
        installApp("com.example.weather", "天气助手", null);
        touch(grid, at, false);
        assertEquals("com.example.weather", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void loadtypeApkIsDownloadedAndOpensInTheCloneSpace() throws Exception {
        // The served bytes must be a real APK, because loadtype=1 installs them into VirtualCore.
        byte[] game = Files.readAllBytes(apk("com.example.game").toPath());
        int at = recommend("消消乐", serve("/game.apk", 200, game) + "?loadtype=1");
        touch(grid, at, false);
        AlertDialog download = dialog();
        // The dialog title moves from opening the module to initializing, and the dialog is closed
        // by the time an activity starts.
        assertEquals("正在开启[消消乐]模块", text(download, R.id.alertTitle));
        run(AppBannerDownloadService.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("正在初始化", text(download, R.id.alertTitle));
        assertFalse(download.isShowing());
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.example.game", 0));
        next(LoadingActivity.class);
        assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getPackage());
        // A second tap opens the already installed clone through LoadingActivity without
        // downloading.
        touch(grid, at, false);
        next(LoadingActivity.class);
    }

    @Test
    public void imageRecommendationWaitsForItsImageAndCloses() throws Exception {
        int at = recommend("记账本", serve("/book.apk", 200, new byte[10]) + "?fr=4&img=book.png");
        touch(grid, at, false);
        AlertDialog recommend = dialog();
        ImageView image = recommend.findViewById(R.id.duokai_app_recommend_image);
        // await waits until the image view falls back to R.mipmap.app_commend_error.
        await(() -> shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.app_commend_error);
        recommend.findViewById(R.id.duokai_app_recommend_download).performClick();
        // The download button in this dialog starts no service.
        assertNull(shadowOf(app).getNextStartedService());
        recommend.findViewById(R.id.duokai_app_recommend_close).performClick();
        assertFalse(recommend.isShowing());
    }

    @Test
    public void otherRecommendationOpensInTheBrowser() {
        // 每日资讯 keeps its built-in URL, which opens by ACTION_VIEW.
        touch(start().findViewById(R.id.duokai_main_rv), position("每日资讯"), false);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://files.example/multiopen/news.html", view.getDataString());
    }

    @Test
    public void failedDownloadsTellTheUserAndStop() throws Exception {
        int at = recommend("消消乐", serve("/none.apk", 404, new byte[0]) + "?loadtype=1");
        touch(grid, at, false);
        AppBannerDownloadService banner = run(AppBannerDownloadService.class);
        // A 404 makes AppBannerDownloadService toast the failure and stop itself.
        await(() -> shadowOf(banner).isStoppedBySelf() && "下载失败".equals(toast()));
        // Clearing the toast keeps the next awaits from matching a toast left over from this step.
        ShadowToast.reset();
        // Ten zero bytes download fine but are no APK, so opening fails with a toast and the
        // dialog closes.
        at = recommend("消消乐", serve("/bad.apk", 200, new byte[10]) + "?loadtype=1");
        touch(grid, at, false);
        run(AppBannerDownloadService.class);
        await(() -> "抱歉，无法打开".equals(toast()) && !dialog().isShowing());
        // No server answers at this URL, so DownloadService fails and stops as well.
        at = recommend("天气助手", "http://127.0.0.1:1/weather.apk");
        touch(grid, at, false);
        DownloadService download = run(DownloadService.class);
        await(() -> shadowOf(download).isStoppedBySelf() && "下载失败".equals(toast()));
    }
}
