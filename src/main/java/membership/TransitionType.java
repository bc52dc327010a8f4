/*
 * Four transition kinds, each with a mutable label that starts empty, plus a lookup by ordinal
 * that never fails.
 */
package membership;

public enum TransitionType {
    None(""),
    Ads(""),
    Vip(""),
    VipAndAds("");

    String label = "";

    TransitionType (String label) {
        this.label = label;
    }

    public static TransitionType fromIndex(int index) {
        // Out-of-range indexes fall back to None, e.g. -1 or 4 both give None.
        if (index < 0 || index >= TransitionType.values().length) return None;
        return TransitionType.values()[index];
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * Labels live on shared enum constants, so a change is seen everywhere; the new label is
     * returned.
     */
    public String setLabel(String label) {
        return (this.label = label);
    }
}
