/*
 * Popup offering wildcard fragments for watching a rewarded ad. The panel shows the reward amount,
 * getCardAfMax(), along with a watch button and a close button. A finished ad grants that many
 * fragments through a reward sequence that ends in the owner's tryExchangeCards, then restarts the
 * watch time and closes the dialog. Hiding the dialog by any path also calls tryExchangeCards on
 * the owner.
 */
package cards.ui;

import callback.ActionCallback;
import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import ui.widget.AutoFitLabel;
import app.ui2.BaseDialog;

public class FreeCardDialog extends BaseDialog {

    Group panel;
   
    /**
     * Placement key passed with each rewarded-ad request.
     */
    String adKey = "CARD";
    public FreeCardDialog(CardPackScene owner) {
       
        
        panel = Layout.newHiddenGroup();
        content.addActor(panel);
        // The frame sets the panel's size, and every later position is measured against that size.
        Actor frame = AssetCache.newAnimatedImage("images/ui/shop/diban-1.png", 500f, 480f, 55, 55, 80, 80);
        panel.addActor(frame);
        panel.setSize(frame.getWidth(), frame.getHeight());
        Actor titleFrame = AssetCache.newTextureImage("images/ui/shop/biaotidi.png");
        panel.addActor(titleFrame);
        titleFrame.setPosition(panel.getWidth() / 2f, panel.getHeight() - 30.0f, 1);
        Label titleLabel = LabelFactory.createPlainLabel(UiText.freeTokens);
        panel.addActor(titleLabel);
        Layout.centerOnActorOffset(titleLabel, titleFrame, 0.0F, 8.0F);
        titleLabel.setFontScale(0.85F);
        Image rewardFrame = AssetCache.newTextureImage("images/ui/shop/diban-2.png");
        panel.addActor(rewardFrame);
        // The reward frame sits 50 units above the panel's center, and the icons stack on it.
        Layout.centerOnActorOffset(rewardFrame, panel, 0.0F, 50F);
        Image watchedIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-freecard-icon2.png");
        panel.addActor(watchedIcon);
        Layout.centerOnActorOffset(watchedIcon, rewardFrame, 0.0F, 10F);
        Actor rewardIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-wanneng-suipian.png");
        GameUtils.scaleToHeight(rewardIcon, 50F);
        panel.addActor(rewardIcon);
        // The fragment icon is 50 units high and 90 units below the watched icon, with its amount
        // label left-anchored just to its right.
        Layout.centerOnActorOffset(rewardIcon, watchedIcon, 0.0F, -90F);
        AutoFitLabel rewardAmount = WidgetFactory.createLabel("+" + CardConfig.getCardAfMax());
        rewardAmount.pack();
        rewardAmount.setFontScale(0.6F);
        panel.addActor(rewardAmount);
        rewardAmount.setPosition(rewardIcon.getRight() + 5.0F, rewardIcon.getY(1), 8);
        AutoFitLabel adMessage = WidgetFactory.createLabel(UiText.watchAdsForFree);
        adMessage.setFontColor(GameUtils.rgb(137, 47, 20));
        adMessage.setFontScale(0.4F);
        adMessage.pack();
        panel.addActor(adMessage);
        // The message is centered at y 150; the second line hangs 7 units under it, anchored by
        // its top.
        adMessage.setPosition(panel.getWidth() * 0.5F, 150.0F, 1);
        AutoFitLabel cardsLabel = WidgetFactory.createLabel(UiText.wildCardTokens);
        cardsLabel.setFontColor(GameUtils.rgb(137, 47, 20));
        cardsLabel.setFontScale(0.4F);
        cardsLabel.pack();
        panel.addActor(cardsLabel);
        cardsLabel.setPosition(adMessage.getX(1), adMessage.getY() - 7.0F, 2);
        PopupPanel adButton = WidgetFactory.createShipPanelSmall();
        panel.addActor(adButton);
        // The button is bottom-centered, 30 units above the panel's lower edge.
        adButton.setPosition(panel.getWidth() * 0.5F, 30.0f, 4);
        FreeCardDialog self = this;
        adButton.listener = button -> {
            // With no ad ready, the player only sees a notice and nothing is granted.
            if (AdsHelper.isInterstitialReady()) {
                AdsHelper.showRewardAdResult(self.adKey, result -> {
                    Array rewards = new Array();
                    rewards.add(new RewardEntry(CoinWallet.WildCardFragment, CardConfig.getCardAfMax()));
                    SequenceBuilder.buildSequence(0.5F, null, owner::tryExchangeCards,
                            new ReportEvent("Card", "FragmentAD"), rewards);
                    // Restarts the watch time that the pack scene checks before showing its free
                    // button.
                    CardConfig.refreshWatchTime();
                    // Closing here also fires the hide callback below.
                    self.onClickOutside();
                });
                return;
            }
            GameUtils.showNoticeDialog(UiText.noAdsNow);
        };
        ToggleButton closeToggle = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        panel.addActor(closeToggle);
        closeToggle.setVisible(true);
        closeToggle.setPosition(panel.getWidth() - 15.0f, panel.getHeight() - 15.0f, 1);
        closeToggle.setListener(button -> self.onClickOutside());
        // Any close, whether by button, outside tap or after the ad, lets the owner convert
        // fragments.
        addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
            @Override
            public void run(BaseDialog dialog) {
                owner.tryExchangeCards();
            }
        });
    }

    @Override
    public void onActivate() {
        // Re-centers the panel each time the dialog is activated.
        Layout.centerOn(panel, this);
    }
}
