/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves here. It does
 * the real work: the request goes out over HttpURLConnection on a worker thread (POST sends the
 * body entity's bytes), and the callback is delivered later on the main thread, as xUtils does.
 * Network errors and HTTP status >= 300 end in onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing here, while xUtils returns an HttpHandler that can cancel the request, and
     * each call starts its own thread instead of a shared pool.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod(method.name());
                    if (params != null && params.getBodyEntity() != null) {
                        conn.setDoOutput(true);
                        if (params.getBodyEntity().getContentType() != null) {
                            conn.setRequestProperty("Content-Type", params.getBodyEntity().getContentType().getValue());
                        }
                        try (OutputStream out = conn.getOutputStream()) {
                            params.getBodyEntity().writeTo(out);
                        }
                    }
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        deliverFailure(callBack, new HttpException(status, "HTTP " + status), "HTTP " + status);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = conn.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>();
                    // The body is always decoded as UTF-8 text whatever T is, and no charset is
                    // read from the response.
                    @SuppressWarnings("unchecked")
                    T result = (T) new String(body.toByteArray(), StandardCharsets.UTF_8);
                    info.result = result;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(callBack, new HttpException(0, e.toString()), e.toString());
                }
            }
        }).start();
    }

    private static <T> void deliverFailure(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, msg);
            }
        });
    }
}
