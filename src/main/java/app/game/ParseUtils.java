/*
 * Reads typed values by index from a string array split from a config line, falling back to a
 * default when the index is past the end or the field is empty. It also parses reward entries
 * written as id_count, lists of them joined by ';', integer lists, and spawn descriptors that are
 * a constant, a range or a list of choices. joinInts is the reverse of parseIntArray for the same
 * separator.
 */
package app.game;

import app.prefs.RandomInt;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import game.item.CoinWallet;
import reward2.Reward;
import java.util.Map;
import app.ui3.UiBuilder;

public class ParseUtils {
    public static boolean parseFlag(String[] values, int index) {
        // Missing or empty fields are false and only the exact text "1" is true, so "true" or "2"
        // also read as false.
        if (index >= values.length)
            return false;
        String val = values[index];
        if (val.isEmpty())
            return false;
        return val.equals("1");
    }

    public static boolean parseFlagDefaultTrue(String[] values, int index) {
        if (index >= values.length)
            return true;
        String val = values[index];
        if (val.isEmpty())
            return true;
        // The mirror of parseFlag: anything but "0", including missing and empty fields, reads as
        // true.
        return !val.equals("0");
    }

    public static Map<String, Reward> parseIntMap(String[] values, int from, int to, String delimiter) {
        return parseIntMapRange(values, from, to, delimiter, "_");
    }

    public static Map<String, Reward> parseIntMapRange(String[] values, int fromInclusive, int toInclusive,
            String s, String separator) {
        // Both ends are inclusive, so from 2 to 4 copies three fields.
        int diff = toInclusive - fromInclusive + 1;
        String[] abc = new String[diff];
        System.arraycopy(values, fromInclusive, abc, 0, abc.length);
        return UiBuilder.parseRewardEntries(abc, s, separator);
    }

    public static float parseFloatOr(String[] data, int i, int d) {
        if (i >= data.length)
            return d;
        var str = data[i];
        if (str.isEmpty())
            return d;
        return TextUtils2.parseFloatOr(str, d);
    }

    public static int parseIntOr(String[] data, int i, int d) {
        if (i >= data.length)
            return d;
        var str = data[i];
        if (str.isEmpty())
            return d;
        return TextUtils2.parseIntOr(str, d);
    }

    public static int[] parseIntArray(String string, String rn) {
        if (GameUtils.isBlank(string))
            return null;
        try {
            // split takes a regular expression, so a separator such as "." or "|" would need
            // escaping; "," and "_" work as written.
            String[] par = string.split(rn);
            int[] iArr = new int[par.length];
            for (int i = 0; i < par.length; i++) {
                // One bad piece, such as the empty one in "1,,2", makes the whole result null
                // through the catch below.
                iArr[i] = Integer.parseInt(par[i]);
            }
            return iArr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int[] parseIntArrayAt(String[] values, int index) {
        return parseIntArrayAtSep(values, index, ",");
    }

    public static int[] parseIntArrayAtSep(String[] data, int index, String sep) {
        if (index >= data.length)
            return null;
        return parseIntArray(data[index], sep);
    }

    public static RewardEntry parseStage(String s) {
        String[] abc = s.split("_");
        // "3_10" gives id 3 and count 10; "3_" splits into one part and "_5" has an empty id, so
        // both give null.
        if (abc.length != 2)
            return null;
        int id = parseIntOr(abc, 0, 0);
        if (id < 1)
            return null;
        int count = parseIntOr(abc, 1, 0);
        return new RewardEntry(CoinWallet.fromId(id), count);
    }

    public static RewardEntry parseStageRange(String a, String b) {
        // Unlike parseStage, this throws NumberFormatException on non-numeric text, and it rejects
        // the entry when either the id or the count is below 1.
        int aa = Integer.parseInt(a);
        int bb = Integer.parseInt(b);
        if (Math.min(aa, bb) < 1)
            return null;
        return new RewardEntry(CoinWallet.fromId(aa), bb);
    }

    public static RewardList parseStageList(String[] values, int index) {
        RewardList list = new RewardList();
        if (index < values.length) {
            // "1_5;2_3;x" yields two entries: invalid pieces are dropped rather than failing the
            // list, and a missing field gives an empty list.
            String[] stages = values[index].split(";");
            for (int i = 0; i < stages.length; i++) {
                RewardEntry entry = parseStage(stages[i]);
                if (entry != null) {
                    list.entries.add(entry);
                }
            }
        }
        return list;
    }

    public static long parseLongOr(String[] data, int i, long d) {
        if (i >= data.length)
            return d;
        var str = data[i];
        if (str.isEmpty())
            return d;
        return TextUtils2.parseLongOr(str, d);
    }

    public static RandomInt parseSpawnDescriptor(String[] data, int idx) {
        if (idx >= data.length)
            return null;
        String s = data[idx];
        if (s.isEmpty())
            return null;
        // A value with '_' after the first char is a choice list, split on '_';
        // "2_5" therefore yields the choices 2 and 5.
        if (s.indexOf('_') > 0) {
            int[] choices = parseIntArrayAtSep(data, idx, "_");
            if (choices == null)
                return null;
            RandomInt ri = new RandomInt();
            ri.setRandomValues(choices);
            return ri;
        }
        // Parse "1-5" (range) or "3" (constant)
        try {
            // The search starts at index 1 so that a leading minus is a sign: "1-5" is the range 1
            // to 5, "-3" the constant -3, and "-2-4" the range -2 to 4.
            int dash = s.indexOf('-', 1);
            if (dash > 0) {
                int min = Integer.parseInt(s.substring(0, dash));
                int max = Integer.parseInt(s.substring(dash + 1));
                RandomInt ri = new RandomInt();
                ri.setRange(min, max);
                return ri;
            }
            // "_5" also ends up here, because '_' at index 0 is not a choice separator; it fails
            // to parse and gives null.
            int c = Integer.parseInt(s);
            return new RandomInt(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String parseStringAt(String[] values, int index) {
        // A missing field gives an empty string; a present field is returned as it is, even if
        // empty.
        if (index >= values.length)
            return "";
        return values[index];
    }

    public static String joinInts(int[] ints, String sep) {
        // [1, 2, 3] with "," gives "1,2,3"; null or empty arrays give "".
        if (ints == null || ints.length < 1)
            return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ints.length; i++) {
            sb.append(ints[i]);
            if (i < ints.length - 1) {
                sb.append(sep);
            }
        }
        return sb.toString();
    }
}
