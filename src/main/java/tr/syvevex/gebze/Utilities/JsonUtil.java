/*
 * Fetches a URL's response body as a UTF-8 string with a plain HttpURLConnection, copying the
 * stream into memory in 4096-byte chunks and disconnecting whether the read succeeds or throws.
 */
package tr.syvevex.gebze.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Verilen URL'ye GET istegi atip cevabin govdesini dondurur
     */
    public static String getJSONFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A refused connection or an HTTP error status surfaces here as an IOException, which
            // passes to the caller after the finally block runs.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so a multi-byte character split across two
            // reads is still decoded whole.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
