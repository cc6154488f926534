/*
 * Lists the phone's launchable apps that are not on the grid and are not this app, as a
 * multiple-choice list. OK returns the checked package names to the caller, as AppInfoLite objects
 * under "va.extra.APP_INFO_LIST". packageNames and the label list are built in the same order, so
 * a list position indexes both.
 */
package fensazo.wxxh.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import fensazo.wxxh.R;
import fensazo.wxxh.VApp;
import fensazo.wxxh.home.models.AppInfoLite;

/** Lists the phone's launchable apps that are not on the grid; returns the picked ones. */
public class ListAppActivity extends AppCompatActivity {
    /**
     * Parallel to the adapter's labels: index i names the package of row i.
     */
    private final List<String> packageNames = new ArrayList<>();

    public static void gotoListApp(Activity activity) {
        // Request code 0. The caller reads the picked apps in its onActivityResult.
        activity.startActivityForResult(new Intent(activity, ListAppActivity.class), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_app);
        PackageManager packageManager = getPackageManager();
        List<String> labels = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // A package with several launcher activities appears once. Apps already on the grid,
            // and this app itself, are left out.
            if (!VApp.packageNames.contains(packageName) && !packageName.equals(getPackageName())
                    && !packageNames.contains(packageName)) {
                packageNames.add(packageName);
                labels.add(info.loadLabel(packageManager).toString());
            }
        }
        final ListView listView = findViewById(R.id.list_app_lv);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        findViewById(R.id.list_app_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<AppInfoLite> picked = new ArrayList<>();
                // Checked positions line up with packageNames because the labels were added in the
                // same order.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < packageNames.size(); i++) {
                    // Positions never touched read as false, so only checked rows are picked.
                    if (checked.get(i)) {
                        picked.add(new AppInfoLite(packageNames.get(i)));
                    }
                }
                // With nothing checked the list is still returned, empty, with RESULT_OK.
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("va.extra.APP_INFO_LIST", picked));
                finish();
            }
        });
    }
}
