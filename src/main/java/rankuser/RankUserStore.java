/*
 * Stores local rival players in a Preferences file opened through DataFileCache. createUser takes
 * the next number from a counter and builds an entry with a random head picture and zero stars,
 * and save writes it. loadUser rebuilds an entry from the same keys, and save flushes after
 * writing. Each player's name, head picture and stars sit under a letter prefix followed by the
 * userId.
 */
package rankuser;

import app.data3.DataFileCache;
import app.game.RandomUtil;
import com.badlogic.gdx.Preferences;
import ranking.RankEntry;

/**
 * 本地星星榜 NPC 玩家的存储：每个玩家按编号存昵称、头像与星星数，编号即 userId。
 */
public class RankUserStore {
    /** NPC 的默认昵称，不足 50 个时由调用方用空名补齐。 */
    public static final String[] defaultNames = {
            "Lucky", "Marble", "Sunny", "Bubbles", "Tiger", "Daisy", "Rocky", "Coco", "Shadow", "Lily",
            "Max", "Bella", "Oscar", "Luna", "Charlie", "Ruby", "Milo", "Rosie", "Leo", "Penny"
    };

    /**
     * Counter key; when it is absent the default is 1, so the first user gets id 1 and the next
     * gets 2.
     */
    private static final String NEXT_ID = "NEXTID";

    private static Preferences store() {
        return DataFileCache.open("STARRANKUSER", false);
    }

    /** 新建并保存一个 NPC 玩家，编号递增。 */
    public static RankEntry createUser(String name) {
        Preferences prefs = store();
        int id = prefs.getInteger(NEXT_ID, 1);
        prefs.putInteger(NEXT_ID, id + 1);
        RankEntry user = new RankEntry();
        user.setUserId(String.valueOf(id));
        user.setNickname(name);
        // The head picture is drawn by RandomUtil from the range 1 to 16.
        user.setHeadPic(RandomUtil.randomInt(1, 16));
        user.setStars(0);
        save(user);
        return user;
    }

    /** userId 的编号；不是数字时为 0。 */
    public static int parseUserId(String userId) {
        // Integer.parseInt throws NumberFormatException on null as well as on text such as "abc",
        // so both cases give 0.
        try {
            return Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The id is not checked: an unknown id yields an empty name, head picture 1 and 0 stars.
     */
    public static RankEntry loadUser(int id) {
        Preferences prefs = store();
        RankEntry user = new RankEntry();
        user.setUserId(String.valueOf(id));
        user.setNickname(prefs.getString("N" + id, ""));
        user.setHeadPic(prefs.getInteger("H" + id, 1));
        user.setStars(prefs.getInteger("S" + id, 0));
        return user;
    }

    public static void save(RankEntry user) {
        Preferences prefs = store();
        String id = user.getUserId();
        // A null name is stored as an empty string, which matches loadUser's default.
        prefs.putString("N" + id, user.getName() == null ? "" : user.getName());
        prefs.putInteger("H" + id, user.getHeadPic());
        prefs.putInteger("S" + id, user.getStars());
        prefs.flush();
    }
}
