/*
 * Downloads an image on a new thread for each call and reports back through a Handler bound to the
 * thread that constructed the object. getPicture reads the whole 200 response into memory, decodes
 * it with BitmapFactory, and posts one Runnable that calls exactly one of onLoaded or onFail. An
 * exception, a non-200 code or undecodable bytes all leave the Bitmap null and so lead to onFail.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL's image on a worker thread and hands the Bitmap to a listener on the thread that
 * created this object. A non-200 code, an IO error or bytes that don't decode give onFail.
 */
public class NormalLoadPictrue {
    /** Binds to the creating thread's Looper, so construct this object on a thread that has one. */
    final Handler mHandler = new Handler();

    public interface PicLoadListener {
        void onLoaded(Bitmap bm);
        void onFail();
    }

    /**
     * Returns at once. The listener runs later on the constructing thread, which is the caller's
     * thread only if the caller constructed this object.
     */
    public void getPicture(final String uri, final PicLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(uri).openConnection();
                    connection.setRequestMethod("GET");
                    // The 10 s limit applies to each blocking read, not to the whole download.
                    connection.setReadTimeout(10000);
                    if (connection.getResponseCode() == 200) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // Copies the body in 1 KB chunks until read returns -1 at its end, so a
                        // 300 KB image takes about 300 passes.
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        is.close();
                        byte[] bytes = baos.toByteArray();
                        // decodeByteArray returns null for bytes that aren't an image, and the
                        // posted Runnable turns that null into onFail.
                        bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Disconnect runs on every path, including after an exception.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Copied into a final local so that the posted Runnable can capture it.
                final Bitmap result = bm;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoaded(result);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        }).start();
    }
}
