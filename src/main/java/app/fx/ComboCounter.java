/*
 * Lays out a combo banner in a fixed 340 by 120 group. The first number's digit images sit beside
 * a label image, and the second number, truncated to an int, is centred below.
 */
package app.fx;

import app.game.Layout;
import app.game.TextUtils2;
import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ComboCounter extends Group {
    /**
     * After the replace the pattern reads images/game/combo-%s.png, and each digit character is
     * passed in for %s.
     */
    private static final String digitImagePattern = "images/game/combo-%d.png".replace("%d", "%s");

    public ComboCounter(int i, float f) {
        setSize(340.0f, 120.0f);
        Actor newTextureImage = AssetCache.newTextureImage("images/game/combo-zi.png");
        addActor(newTextureImage);
        // Align 4 puts the label's bottom edge at 80, twenty above the vertical centre.
        newTextureImage.setY((getHeight() / 2.0f) + 20.0f, 4);
        Actor buildDigits = buildDigits(i);
        addActor(buildDigits);
        // Label, 10-pixel gap and digits are centred as one row. For a 200-wide label and 80-wide
        // digits the row is 290 wide and the label starts at 25.
        float width = newTextureImage.getWidth() + 10.0f + buildDigits.getWidth();
        newTextureImage.setX((getWidth() / 2.0f) - (width / 2.0f));
        buildDigits.setPosition(newTextureImage.getRight() + 10.0f, newTextureImage.getY(1));
        Actor buildDigits2 = buildDigits((int) f);
        addActor(buildDigits2);
        buildDigits2.setPosition(getWidth() / 2.0f, (getHeight() / 2.0f) - 20.0f - 50.0f, 1);
    }

    private Group buildDigits(int i) {
        Group newHiddenGroup = Layout.newHiddenGroup();
        String valueOf = String.valueOf(i);
        for (int i2 = 0; i2 < valueOf.length(); i2++) {
            Actor newTextureImage = AssetCache.newTextureImage(TextUtils2.format(digitImagePattern, Character.valueOf(valueOf.charAt(i2))));
            newHiddenGroup.addActor(newTextureImage);
            // Align 8 puts each digit's left edge at the width so far and centres it on y 0. The
            // width then grows to its right edge, so two 40-wide digits end at 80.
            newTextureImage.setPosition(newHiddenGroup.getWidth(), 0.0f, 8);
            newHiddenGroup.setWidth(newTextureImage.getRight());
        }
        return newHiddenGroup;
    }
}
