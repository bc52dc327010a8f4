/*
 * Removes saved entries from a libGDX Preferences store, either by an explicit key list or by key
 * prefix, and builds StringPref handles bound to a store. Prefix removal scans the store's whole
 * key map, gathers matching keys into an Array, then passes them to removeKeys.
 */
package app.activity6;

import app.prefs.SecurePrefs;
import app.prefs2.StringPref;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;

/**
 * 通用存档工具类
 */
public class ArchiveUtils {

    /**
     * 按key清理存档
     */
    public static void removeKeys(Preferences store, Array<String> keys) {
        for (int i = 0; i < keys.size; ++i) {
            store.remove(keys.get(i));
        }
        // A single flush after all removals writes the whole batch at once; an empty key list
        // still flushes.
        store.flush();
    }

    /**
     * 按key前缀批量清理存档
     */
    public static void removeByPrefix(Preferences store, String prefix) {
        // 加密存档不能使用此方式清理
        if (store instanceof SecurePrefs) {
            // Encrypted stores are rejected before any key is read, so nothing is removed from
            // them.
            throw new RuntimeException("清理存档错误!加密存档无法使用SAVE_KEY前缀清理!");
        }
        Array<String> keys = new Array<>();
        for (String key : store.get().keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        removeKeys(store, keys);
    }

    /**
     * 创建一组字符串数据访问句柄
     */
    public static StringPref[] createHandles(Preferences store, String[] names) {
        // Each handle takes the name at the same index, so handles[i] reads and writes names[i] in
        // the given store.
        StringPref[] handles = new StringPref[names.length];
        for (int i = 0; i < names.length; ++i) {
            handles[i] = new StringPref(names[i], store);
        }
        return handles;
    }
}
