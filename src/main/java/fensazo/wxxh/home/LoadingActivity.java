/*
 * Shows the app's name and icon, asks VirtualCore for the clone's launch intent, starts that
 * intent in the virtual activity manager, and closes at once. Without a launch intent it only
 * shows a toast.
 */
package fensazo.wxxh.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;

import fensazo.wxxh.R;

/** Shows the app while its clone starts. */
public class LoadingActivity extends AppCompatActivity {
    public static void launch(Context context, String packageName, int userId) {
        // NEW_TASK lets callers that are not activities start it too.
        context.startActivity(new Intent(context, LoadingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("packageName", packageName).putExtra("userId", userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        String packageName = getIntent().getStringExtra("packageName");
        // Defaults to user 0 when the extra is missing.
        int userId = getIntent().getIntExtra("userId", 0);
        PackageManager packageManager = getPackageManager();
        // Falls back to the package name when the phone has no such app to give a label.
        CharSequence label = packageName;
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            label = info.loadLabel(packageManager);
            ((ImageView) findViewById(R.id.loading_icon)).setImageDrawable(info.loadIcon(packageManager));
        } catch (PackageManager.NameNotFoundException e) {
            // only in the clone space: its name stands for it
        }
        ((TextView) findViewById(R.id.loading_text)).setText("正在启动[" + label + "]分身");
        // Null when the package has no clone for that user.
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, userId);
        if (intent == null) {
            Toast.makeText(this, "分身不存在", Toast.LENGTH_SHORT).show();
        } else {
            VActivityManager.get().startActivity(intent, userId);
        }
        // Finishes right away, so the screen shows only while the clone starts.
        finish();
    }
}
