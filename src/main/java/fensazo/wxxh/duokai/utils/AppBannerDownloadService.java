package fensazo.wxxh.duokai.utils;

import android.content.Intent;

import fensazo.wxxh.R;

/** Downloads to the extra "path", broadcasting appdownload_brodcast with each percent. */
public class AppBannerDownloadService extends UpdateService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        path = intent.getStringExtra("path");
        action = getString(R.string.appdownload_brodcast);
        failText = "下载失败";
        return super.onStartCommand(intent, flags, startId);
    }
}
