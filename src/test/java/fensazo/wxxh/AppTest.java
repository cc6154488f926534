/*
 * Base for Robolectric tests. It opens screens and services from the intents the app records,
 * drives the main looper, taps the grid, fakes installed apps and builds real APKs with aapt. It
 * also serves HTTP bodies from a local server, which stops after each test.
 */
package fensazo.wxxh;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import billing.Billing;
import fensazo.wxxh.duokai.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app as it starts, its screens, services, and a server here. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The app that Robolectric builds, so VApp.onCreate has already run for each test.
     */
    protected final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void stopServer() {
        // Resets the billing stub so one test's payment does not carry into the next.
        Billing.setPaid(false);
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens MainActivity as the launcher does. */
    protected MainActivity start() {
        return open(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so onResume logic has run when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity that the app started, opened. */
    protected <T extends Activity> T next(Class<T> type) {
        // Takes the oldest recorded start. If none is left the intent is null, and the next line
        // throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Runs the next service that the app started, as the system does. */
    protected <T extends Service> T run(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers one start with flags 0 and start id 1, as the system
        // would.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Lets the threads and the main looper go on until it holds. */
    protected void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds, each sleeping 50 ms of real time for worker threads and then idling
        // the looper 50 ms. That gives about 10 seconds before the final assert.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    /** A tap, or a long press, on the grid's item at that position. */
    protected void touch(RecyclerView grid, int position, boolean longPress) {
        grid.scrollToPosition(position);
        // Gives the scroll and layout time to settle, so the child view exists and has its bounds.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        View child = grid.getLayoutManager().findViewByPosition(position);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing the looper past the long-press timeout between down and up makes
            // GestureDetector report a long press.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(700));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    protected int position(String name) {
        for (int i = 0; i < VApp.appInfoBeanList.size(); i++) {
            // Matches either field, so recommended entries are found by title and apps by name.
            // The first match wins.
            if (name.equals(VApp.appInfoBeanList.get(i).getName()) || name.equals(VApp.appInfoBeanList.get(i).getTitle())) {
                return i;
            }
        }
        // Fails the test when nothing on the grid matches.
        throw new AssertionError(name);
    }

    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses that button of the latest dialog. */
    protected void press(int button) {
        dialog().getButton(button).performClick();
        // Runs what the click posted before the test checks the result.
        shadowOf(getMainLooper()).idle();
    }

    protected String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Installs a launchable app on the phone, with the APK at apkPath. */
    protected void installApp(String packageName, String label, String apkPath) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.sourceDir = apkPath;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);
        // Adds a main activity with a launcher filter, so queries for launchable apps find the
        // package.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** An APK of that package, made by aapt. */
    protected File apk(String packageName) throws Exception {
        // Needs aapt on the PATH. A non-zero exit fails the test through the assert below.
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\"/>").getBytes());
        File apk = new File(dir, "app.apk");
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-F", apk.getPath())
                .inheritIO().start().waitFor());
        return apk;
    }

    /** Serves the body at that path from a server on this machine; returns its URL. */
    protected String serve(String path, int status, byte[] body) throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. The server is created once per test, and
            // later calls add paths to it.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            // Sends the body's length as Content-Length, with the given status, for every request
            // to that path.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
