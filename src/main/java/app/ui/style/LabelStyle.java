package app.ui.style;

import u2.b_2;

/**
 * This is a mutable holder of label appearance and state. Only some fields have setters; the rest
 * keep their defaults.
 */
public class LabelStyle {

    // ── Visual ───────────────────────────────────────────────────────────

    private String text   = "";
    private int    size   = 30;

    /**
     * The default colour is b_2.e. Text and label default to empty strings, and size defaults to
     * 30.
     */
    private b_2    color     = b_2.e;
    private b_2    prefixIcon;
    private b_2    suffixIcon;

    /**
     * hint, prefixIcon and suffixIcon can be null, since nothing here assigns them.
     */
    private b_2    hint       = null;

    // ── Behavioral flags ─────────────────────────────────────────────────

    private boolean visible   = false;
    private boolean enabled   = false;
    private boolean bold      = false;

    private boolean selected  = false;

    private boolean locked    = false;

    // ── Extra ────────────────────────────────────────────────────────────

    private int    level  = 1;
    private String label  = "";

    // ── Getters ──────────────────────────────────────────────────────────

    public String getText() {
        return text;
    }

    public b_2 getSuffixIcon() {
        return suffixIcon;
    }

    public b_2 getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public b_2 getHint() {
        return hint;
    }


    public boolean isVisible() {
        return visible;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getSize() {
        return size;
    }

    public b_2 getPrefixIcon() {
        return prefixIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setColor(b_2 color) {
        this.color = color;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    // ── Chained selectors ────────────────────────────────────────────────

    public LabelStyle select() {
        this.selected = true;
        return this;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
