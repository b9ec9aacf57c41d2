/*
 * Downloads whatever a URL returns on a new background thread and hands the bytes to a listener
 * through a Handler, and can also write a byte array to a file. getPicture stores the URL and
 * listener in fields and then starts the shared runnable. The runnable fills picByte and posts
 * message 1, and MyHandler reads picByte and the listener back through a weak reference.
 * Overlapping calls share these fields, so the listener that receives the bytes is whichever one
 * getPicture stored last.
 */
package com.norneVio.HuaweiUtils;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class NormalLoadGif {
    String uri;
    /**
     * Made with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and the listener runs on that thread.
     */
    final MyHandler mHandler = new MyHandler(this);
    GifLoadListener mLoadListener;
    byte[] picByte;
    public interface GifLoadListener {
        public void onLoaded(byte[] pic_byte);
    }
    /**
     * Each call starts its own thread; nothing stops or joins an earlier one.
     */
    public void getPicture(String url, GifLoadListener listener){
        uri=url;
        mLoadListener=listener;
        new Thread(runnable).start();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(uri);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setReadTimeout(10000);
                int code = connection.getResponseCode();
                // Only status 200 reads the body; any other status, or any IOException, ends
                // without calling the listener, so the caller never hears of a failure.
                if (code == 200) {
                    InputStream is = connection.getInputStream();
                    //获取图片数据
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    picByte = baos.toByteArray();
                    baos.close();
                    is.close();
                    //更新UI
                    Message msg = new Message();
                    // What code 1 is the only one MyHandler acts on.
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    };

    static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the loader alive; if it has been
         * collected, the bytes are silently dropped.
         */
        private final WeakReference<NormalLoadGif> mLoader;
        public MyHandler(NormalLoadGif loader) {
            mLoader = new WeakReference<NormalLoadGif>(loader);
        }
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                NormalLoadGif loader = mLoader.get();
                if(loader != null) {
                    if (loader.picByte != null && loader.mLoadListener != null){
                        loader.mLoadListener.onLoaded(loader.picByte);
                    }
                }
            }
        }
    }

    /**
     * Creates any missing directories, then writes the whole array; errors are printed, not
     * thrown, so the caller cannot tell whether the file was written.
     */
    public static void byte2File(byte[] byte_pic, String filePath, String fileName){
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;
        try {
            File dir = new File(filePath);
            //判断要保存的文件目录是否存在
            if (!dir.exists()) {//判断文件目录是否存在
                dir.mkdirs();
            }
            // For example "/data/gifs" and "a.gif" give "/data/gifs/a.gif" on a platform whose
            // separator is "/".
            file = new File(filePath + File.separator + fileName);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(byte_pic);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }
}
