/*
 * Reads an InputStream to its end into one byte array. readChunks fills a queue of growing
 * buffers, filling each completely before allocating the next. drainQueue then joins them into an
 * array holding exactly the bytes read.
 */
package app.io;

import com.google.common.base.Preconditions;

import intmath.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public final class ByteStreams {
    private static final OutputStream NULL_OUTPUT_STREAM =
            new OutputStream() {
                public void write(int b) {
                }

                public void write(byte[] b) {
                    Preconditions.checkNotNull(b);
                }

                public void write(byte[] b, int off, int len) {
                    Preconditions.checkNotNull(b);
                    Preconditions.checkPositionIndexes(off, off + len, b.length);
                }

                public String toString() {
                    return "ByteStreams.nullOutputStream()";
                }
            };

    private static byte[] drainQueue(Queue<byte[]> bufs, int totalLen) {
        if (bufs.isEmpty()) {
            return new byte[0];
        } else {
            byte[] totalArr = bufs.remove();
            // A single buffer that is exactly full is returned without copying. An empty stream
            // reaches copyOf with length 0 and gets an empty array, since remaining is negative
            // and the loop is skipped.
            if (totalArr.length == totalLen) {
                return totalArr;
            } else {
                // The first buffer is widened to the full length and later buffers are copied in
                // after it; the last one is usually only partly full, hence the min. For 700
                // bytes: 128, then 512 at offset 128, then 60 of 2048 at offset 640.
                int remaining = totalLen - totalArr.length;
                totalArr = Arrays.copyOf(totalArr, totalLen);

                while(remaining > 0) {
                    byte[] buf = bufs.remove();
                    int bytesToCopy = Math.min(remaining, buf.length);
                    int offset = totalLen - remaining;
                    System.arraycopy(buf, 0, totalArr, offset, bytesToCopy);
                    remaining -= bytesToCopy;
                }

                return totalArr;
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        Preconditions.checkNotNull(in);
        return readChunks(in, new ArrayDeque<>(20), 0);
    }


    private static byte[] readChunks(InputStream in, Queue<byte[]> bufs, int totalLen) throws IOException {
        // Sizes start at 128 here, since highestOneBit(0) is 0, then grow four-fold below 4096 and
        // two-fold after: 128, 512, 2048, 8192, 16384 and so on.
        int nextBufSize = Math.min(8192, Math.max(128, Integer.highestOneBit(totalLen) * 2));

        while(totalLen < 2147483639) {
            // The last buffer is trimmed so totalLen never passes the 2147483639 cap.
            int bufSize = Math.min(nextBufSize, 2147483639 - totalLen);
            byte[] buf = new byte[bufSize];
            bufs.add(buf);

            int off = 0;
            while(off < bufSize) {
                int read = in.read(buf, off, bufSize - off);
                if (read == -1) {
                    return drainQueue(bufs, totalLen);
                }

                off += read;
                totalLen += read;
            }

            nextBufSize = IntMath.saturatedMultiply(nextBufSize, nextBufSize < 4096 ? 4 : 2);
        }

        // At the cap, one more byte means the data cannot fit; otherwise the full capped length is
        // returned.
        if (in.read() != -1) {
            throw new OutOfMemoryError("input is too large to fit in a byte array");
        }
        return drainQueue(bufs, 2147483639);
    }

}
