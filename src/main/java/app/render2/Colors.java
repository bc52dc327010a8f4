/*
 * Static registry that maps upper-case names to the shared Color constants and is filled when the
 * class loads. byName returns the constant instance itself, so changing the returned colour
 * changes that constant everywhere. An unknown or differently cased name returns null.
 */
package app.render2;

import com.badlogic.gdx.utils.ObjectMap;

public final class Colors {
    /**
     * Written only by registerColors.
     */
    private static final ObjectMap<String, Color> colorsByName = new ObjectMap<>();

    public static Color byName(String name) {
        return colorsByName.get(name);
    }

    static {
        registerColors();
    }

    /**
     * Clears the map first, so each call resets it to exactly the 35 Color constants, each under
     * its field name.
     */
    public static void registerColors() {
        ObjectMap<String, Color> colors = colorsByName;
        colors.clear();
        colors.put("CLEAR", Color.CLEAR);
        colors.put("CLEAR_WHITE", Color.CLEAR_WHITE);
        colors.put("BLACK", Color.BLACK);
        colors.put("WHITE", Color.WHITE);
        colors.put("LIGHT_GRAY", Color.LIGHT_GRAY);
        colors.put("GRAY", Color.GRAY);
        colors.put("DARK_GRAY", Color.DARK_GRAY);
        colors.put("BLUE", Color.BLUE);
        colors.put("NAVY", Color.NAVY);
        colors.put("ROYAL", Color.ROYAL);
        colors.put("SLATE", Color.SLATE);
        colors.put("SKY", Color.SKY);
        colors.put("CYAN", Color.CYAN);
        colors.put("TEAL", Color.TEAL);
        colors.put("GREEN", Color.GREEN);
        colors.put("CHARTREUSE", Color.CHARTREUSE);
        colors.put("LIME", Color.LIME);
        colors.put("FOREST", Color.FOREST);
        colors.put("OLIVE", Color.OLIVE);
        colors.put("YELLOW", Color.YELLOW);
        colors.put("GOLD", Color.GOLD);
        colors.put("GOLDENROD", Color.GOLDENROD);
        colors.put("ORANGE", Color.ORANGE);
        colors.put("BROWN", Color.BROWN);
        colors.put("TAN", Color.TAN);
        colors.put("FIREBRICK", Color.FIREBRICK);
        colors.put("RED", Color.RED);
        colors.put("SCARLET", Color.SCARLET);
        colors.put("CORAL", Color.CORAL);
        colors.put("SALMON", Color.SALMON);
        colors.put("PINK", Color.PINK);
        colors.put("MAGENTA", Color.MAGENTA);
        colors.put("PURPLE", Color.PURPLE);
        colors.put("VIOLET", Color.VIOLET);
        colors.put("MAROON", Color.MAROON);
    }
}
