/*
 * Builds the purchase popup for the gift returned by ObteVoManager.getGiftConfig(). The
 * constructor fills a hidden root group, sized to its background, with a close button, labels, a
 * row merging every level's paid rewards, a light image, a row of the gift's own rewards, and a
 * buy button. The button is wired to BuyButtonListener, which reaches back through gift and
 * successCallback. Both rows follow one pattern: a hidden group per entry, then GameUtils.spreadX
 * lays the groups out. Coin types get a size-70 count icon moved down 10; others get a size-60
 * icon with a label 40 below.
 */
package app.obtevo;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.prefs.RewardEntry;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import callback2.Callback;
import game.item.CoinWallet;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.utils.Array;

public class ObteVoBuyPage extends BaseDialog {

    /**
     * Loaded once in the constructor. BuyButtonListener reads the product id, reward count and
     * cards through this field.
     */
    ObteVoGift gift;
    Group root;
    PopupPanel buyButton;
    /**
     * Optional. The purchase callbacks call it before closing the page and skip it when null.
     */
    public Callback successCallback;

    public ObteVoBuyPage() {
        root = Layout.newHiddenGroup();
        content.addActor(root);
        gift = ObteVoManager.getGiftConfig();
        Actor background = AssetCache.newTextureImage("images/ui/activengoldticket/diban.png");
        root.addActor(background);
        // Root takes the background's size, so every later position is relative to the image and
        // must come after this.
        root.setSize(background.getWidth(), background.getHeight());
        CloseButton closeButton = new CloseButton(this);
        root.addActor(closeButton);
        // Align 1 is libGDX's centre, so these positions place each actor's centre.
        closeButton.setPosition(root.getWidth() - 15, root.getHeight() - 30, 1);
        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.activateReward);
        root.addActor(label);
        label.setFontScale(0.75f);
        label.setOutline(1, GameUtils.rgb(0, 0, 0));
        label.setPosition(root.getWidth() / 2f, root.getHeight() - 35, 1);

        label = LabelFactory.createPlainLabel(UiText.reachLevelToReceive);
        root.addActor(label);
        label.setFontScale(0.55f);
        label.setOutline(1, GameUtils.rgb(0, 0, 0));
        label.setPosition(root.getWidth() / 2f, root.getHeight() - 125, 1);

        // Actors added later draw on top. The light therefore covers this row, while the gift row
        // and buy button are drawn above the light.
        buildAllItems();

        Actor light = AssetCache.newTextureImage("images/ui/activengoldticket/preguang.png");
        root.addActor(light);
        light.setPosition(root.getWidth() / 2f, root.getHeight() / 2f + 10, 1);

        label = LabelFactory.createPlainLabel(UiText.instantRewards);
        root.addActor(label);
        label.setFontScale(0.55f);
        label.setOutline(1, GameUtils.rgb(0,0,0));
        label.setPosition(root.getWidth() / 2f, root.getHeight() / 2f - 20, 1);

        buildItemRow();

        // The label is "$" plus the config title, e.g. a title of 4.99 shows $4.99; the button is
        // 235 by 65.
        buyButton = WidgetFactory.createGreenButtonAlt("$" + gift.title,235, 65);
        root.addActor(buyButton);
        buyButton.setPosition(root.getWidth() / 2f, 80, 1);
        buyButton.listener = new BuyButtonListener(this);
    }

    /**
     * Same row as on ObteVoPage, placed 80 below the centre of root, with a -40 label offset
     * and no outline.
     */
    private void buildItemRow() {
        RewardEntry[] rewards = ObteVoManager.getGiftConfig().reward.cards.toArray();
        Group[] itemNodes = new Group[rewards.length];
        for (int i = 0; i < rewards.length; i++) {
            final int index = i;
            Group node = Layout.newHiddenGroup();
            root.addActor(node);
            itemNodes[index] = node;

            // Coin-type icons draw their own count, so only the other branch adds a label.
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
                // Only the type whose id equals CoinWallet.Coin's gets an "x", so a label of 100
                // becomes x100.
                if (rewards[index].getType().getId() == CoinWallet.Coin.getId()) {
                    count += "x";
                }
                count += rewards[index].getLabel();
                Label icon_count = LabelFactory.createOutlineLabel(count);
                node.addActor(icon_count);
                icon_count.setFontScale(0.5f);
                Layout.centerOnActorOffset(icon_count, iconActor, 0f, -40f);
            }
        }
        int itemGap = 80;
        float startX = (float) root.getWidth() / 2f;
        float startY = (float) root.getHeight() / 2f - 80f;
        // Passes 80 per item as the total width, e.g. 240 for three rewards.
        GameUtils.spreadX(itemGap * rewards.length, startX, startY, itemNodes);
    }

    // Merges the paid rewards of all levels by item type and shows them in one row.
    private void buildAllItems() {
        Array<ObteVoRewardRow> rewardEntries = ObteVoManager.getLevels();
        Reward shows = new Reward();
        for(int i = 0; i < rewardEntries.size; i++){
            Array<RewardEntry> cards = rewardEntries.get(i).payReward.cards.entries;
            for(int j = 0; j < cards.size; j++){
                // containsItem merges a repeated type into the copy already in shows; only new
                // types are added, as fresh RewardEntry copies, so the level configs keep their
                // own counts. For example, gold 100 at one level and gold 50 at another show once
                // as 150.
                if(!containsItem(shows.cards.entries, cards.get(j))){
                    shows.cards.entries.add(new RewardEntry(cards.get(j).getType(), cards.get(j).getCount()));
                }
            }
        }
        RewardEntry[] rewards = shows.cards.toArray();
        Group[] itemNodes = new Group[rewards.length];
        for (int i = 0; i < rewards.length; i++) {
            final int index = i;
            Group node = Layout.newHiddenGroup();
            root.addActor(node);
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

                // Unlike the gift row, this row adds no "x" prefix.
                String count = "" + rewards[index].getLabel();
                Label icon_count = LabelFactory.createOutlineLabel(count);
                node.addActor(icon_count);
                icon_count.setFontScale(0.5f);
                Layout.centerOnActorOffset(icon_count, iconActor, 0f, -40f);
            }
        }
        int itemGap = 80;
        float startX = (float) root.getWidth() / 2;
        // This row sits 200 below root's top, above the gift row built later.
        float startY = (float) root.getHeight() - 200;
        GameUtils.spreadX(itemGap * rewards.length, startX, startY, itemNodes);
    }

    /**
     * Matches by type id only. On the first match it adds entry's count to that list item and
     * returns true, so it both tests and merges. An empty list returns false and changes nothing.
     */
    private boolean containsItem(Array<RewardEntry> list, RewardEntry entry){
        for(int i = 0; i < list.size; i++){
            RewardEntry reward = list.get(i);
            if(reward.getType().getId() == entry.getType().getId()){
                reward.addCount(entry.getCount());
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivate() {
        // Centres root on the dialog each time it activates.
        Layout.centerOnActor(root, this);
    }

}
