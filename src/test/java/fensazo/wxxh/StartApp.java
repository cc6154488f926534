/*
 * Runs MainActivity as the launcher would and reports what its screen shows, with no assertions.
 * After waiting 1200 ms and idling the main looper for two seconds, it prints the app name and
 * each visible non-empty text outside the grid. It then prints the grid's labels in order and
 * saves a PNG of the whole window.
 */
package fensazo.wxxh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import fensazo.wxxh.duokai.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (not a test; the README runs it): Robolectric creates
 * VApp from the manifest, MainActivity opens, and what the screen shows is printed and
 * written to target/screen.png. MainActivity is never destroyed: its onDestroy ends the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The launcher intent from the manifest is what MainActivity is given.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Real time and looper time both advance, so timed screen updates have run before the
        // screen is read.
        Thread.sleep(1200);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        print(screen);
        RecyclerView grid = activity.findViewById(R.id.duokai_main_rv);
        StringBuilder names = new StringBuilder("grid:");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().bindViewHolder(holder, i);
            names.append(' ').append(((TextView) holder.itemView.findViewById(R.id.item_app_name)).getText());
        }
        System.out.println(names);
        // NATIVE graphics mode lets the decor view draw real pixels into a bitmap of its laid-out
        // size; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, since FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /** Prints the texts that the screen shows, the grid's left out. */
    private static void print(View view) {
        // Views that are not visible are skipped with their whole subtree, and the grid is skipped
        // because its labels are printed separately.
        if (view.getVisibility() != View.VISIBLE || view instanceof RecyclerView) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
