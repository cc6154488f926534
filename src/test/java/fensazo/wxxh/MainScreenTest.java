/*
 * Robolectric tests of what MainActivity shows. The first test checks the status bar colour and a
 * three-column grid whose labels are read by binding each position into a fresh view holder. It
 * also checks the four market buttons, the scrolling line and the settings button. The second
 * checks a banner that shows only once the date stored in the banner table has passed.
 */
package fensazo.wxxh;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fensazo.wxxh.duokai.MainActivity;
import fensazo.wxxh.duokai.SettingActivity;
import fensazo.wxxh.duokai.utils.Config;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    @Test
    public void mainScreenShowsTheGridTheTopButtonsAndTheScrollingLine() throws Exception {
        installApp("com.example.notes", "便签", null);
        // justSave stores the notes package, and re-running onCreate reads it back, so the grid
        // lists it as an added app.
        Config.getConfig(app).justSave(Collections.singleton("com.example.notes"));
        ((VApp) app).onCreate();
        MainActivity main = start();

        assertEquals(app.getResources().getColor(R.color.duokai_main), main.getWindow().getStatusBarColor());
        RecyclerView grid = main.findViewById(R.id.duokai_main_rv);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // Binding a fresh holder for each position reads every label without laying out the
            // RecyclerView.
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(R.id.item_app_name)).getText().toString());
        }
        // Order: seven built-in apps, then added apps, then four recommendations, with the add
        // slot last.
        assertEquals(Arrays.asList("微信", "QQ", "陌陌", "微博", "支付宝", "淘宝", "王者荣耀", "便签",
                "天气助手", "消消乐", "记账本", "每日资讯", "添加"), names);
        assertEquals(View.GONE, main.findViewById(R.id.duokai_tv_alert).getVisibility());

        // Each top button opens the market page for its package, matched by index in the two
        // arrays.
        int[] buttons = {R.id.duokai_item_wx, R.id.duokai_item_qq, R.id.duokai_item_momo, R.id.duokai_item_zfb};
        String[] packages = {"com.tencent.mm", "com.tencent.mobileqq", "com.immomo.momo", "com.eg.android.AlipayGphone"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals("market://details?id=" + packages[i], shadowOf(app).getNextStartedActivity().getDataString());
        }

        // Real time and main-looper time both advance by 1200 ms, so the line's first change has
        // happened whichever clock its delay uses.
        Thread.sleep(1200);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
        String line = ((TextView) main.findViewById(R.id.duokai_main_laba_text)).getText().toString();
        // The line must show a masked user number, a minute count from 1 to 5 and a name that is
        // on the grid; the line itself is the failure message.
        Matcher matcher = Pattern.compile("用户 \\d\\d\\*\\*\\*\\d\\d在[1-5]分钟前制作了一个\\[(.+)]分身").matcher(line);
        assertTrue(line, matcher.matches() && names.contains(matcher.group(1)));

        main.findViewById(R.id.duokai_main_setting).performClick();
        next(SettingActivity.class);
    }

    @Test
    public void bannerShowsOnceTheDateRecordedAtTheFirstStartHasCome() {
        // On the first start the banner stays invisible.
        assertEquals(View.INVISIBLE, start().findViewById(R.id.duokai_main_banner).getVisibility());
        // Moving the stored date into the past makes the next start show the banner.
        new fensazo.wxxh.duokai.utils.sqlite.DBHelper(app).getWritableDatabase()
                .execSQL("update banner set date = ?", new Object[]{"2000-01-01 00:00:00"});
        MainActivity main = start();
        View banner = main.findViewById(R.id.duokai_main_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Clicking the banner opens a URL on that host.
        assertEquals("engine.tuibench.com", shadowOf(app).getNextStartedActivity().getData().getHost());
    }
}
