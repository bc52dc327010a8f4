/*
 * Inflates zlib-format compressed data carried in a String and returns the text. Null or empty
 * input comes back unchanged, and any failure prints the stack trace and yields an empty string.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;

public class DeflateUtils {
    public static String decompress(String data) {
        try {
            if (data == null || data.length() == 0) {
                return data;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // ISO-8859-1 maps each char from 0 to 255 to the same single byte, so the string must
            // carry the compressed bytes one per char.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes("ISO-8859-1"));
            InflaterInputStream inflaterStream = new InflaterInputStream(inputStream);
            byte[] buffer = new byte[1024];
            while (true) {
                int bytesRead = inflaterStream.read(buffer);
                // read returns -1 at end of stream; a 0 count is also treated as the end.
                if (bytesRead <= 0)
                    break;
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
            // The inflated bytes are decoded with the platform default charset.
            return new String(outputStream.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
