package reward2;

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
}
