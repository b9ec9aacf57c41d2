/*
 * Fetches a URL's body as UTF-8 text with 10 s connect and read timeouts, and turns every failure
 * into an empty string after logging it.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * A plain GET; the body, or "" when the request fails.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws for HTTP error codes, so a 404 or 500 reply lands in the catch
            // and gives "" just like a network failure. An empty 200 body also gives "", so
            // callers can't tell these cases apart.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                for (int len; (len = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, "get " + url + " failed: " + e);
            return "";
        }
    }
}
