package app.util;

import app.core.AssetCache;
import app.prefs.RewardEntry;
import app.prefs.RewardList;

import debug.Logger;

import com.badlogic.gdx.files.FileHandle;

import game.item.CoinWallet;

public class ConfigUtils {

    /**
     * 从字符串数组中解析 RewardList
     *
     * @param lines 字符串数组
     * @param startIndex 起始索引
     * @return RewardList 对象
     */
    public static RewardList parseFrom(String[] lines, int startIndex) {
        return parseRange(lines, startIndex, lines.length);
    }

    /**
     * 从字符串数组中解析 RewardList
     *
     * @param lines 字符串数组
     * @param startIndex 起始索引
     * @param endIndex 结束索引
     * @return RewardList 对象
     */
    public static RewardList parseRange(String[] lines, int startIndex, int endIndex) {
        // Entries are pairs of lines, a type followed by a count.
        RewardList result = new RewardList();

        int i = startIndex;
        // lines[i + 1] is read without a bounds check; past the end of the array it throws
        // ArrayIndexOutOfBoundsException.
        while (i < endIndex) {
            String typeStr = lines[i];
            String countStr = lines[i + 1];

            RewardEntry entry = parseEntry(typeStr, countStr);

            // 如果类型为空或数量为0，停止解析
            if (entry.getType() == CoinWallet.None || entry.getCount() == 0) {
                break;
            }

            result.add(entry);
            i += 2;
        }

        return result;
    }

    /**
     * 加载配置文件并按行拆分，文件不存在时记录日志
     *
     * @param file 配置文件路径
     * @return 字符串数组
     */
    public static String[] loadLines(String file) {
        String content;
        // The log names only the last path segment, e.g. "cfg/shop.txt" is logged as "#shop.txt#".
        FileHandle handle = AssetCache.getFileHandle(file);
        if (handle.exists()) {
            content = handle.readString();
        } else {
            Logger.logTrace("#" + file.split("/")[file.split("/").length - 1] + "# _loadConfig faild! > " + "file[" + handle.path() + "] not found!");
            content = "";
        }
        // Trimming first, then removing carriage returns, makes CRLF and LF files split into the
        // same lines. Blank lines inside the file stay as empty strings, and an empty file yields
        // a single empty string.
        content = content.trim();
        content = content.replace("\r", "");
        return content.split("\n");
    }

    /**
     * 解析整数
     *
     * @param value 字符串值
     * @return 整数（null 或空字符串时返回 0）
     */
    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     * 解析整数
     *
     * @param value 字符串值
     * @param defaultValue null 或空字符串时返回的默认值
     * @return 整数
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        // Null or empty returns the default. Anything else, including whitespace, goes to
        // Integer.parseInt and throws NumberFormatException unless it is a plain integer.
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    /**
     * 解析单个奖励条目
     *
     * @param typeStr 类型字符串
     * @param countStr 数量字符串
     * @return RewardEntry 对象
     */
    public static RewardEntry parseEntry(String typeStr, String countStr) {
        int type = parseInt(typeStr);
        int count = parseInt(countStr);
        // A blank count parses as 0, which ends the list in both list parsers.
        return new RewardEntry(CoinWallet.fromId(type), count);
    }

    /**
     * 解析 RewardList，遇到空行时停止
     *
     * @param lines 字符串数组
     * @param startIndex 起始索引
     * @return RewardList 对象
     */
    public static RewardList parseEntries(String[] lines, int startIndex) {
        RewardList result = new RewardList();

        int index = startIndex;
        // Like parseFrom, but it also stops at an empty type line; this check comes before each
        // pair is read.
        while (index < lines.length) {
            // 检查是否为空行
            if (lines[index].isEmpty()) {
                break;
            }

            String typeStr = lines[index++];
            // The count line is read without a bounds check, so a type on the last line throws
            // ArrayIndexOutOfBoundsException.
            String countStr = lines[index++];

            RewardEntry entry = parseEntry(typeStr, countStr);

            // 如果类型为空或数量为0，停止解析
            if (entry.getType() == CoinWallet.None || entry.getCount() == 0) {
                break;
            }

            result.add(entry);
        }

        return result;
    }
}
