/*
 * Shows one grid app and manages its clone in VirtualCore. If the paid flag is set, the make
 * button installs the clone from the phone's APK and starts it. Otherwise it opens the pay dialog
 * and sets paying, so that onResume makes the clone once the flag appears. refresh shows either
 * make, or open and delete, depending on whether VirtualCore has the package.
 */
package fensazo.wxxh.home;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;

import fensazo.wxxh.R;
import fensazo.wxxh.duokai.utils.Config;
import fensazo.wxxh.duokai.utils.PayUtil;

/** An app of the grid: makes its clone once paid, opens it or deletes it. */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private String packageName;
    private String name;
    /** The pay dialog was opened for the clone. */
    private boolean paying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        packageName = getIntent().getStringExtra("packageName");
        name = getIntent().getStringExtra("Name");
        setTitle(name);
        ((TextView) findViewById(R.id.home_name)).setText(name);
        try {
            ((ImageView) findViewById(R.id.home_icon)).setImageDrawable(getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.home_make).setOnClickListener(this);
        findViewById(R.id.home_open).setOnClickListener(this);
        findViewById(R.id.home_delete).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paying && Config.getConfig(this).isPaid()) {
            // Cleared before makeClone, so a later resume does not install the clone again.
            paying = false;
            makeClone();
        }
        refresh();
    }

    void refresh() {
        // Queries user 0 only, matching the user id that install and launch use here.
        boolean hasClone = VirtualCore.get().getInstalledAppInfo(packageName, 0) != null;
        findViewById(R.id.home_make).setVisibility(hasClone ? View.GONE : View.VISIBLE);
        findViewById(R.id.home_open).setVisibility(hasClone ? View.VISIBLE : View.GONE);
        findViewById(R.id.home_delete).setVisibility(hasClone ? View.VISIBLE : View.GONE);
    }

    void makeClone() {
        try {
            // Installs from the APK file of the copy on the phone, so the app must be installed
            // there.
            String apkPath = getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
            InstallResult installResult = VirtualCore.get().installPackage(apkPath, 0);
            if (installResult.isSuccess) {
                // Starts the new clone right away. The return skips the failure toast below.
                LoadingActivity.launch(this, packageName, 0);
                refresh();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the package is missing on the phone or the install reports failure.
        Toast.makeText(this, "分身制作失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_make:
                if (Config.getConfig(this).isPaid()) {
                    makeClone();
                } else {
                    paying = true;
                    // The paid flag set by OrderActivity is read back in onResume.
                    PayUtil.showPayDialog(this, name, 0);
                }
                break;
            case R.id.home_open:
                LoadingActivity.launch(this, packageName, 0);
                break;
            case R.id.home_delete:
                // Removes the clone from VirtualCore only. The phone's own app stays.
                VirtualCore.get().uninstallPackage(packageName);
                Toast.makeText(this, "分身已删除", Toast.LENGTH_SHORT).show();
                refresh();
                break;
        }
    }
}
