/*
 * Robolectric tests of the update check in SettingActivity. check writes update_url into the
 * config preferences, opens settings from the main screen and taps update. The check reads the
 * JSON that update builds, whose versioncode is the given code and whose shown version is
 * 1.<code>. A newer code brings up a dialog, after which UpdateService downloads the APK and
 * starts the installer. An equal code or an unparsable answer ends in a toast.
 */
package fensazo.wxxh;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fensazo.wxxh.duokai.SettingActivity;
import fensazo.wxxh.duokai.utils.UpdateService;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {
    private static byte[] update(String code, String apkUrl) {
        // For code "2" the shown version is 1.2; code "1" matches the installed app, whose version
        // shows as 1.0.
        return ("{\"version\":{\"versioncode\":\"" + code + "\",\"versionshow\":\"1." + code + "\",\"content\":\"修复问题\","
                + "\"downloadurl\":\"" + apkUrl + "\",\"updatetime\":\"2026-12-01\"}}").getBytes();
    }

    /** Points the update setting at url, opens the settings from the main screen and checks. */
    private SettingActivity check(String url) {
        // commit writes synchronously, so the URL is stored before the settings screen reads it.
        app.getSharedPreferences("config", 0).edit().putString("update_url", url).commit();
        start().findViewById(R.id.duokai_main_setting).performClick();
        SettingActivity setting = next(SettingActivity.class);
        setting.findViewById(R.id.setting_update).performClick();
        return setting;
    }

    @Test
    public void newerVersionIsDownloadedThroughUpdateServiceAndInstalled() throws Exception {
        SettingActivity setting = check(serve("/new.json", 200, update("2", serve("/new.apk", 200, new byte[3000]))));
        assertEquals("当前版本：1.0", ((TextView) setting.findViewById(R.id.setting_version)).getText().toString());
        // The check answers asynchronously, and await waits for its dialog.
        await(() -> dialog() != null);
        assertEquals("发现新版本 1.2", text(dialog(), R.id.alertTitle));
        assertEquals("修复问题", text(dialog(), android.R.id.message));
        press(BUTTON_POSITIVE);
        UpdateService service = run(UpdateService.class);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The APK lands in external storage under this name; progress reads 100% once all 3000
        // bytes are in.
        File apk = new File(Environment.getExternalStorageDirectory(), "多开分身.apk");
        assertEquals("file://" + apk, shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(3000, apk.length());
        assertEquals("正在下载更新：100%", ((TextView) setting.findViewById(R.id.setting_progress)).getText().toString());
        // A further start with an empty intent returns START_NOT_STICKY and ends in the
        // update-failed toast.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 2));
        await(() -> "更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sameVersionOrAFailedCheckIsSaid() throws Exception {
        check(serve("/same.json", 200, update("1", "")));
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // An HTML body cannot be read as the expected JSON, so the check reports failure.
        check(serve("/bad.json", 200, "<html>".getBytes()));
        await(() -> "检查更新失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
