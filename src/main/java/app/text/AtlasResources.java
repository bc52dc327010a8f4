/*
 * Shared UI constants: a colour built from RGB 93, 42, 12 and the list of texture atlas files.
 */
package app.text;

import app.game.GameUtils;
import com.badlogic.gdx.graphics.Color;

public interface AtlasResources {
    Color sharedAtlas = GameUtils.rgb(93, 42, 12);
    
    String[] atlasPaths = {
            "images/packui.atlas",
            "images/unzip_packui.atlas",
            "images/unzip_packavatars.atlas",
            "images/packgame.atlas",
            "images/packgameeffect.atlas",
            "images/unzip_packgame.atlas",
            "images/packParticle.atlas"
    };
}
