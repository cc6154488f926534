/*
 * Robolectric tests for making, opening and deleting a clone of an installed app from its
 * HomeActivity. Each test installs an app and taps it on the main grid through home, which builds
 * HomeActivity from the intent that the tap started. Making a clone opens a pay dialog. pay clicks
 * a pay way, pays in OrderActivity, then pauses and resumes HomeActivity so the checks after it
 * see the outcome. Billing.pay answers with the flag set by Billing.setPaid, and whether a clone
 * exists is read back from VirtualCore.
 */
package fensazo.wxxh;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import billing.Billing;
import fensazo.wxxh.duokai.OrderActivity;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.PayUtil;
import fensazo.wxxh.home.HomeActivity;
import fensazo.wxxh.home.LoadingActivity;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CloneTest extends AppTest {
    /** Taps the app on the main screen and opens the HomeActivity that it starts. */
    private ActivityController<HomeActivity> home(String name) {
        // The tap must start an activity; getNextStartedActivity takes that intent off
        // Robolectric's queue, and setup runs HomeActivity through create, start and resume with
        // it.
        touch(start().findViewById(R.id.duokai_main_rv), position(name), false);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    /** Takes that pay way in the open pay dialog, pays the order and goes back to HomeActivity. */
    private Intent pay(ActivityController<HomeActivity> home, int payWay) {
        // payWay is a view id in the open dialog, such as R.id.pay_way_ali or R.id.pay_way_wx;
        // clicking it starts OrderActivity.
        dialog().findViewById(payWay).performClick();
        OrderActivity order = next(OrderActivity.class);
        // Clicking pay must finish OrderActivity whether Billing answers paid or not.
        order.findViewById(R.id.order_pay).performClick();
        assertTrue(order.isFinishing());
        // The assertions after pay expect HomeActivity to have acted on the finished order, so it
        // is paused and resumed here as on returning from OrderActivity.
        home.pause().resume();
        // The order's intent carries the subject, pay_way and money extras that callers check.
        return order.getIntent();
    }

    @Test
    public void tapOpensAnInstalledAppInHome() {
        // No APK path is given, since tapping the app and showing its name need none.
        installApp("com.tencent.mm", "微信", null);
        HomeActivity home = home("微信").get();
        assertEquals("com.tencent.mm", home.getIntent().getStringExtra("packageName"));
        assertEquals("微信", ((TextView) home.findViewById(R.id.home_name)).getText().toString());
    }

    @Test
    public void unpaidOrderMakesNoClone() {
        installApp("com.tencent.mm", "微信", null);
        ActivityController<HomeActivity> home = home("微信");
        home.get().findViewById(R.id.home_make).performClick();
        assertEquals("订单详情：制作[微信]分身", text(dialog(), R.id.order_app_name));
        // The price is fixed: 8.80 charged against an original 38.
        assertEquals("订单金额：8.80元(原价38元，活动特价8.80元)", text(dialog(), R.id.order_title));
        Intent order = pay(home, R.id.pay_way_ali);
        assertEquals("制作微信分身", order.getStringExtra("subject"));
        // Alipay sends pay_way "1" and WeChat Pay sends "8", the codes Billing.pay receives.
        assertEquals("1", order.getStringExtra("pay_way"));
        assertEquals("8.80", order.getStringExtra("money"));
        // With the payment unpaid, HomeActivity toasts, leaves Config unpaid, installs nothing in
        // VirtualCore and keeps the make button visible.
        assertEquals("支付未完成，未能制作分身", ShadowToast.getTextOfLatestToast());
        assertFalse(Config.getConfig(app).isPaid());
        assertNull(VirtualCore.get().getInstalledAppInfo("com.tencent.mm", 0));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.home_make).getVisibility());
    }

    @Test
    public void paidOrderMakesTheCloneFromTheAppsApkAndOpensIt() throws Exception {
        // The real APK path is passed here because the paid clone is installed into VirtualCore
        // from that file.
        installApp("com.tencent.mm", "微信", apk("com.tencent.mm").getPath());
        // Makes Billing.pay answer true, so the order counts as paid.
        Billing.setPaid(true);
        ActivityController<HomeActivity> home = home("微信");
        home.get().findViewById(R.id.home_make).performClick();
        assertEquals("8", pay(home, R.id.pay_way_wx).getStringExtra("pay_way"));
        assertTrue(Config.getConfig(app).isPaid());
        assertNotNull(VirtualCore.get().getInstalledAppInfo("com.tencent.mm", 0));
        // A paid clone is opened at once through LoadingActivity, which in turn starts the cloned
        // package.
        next(LoadingActivity.class);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void cloneOpensAndOnceDeletedTheAppMayBeRemoved() throws Exception {
        installApp("com.example.notes", "便签", null);
        // The notes app is saved in Config as an added app, and its APK is installed in
        // VirtualCore, so it is both on the grid and already cloned.
        Config.getConfig(app).reloadAppinfo(app.getPackageManager(), Collections.singleton("com.example.notes"));
        VirtualCore.get().installPackage(apk("com.example.notes").getPath(), 0);
        HomeActivity home = home("便签").get();
        home.findViewById(R.id.home_open).performClick();
        next(LoadingActivity.class);
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Deleting the clone brings the make button back.
        home.findViewById(R.id.home_delete).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_make).getVisibility());
        // With its clone gone, a long press and confirm removes the app from the grid; GridTest
        // shows the same removal refused while a clone exists.
        touch(start().findViewById(R.id.duokai_main_rv), position("便签"), true);
        press(BUTTON_POSITIVE);
        assertFalse(VApp.packageNames.contains("com.example.notes"));
    }

    @Test
    public void freePayShowsThePriceAndStartsTheOrder() {
        // showFreePay opens its dialog straight from MainActivity for the name QQ; the WeChat row
        // there sends pay_way "8".
        PayUtil.showFreePay(start(), "QQ", 0);
        assertEquals("￥8.80元", text(dialog(), R.id.free_pay_money));
        dialog().findViewById(R.id.free_pay_rl_wx).performClick();
        Intent order = next(OrderActivity.class).getIntent();
        assertEquals("制作QQ分身", order.getStringExtra("subject"));
        assertEquals("8", order.getStringExtra("pay_way"));
    }
}
