/*
 * Map node for one butterfly-activity level: a locked or unlocked button image, the level number,
 * and three stars lit for stars already earned. A click starts the level through GameFlow only
 * when it is the next one and the activity has not ended. playStarAnimation and playEnterAnimation
 * run one-off scene2d action sequences.
 */
package app.ui.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import app.butterfly.ButterflyActivity;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.manager.ButterflyManager;
import com.badlogic.gdx.math.Interpolation;
import app.move.CallAction;
import app.scene.MapScene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import app.text.UiText;
import app.time.ServerTime;
import ui.widget.AutoFitLabel;
import callback2.Callback;

public class LevelNode extends Group {
    Image[] starIcons = new Image[3];
    int levelIndex;
    LevelData levelData;
    Group container;
    Image levelButton;
    AutoFitLabel levelNumberLabel;
    /**
     * i is the 1-based level number shown on the button; level data is looked up at i - 1.
     */
    public LevelNode(int i) {
        this.levelIndex = i;
        this.levelData = ButterflyManager.getLevelData(i - 1);
        addActor(container=Layout.newHiddenGroup());
        Image button = levelButton = AssetCache.newTextureImage(isUnlocked() ? "images/ui/butterfly/hd-guanka-anniu1.png" : "images/ui/butterfly/hd-guanka-anniu2.png");
        container.addActor(button);
        // Node size comes from the button image and must be set before the stars, which are placed
        // using getWidth.
        setSize(levelButton.getWidth(), levelButton.getHeight());
        levelNumberLabel = LabelFactory.createOutlineLabel("");
        levelNumberLabel.setText(i+"");
        container.addActor(levelNumberLabel);

        for (int j = 0; j < starIcons.length; j++) {
            // A star is lit when its index is below the stars earned and the level is unlocked;
            // for example, 2 stars lights indexes 0 and 1.
            Image button2 = AssetCache.newTextureImage(j < getPlayerData().getLevelStars(i) && isUnlocked() ? "images/ui/ty-xingxing1.png" : "images/ui/ty-xingxing2.png");
            if(j == 1){
                GameUtils.scaleToHeight(button2, 34f);
            }else{
                GameUtils.scaleToHeight(button2, 24f);
            }
            button2.setOrigin(1);
            container.addActor(button2);
            starIcons[j] = button2;
            // Origin 1 is center, so the stars tilt about their middle. Align 4 is bottom, so each
            // star's bottom center starts at half width and 80 up; the outer stars then shift 26
            // sideways and 3 down.
            button2.setPosition(getWidth() / 2f, 80f, 4);
        }
        starIcons[0].moveBy(-26,-3);
        starIcons[0].setRotation(10f);
        starIcons[2].moveBy(26,-3);
        starIcons[2].setRotation(-10f);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getPlayerData().getEndTime() <= ServerTime.now()){
                    GameUtils.showNoticeDialog(UiText.activeEnd);
                    return;
                }
                // Only the next level reacts: with a level value of 2, only node 3 starts a game,
                // and clicks on other nodes do nothing.
                if(getPlayerData().getLevelValue() == levelIndex - 1){
                    if(levelData != null){
                        GameFlow.start(levelData, getPlayerData());
                        EventTracker.trackButterFlyEnter(ButterflyManager.getActivity().getActivityId(), levelIndex);
                        // Pending container actions are cleared so an older action does not fight
                        // the move back to 0,0.
                        container.clearActions();
                        container.addAction(Actions.moveTo(0f, 0f, 0.2f));
                    }else{
                        GameUtils.showNoticeDialog("LevelData [" + levelIndex + "] not exsit!!");
                    }
                }
            }
        });
        layoutLevelNumber();
    }

    private ButterflyActivity getPlayerData() {
        return ButterflyManager.getActivity();
    }

    private void layoutLevelNumber(){
        levelNumberLabel.setPosition(levelButton.getX() + levelButton.getWidth() / 2f - levelNumberLabel.getWidth() / 2f,
                levelButton.getY() + 30);
    }

    public boolean isUnlocked() {
        // Outside an active activity with no intro pending, progress comes from
        // MapScene.currentIndex; otherwise it comes from the activity's level value. Level n opens
        // once that value reaches n - 1.
        if (!ButterflyManager.isActive() && !MapScene.introPending) {
            return MapScene.currentIndex >= levelIndex - 1;
        }
        return ButterflyManager.getActivity().getLevelValue() >= levelIndex - 1;
    }

    public void resetButtonImage() {
        setButtonImage(false);
    }

    public void playStarAnimation(int i) {
        // Ignored unless i is this node's level, so a caller can pass the same number to every
        // node.
        if (i == levelIndex) {
            int starCount = getPlayerData().getLevelStars(levelIndex);
            // Delays start at 3 steps of 0.2 seconds, so the lit stars appear at 0.6, 0.8 and 1.0
            // seconds.
            int delayIdx = 3;
            for (int starIndex = 0; starIndex < starCount; starIndex++) {
                final Image button = starIcons[starIndex];
                button.setDrawable(AssetCache.getTexture("images/ui/ty-xingxing2.png"));
                // Each overlay starts invisible at 1.5 scale over its dimmed slot. It shrinks to 1
                // while fading in, lights the slot, then grows and fades out.
                Actor star = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
                addActor(star);
                star.setSize(button.getWidth(), button.getHeight());
                star.setOrigin(1);
                Layout.centerOnActor(star, button);
                star.setRotation(button.getRotation());
                star.getColor().a = 0f;
                star.setScale(1.5f);
                // 1-based, so it picks the star1 to star3 sound files.
                int finalI = starIndex + 1;
                SequenceAction s = Actions.sequence(
                        Actions.delay(delayIdx * 0.2f),
                        Actions.parallel(Actions.scaleTo(1f, 1f, 0.2f), Actions.fadeIn(0.2f)), new CallAction() {
                            @Override
                            public void invoke() {
                                button.setDrawable(AssetCache.getTexture("images/ui/ty-xingxing1.png"));
                                SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3", finalI));
                            }
                        },
                        Actions.parallel(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.fadeOut(0.2f)));
                // Linear timing: libGDX sequences take no interpolation, and their timed steps are
                // linear by default.
                star.addAction(s);
                delayIdx++;

            }
        }
    }

    public void setButtonImage(boolean unlocked) {
        levelButton.setDrawable(AssetCache.getTexture(unlocked ? "images/ui/butterfly/hd-guanka-anniu1.png" : "images/ui/butterfly/hd-guanka-anniu2.png"));
    }

    public void playEnterAnimation(final Callback callback) {
        // Transform must be on for the group's scale to affect its children, and origin 4 scales
        // from the bottom center. Over 0.4 seconds the node shrinks to half, switches to the
        // unlocked image, and grows back. It then turns transform off and calls callback if one is
        // given.
        setTransform(true);
        setOrigin(4);
        addAction(Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.2f), new CallAction() {
            public void invoke() {
                setButtonImage(true);
            }
        }, Actions.scaleTo(1f, 1f, 0.2f, Interpolation.smooth), new CallAction() {
            public void invoke() {
                setTransform(false);
                if (callback != null) {
                    callback.call();
                }
            }
        }));
    }



}
