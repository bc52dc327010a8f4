package crash.report;

import errors.ErrorCode;

import android.text.TextUtils;
import android.util.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Extracts throwable metadata as key/value pairs.
 */
public abstract class ErrorReport {

    /**
     * Gets some metadata from a throwable and builds a flat arg array.
     * <p>
     * Even indexes hold the keys and odd indexes hold the values.
     *
     * @param t the throwable instance
     * @param code optional error code, skipped when null
     * @return the k,v arg array
     */
    public static Object[] toKeyValues(Throwable t, ErrorCode code) {
        // Capacity 3 fits the three entries that are usually added; a fourth, the error code, just
        // grows the list.
        ArrayList<Pair<String, Object>> items = new ArrayList<Pair<String, Object>>(3);
        items.add(new Pair<String, Object>("exception_name", t.getClass().getSimpleName()));
        items.add(new Pair<String, Object>("description", t.getMessage()));

        final StringWriter sw = new StringWriter();
        // A fresh writer per call keeps the trace isolated; the whole trace, causes included, ends
        // up in one string.
        t.printStackTrace(new PrintWriter(sw));
        String stackTrace = sw.getBuffer().toString();

        // When the trace text is empty the stack_trace key is left out, so the returned array can
        // hold 2 to 4 pairs.
        if (!TextUtils.isEmpty(stackTrace)) {
            items.add(new Pair<String, Object>("stack_trace", stackTrace));
        }

        if (code != null) {
            items.add(new Pair<String, Object>("error_code", code.getCode()));
        }

        // Each pair takes two slots, so four items give an array of 8: key at 0, value at 1, key
        // at 2, and so on.
        Object[] kv = new Object[items.size() * 2];
        int i = 0, j = 1;
        for (int k = 0; k < items.size(); k++) {
            Pair<String, Object> pair = items.get(k);
            kv[i] = pair.first;
            kv[j] = pair.second;
            i += 2;
            j += 2;
        }
        return kv;
    }
}
