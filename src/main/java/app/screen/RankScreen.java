/*
 * Wraps a RankWindow in a dialog and feeds it through an anonymous PlayerInfo model. The model
 * supplies the list request, the columns and the values written into each row. Two tab cards lie
 * over the panel, hidden until a per-frame action sees the list scrolled away from an end; they
 * then fade in for a while. Tapping one scrolls the list to its top or to the current row. show
 * restarts the ranking after the dialog opens.
 */
package app.screen;

import app.game.GameUtils;
import app.game.Layout;
import ui.widget.SpriteImage;
import app.rank.RankWindow;
import app.record.RankCache;
import app.scene2.BoardItem;
import app.scene2.ScrollListScene;
import app.ui2.BaseDialog;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.champion.ChampionManager;
import app.data3.ActivityKeys;
import app.tormero.NetUtils;
import app.text.UiText;
import ui.widget.AutoFitLabel;

import activity.data.PlayerInfo;

import ranking.RankEntry;

import reward2.Reward;
import reward2.RewardState;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import callback2.Listener;

public class RankScreen extends BaseDialog {

    PopupPanel localRankTab;
    PopupPanel cloudRankTab;
    RankWindow rankPanel;

    public RankScreen() {
        String str = "";
        str = UiText.top;
        Image tab = AssetCache
                .newTextureImage("images/ui/rank/xiaodiban-1.png");
        localRankTab = createRankCard(str, tab, Color.WHITE);

        str = UiText.bottom;
        tab = AssetCache.newTextureImage("images/ui/rank/xiaodiban-2.png");
        cloudRankTab = createRankCard(str, tab, Color.WHITE);
        closeOnBack = true;

        rankPanel = new RankWindow(this);
        // The row keys KRValue and KLevel written by setItem and setSlot must match the keys of
        // the two columns built in setItems.
        rankPanel.bindModel(new PlayerInfo() {

            // Several answers are fixed: the model reports not ready, enabled, inactive and never
            // paused, with no name, skin, color or text.
            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public BaseDialog getSkin() {
                return null;
            }

            @Override
            public int getScore() {
                return 0;
            }

            @Override
            public long getTime() {
                return 0L;
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public Actor getRoot() {
                return new SpriteImage("images/ui/rank-kuangjia2.png");
            }

            @Override
            public String getName() {
                return null;
            }

            // getLevel and setLevel read and write the same ActivityKeys value.
            @Override
            public int getLevel() {
                return ActivityKeys.ccKey.getValue();
            }

            // Requests the score list with 1000 as its argument, handing the reply to the given
            // listener.
            @Override
            public void addListener(Listener<RewardState> listener) {
                NetUtils.getScoreListDefault(1000, listener);
            }

            @Override
            public String getTitle() {
                return ">1000";
            }

            @Override
            public int indexOf(Reward reward) {
                return 0;
            }

            @Override
            public void setClickListener(AutoFitLabel label) {
                label.setText(UiText.rank);
                label.setFontColor(GameUtils.rgb(0x90, 0x21, 0x14));
            }

            // setItemAt and setTimer both store the index in RankCache, and getCount reads it
            // back.
            @Override
            public void setItemAt(ScrollListScene row, int i) {

                RankCache.setRank(i);

            }

            // Fills the player's own row from the current rating and the highest unlocked level;
            // setSlot instead uses the entry's stars and level.
            @Override
            public void setItem(ScrollListScene row) {

                row.setExtra("KRValue", ChampionManager.getRating());
                row.setExtra("KLevel", LevelManager.getUnlockedLevel());
            }

            @Override
            public void reset() {

            }

            @Override
            public float getScale() {

                return 280;
            }

            @Override
            public Reward getColor() {

                return null;
            }

            @Override
            public String getText(Reward reward) {
                return null;
            }

            @Override
            public int getCount() {
                return RankCache.getRank();
            }

            @Override
            public void start() {

            }

            @Override
            public boolean isPaused() {

                return false;
            }

            @Override
            public void setTimer(int i, long l) {

                RankCache.setRank(i);
            }

            @Override
            public void setSlot(int i, RankEntry entry, ScrollListScene row) {

                row.setExtra("KRValue", entry.getStars());
                row.setExtra("KLevel", entry.getLevel());
            }

            @Override
            public void setLevel(int i) {
                ActivityKeys.ccKey.setValue(i);

            }

            // Two 130-wide columns; the level column is shifted by 50.
            @Override
            public void setItems(Array<BoardItem<?>> columns) {
                columns.add(RankWindow.createRankCell("KRValue", 130, "images/ui/champion/zu-touguan.png"));
                BoardItem<Integer> item = RankWindow.createScoreCell("KLevel", 130, UiText.level);
                item.setOffset(50);
                columns.add(item);
            }
        });

        // alignment value 1 = center
        localRankTab.setPosition(rankPanel.getWidth() / 2, rankPanel.getHeight() - 162, 1);

        // Alpha starts at 0 because fadeIn runs from the current alpha up to 1; at full alpha the
        // first appearance would not fade.
        localRankTab.getColor().a = 0;
        localRankTab.setVisible(false);
        rankPanel.addActor(localRankTab);
        localRankTab.listener = new Listener<PressButton>() {

            @Override
            public void accept(PressButton button) {
                rankPanel.scrollToTop();
            }

        };

        // The bottom card sits 89 pixels above the panel's bottom and the top card 162 below its
        // top, both centered horizontally.
        cloudRankTab.setPosition(rankPanel.getWidth() / 2, 89, 1);
        cloudRankTab.getColor().a = 0;
        rankPanel.addActor(cloudRankTab);
        cloudRankTab.setVisible(false);
        cloudRankTab.listener = new Listener<PressButton>() {

            @Override
            public void accept(PressButton button) {
                rankPanel.scrollToCurrentRow();
            }

        };

        content.addActor(rankPanel);
        rankPanel.closeButton.setVisible(false);

        // shows the jump tabs once the list is scrolled away from its ends
        rankPanel.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                // Returning false keeps this action on the panel for good, so the check runs every
                // frame. It skips frames while the list is animating a scroll.
                if (rankPanel.rankList.animating) {
                    return false;
                }
                float f3 = rankPanel.rankList.getScrollY();
                // hasActions stops a running bounce from being restarted, so a card stays for its
                // full 7 seconds before it can be triggered again.
                if (!localRankTab.hasActions()) {
                    // With 3000 pixels of content in an 800-pixel panel, the top card appears once
                    // scrollY passes 800. The bottom card appears while scrollY stays below 2200,
                    // so between the two both can show at once.
                    if (f3 > rankPanel.getHeight()) {
                        localRankTab.addAction(createBounceAction());
                    }
                }

                if (!cloudRankTab.hasActions()) {
                    if (f3 < rankPanel.rankList.getActor().getHeight() - rankPanel.getHeight()) {
                        cloudRankTab.addAction(createBounceAction());
                    }
                }
                return false;
            }

        });
    }

    /**
     * Shows the card, fades in over 1 second, holds for 5, fades out over 1 and hides it: 7
     * seconds in all.
     */
    private SequenceAction createBounceAction() {
        return Actions.sequence(Actions.visible(true), Actions.fadeIn(1), Actions.delay(5), Actions.fadeOut(1),
                Actions.visible(false));
    }

    /**
     * The label takes the image's size so its text is laid out over the whole tab.
     */
    private PopupPanel createRankCard(String s, Image a, Color b) {
        AutoFitLabel label = LabelFactory.createColoredLabel(s, b);
        label.setSize(a.getWidth(), a.getHeight());
        return new PopupPanel(a, label);
    }

    @Override
    protected void playHideAnimation() {
        super.playHideAnimation();
    }

    @Override
    protected void playShowAnimation() {
        super.playShowAnimation();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(rankPanel, this);
    }

    /**
     * The ranking is restarted after the base show on every opening.
     */
    @Override
    public void show() {
        super.show();
        rankPanel.restartRank();
    }
}
