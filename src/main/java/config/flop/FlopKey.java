/*
 * Preference key names for the flop feature; each key gets a "flop_" prefix, so NowStep gives
 * "flop_nowStep".
 */
package config.flop;

public enum FlopKey {

    NowValue("nowValue"),
    NowStep("nowStep"),
    NowEnergy("nowEnergy"),
    SaveNet("SaveNet"),
    SaveStr("SaveStr"),
    IsActiveOpen("IsActiveOpen"),
    ActiveId("ActiveId"),
    Insurance("Insurance");
    final String key;

    FlopKey(String key) {
        this.key = "flop_" + key;
    }

    public String getKey() {
        return key;
    }
}
