/*
 * Turns a string into Base64 text, deflating its UTF-8 bytes first by default, and decode reverses
 * this. Both sides must use the same compress flag: decoding uncompressed data as compressed fails
 * in the inflater. Each call creates and ends its own Deflater or Inflater, so no state is shared
 * between calls.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 存储/传输配置用的字符串编码：UTF-8 文本（compress 为 true 时先 deflate）再转 Base64。
 */
public class Compression {

    public static String encode(String text) {
        return encode(text, true);
    }

    public static String encode(String text, boolean compress) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (compress) {
            Deflater deflater = new Deflater();
            deflater.setInput(bytes);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // The output is drained in 1 KB chunks until the deflater reports finished, so the
            // output length is not limited by the buffer size.
            while (!deflater.finished()) {
                int n = deflater.deflate(buffer);
                out.write(buffer, 0, n);
            }
            // end frees the deflater's native memory; without it that memory would be held until
            // finalisation.
            deflater.end();
            bytes = out.toByteArray();
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static String decode(String data) {
        return decode(data, true);
    }

    /** 与 encode 相反；数据损坏时抛出异常，由调用方处理。 */
    public static String decode(String data, boolean compressed) {
        // Text that is not valid Base64 already throws IllegalArgumentException here.
        byte[] bytes = Base64.getDecoder().decode(data);
        if (compressed) {
            Inflater inflater = new Inflater();
            inflater.setInput(bytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    // Truncated input makes inflate return 0 while waiting for more data, and with
                    // no more to give the loop would never end; this check throws instead.
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        throw new IllegalArgumentException("truncated data");
                    }
                    out.write(buffer, 0, n);
                }
            } catch (java.util.zip.DataFormatException e) {
                // Wrapping DataFormatException means callers only need to catch
                // IllegalArgumentException for any bad input.
                throw new IllegalArgumentException(e);
            } finally {
                // end runs in finally, so native memory is freed even when decoding throws.
                inflater.end();
            }
            bytes = out.toByteArray();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
