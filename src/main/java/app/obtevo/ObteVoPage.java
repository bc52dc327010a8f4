/*
 * Shows the gold-ticket activity page. The constructor first lets ObteVoManager claim available
 * rewards. It then builds a header (title, description, progress view, countdown, close button),
 * the gift's reward icons with a tip label, and a reward panel. The panel holds ticket images, a
 * looping sweep animation, a scrolling strip with one ObteVoLevelView per level, and an
 * ObteVoChestView. The chest's callback refreshes every level card, then the chest, then the
 * pay-state items. Last, it scrolls the strip to the current level at 150 per level and hides the
 * purchase items for paying users.
 */
package app.obtevo;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.prefs.RewardEntry;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import callback2.Callback;
import game.item.CoinWallet;
import game.ui.popup.CountdownPopup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.utils.Array;

public class ObteVoPage extends BaseDialog{

    Image background;
    AutoFitLabel tipLabel;
    Group rewardPanel;
    /**
     * The ScrollPane wrapping giftPanel; setProgress moves its horizontal scroll.
     */
    ScrollPane progressBar;
    Group giftPanel;
    /**
     * Built by buildGiftList and walked by resetCards and by the constructor's unclaimed-level
     * branch.
     */
    Array<ObteVoLevelView> cards;
    /**
     * Set by buildGoldItems and hidden by refreshButtons, which needs it built first.
     */
    Group[] itemNodes;
    ObteVoChestView pressButton;
    ObteVoProgressView ticketCoin;

    public ObteVoPage(){
        // Runs before any view is built, so the views read state after the claim.
        ObteVoManager.claimAvailableRewards();

        background = AssetCache.newTextureImage("images/ui/activengoldticket/hjq-beijin.png");
        content.addActor(background);

        Actor title = LabelFactory.createTitleLabel(UiText.goldToken);
        content.addActor(title);
        int y_title = 60;
        title.setPosition((float) getWidth() /2,(float) getHeight() - y_title,1);

        Label modeTitle = LabelFactory.createPlainLabel(UiText.challengeLevelsDesc);
        content.addActor(modeTitle);
        modeTitle.setFontScale(0.45f);
        Layout.centerOnActorOffset(modeTitle, title, 0, -35f);

        ticketCoin = new ObteVoProgressView();
        content.addActor(ticketCoin);
        Layout.centerOnActorOffset(ticketCoin, modeTitle, 0, -60f);

        Actor countDown = new CountdownPopup(2) {
            @Override
            protected void onCountdownClick() {
                // Zero or less shows the end text; otherwise GameUtils.formatDurationDh formats
                // the remaining time.
                long remaining = ObteVoManager.getRemainingTime();
                if (remaining <= 0) {
                    timeLabel.setText(UiText.end);
                    return;
                }
                String leftTimeStr = GameUtils.formatDurationDh(remaining);
                timeLabel.setText(leftTimeStr);
            }
        };
        content.addActor(countDown);
        int x_countdown = 345;
        int y_countdown = 60;
        // Align 2 is libGDX's top. The countdown's top edge sits 60 below the dialog top and 345
        // left of centre.
        countDown.setPosition((float) getWidth() /2 - x_countdown,(float) getHeight() - y_countdown,2);

        Actor closeBtn = new CloseButton(this);
        content.addActor(closeBtn);
        int x_close = 15;
        int y_close = 15;
        // Centres the close button 15 in from the top-right corner, using half its width and
        // height.
        closeBtn.setPosition((float) getWidth() - closeBtn.getWidth() /2 - x_close,
                (float) getHeight() - closeBtn.getHeight() /2 - y_close,1);

        tipLabel = LabelFactory.createPlainLabel(UiText.getAfterActivation);
        content.addActor(tipLabel);
        tipLabel.setFontScale(0.55f);
        tipLabel.setOutline(3, GameUtils.rgb(54, 5, 121));
        tipLabel.setPosition((float) getWidth() /2,105f,1);

        buildGoldItems();

        rewardPanel = Layout.newHiddenGroup();
        content.addActor(rewardPanel);
        rewardPanel.setSize(getWidth(),340f);
        // Full width, 340 tall, centred 30 below the dialog's middle.
        rewardPanel.setPosition((float) getWidth() /2,(float) getHeight() /2 - 30f,1);

        Actor ticketTop = AssetCache.newTextureImage("images/ui/activengoldticket/huangjinquan2.png");
        rewardPanel.addActor(ticketTop);
        ticketTop.setPosition(135f,(float) rewardPanel.getHeight() /2 + 85f,1);
        Actor ticketBottom = AssetCache.newTextureImage("images/ui/activengoldticket/huangjinquan1.png");
        rewardPanel.addActor(ticketBottom);
        ticketBottom.setPosition(135f,(float) rewardPanel.getHeight() /2 - 85f,1);

        SkeletonActor flash = AssetCache.loadTexture("images/dbres/gold_sweep.json");
        rewardPanel.addActor(flash);
        Layout.disableTouch(flash);
        int index_play = 0;
        int flashWidth = 100;
        int flashHeight = 100;
        flash.setBounds(0f,0f,flashWidth,flashHeight);
        flash.setAnimation(index_play,true);
        // getX(1) and getY(1) return ticketBottom's centre, so the sweep is centred on the lower
        // ticket.
        flash.setPosition(ticketBottom.getX(1),ticketBottom.getY(1),1);

        giftPanel = Layout.newHiddenGroup();
        progressBar = new ScrollPane(giftPanel);
        rewardPanel.addActor(progressBar);
        int x_flash_gap = 250;
        int x_flash_offset = 260;
        // Leaves 250 on the left and 260 on the right for the tickets and chest; a 1000-wide panel
        // gives a 490-wide strip.
        progressBar.setSize((float) rewardPanel.getWidth() - x_flash_gap - x_flash_offset, (float) rewardPanel.getHeight());
        giftPanel.setSize(progressBar.getWidth(),progressBar.getHeight());
        // Align 8 is left: the strip's left edge is at 250, centred vertically.
        progressBar.setPosition(x_flash_gap,(float) rewardPanel.getHeight() /2,8);
        // Cards are placed at half of giftPanel's height, so giftPanel must be sized before this
        // call.
        buildGiftList();

        Actor light = AssetCache.newTextureImage("images/ui/activengoldticket/guang.png");
        rewardPanel.addActor(light);
        light.setPosition(300f,(float) rewardPanel.getHeight() /2,1);
        Layout.disableTouch(light);

        pressButton = new ObteVoChestView();
        rewardPanel.addActor(pressButton);
        int x_chest = 50;
        // Align 16 is right: the chest's right edge is 50 in from the panel's right edge.
        pressButton.setPosition((float) rewardPanel.getWidth() - x_chest,(float) rewardPanel.getHeight() /2,16);

        pressButton.callback = new Callback() {
            @Override
            public void call() {
                resetCards();
                pressButton.refreshState();
                refreshButtons();
            }
        };

        // Both branches scroll to level times 150, e.g. level 4 scrolls to 600. The unclaimed
        // branch first caches the level and, above level 1, resets each card's progress to the
        // previous level.
        if (ObteVoManager.hasUnclaimedLevel()) {
            ObteVoManager.setCacheLevel();
            int curLevel = ObteVoManager.getCurLevel();
            setProgress(curLevel * 150);
            if(curLevel > 1 && cards != null){
                for(int i = 0; i < cards.size; i++){
                    cards.get(i).resetProgress(curLevel - 1);
                }
            }
        }else setProgress(ObteVoManager.getCurLevel() * 150);
        // Reads itemNodes and tipLabel, so it must come after buildGoldItems.
        refreshButtons();
    }

    /**
     * Unlike the buy page rows, these nodes go straight onto content, 60 above the bottom.
     * Non-coin labels get an outline of width 3 and sit 32 below the icon.
     */
    private void buildGoldItems() {
        RewardEntry[] rewards = ObteVoManager.getGiftConfig().reward.cards.toArray();
        itemNodes = new Group[rewards.length];
        for (int i = 0; i < rewards.length; i++) {
            final int index = i;
            Group node = Layout.newHiddenGroup();
            content.addActor(node);
            itemNodes[index] = node;
            if (rewards[i].getType().isCoinType()) {
                int size = 70;
                Actor iconActor = rewards[index].getType().buildCountIcon(rewards[index].getCount(), (float) size, (float) size);
                node.addActor(iconActor);
                node.setSize(iconActor.getWidth(), iconActor.getHeight());
                iconActor.moveBy(0, -10);
            } else {
                int size = 60;
                Actor iconActor = rewards[index].getType().buildSizedIcon(size, size);
                node.addActor(iconActor);
                node.setSize(iconActor.getWidth(), iconActor.getHeight());

                String count = "";
                if (rewards[index].getType().getId() == CoinWallet.Coin.getId()) {
                    count += "x";
                }
                count += rewards[index].getLabel();
                AutoFitLabel icon_count = LabelFactory.createOutlineLabel(count);
                node.addActor(icon_count);
                icon_count.setFontScale(0.5f);
                icon_count.setOutline(3, GameUtils.rgb(54, 5, 121));
                Layout.centerOnActorOffset(icon_count, iconActor, 0f, -32f);
            }
        }
        int itemGap = 80;
        float startX = (float) getWidth() / 2;
        GameUtils.spreadX(itemGap * rewards.length,startX,60f,itemNodes);
    }

    private void buildGiftList() {
        Array<ObteVoRewardRow> rewards = ObteVoManager.getLevels();
        cards = new Array<>();
        int x_card = 10;
        int x_gap = 30;
        float x = x_card;
        // Stays 0 when there are no levels.
        float width = 0;
        // Lays the cards left to right: each card's left edge is at x, and the next x is 30 past
        // its right edge. Two 100-wide cards span 10 to 110 and 140 to 240, giving giftPanel a
        // width of 270, which sets how far the pane can scroll.
        for(int i = 0; i < rewards.size; i++){
            ObteVoLevelView levelView = new ObteVoLevelView(rewards.get(i));
            giftPanel.addActor(levelView);
            levelView.setPosition(x,(float) giftPanel.getHeight() /2,8);
            x = levelView.getX(16) + x_gap;
            cards.add(levelView);
            width = x;
        }
        giftPanel.setWidth(width);
    }

    private void refreshButtons() {
        // It only hides; it never shows the items again, and for a non-paying user nothing
        // changes.
        if(ObteVoManager.isPayUser()){
            tipLabel.setVisible(false);
            for(int i = 0; i < itemNodes.length; i++){
                itemNodes[i].setVisible(false);
            }
        }
    }

    private void resetCards() {
        // Does nothing if the card list was never built.
        if(cards == null) return;
        for(int i = 0; i < cards.size; i++){
            cards.get(i).refreshState();
        }
    }

    @Override
    public void onActivate() {
        // Stretches the background to the dialog's current size on each activation.
        background.setSize(getWidth(),getHeight());
        Layout.centerOnActor(background,this);
    }

    // Scrolls the level list so that the given offset is in view.
    public void setProgress(float v) {
        // Subtracts half the visible width and adds 30; v 600 with a 490-wide pane gives 385.
        float x = v - progressBar.getWidth() /2 + 30;
        // libGDX ScrollPane clamps setScrollX to the range computed in layout, so layout runs
        // first. updateVisualScroll then jumps straight there without the smooth scroll.
        progressBar.layout();
        progressBar.setScrollX(x);
        progressBar.updateVisualScroll();
    }

}
