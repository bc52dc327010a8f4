package app.game;

import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.Gdx;
import debug.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    public static String fetchContent(final String url, String logTag) {
        URL urlCon = null;
        HttpURLConnection connection = null;

        String _url = null;
        if (url != null && url.startsWith("http://")) {
            _url = url.replace("http://", "https://");
        } else {
            _url = url;
        }
        String content = "";
        InputStream is = null;

        try {
            urlCon = new URL(_url);
            connection = (HttpURLConnection) urlCon.openConnection();
            // Both timeouts are ten seconds, given in milliseconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            int code = connection.getResponseCode();

            if (code == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                // The reported content length, which is -1 when unknown, is passed on as the size
                // hint for reading the whole stream.
                int count = connection.getContentLength();
                content = StreamUtils.copyStreamToString(is, count);
            }
            Gdx.app.log("HttpUtil - getXMLContent -", urlCon.toString() + ":" + code);
        } catch (Exception e) {
            Logger.logWarn("HttpUtil - getXMLContent -", String.valueOf(urlCon), " -->");
            Logger.dumpStack(2);
        } finally {

            // Closing runs in finally so the stream is released on both success and failure;
            // closeQuietly accepts the null left when no body was read.
            StreamUtils.closeQuietly(is);
        }

        return content;
    }
}
