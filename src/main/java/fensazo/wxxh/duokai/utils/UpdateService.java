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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import fensazo.wxxh.R;

public class UpdateService extends Service {
    private String urlPath;
    private String path;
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
                    if (conn.getResponseCode() == 200) {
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
                                int i = (int) (((float) total / (float) max) * 100);
                                String totalString = i + "";
                                Intent ins = new Intent("DolowingPro");
                                ins.putExtra("total", totalString);
                                ins.putExtra("path", path);
                                sendBroadcast(ins);

                                Log.e("发送改变广播", i + "");
                            }
                            in.close();
                            out.close();
                            bf.close();
                        }
                    }

                } catch (Exception e) {
                    // Toasts must be shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "更新失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("zz", "更新服务停止");
    }
}
