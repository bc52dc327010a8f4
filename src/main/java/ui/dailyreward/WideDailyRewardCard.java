/*
 * Builds a wider 258x419 daily card that shows four reward entries in a two-by-two grid. Its
 * overrides run from the base constructor: buildContent sets the wide size first, and
 * addStateBackground keeps the frame and resizes the card to it. claimReward plays
 * SequenceBuilder's standard sequence instead of the reward dialog. It then sets the claimed
 * state, lays out the icons again and adds the claimed overlay.
 */
package ui.dailyreward;

import callback2.Callback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.data3.GameKeys;

import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;

import app.reward2.DailyCheckDialog;

import app.prefs.RewardEntry;

import reward2.Reward;

import ui.widget.AutoFitLabel;

public class WideDailyRewardCard extends DailyRewardCard{
    /**
     * These fields have no initialisers on purpose. The base constructor assigns them through the
     * overrides, and an initialiser would run afterwards and wipe those values.
     */
    private Group[] subCards;
    Image frameImage;
    Image overlayImage;
    public WideDailyRewardCard(Reward reward, int day, int state, DailyCheckDialog screen) {
        super(reward, day, state, screen);
    }

    /**
     * The groups are cached, so a later call during a claim reuses them instead of adding a second
     * set. Each 100x100 group holds an 80-px count icon, plus a bottom label for non-coin rewards.
     */
    private Group[] createSubCards() {
        Group[] result = subCards;
        if (result != null && result.length > 0) return result;

        result = new Group[reward.cards.entries.size];

        for (int i = 0; i < result.length; i++) {
            Group card = Layout.newHiddenGroup();
            card.setSize(100, 100);
            addActor(card);
            result[i] = card;

            RewardEntry entry = reward.cards.entries.get(i);
            Image icon = entry.getType().buildCountIcon(entry.getCount(), 80, 80);

            card.addActor(icon);
            Layout.centerOn(icon, card);

            if (!entry.getType().isCoinType()){
                AutoFitLabel label = LabelFactory.createOffsetLabel(entry.getLabel(),
                    normalColor, 80, 30);
                label.setAlignment(Align.center);
                card.addActor(label);
                label.setPosition(card.getWidth() / 2f, 0, Align.center);
            }
        }
        return result;
    }


    @Override
    public void claimReward(boolean refresh, Callback claim, Callback callback) {
        SequenceBuilder.playStandard(claim, new Callback() {
            @Override
            public void call() {
                if (callback!=null){
                    callback.call();
                }
                if (overlayImage != null) overlayImage.remove();
                Layout.disableTouch(WideDailyRewardCard.this);
                // state is set before the icons are laid out again and before showClaimedMark,
                // which adds the mask only when state is -1.
                state = -1;
                addRewardIcon();
                showClaimedMark();
            }
        }, reward);
    }



    @Override
    protected void addStateBackground() {

        Image image;
        if (state == 0 && GameKeys.needsRefresh){
            image = AssetCache.newTextureImage("images/ui/daycheck/kelingquzhaungtai-2.png");
        }else {
            image = AssetCache.newTextureImage("images/ui/daycheck/weilingqudiban-2.png");
        }
       frameImage = image;
        addActor(image);
        Layout.centerOn(image, this);
        setSize(image.getWidth(), image.getHeight());
    }

    @Override
    protected void buildContent() {
        setSize(258, 419);

        super.buildContent();
    }

    @Override
    protected void addRewardIcon() {

        // State 0 without needsRefresh is drawn with the mask and tick, the same look as claimed.
        if (state == 0 && !GameKeys.needsRefresh){
            DebugLog.log(state+"666-1");
            subCards = createSubCards();
            // Two columns sit 60 px either side of centre. Indexing up to subCards[3] requires the
            // reward to have at least four entries.
            GameUtils.spreadY(240, getWidth() / 2 - 60, getHeight() / 2 - 25, subCards[0], subCards[1]);
            GameUtils.spreadY(240, getWidth() / 2 + 60, getHeight() / 2 - 25, subCards[2], subCards[3]);
            Actor zhezhao = AssetCache.newTextureImage("images/ui/daycheck/zhezhao-2.png");
            addActor(zhezhao);
            Layout.centerOn(zhezhao, this);
            zhezhao.moveBy(9, -9);
            Actor duihao = AssetCache.newTextureImage("images/ui/ty-duihao.png");
            addActor(duihao);
            Layout.centerOn(duihao, this);
            duihao.moveBy(9, -9);
        }else {
            subCards = createSubCards();

            GameUtils.spreadY(240, getWidth() / 2 - 60, getHeight() / 2 - 25, subCards[0], subCards[1]);
            GameUtils.spreadY(240, getWidth() / 2 + 60, getHeight() / 2 - 25, subCards[2], subCards[3]);
        }
    }

    @Override
    protected void addDayLabel() {
        super.addDayLabel();
        // Centred 54 px below the top of the wide card and drawn at 0.6 scale.
        dayLabel.setY(getHeight() - 54,Align.center);
        dayLabel.setFontScale(0.6f);
    }

    /**
     * Hides the base class's private method of the same name, which is not an override. The
     * overlay uses the same (9,-9) offset as in addRewardIcon, and the frame switches back to the
     * unclaimed texture.
     */
    public void showClaimedMark() {
        if (state == -1){
            frameImage.setDrawable(AssetCache.getTexture("images/ui/daycheck/weilingqudiban-2.png"));
            Actor overlay = AssetCache.newTextureImage("images/ui/daycheck/zhezhao-2.png");
            addActor(overlay);
            Layout.centerOn(overlay, this);
            overlay.moveBy(9, -9);

            Actor check = AssetCache.newTextureImage("images/ui/ty-duihao.png");
            addActor(check);
            Layout.centerOn(check, this);
            check.moveBy(9, -9);
        }
        updateLabelColor();
    }
}
