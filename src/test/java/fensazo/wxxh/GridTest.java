/*
 * Robolectric tests for adding apps to the main grid and removing them. addApps opens
 * ListAppActivity from the add button or from the grid item with an empty name, clicks every
 * listed item and confirms. It then hands the list's result to MainActivity as the framework
 * would, and returns how many apps were offered. The grid holds twelve items when nothing is added
 * and grows by one for each added app. Added apps are kept in VApp.packageNames and Config's saved
 * set.
 */
package fensazo.wxxh;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import fensazo.wxxh.duokai.MainActivity;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.home.ListAppActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GridTest extends AppTest {
    /** Picks every app that ListAppActivity offers and hands the result back; returns how many. */
    private int addApps(MainActivity main, boolean fromEmptySlot) {
        if (fromEmptySlot) {
            touch(main.findViewById(R.id.duokai_main_rv), position(""), false);
        } else {
            main.findViewById(R.id.duokai_app_add).performClick();
        }
        // The request is taken from MainActivity's queue so its intent can open the list and later
        // be passed back with the result.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ListAppActivity list = open(ListAppActivity.class, request.intent);
        ListView listView = list.findViewById(R.id.list_app_lv);
        // Each offered item is clicked once, so all of them are picked.
        for (int i = 0; i < listView.getCount(); i++) {
            shadowOf(listView).performItemClick(i);
        }
        list.findViewById(R.id.list_app_ok).performClick();
        // receiveResult delivers the list's result code and intent to MainActivity's
        // onActivityResult.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return listView.getCount();
    }

    @Test
    public void pickedAppsJoinTheGridAndStayThere() {
        installApp("com.example.notes", "便签", null);
        installApp("com.example.maps", "地图", null);
        installApp("com.tencent.mm", "微信", null);
        MainActivity main = start();
        // Only two of the three installed apps are offered, because 微信 is already on the grid.
        assertEquals(2, addApps(main, false));
        RecyclerView grid = main.findViewById(R.id.duokai_main_rv);
        // Twelve items plus the two picked give 14.
        assertEquals(14, grid.getAdapter().getItemCount());
        // Nothing is offered a second time, so the count stays at 14.
        assertEquals(0, addApps(main, true));
        assertEquals(14, grid.getAdapter().getItemCount());
        ((VApp) app).onCreate();
        assertEquals(7, position("地图"));
        assertEquals(8, position("便签"));
    }

    @Test
    public void longPressRemovesAnAddedAppOnlyWhenConfirmed() {
        installApp("com.example.notes", "便签", null);
        // reloadAppinfo saves 便签 as an added app before MainActivity starts.
        Config.getConfig(app).reloadAppinfo(app.getPackageManager(), Collections.singleton("com.example.notes"));
        RecyclerView grid = start().findViewById(R.id.duokai_main_rv);
        touch(grid, position("便签"), true);
        assertEquals("即将移除应用[便签]？", text(dialog(), android.R.id.message));
        // Cancelling keeps the app; only the positive button removes it.
        press(BUTTON_NEGATIVE);
        touch(grid, position("便签"), true);
        press(BUTTON_POSITIVE);
        assertFalse(VApp.packageNames.contains("com.example.notes"));
        // Removal takes the grid back to 12 and leaves the saved set empty.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(Collections.emptySet(), Config.getConfig(app).getSAVEAPPINFO());
    }

    @Test
    public void builtInRecommendedAndClonedAppsAreNotRemoved() throws Exception {
        installApp("com.example.notes", "便签", null);
        Config.getConfig(app).reloadAppinfo(app.getPackageManager(), Collections.singleton("com.example.notes"));
        VirtualCore.get().installPackage(apk("com.example.notes").getPath(), 0);
        RecyclerView grid = start().findViewById(R.id.duokai_main_rv);
        // Built-in and recommended entries refuse removal with a toast and show no dialog.
        touch(grid, position("微博"), true);
        assertEquals("系统应用不可删除", ShadowToast.getTextOfLatestToast());
        touch(grid, position("每日资讯"), true);
        assertEquals("推荐应用不可删除", ShadowToast.getTextOfLatestToast());
        touch(grid, position("便签"), true);
        // An added app that has a clone in VirtualCore cannot be removed even after confirming, so
        // the grid keeps 13.
        press(BUTTON_POSITIVE);
        assertEquals("请先删除此应用的分身", ShadowToast.getTextOfLatestToast());
        assertEquals(13, grid.getAdapter().getItemCount());
    }
}
