package game.battle;

import app.avatar.LevelItem;
import app.cardconfig.CardConfig;
import app.game.EventTracker;
import app.move.CallAction;
import reward2.Reward;

/**
 * When invoked, builds a reward holding one random level-2 card, tagged with the level id for
 * event reporting. It shows the reward as a LevelItem and claims it. When the claim finishes, the
 * item is removed and the level is finished.
 */
class DifficultyResultAction extends CallAction {
    final BattleScene scene;
    DifficultyResultAction(BattleScene g)
    {
        scene = g;
    }
    @Override
    public void invoke() {
        Reward bonus = new Reward();
        bonus.sink.setEventWithParam("Card", "DiffLv");
        bonus.sink.setPos("Win", "DifLvCard|" + scene.level.getLevelId ());
        bonus.cards.add(CardConfig.randCardLv2);
        LevelItem box = new LevelItem (bonus);
        scene.animationLayer.addActor(box);
        // Align 4 puts the item's bottom centre 20 above the scene's top edge, just off screen.
        box.setPosition (scene.getWidth()/2, scene.getHeight()+20f, 4);
        // The first callback reports the box opening. The last one removes the item before
        // finishing the level.
        box.claimWithCallbacks(() -> EventTracker.trackDiffLvCardBoxOpen(scene.level.getLevelId()), null, () -> {
            box.remove();
            scene.finishLevel();
        });
    }
}
