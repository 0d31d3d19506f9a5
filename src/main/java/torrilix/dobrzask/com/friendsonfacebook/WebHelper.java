package torrilix.dobrzask.com.friendsonfacebook;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebHelper {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Gets the page with the login cookies and returns its whole body. A failed request gives what
     * was read until then, never null.
     */
    public static String getSiteContent(String _link, String _cookies) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(_link).openConnection();
            connection.setRequestProperty("Cookie", _cookies);

            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];

                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // The page is taken as empty from here on.
        }

        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

}
