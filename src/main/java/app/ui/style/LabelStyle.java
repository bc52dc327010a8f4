/*
 * Holds a label's text, size, colours and flags as plain mutable fields with fixed defaults. Most
 * fields can only be read, and the few setters store values as given without checks. select()
 * returns the same instance so calls can be chained.
 */
package app.ui.style;

import com.badlogic.gdx.graphics.Color;

public class LabelStyle {

    // ── Visual ───────────────────────────────────────────────────────────

    private String text   = "";
    private int    size   = 30;

    /**
     * The default colour is Color.e. Text and label default to empty strings, and size defaults to
     * 30.
     */
    private Color    color     = Color.WHITE;
    private Color    prefixIcon;
    private Color    suffixIcon;

    private Color    hint       = null;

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

    public Color getSuffixIcon() {
        return suffixIcon;
    }

    public Color getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public Color getHint() {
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

    public Color getPrefixIcon() {
        return prefixIcon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The Color reference is stored as given, so later changes to that same object show up here;
     * null is accepted.
     */
    public void setColor(Color color) {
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

    /**
     * null is stored as given, so getText can return null after this call.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
