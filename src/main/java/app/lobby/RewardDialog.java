/*
 * Shows the lava quest reward. The constructor takes the first winner out of the given list and
 * shows it enlarged, then lists the rest in a row. It also sets up a coin label and a coin panel
 * whose count starts at the wallet balance minus the quest coins. After the show completes, the
 * label counts up, a coin icon flies into the panel, the panel animates its count and the tap
 * prompt appears. Only after that does a tap close the dialog.
 */
package app.lobby;

import app.game.GameUtils;

import app.core.LabelFactory;

import app.util.LayoutUtils;

import com.badlogic.gdx.math.Interpolation;

import app.move.NumberTextAction;

import app.ui2.BaseDialog;

import activity.ui.CoinPanel;

import ui.widget.AutoFitLabel;

import event.lava.LavaQuestHelper;
import event.lava.LavaQuestManager;

import game.item.CoinWallet;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import screen.DialogStack;

import java.util.ArrayList;

class RewardDialog extends BaseDialog {
    LavaQuestManager manager = LavaQuestManager.getInstance();
    /**
     * The caller's own list; buildWinnerList removes its first element, so the caller sees it
     * shortened.
     */
    ArrayList<Group> winners;

    RewardDialog(ArrayList<Group> winners) {
        clickable = false;
        this.winners = winners;

        buildHeader();
        buildWinnerList();

        AutoFitLabel vTap = LabelFactory.createScaledLabel("Tap to continue!" , 0.7f);
        vTap.setName("vTap");
        vTap.setVisible(false);
        LayoutUtils.alignToIndexOffset(this, vTap , 4 , 0 , 65);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Closes only once onShowComplete has revealed the prompt at the end of the coin
                // flight.
                if(vTap.isVisible()) {
                    RewardDialog.this.onClickOutside();
                }
            }
        });
    }

    private void buildWinnerList() {
        // 第一个头像单独放大显示
            Group avatar = LavaQuestHelper.copyAvatar(winners.remove(0));
            avatar.setTransform(true);
            avatar.setOrigin(2);
            avatar.setScale(1.5f);
            LayoutUtils.alignToIndexOffset(this, avatar , 1 , 0 , 50);

        // 显示冠军数量标签
        int championCount = manager.getRemainPlayer();
        // The text shows getRemainPlayer minus one; for example, 6 champions read as 5 other
        // winners.
        AutoFitLabel labelChampion = LabelFactory.createScaledLabel("You are sharing the reward with " + (championCount-1) + " other winners!" , 0.5f);
        LayoutUtils.alignToIndexOffset(this, labelChampion , 1 , 0 , -85);


        // 冠军超过5名时，显示4个头像后加省略号
        Table avatarList = new Table();
            int index = 0;
            // The cutoff depends on the champion count, not the list size. Example: with 8
            // champions, index reaches 4 after the fourth avatar, so "..." is added and the loop
            // stops. With 5 or fewer champions, every remaining winner is shown.
            boolean extended = championCount > 5;
            for(Group item : winners) {
                Group avatarCopy = LavaQuestHelper.copyAvatar(item);
                avatarList.add(avatarCopy).padRight(20);

                index++;
                if(index > 3 && extended) {
                    //显示省略号标签
                    AutoFitLabel labelExtend = LabelFactory.createScaledLabel("..."  , 0.8f);
                    avatarList.add(labelExtend).expand().bottom();
                    break;
                }
            }

            avatarList.pack();
            LayoutUtils.alignToIndexOffset(this, avatarList , 1 , 0 , -165);
    }

    private void buildHeader() {
        // 顶部标签
        AutoFitLabel vTitle = LabelFactory.createScaledColorLabel("Congratulations!" , 0.8f ,GameUtils.rgb(253 , 242 , 0));
        vTitle.setOutline(1 , GameUtils.rgb(255 , 62 , 5));
        LayoutUtils.alignToIndexOffset(this, vTitle , 2 , 0 , -20);

        AutoFitLabel vYouWIn = LabelFactory.createScaledLabel("You win:" , 0.6f);
        LayoutUtils.alignToIndexOffset(this, vYouWIn , 2 , 0 , -100);

        // 显示金币信息
        Actor imgCoin = CoinWallet.Coin.createIcon(90 , 90);
        LayoutUtils.alignToIndexOffset(this, imgCoin , 2 , 0 , -145);
        imgCoin = CoinWallet.Coin.createIcon(90 , 90);
        imgCoin.setName("imgCoin");
        LayoutUtils.alignToIndexOffset(this, imgCoin , 2 , 0 , -145);

        int coin = manager.getCoin();
        AutoFitLabel lbCoins = LabelFactory.createScaledColorLabel( "0" , 0.75f , GameUtils.rgb(255 , 254 , 45));
        lbCoins.setName("num");
        lbCoins.setOutline(1 , GameUtils.rgb(255 , 101 , 0));
        LayoutUtils.alignToIndexOffset(this, lbCoins , 2 , 0 , -215);

        CoinWallet wallet = CoinWallet.Coin;
        // The panel starts at balance minus quest coins, for example 1500 - 300 = 1200;
        // animateCount runs it on later.
        int increasedCount = wallet.getCount() - coin;
        CoinPanel box = CoinPanel.create(this , null);
        box.setName("coinBox");
        box.setVisibleFlag(false);
        box.disableBuy();
        box.setValue(increasedCount);
        box.getCountLabel().setText(increasedCount);
    }

    /**
     * Pushes the dialog onto DialogStack before showing it.
     */
    public static RewardDialog showRewards(ArrayList<Group> avatars){
        RewardDialog dialog = new RewardDialog(avatars);
        DialogStack.get().push(dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public void onActivate() {
    }

    @Override
    protected void onShowComplete() {
        super.onShowComplete();
        int coin = manager.getCoin();

        // The label runs from 0 to the quest coins over 1 second, while the flying coin waits out
        // the same 1 second.
        findActor("num").addAction(new NumberTextAction(0 , coin , 1.f));
        final CoinPanel box = (CoinPanel)findActor("coinBox");
        Actor imgCoin = findActor("imgCoin");
        // Aligned to the panel's centre (alignment 1), the coin moves there and shrinks to half
        // size in 0.5 s. Then the panel animates its count, the prompt appears and the coin
        // removes itself.
        imgCoin.addAction(Actions.sequence(
                Actions.delay(1.f) ,
                Actions.parallel(Actions.moveToAligned(box.getX(1) , box.getY(1) , 1 , 0.5f , Interpolation.sineOut) , Actions.scaleTo(0.5f,0.5f , 0.5f , Interpolation.sineOut)) ,
                Actions.run(() -> box.animateCount(1.f)) ,
                Actions.run(() -> findActor("vTap").setVisible(true)) ,
                Actions.removeActor()
                ));
    }
}
