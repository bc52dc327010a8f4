/*
 * Shows a dialog with a horizontally scrolling row of gift panels, plus a title, coin and life
 * panels and a close button. The constructor collects panels from four sources in a fixed order:
 * sale items from ZalvaNixManager, day gifts from GarsaNexManager sorted by day key, lose gifts
 * from LoseGiftManager, and one fixed battle-pass bundle. It then lays them out left to right
 * inside the scroll group. onActivate places the title, close button, coin and life panels against
 * the dialog's current size each time the dialog is shown.
 */
package zalnotra;

import activity.ui.CoinPanel;
import activity.ui.GiftPanel;
import activity.ui.LifePanel;
import app.activity4.LoseGiftManager;
import app.garsanex.GarsaNexManager;
import app.garsanex.DayGiftRow;
import app.config.TaskInfo;
import app.core.LabelFactory;
import app.game.CoinItems;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.prefs.RewardList;
import app.report.LayerTag;
import app.zalvanix.ZalvaNixItem;
import app.zalvanix.ZalvaNixManager;
import app.text.UiText;
import app.ui.turntable.RewardEntry;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import game.item.CoinWallet;
import game.item.RewardType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import ui.widget.AutoFitLabel;

import java.util.Iterator;
import java.util.Map;

public class GiftScene extends BaseDialog {
    /**
     * Filled once by buildGifts in source order; layoutGifts places the panels left to right in
     * that same order.
     */
    Array<GiftPanel> gifts = new Array<>();
    ScrollPane scrollContent;
    Group scrollView;
    CloseButton closeButton;
    /**
     * One tag shared by every gift panel and by the coin panel.
     */
    LayerTag giftPlan = new LayerTag("IOSGifts");
    AutoFitLabel titleLabel;
    CoinPanel giftController;
    LifePanel dailyPanel;

    public GiftScene() {
        this.closeOnBack = true;
        this.mask.getColor().a = 0.8F;

        //设置标题
        this.titleLabel = LabelFactory.createColorLabel(UiText.shopTitle, GameUtils.rgb(57, 41, 15));
        this.titleLabel.setFontScale(1.0F);
        content.addActor(this.titleLabel);
        this.titleLabel.setFontColor(GameUtils.rgb(255, 240, 102));
        this.titleLabel.setOutline(1, GameUtils.rgb(255, 89, 58));
        this.scrollView = Layout.newHiddenGroup();
        this.scrollContent = new ScrollPane(this.scrollView);
        content.addActor(this.scrollContent);
        this.scrollContent.setSize(this.getWidth(), this.getHeight());
        // The scroll group gets the pane's height here because layoutGifts uses that height to
        // place the panels vertically.
        this.scrollView.setHeight(this.scrollContent.getHeight());
        //构建奖励列表
        this.buildGifts();
        this.layoutGifts();
        //添加金币显示区域
        this.giftController = CoinPanel.create(this, this.giftPlan);
        //添加生命系统显示区域
        this.dailyPanel = LifePanel.attach(this);

        //添加关闭按钮
        this.closeButton = new CloseButton(this);
        content.addActor(this.closeButton);
    }

    private void layoutGifts() {
        // Panels start 40 in and are spaced 60 apart. Alignment 8 puts each panel's left edge at
        // x, vertically centred 35 below the middle. Example: two panels 200 wide give x values
        // 40, 300 and then 560 as the group width.
        float x = 40.0F;
        float y = this.scrollView.getHeight() / 2.0F - 35.0F;
        Iterator iterator = this.gifts.iterator();

        while (iterator.hasNext()) {
            GiftPanel gift = (GiftPanel) iterator.next();
            this.scrollView.addActor(gift);
            gift.setPosition(x, y, 8);
            x += gift.getWidth() + 60.0F;
        }

        this.scrollView.setSize(x, this.scrollContent.getHeight());
        // When the row is narrower than the dialog, the pane is shifted to centre it. Example: a
        // dialog 800 wide and a row of 560 give an offset of 120.
        if (this.scrollView.getWidth() < this.scrollContent.getWidth()) {
            this.scrollContent.setPosition((this.getWidth() - x) / 2.0F, 0.0F);
        } else {
            this.scrollContent.setPosition(0.0F, 0.0F);
        }

        // toBack moves each child to index 0 in turn, which reverses the draw order. [A,B,C]
        // becomes [B,A,C] and then [C,B,A], so earlier, left-hand panels draw on top of later
        // ones.
        for (int i = 0; i < this.scrollView.getChildren().size; ++i) {
            ((Actor) this.scrollView.getChildren().get(i)).toBack();
        }

    }

    //构建奖励列表
    private void buildGifts() {
        // idx restarts at 1 for each source and sets both the display number and the style index,
        // capped at 6. id keeps counting from 1000 across all sources, so every TaskInfo gets a
        // distinct id. Example: 2 sale items and 3 day gifts give ids 1000 to 1004.
        int idx = 1;
        int id = 1000;
        //超级折扣
        if (!ZalvaNixManager.getItems().isEmpty()) {
            Iterator saleIterator = ZalvaNixManager.getItems().iterator();
            while(saleIterator.hasNext()) {
                ZalvaNixItem item = (ZalvaNixItem) saleIterator.next();
                // A sale entry passes the item's limit as the TaskInfo number and uses sheetName
                // as both the name suffix and the panel key.
                TaskInfo info = new TaskInfo(id, RewardType.Gift, "Super Sell " + item.sheetName, item.getLimit(), "", item.reward.cards);
                GiftPanel gift = new GiftPanel(info, Math.min(6, idx), item.sheetName, this.giftPlan);
                this.gifts.add(gift);
                ++idx;
                ++id;
            }
        }
        //每日
        Map<Integer, DayGiftRow> dayGiftMap = GarsaNexManager.getDayGiftConfigs();
        // The keys are copied and sorted so daily gifts appear in ascending day order, whatever
        // order the map iterates in.
        Array<Integer> sortedDays = new Array<>();
        Iterator iterator = dayGiftMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry<Integer, DayGiftRow> entry = (Map.Entry) iterator.next();
            sortedDays.add(entry.getKey());
        }
        sortedDays.sort();
        idx = 1;
        iterator = sortedDays.iterator();
        while(iterator.hasNext()) {
            Integer day = (Integer) iterator.next();
            DayGiftRow row = dayGiftMap.get(day);
            TaskInfo info = new TaskInfo(id, RewardType.Gift, "Daily Gift " + idx, row.getDay(), "", row.getReward().cards);
            GiftPanel gift = new GiftPanel(info, Math.min(6, idx), row.getRewardKey(), this.giftPlan);
            this.gifts.add(gift);
            ++idx;
            ++id;
        }
        //输关
        iterator = LoseGiftManager.getGifts().iterator();
        idx = 1;
        while(iterator.hasNext()) {
            RewardEntry reward = (RewardEntry) iterator.next();
            // Lose gifts use the level parsed from the entry as their number and the entry's key
            // as the panel key.
            TaskInfo info = new TaskInfo(id, RewardType.Gift, "Lose Gift " + idx, reward.parseLevel(), "", reward.reward.cards);
            GiftPanel gift = new GiftPanel(info, Math.min(6, idx), reward.key, this.giftPlan);
            this.gifts.add(gift);
            ++idx;
            ++id;
        }
        //BP
        TaskInfo info = new TaskInfo(id, RewardType.Gift, "Battle Pass", 999, "", RewardList.of(new app.prefs.RewardEntry[]{CoinItems.newCoin(3000), CoinItems.create(CoinWallet.GPLightning, 5), CoinItems.create(CoinWallet.GPTornado, 5)}));
        GiftPanel gift = new GiftPanel(info, 5, "mb2_token999", this.giftPlan);
        this.gifts.add(gift);
    }

    /**
     * Re-fits the scroll pane and places the title 40 below the top centre. The close button's
     * right edge goes 15 in from the dialog edge, level with the title's vertical centre, and
     * suppressBuy is called on the life panel.
     */
    @Override
    public void onActivate() {
        this.scrollContent.setSize(this.getWidth(), this.getHeight());
        this.giftController.updatePosition();
        this.giftController.syncCount();
        this.dailyPanel.reposition();
        this.dailyPanel.suppressBuy();
        this.titleLabel.setPosition(this.getWidth() / 2.0F, this.getHeight() - 40.0F, 1);
        this.closeButton.setPosition(this.getWidth() - 15.0F, this.titleLabel.getY(1), 16);
    }
}
