/*
 * Mutable RGBA colour with float channels, plus converters between those floats and packed ints or
 * floats in two byte orders. RGBA8888 ints keep red in the highest byte (rgba8888,
 * setFromRgba8888Bits, the int constructor, toString). ABGR ints and float bits keep red in the
 * lowest byte (toIntBits, toFloatBits, setFromAbgr8888, setFromFloatBits). Most setters and
 * arithmetic clamp every channel to 0..1, but setFromColor and the packed and hex setters do not.
 * The named constants are shared mutable instances.
 */
package app.render2;

import com.badlogic.gdx.utils.NumberUtils;

public class Color {
    public static final Color ORANGE;
    public static final Color FIREBRICK;
    public static final Color SCARLET;
    public static final Color GRAY;
    public static final Color FOREST;
    public static final Color CYAN;
    public static final Color BLUE;
    public static final Color TEAL;
    public static final Color PURPLE;
    public static final Color SLATE;
    public static final Color GREEN;
    public static final float WHITE_FLOAT_BITS;
    public static final Color SKY;
    public static final Color LIME;
    public static final Color GOLD;
    public static final Color VIOLET;
    public static final Color WHITE;
    public static final Color ROYAL;
    public static final Color CHARTREUSE;
    public static final Color MAROON;
    public static final Color PINK;
    public static final Color GOLDENROD;
    public static final Color MAGENTA;
    public static final Color OLIVE;
    public static final Color NAVY;
    public static final Color DARK_GRAY;
    public static final Color YELLOW;
    public static final Color TAN;
    public static final Color CLEAR_WHITE;
    public static final Color BROWN;
    public static final Color CORAL;
    public static final Color SALMON;
    public static final Color BLACK;
    public static final Color LIGHT_GRAY;
    public static final Color CLEAR;
    public static final Color RED;
    /**
     * Channels are in 0..1 after any clamping call; the packing methods multiply by 255 and
     * truncate.
     */
    public float alpha;
    public float blue;
    public float green;
    public float red;

    static {
        // Constants are built either from float channels or from RGBA8888 ints. WHITE_FLOAT_BITS
        // is WHITE packed into float bits once, so callers need not repack it.
        Color color0 = new Color(1.0f, 1.0f, 1.0f, 1.0f);
        WHITE = color0;
        LIGHT_GRAY = new Color(-1077952513);
        GRAY = new Color(2139062271);
        DARK_GRAY = new Color(1061109759);
        Color color1 = new Color(0.0f, 0.0f, 0.0f, 1.0f);
        BLACK = color1;
        WHITE_FLOAT_BITS = color0.toFloatBits();
        CLEAR = new Color(0.0f, 0.0f, 0.0f, 0.0f);
        CLEAR_WHITE = new Color(1.0f, 1.0f, 1.0f, 0.0f);
        BLUE = new Color(0.0f, 0.0f, 1.0f, 1.0f);
        NAVY = new Color(0.0f, 0.0f, 0.5f, 1.0f);
        ROYAL = new Color(1097458175);
        SLATE = new Color(1887473919);
        SKY = new Color(-2016482305);
        CYAN = new Color(0.0f, 1.0f, 1.0f, 1.0f);
        TEAL = new Color(0.0f, 0.5f, 0.5f, 1.0f);
        GREEN = new Color(16711935);
        CHARTREUSE = new Color(2147418367);
        LIME = new Color(852308735);
        FOREST = new Color(579543807);
        OLIVE = new Color(1804477439);
        YELLOW = new Color(-65281);
        GOLD = new Color(-2686721);
        GOLDENROD = new Color(-626712321);
        ORANGE = new Color(-5963521);
        BROWN = new Color(-1958407169);
        TAN = new Color(-759919361);
        FIREBRICK = new Color(-1306385665);
        RED = new Color(-16776961);
        SCARLET = new Color(-13361921);
        CORAL = new Color(-8433409);
        SALMON = new Color(-92245249);
        PINK = new Color(-9849601);
        MAGENTA = new Color(1.0f, 0.0f, 1.0f, 1.0f);
        PURPLE = new Color(-1608453889);
        VIOLET = new Color(-293409025);
        MAROON = new Color(-1339006721);
    }

    public Color() {
    }

    /**
     * Unpacks an ABGR float. NumberUtils turns it back into the int whose top byte is alpha and
     * whose lowest byte is red.
     */
    public static void setFromFloatBits(Color color0, float cFloat) {
        int ci = NumberUtils.floatToIntColor(cFloat);
        color0.alpha = ((ci & 0xFF000000) >>> 24) / 255.0f;
        color0.blue = ((ci & 0xFF0000) >>> 16) / 255.0f;
        color0.green = ((ci & 0xFF00) >>> 8) / 255.0f;
        color0.red = (ci & 0xFF) / 255.0f;
    }

    /**
     * Same unpacking from an ABGR int. The signed shift is masked with 0xFF, so a top byte of 0xFF
     * still gives alpha 1.
     */
    public static void setFromAbgr8888(Color color, int value) {
        color.alpha = (((value >> 24) & 0xFF) / 255.0f);
        color.blue = (((value >> 16) & 0xFF) / 255.0f);
        color.green = (((value >> 8) & 0xFF) / 255.0f);
        color.red = ((value & 0xFF) / 255.0f);
    }

    /**
     * No clamping: each channel is multiplied by 255 and truncated, with red in the top byte. For
     * example (1, 0.5, 0, 1) gives 255, 127, 0, 255, i.e. 0xFF7F00FF. Inputs are expected in 0..1.
     */
    public static int rgba8888(float r, float g, float b, float a) {
        int n = (int) (r * 255.0f);
        int n1 = (int) (g * 255.0f);
        int n2 = (int) (b * 255.0f);
        return n << 24 | n1 << 16 | n2 << 8 | (int) (a * 255.0f);
    }

    public static void setFromRgba8888Bits(Color color0, int rgba8888) {
        color0.red = ((rgba8888 & 0xFF000000) >>> 24) / 255.0f;
        color0.green = ((rgba8888 & 0xFF0000) >>> 16) / 255.0f;
        color0.blue = ((rgba8888 & 0xFF00) >>> 8) / 255.0f;
        color0.alpha = (rgba8888 & 0xFF) / 255.0f;
    }

    /**
     * Packs in ABGR order and converts with NumberUtils.intToFloatColor, which limits alpha to
     * even values so the float is never NaN.
     */
    public static float toFloatBits(float r, float g, float b, float a) {
        int value = (int) (r * 255.0f) | (
                (int) (g * 255.0f) << 8 |
                (int) (b * 255.0f) << 16 |
                (int) (a * 255.0f) << 24);
        return NumberUtils.intToFloatColor(value);
    }

    public static Color fromHexString(String hex) {
        return setFromHexString(hex, new Color());
    }

    /**
     * Accepts an optional '#' followed by RRGGBB or RRGGBBAA. Alpha is parsed only when exactly
     * eight digits remain; otherwise it is 1. For example "#FF8000" gives 1, 128/255 (about
     * 0.502), 0, 1. Fewer than six digits throws StringIndexOutOfBoundsException, non-hex digits
     * throw NumberFormatException, and an empty string fails at charAt(0).
     */
    public static Color setFromHexString(String hex, Color color0) {
        if (hex.charAt(0) == '#') {
            hex = hex.substring(1);
        }
        String hex0 = hex.substring(0, 2);
        String hex1 = hex.substring(2, 4);
        String hex2 = hex.substring(4, 6);
        color0.red = Integer.parseInt(hex0, 16) / 255.0f;
        color0.green = Integer.parseInt(hex1, 16) / 255.0f;
        color0.blue = Integer.parseInt(hex2, 16) / 255.0f;
        color0.alpha = (hex.length() != 8) ? 1.0f : (Integer.parseInt(hex.substring(6, 8), 16) / 255.0f);
        return color0;
    }

    /**
     * Adds per channel, then clamps: (0.8, 0, 0, 1) plus (0.5, 0, 0, 0) gives red 1.
     */
    public Color add(float r, float g, float b, float a) {
        red += r;
        green += g;
        blue += b;
        alpha += a;
        return clamp();
    }

    public Color clamp() {
        if (red < 0.0f) {
            red = 0.0f;
        } else if (red > 1.0f) {
            red = 1.0f;
        }

        if (green < 0.0f) {
            green = 0.0f;
        } else if (green > 1.0f) {
            green = 1.0f;
        }

        if (blue < 0.0f) {
            blue = 0.0f;
        } else if (blue > 1.0f) {
            blue = 1.0f;
        }

        if (alpha < 0.0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }

        return this;
    }

    public Color copy() {
        return new Color(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality uses the 8-bit ABGR packing, so colours less than one step apart compare equal.
        // For example red 0.5 and 0.501 both pack to 127.
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            Color other = (Color) obj;
            return this.toIntBits() == other.toIntBits();
        } else {
            return false;
        }
    }

    /**
     * Moves each channel the fraction t toward target. t itself is not limited, but the result is
     * clamped; t 0.5 from red 0 toward 1 gives 0.5.
     */
    public Color lerp(Color target, float t) {
        red += t * (target.red - red);
        green += t * (target.green - green);
        blue += t * (target.blue - blue);
        alpha += t * (target.alpha - alpha);
        return clamp();
    }

    /**
     * Multiplies per channel, then clamps.
     */
    public Color mul(Color multiplier) {
        this.red = this.red * multiplier.red;
        this.green = this.green * multiplier.green;
        this.blue = this.blue * multiplier.blue;
        this.alpha = this.alpha * multiplier.alpha;
        return this.clamp();
    }

    @Override
    public int hashCode() {
        // Zero channels hash as 0, so 0.0 and -0.0 give the same hash.
        int result = this.red != 0.0f ? NumberUtils.floatToIntBits(this.red) : 0;
        int i = this.green != 0.0f ? NumberUtils.floatToIntBits(this.green) : 0;
        result = 31 * result + i;
        i = this.blue != 0.0f ? NumberUtils.floatToIntBits(this.blue) : 0;
        result = 31 * result + i;
        i = this.alpha != 0.0f ? NumberUtils.floatToIntBits(this.alpha) : 0;
        return 31 * result + i;
    }

    public Color set(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        return this.clamp();
    }

    /**
     * Does not clamp, but values decoded from bytes always fall in 0..1.
     */
    public Color setRgba8888(int rgba) {
        setFromRgba8888Bits(this, rgba);
        return this;
    }

    /**
     * Copies the raw channel values without clamping.
     */
    public Color setFromColor(Color color) {
        this.red = color.red;
        this.green = color.green;
        this.blue = color.blue;
        this.alpha = color.alpha;
        return this;
    }

    public float toFloatBits() {
        int value = (int) (this.red * 255.0f) |
                (int) (this.green * 255.0f) << 8 |
                (int) (this.blue * 255.0f) << 16 |
                (int) (this.alpha * 255.0f) << 24;
        return NumberUtils.intToFloatColor(value);
    }

    /**
     * Same packing as toFloatBits but as an int, ABGR with red in the low byte. Opaque colours
     * give negative ints because alpha fills the sign bit.
     */
    public int toIntBits() {
        return (int) (this.red * 255.0f) |
                (int) (this.green * 255.0f) << 8 |
                (int) (this.blue * 255.0f) << 16 |
                (int) (this.alpha * 255.0f) << 24;
    }

    @Override
    public String toString() {
        // Uses rgba8888 order, left-padded to eight hex digits: opaque black gives "ff", which is
        // padded to "000000ff".
        String value = Integer.toHexString(Color.rgba8888(red, green, blue, alpha));

        while (value.length() < 8) {
            value = "0" + value;
        }

        return value;
    }

    /**
     * Clamps, so (2, -1, 0.5, 1) is stored as (1, 0, 0.5, 1).
     */
    public Color(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
        this.clamp();
    }

    /**
     * Reads red from the top byte and alpha from the lowest.
     */
    public Color(int rgba8888) {
        setFromRgba8888Bits(this, rgba8888);
    }

    /**
     * Copies the channels of color0 without clamping.
     */
    public Color(Color color0) {
        this.setFromColor(color0);
    }
}
