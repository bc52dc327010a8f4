/*
 * Lazily creates one Color on the first call and hands the same mutable instance to every caller
 * after that; creation is not synchronized.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;

public class SharedInstance {
    private static Color instance;

    public static Color getInstance() {
        if (instance == null) {
            instance = new Color();
        }
        return instance;
    }
}
