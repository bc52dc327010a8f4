/*
 * Draws one reward entry as an icon, a card or an avatar frame sized to the group, adding an
 * amount label only for plain icons. The scale field is used as a delay in seconds. When it is
 * zero or more, the view is moved up, hidden and then popped in with a sound, while a pulsing glow
 * and two counter-rotating light rays fade in after the same delay. A negative value builds a
 * static view with none of these actions. All sizes are multiplied by width / 170, so the layouts
 * are tuned for a 170-wide group.
 */
package activity.ui;

import app.cardconfig.CardConfig;
import app.cards.Card;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.CallAction;
import app.prefs.RewardEntry;
import app.prefs.RewardItem;
import app.util.LayoutUtils;
import com.badlogic.gdx.graphics.Color;
import game.item.CoinWallet;
import game.item.PropType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;
import ui.widget.BlendingGroup;

public class RewardItemPopup extends Group {
    Actor rewardView;
    AutoFitLabel amountLabel;
    int amount;
    /**
     * Delay in seconds before the reveal; any negative value turns off all animation.
     */
    float scale;
    RewardItem rewardType;
    public RewardEntry reward;
    /**
     * Set only for card rewards, to the card that was actually picked and shown.
     */
    public Card frameData;

    public RewardItemPopup(RewardEntry reward, float scale) {
        // Uses a 170x200 group, where the width ratio is exactly 1.
        this(reward, scale, 170f, 200f);
    }

    private Image createGlowIcon() {
        Image effect = AssetCache.newTextureImage("images/ui/reward/jiangli-diguang.png");
        // Scales the glow with the width ratio, e.g. a 340-wide group doubles it.
        GameUtils.scaleBy(effect, getWidth() / 170f);
        addActor(effect);
        effect.getColor().a = 0f;
        effect.setVisible(false);


        // After the delay, the glow fades in over 0.2s and then pulses between scale 0.8 and 1,
        // each half taking a random 0.4 to 0.6 seconds.
        effect.addAction(Actions.sequence(Actions.delay(scale), Actions.visible(true), Actions.fadeIn(0.2f),
                Actions.forever(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, RandomUtil.randomFloat(0.4f, 0.6f)), Actions.scaleTo(1f, 1f, RandomUtil.randomFloat(0.4f, 0.6f))))));
        return effect;
    }

    private Group createCardView() {
        // The card comes from CardConfig.pickCard, not from the reward entry; the second
        // createView argument is true when none of that card is owned.
        Card data = CardConfig.pickCard();
        this.frameData = data;
        BlendingGroup cardView = data.createView(true, data.getOwnedCount() == 0);

        // Fits the card into a square of 150 * wr while keeping its aspect ratio.
        float size = getWidth() / 170f * 150f;
        cardView.setTransform(true);
        float scale = GameUtils.computeFitScale(cardView.getWidth(), cardView.getHeight(), size, size);
        cardView.setOrigin(1);
        cardView.setScale(scale);


        Group cardViewBorder = new Group();
        float w = getWidth() / 170f * 124f;
        cardViewBorder.setSize(w, w);
        cardViewBorder.addActor(cardView);
        Layout.centerOn(cardView, cardViewBorder);
        cardViewBorder.setOrigin(1);
        return cardView;
    }

    private Image createRayEffect(String imagePath, boolean clockwise) {
        Image effect = AssetCache.newTextureImage(imagePath);
        GameUtils.scaleBy(effect, getWidth() / 170f);
        effect.setRotation(RandomUtil.randomFloat(0f, 360f));
        // Starts at a random angle; one full turn of +360 or -360 degrees takes a random 10 to 12
        // seconds.
        effect.addAction(Actions.forever(Actions.rotateBy((clockwise ? 1 : -1) * 360, RandomUtil.randomFloat(10f, 12f))));
        addActor(effect);
        effect.setVisible(false);
        effect.getColor().a = 0f;
        effect.addAction(Actions.sequence(Actions.delay(scale), Actions.visible(true), Actions.fadeIn(0.2f)));
        return effect;
    }

    private Actor createRewardView(RewardEntry reward, boolean withEffect) {
        float wr = getWidth() / 170f;
        // The icon square is 124 * wr, i.e. 124 at width 170.
        float size = 124f * wr;
        // Only the final path, plain icons, creates amountLabel; the card, claimable and avatar
        // frame paths return without one.
        if (isCardReward()) {
            return createCardView();
        } else if (rewardType.isClaimable()) {
            return rewardType.buildCountIcon(reward.getCount(), size, size);
        } else if (rewardType.getType() == PropType.AvatarFrameProp) {
            Group result = Layout.newHiddenGroup();
            // The frame artwork is loaded from the type's title with ".png" replaced by "-3.png".
            Image rewardView = AssetCache.newTextureImage(rewardType.getTitle().replace(".png", "-3.png"));
            rewardView.setColor(Color.WHITE);
            rewardView.setSize(size, size);
            rewardView.setOrigin(1);
            LayoutUtils.fitTo(result, rewardView);
            return result;
        }
        Image rewardView = rewardType.buildSizedIcon(size, size);
        // A VIP reward swaps the plain icon for one that shows the count.
        if (reward.getType() == CoinWallet.Vip) {
            rewardView = rewardType.buildCountIcon(reward.getCount(), size, size);
        }
        amountLabel = LabelFactory.createSmallLabel(reward.getLabel());
        if (reward.getType() == CoinWallet.Coin) {
            amountLabel.setFontColor(GameUtils.rgb(250, 237, 82));
            amountLabel.setOutline(2, GameUtils.rgb(126, 61, 17));
        } else {
            amountLabel.setFontColor(Color.WHITE);
            amountLabel.setOutline(2, Color.BLACK);
        }
        // The label spans the group width; its height is 45 * wr but never below 24.
        amountLabel.setSize(getWidth(), Math.max(24, wr * 45));
        addActor(amountLabel);
        amountLabel.fitText();

        // Anchored bottom-center, 5 * wr above the group's bottom.
        amountLabel.setPosition(getWidth() / 2, 5 * wr, 4);

        if (!withEffect) {
            return rewardView;
        }

        // Raised by 20 * wr so the reveal, which moves down by a fixed 20, lands back at the
        // resting spot when wr is 1.
        amountLabel.moveBy(0, wr * 20f);


        amountLabel.getColor().a = 0f;
        amountLabel.setVisible(false);
        amountLabel.addAction(Actions.sequence(Actions.delay(scale), Actions.visible(true),
                Actions.parallel(Actions.moveBy(0, -20, 0.2f), Actions.fadeIn(0.2f))));

        return rewardView;
    }

    private boolean isCardReward() {
        return rewardType == CoinWallet.Cards;
    }

    public AutoFitLabel getAmountLabel() {
        return amountLabel;
    }

    public RewardItemPopup(RewardEntry reward, float scale, float rewardWidth, float rewardHeight) {
        setTransform(false);
        setSize(rewardWidth, rewardHeight);
        this.reward = reward;
        this.rewardType = reward.getType();
        this.scale = scale;
        amount = reward.getCount();

        // Zero counts as a popup; only a negative scale gives a static view.
        boolean isPopup = scale >=0;
        addActor(rewardView = createRewardView(reward, isPopup));
        Layout.centerOn(rewardView, this);
        // This stays null for card, claimable and avatar frame rewards.
        if (amountLabel != null) {
            amountLabel.layout();
        }
        // Wild card fragments are shrunk to 70% of their built size.
        if (this.rewardType == CoinWallet.WildCardFragment) {
            rewardView.setSize(rewardView.getWidth() * 0.7f, rewardView.getHeight() * 0.7f);
        }
        if (!isPopup) {
            return;
        }
        Image glow = createGlowIcon();
        Image ray1 = createRayEffect("images/ui/reward/jiangli-zhuanguang1.png", true);
        Image ray2 = createRayEffect("images/ui/reward/jiangli-zhuanguang2.png", false);
        rewardView.setOrigin(1);
        // In popup mode, the view is centered 100 below the group's top rather than in the middle.
        rewardView.setPosition(getWidth() / 2, getHeight() -100, 1);
        rewardView.setVisible(false);
        rewardView.setScale(0f);
        // After the delay, the view grows from 0 to 1.2 in 0.1s, plays the buy sound, waits 0.1s,
        // then settles to 1 in 0.05s.
        rewardView.addAction(Actions.sequence(Actions.delay(scale), Actions.visible(true), Actions.scaleTo(1.2f, 1.2f, 0.1f)
                , new CallAction() {
                    @Override
                    public void invoke() {
                        SoundManager.playSound("sound/se/buysuccsee.mp3");
                    }
                }, Actions.delay(0.1f), Actions.scaleTo(1f, 1f, 0.05f)));
        // The glow and rays were added after rewardView, so they draw above it; they are centered
        // on its moved position.
        Layout.centerOnActor(glow, rewardView);
        Layout.centerOnActor(ray1, rewardView);
        Layout.centerOnActor(ray2, rewardView);


    }
}
