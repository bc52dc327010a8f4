package app.alreno;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import activityconfig.ActivityConfigManager;
import app.avatar.LevelItem;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.story.AdHost;
import app.text.UiText;
import app.time.ServerTime;
import callback2.Callback;
import reward2.Reward;
import ui.widget.AutoFitLabel;

/**
 * One level of the cat-story (ObdeVo) map. Levels before the player's level counter are passed,
 * the level at the counter is the current one and can be played (one life, see AlrenoPanel), the
 * rest are locked. A passed level with a reward not yet taken can be claimed.
 */
public class LevelNode extends Group {

    /**
     * States follow the level counter: below it PASSED, equal CURRENT, above LOCKED.
     */
    static final int LOCKED = 0, CURRENT = 1, PASSED = 2;

    final AdHost activeData;
    final AlrenoPanel alrenoPanel;
    int index;
    /**
     * Starts at -1 so the first updateState always differs and sets the image.
     */
    int state = -1;
    final Image button;
    final AutoFitLabel numberLabel;

    public LevelNode(AdHost activeData, int index, AlrenoPanel alrenoPanel) {
        this.activeData = activeData;
        this.alrenoPanel = alrenoPanel;
        this.index = index;

        button = AssetCache.newTextureImage("images/ui/butterfly/hd-guanka-anniu2.png");
        addActor(button);
        setSize(button.getWidth(), button.getHeight());
        numberLabel = LabelFactory.createOutlineLabel(String.valueOf(index + 1));
        addActor(numberLabel);
        numberLabel.setPosition(getWidth() / 2, 30, 4);
        Layout.disableTouch(numberLabel);
        // The first look is set without the bounce.
        updateState(false);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                play();
            }
        });
    }

    private void play() {
        // An ended activity shows its notice on any node, before the current-level check.
        if (!activeData.isActiveAt(ServerTime.now())) {
            GameUtils.showNoticeDialog(UiText.activeEnd);
            return;
        }
        // Passed and locked nodes ignore taps.
        if (!isCurrent()) return;
        if (activeData.getLives() <= 0) {
            // The lives panel opens the buy-life screen when no life is left.
            alrenoPanel.closeIfEmpty();
            return;
        }
        // Level data is looked up by the zero-based index; the label shows index + 1.
        LevelData level = ActivityConfigManager.getLevel(index);
        if (level == null) {
            GameUtils.showNoticeDialog(UiText.noLevelData);
            return;
        }
        GameFlow.start(level, activeData);
    }

    public void setIndex(int index) {
        this.index = index;
        numberLabel.setText(String.valueOf(index + 1));
    }

    public int getIndex() {
        return index;
    }

    public boolean isCurrent() {
        return activeData.getCurrLevelStore().getValue() == index;
    }

    private int computeState() {
        int counter = activeData.getCurrLevelStore().getValue();
        if (index < counter) return PASSED;
        if (index == counter) return CURRENT;
        return LOCKED;
    }

    /**
     * Brings the node's look up to the level counter. True when the node has just become the
     * current level (so the player's badge moves to it).
     */
    public boolean updateState(boolean animated) {
        int newState = computeState();
        // An unchanged state returns false, so repeated calls neither re-animate nor report a
        // move.
        if (newState == state) return false;
        state = newState;
        // Passed and current share one image; only locked looks different.
        String image = state == LOCKED ? "images/ui/butterfly/hd-guanka-anniu2.png" : "images/ui/butterfly/hd-guanka-anniu1.png";
        button.setDrawable(new TextureRegionDrawable(AssetCache.getLinearAtlas(image)));
        if (animated) {
            setOrigin(1);
            addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1.15f, 1.15f, 0.1f),
                    com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo(1f, 1f, 0.1f)));
        }
        return state == CURRENT;
    }

    private Reward getReward() {
        // Rewards are keyed by the one-based level number.
        return activeData.findReward(index + 1);
    }

    /** A passed level whose reward has not been taken. */
    public boolean canClaim() {
        Reward reward = getReward();
        // The claimed flag is keyed by reward.coins, so rewards with the same coins value share
        // one flag.
        return computeState() == PASSED && reward != null && !activeData.getClaimedStore().getFlag(reward.coins);
    }

    /** Hands out the level's reward; done runs when the reward has been shown. */
    public void claim(final Callback done) {
        final Reward reward = getReward();
        // With no reward, done still runs, so the caller's sequence goes on.
        if (reward == null) {
            done.call();
            return;
        }
        // The flag is set before the animation, so canClaim is already false while the item flies.
        activeData.getClaimedStore().setFlag(reward.coins, true);
        LevelItem item = new LevelItem(reward, 80, 80);
        addActor(item);
        item.setPosition(getWidth() / 2, getHeight(), 4);
        // The first callback does nothing; done is passed as the second.
        item.claim(() -> {
        }, done);
    }
}
