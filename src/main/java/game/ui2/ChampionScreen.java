/*
 * Builds a hidden group sized to a champion entry image and fetches the challenge session from
 * ChampionManager in the constructor.
 */
package game.ui2;

import app.champion.ChallengeSession;

import app.champion.ChampionManager;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Group;

public class ChampionScreen extends Group {
    ChallengeSession audioHandle;
    private Image championImage;

    public ChampionScreen() {
        setVisible(false);
        layoutImage();
        audioHandle = ChampionManager.getChallenge(true);
    }

    private void layoutImage() {
        addActor(championImage = AssetCache.newTextureImage("images/ui/champion/gjs-rukoudi.png"));
        // The group takes its size from the image, so the image must be added before anything
        // reads the group's bounds.
        setSize(championImage.getWidth(), championImage.getHeight());
    }
}
