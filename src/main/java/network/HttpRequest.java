/*
 * Request type whose parameters are form-encoded into a query string that Http sends as the body.
 * Chaining helpers cast the base setters back to this type, and a null body stream and null header
 * map tell Http to use only that query.
 */
package network;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ArrayMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

public class HttpRequest extends BaseRequest{
    /**
     * These separators and the charset are static and mutable, so changing them affects every
     * request.
     */
    public static String CHARSET = "UTF-8";
    public static  String KV_SEPARATOR = "=";
    public static  String PAIR_SEPARATOR = "&";

    private static String urlEncode (String url, String charset) {
        try {
            // A null key or value encodes as an empty string, and an unsupported charset becomes
            // an IllegalArgumentException.
            return (url == null) ? "" : URLEncoder.encode(url, charset);
        }catch (UnsupportedEncodingException ex){
            throw new IllegalArgumentException(ex);
        }
    }

    public HttpRequest withPath(String path) {
        // The cast cannot fail because the base setters return this.
        return (HttpRequest) super.setPath(path);
    }

    public HttpRequest withParam(String name, String value){
        return (HttpRequest) super.addParam(name, value);
    }


    public final InputStream getBody() throws IOException {
        return null;
    }

    public final ArrayMap<String, String> getParams() {
        return null;
    }

    /**
     * Pairs are emitted in map order and the trailing separator is dropped, e.g. {a:"x y", b:"1"}
     * gives "a=x+y&b=1", and no parameters give "".
     */
    public String buildQuery() {
        StringBuffer paramsBuffer = new StringBuffer();

        Iterator<ObjectMap.Entry<String, String>> iter = this.params.iterator();

        while(iter.hasNext()) {
            ObjectMap.Entry entry = iter.next();
            paramsBuffer.append(urlEncode((String) entry.key, CHARSET));
            paramsBuffer.append(KV_SEPARATOR);
            paramsBuffer.append(urlEncode((String) entry.value, CHARSET));
            paramsBuffer.append(PAIR_SEPARATOR);
        }

        // Only one character is removed, which matches the single-character "&" separator.
        if(paramsBuffer.length() > 0) paramsBuffer.deleteCharAt(paramsBuffer.length() - 1);

        return paramsBuffer.toString();
    }

}
