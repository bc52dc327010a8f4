package game.ui2;

import app.champion.ChallengeData;

import app.champion.ChampionManager;

import app.core.AssetCache;

import app.game.render.Button;

import app.ui.Group;

public class ChampionScreen extends Group {
    ChallengeData audioHandle;
    private Button championImage;

    public ChampionScreen() {
        setVisible(false);
        layoutImage();
        audioHandle = ChampionManager.getChallenge(true);
    }

    private void layoutImage() {
        addChild(championImage = AssetCache.newTextureImage("images/ui/champion/gjs-rukoudi.png"));
        setSize(championImage.getWidth(), championImage.getHeight());
    }
}
