package app.minotix.widget;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import activity2.BossChallengeActivity;
import activity2.BossChallengeConfig;
import app.avatar.LevelItem;
import app.boss.BossManager;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.text.UiText;
import ui.touch.ClickListener;
import ui.widget.AutoFitLabel;

/**
 * One stage of the boss challenge on its map: the stage's boss map, the boss, the best damage
 * dealt there. Stages after the current one (the first not cleared) are greyed and cannot be
 * entered; a tap on another stage starts its boss level.
 */
public class StageCard extends Group {

    /** Whether this is the stage the player is at now. */
    public boolean current;

    final BossChallengeActivity stageData;
    final int levelId;
    final LevelData level;
    final Image mapImage;
    final Image bossImage;
    final AutoFitLabel damageLabel;
    LevelItem rewardIcon;

    public StageCard(BossChallengeActivity stageData, int levelId, LevelData level) {
        this.stageData = stageData;
        this.levelId = levelId;
        this.level = level;

        // Clamps levelId to 1..length and makes it 0-based, so levelId 0 uses the first map and
        // ids past the last map reuse the last one.
        int mapIndex = Math.min(BossManager.bossMapImages.length, Math.max(1, levelId)) - 1;
        mapImage = AssetCache.newTextureImage(BossManager.bossMapImages[mapIndex]);
        addActor(mapImage);
        // The card takes the map's size, so this must come before the boss and label are placed
        // against getWidth() and getHeight().
        setSize(mapImage.getWidth(), mapImage.getHeight());

        bossImage = AssetCache.newTextureImage(BossManager.bossImagePath(levelId));
        addActor(bossImage);
        // Align 1 is centre: the boss's centre sits 20 above the card's middle.
        bossImage.setPosition(getWidth() / 2, getHeight() / 2 + 20, 1);
        Layout.disableTouch(bossImage);

        damageLabel = LabelFactory.createWhiteLabel("");
        damageLabel.setFontScale(0.6f);
        addActor(damageLabel);
        // Align 4 is bottom: the label's bottom centre sits 20 above the card's bottom edge.
        damageLabel.setPosition(getWidth() / 2, 20, 4);
        Layout.disableTouch(damageLabel);

        addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Same reachability rule as refresh(): with 3 levels cleared, levels 1 to 4 start
                // and later ones ignore the tap.
                if (levelId <= StageCard.this.stageData.countClearedLevels() + 1) {
                    BossChallengeConfig.startBossLevel(StageCard.this.levelId);
                }
            }
        });
    }

    /** The reward of this stage, shown beside the card until the stage is passed. */
    public void setRewardIcon(LevelItem rewardIcon) {
        this.rewardIcon = rewardIcon;
    }

    public void refresh() {
        // Reads the cleared count on every call, so the card follows progress made since it was
        // built.
        int cleared = stageData.countClearedLevels();
        current = levelId == cleared + 1;
        boolean reachable = levelId <= cleared + 1;
        // Unreachable stages are tinted grey (120) and their boss is hidden.
        mapImage.setColor(reachable ? GameUtils.rgb(255, 255, 255) : GameUtils.rgb(120, 120, 120));
        bossImage.setVisible(reachable);
        int damage = stageData.getDamage(levelId);
        // No recorded damage (0 or less) leaves the label empty.
        damageLabel.setText(damage > 0 ? UiText.best + ": " + damage : "");
        // Once the stage is passed, the icon is taken off the stage and dropped, so later
        // refreshes skip it.
        if (rewardIcon != null && stageData.isLevelPassed(levelId)) {
            rewardIcon.remove();
            rewardIcon = null;
        }
    }
}
