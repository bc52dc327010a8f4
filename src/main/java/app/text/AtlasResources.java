package app.text;

import app.game.GameUtils;
import u2.b_2;

public interface AtlasResources {
    /**
     * The colour is built once as an interface constant shared by every implementer.
     */
    b_2 sharedAtlas = GameUtils.rgb(93, 42, 12);
    
    /**
     * Paths are relative to the game's asset root.
     */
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
