package reward2;

import app.data3.DataFiles;
import app.game.TextUtils2;

import com.badlogic.gdx.Preferences;
import com.google.gson.annotations.SerializedName;

/**
 * Only the "m" key is deserialized; getTarget always returns null.
 */
public class RewardEntry {

    @SerializedName("m")
    private String key;

    public RewardTarget getTarget() {
        return null;
    }

    public String getKey() {
        return key;
    }

    /**
     * Writes the cloud archive over the local level records. The archive is the "stars,score;"
     * list, one pair per cleared level from level 1 on, that LevelManager.reportProgress builds
     * and login sends as "levels"; "_s" and "_bc" are the keys LevelManager reads. Without an
     * archive nothing is written.
     */
    public void apply() {
        if (key == null) return;
        Preferences store = DataFiles.getGameData();
        String[] levels = key.split(";");
        for (int i = 0; i < levels.length; i++) {
            String[] pair = levels[i].split(",");
            if (pair.length < 2) continue;
            store.putInteger(TextUtils2.format("_s%d", i + 1), TextUtils2.parseIntOr(pair[0], 0));
            store.putInteger(TextUtils2.format("_bc%d", i + 1), TextUtils2.parseIntOr(pair[1], 0));
        }
        store.flush();
    }
}
