// Stand-in for xUtils 2's HttpUtils: only download(), a plain HttpURLConnection GET on a worker thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * Unlike xUtils 2, whose download returns an HttpHandler for cancelling and also reports
     * onStart and onLoading, this stub returns nothing and calls only onSuccess or onFailure, on
     * the main thread.
     */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, target);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                            callBack.onFailure(error, e.toString());
                        }
                    });
                }
            }
        }, "HttpUtils-download").start();
    }

    private static File fetch(String url, String target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException("HTTP " + code + " for " + url);
            }
            File file = new File(target);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
