/*
 * Downloads a file on a background thread from the URL in the start intent to an .apk path on
 * external storage. Each chunk read triggers a progress broadcast carrying the percent and the
 * file path. On any failure the partial file is deleted and a toast is shown on the main thread.
 * Either way, finished stops the service.
 */
package fensazo.wxxh.duokai.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fensazo.wxxh.R;

public class UpdateService extends Service {
    private String urlPath;
    String path;
    String action = "DolowingPro";
    String failText = "更新失败";
    private int max;
    private int total;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The path depends only on the app name, so every download overwrites the same file.
        path=Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)+".apk";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //url下载地址
        urlPath = intent.getStringExtra("url");
        Log.e("zz", "更新地址:" + urlPath);
        //启动一个线程
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = new File(path);
                    // Deleting and recreating the file leaves it empty, so no bytes from an
                    // earlier download remain.
                    if (file.exists()) {
                        //如果以前有相同的文件 就删除
                        file.delete();
                    }
                    //创建一个新的文件
                    file.createNewFile();
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(5000);
                    //请求网络
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // The content length is -1 when the server sends none; the percent step
                        // below handles that case.
                        max = conn.getContentLength();
                        Log.e("得到的下载文件总大小", max + "");
                        InputStream in = conn.getInputStream(); //读取文件流
                        if (in != null) {
                            final FileOutputStream
                                    out = new FileOutputStream(file);
                            BufferedInputStream bf = new BufferedInputStream(in);
                            byte[] bytes = new byte[1024];
                            int len = 0;
                            total = 0;
                            while ((len = bf.read(bytes)) != -1) {
                                Log.e("Max--------------", max + "");
                                out.write(bytes, 0, len);
                                total = total + len;
                                Log.e("total-----------", total + "");
                                // Percent of bytes read: max 2048 and total 1024 gives 50. With an
                                // unknown length it stays 0 until the 100 sent after the loop.
                                int i = max > 0 ? (int) (((float) total / max) * 100) : 0;
                                progress(i);
                            }
                            if (max <= 0) {
                                progress(100);
                            }
                            in.close();
                            out.close();
                            bf.close();
                        }
                    } else {
                        // A non-200 status goes to the catch block, which removes the file and
                        // reports failure.
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    finished(true);
                } catch (Exception e) {
                    new File(path).delete();
                    // Toasts must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), failText, Toast.LENGTH_LONG).show();
                        }
                    });
                    finished(false);
                }
            }
        }.start();
        // If the process is killed, the service is not recreated to resume the download.
        return START_NOT_STICKY;
    }

    /** Called with each percent that is read. */
    void progress(int i) {
        // Sent once per chunk read, so the same percent can be broadcast many times; receivers get
        // "total" as a string.
        Intent ins = new Intent(action);
        ins.putExtra("total", i + "");
        ins.putExtra("path", path);
        sendBroadcast(ins);

        Log.e("发送改变广播", i + "");
    }

    /** Called once the download has ended, well or not. */
    void finished(boolean success) {
        // Stops the service whatever the outcome; the success flag is not used here.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz", "更新服务停止");
    }
}
