/*
 * Shows one card group in a dialog: a board with the group's cards in two rows, a progress bar of
 * unlocked cards, and a badge for the group. Tapping a card not yet owned attaches a
 * CardRevealCallback, which opens the shared wildcard panel. Using that panel calls
 * spendCardAndReveal, which charges one wildcard, raises the card's count, and swaps the tile for
 * a revealed actor with skeleton and particle effects before refreshing the progress. Hiding the
 * dialog asks the owning CardPackScene to turn fragments into wildcards.
 */
package cards.ui;

import activity.ui.BannerPanel;
import callback.ActionCallback;
import app.actor.SkeletonActor;
import app.card.CardSlot;
import app.card.WildcardCardPanel;
import app.cardconfig.CardConfig;
import app.cards.Card;
import app.cards.CardGroup;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.UiText;
import ui.widget.BlendingGroup;
import app.ui2.BaseDialog;
import carousel.ProgressActor;
import carousel.SpinnerActor;

public class CardOpenScene extends BaseDialog {

    BannerPanel board;
    float progressRatio;
    ProgressActor progressBar;
    Image progressFrame;
    /**
     * Group badge created in buildProgress; refreshProgress calls it, so buildProgress must run
     * before any reveal.
     */
    CardSlot cardItem;
    Image cardIcon;
    CardPackScene owner;
    CardGroup group;

    CardOpenScene(CardGroup g, CardPackScene s) {
        this.owner = s;
        this.group = g;
        buildBoard();
        // When this dialog starts hiding, the pack scene converts any fragments into wildcards.
        addAction(new ActionCallback(ActionCallback.Phase.HideCalled) {
            @Override
            public void run(BaseDialog dialog) {
                s.tryExchangeCards();
            }
        });
    }

    /**
     * Spends exactly one wildcard; with none left it only shows a notice and changes nothing.
     * Otherwise the card's owned count rises by one (for example 0 becomes 1) and the card is
     * flagged as new. Then parent, the tapped tile, is rebuilt by playRevealAnimation.
     */
    final void spendCardAndReveal(Group parent, Card card) {
        if (CardConfig.getWildCardCount() < 1) {
            GameUtils.showNoticeDialog(UiText.needMoreWildCards);
            return;
        } 
        CardConfig.useWildCard(1);
        int owned = CardConfig.getCardCount(card.getId(), card.getGroupId());
        CardConfig.setCardCount(card.getId(), card.getGroupId(), owned + 1);
        CardConfig.setCardNewHint(card.getId(), card.getGroupId(), true);
        playRevealAnimation(parent, card);
    }

    private void buildBoard() {
        if (group.isFull()) {
            remove();
            GameUtils.showNoticeDialog(UiText.claimed + "!");
        }
        this.board = new BannerPanel(1000.0F, 570.0F, group.getName(), this);
        content.addActor(board);
        // childrenOnly lets taps reach the cards and the backdrop while the board itself ignores
        // them.
        board.setTouchable(Touchable.childrenOnly);
        // invisible area behind the board that closes an open wildcard panel
        Actor rewardHost = new Actor();
        rewardHost.setSize(board.getWidth() + 50.0F, board.getHeight() + 50.0F);
        // Inserted before the reward view, so it is drawn and hit-tested beneath that view and
        // every actor added afterwards. It therefore only catches taps that miss them, over an
        // area 25 units past each board edge.
        board.addActorBefore(board.rewardView, rewardHost);
        Layout.centerOn(rewardHost, board);
        rewardHost.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (WildcardCardPanel.hasTarget()) {
                   WildcardCardPanel.getInstance().remove();
                }
            }
        });

        // Builds the bar, frame, icon and badge before the card table, so they exist before any
        // reveal can call refreshProgress.
        buildProgress();
        Table cardTable = new Table();
        board.addActor(cardTable);
        Layout.centerOnOffset(cardTable, board, 0, -10);
        for (int i = 0; i < group.getCards().length; i++) {
            final Card card = group.getCards()[i];
            BlendingGroup cardItem = card.createActor(false);
            cardTable.add(cardItem).size(cardItem.getWidth(), cardItem.getHeight()).pad(8.0F, 5.0F, 8.0F, 5.0F);
            // cards are laid out in two rows
            if (i == group.getCards().length * 0.5F - 1.0F) {
                // The break comes after index length/2 - 1: with 10 cards it comes after i == 4,
                // giving two rows of 5. With an odd count the float never equals an integer index,
                // so the cards stay on one row.
                cardTable.row();
            }
            // An owned card whose new-hint flag is not set gets it set to true here.
            if (card.getOwnedCount() > 0) {
                if (!CardConfig.hasNewHint(card.getId(), card.getGroupId())) {
                    CardConfig.setCardNewHint(card.getId(), card.getGroupId(), true);
                }
            }
            // Only unowned cards respond to taps; the listener keeps the tile so the reveal can
            // rebuild it.
            if (card.getOwnedCount() < 1) {
                cardItem.addListener(new CardRevealCallback(this, cardItem, card));
            }
        }

    }

    /**
     * Empties the tile and puts the revealed card actor in its place. The actor pops in from scale
     * 0 to 1.1 and settles at 1.0, starting after a 0.1 s delay and taking 0.5 s in all. Clearing
     * listeners stops the revealed tile from opening the wildcard panel again.
     */
    private void playRevealAnimation(Group parent, Card card) {
        parent.clearChildren();
        Actor cardItem = card.createActor(true);
        parent.addActor(cardItem);
        Layout.centerOn(cardItem, parent);
        cardItem.setScale(0.0F);
        cardItem.addAction(Actions.sequence(Actions.delay(0.1F), Actions.scaleTo(1.1F, 1.1F, 0.3F),
                Actions.scaleTo(1.0F, 1.0F, 0.1F)));

        parent.setTransform(true);
        parent.clearListeners();
        // The skeleton first sits in parent's parent, right after parent so it draws above the
        // tile, and plays animation 1 once.
        SkeletonActor skeleton = AssetCache.loadTexture("images/dbres/kapai.json");
        skeleton.addAction(Actions.sequence(Actions.delay(0.1F), new CallAction() {
            @Override
            public void invoke() {
                skeleton.setAnimation(1, false);
            }
        }, Actions.delay(skeleton.getAnimationDuration(1) + 0.1F, new CallAction() {
            @Override
            public void invoke() {
                // after the first animation, move the skeleton just behind the topmost child of the first child
                skeleton.remove();
                // Index 0 is the revealed card actor added above, since the particle is appended
                // after it; that actor must be a Group for this cast.
                Group root = (Group) parent.getChildren().get(0);
                root.addActorBefore((Actor) root.getChildren().get(root.getChildren().size - 1), skeleton);
                Layout.centerOn(skeleton, root);
                // Animation 0 then loops for as long as the card stays shown.
                skeleton.setAnimation(0, true);
            }
        })));
        skeleton.setSize(parent.getWidth(), parent.getHeight());
        parent.getParent().addActorAfter(parent, skeleton);
        Layout.centerOnActor(skeleton, parent);
        SpinnerActor particle = AssetCache.newSpriteImage("images/particles/kapai_particle/Tongyong_Particle");

        parent.addActor(particle);
        particle.resetSkeleton();
        Layout.centerOn(particle, parent);
 
        // Updates the badge and the bar now that the card count has changed.
        refreshProgress();
    }

    @Override
    public boolean onClickOutside() {
        // While the wildcard panel is open, an outside tap only closes the panel and returns
        // false, keeping this dialog open.
        if (WildcardCardPanel.hasTarget()) {
            WildcardCardPanel.getInstance().remove();
            return false;
        }
        return super.onClickOutside();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(board, this);
    }

    public void refreshProgress() {
        cardItem.refreshCard();
        // Once the group is collected, the bar, frame and icon are hidden; otherwise the bar moves
        // to the new unlocked count.
        if (group.isCollected()) {
            progressBar.setVisible(false);
            progressFrame.setVisible(false);
            cardIcon.setVisible(false);
        } else {
            progressBar.setTargetValue(group.getUnlockedCount());
        }
    }

    private void buildProgress() {
        progressFrame = AssetCache.newTextureImage("images/ui/newcard/card/pai-show-jindudi.png");
        board.addActor(progressFrame);
        // The frame is centered horizontally, 10 units below the board's bottom edge; the icon and
        // the badge are later placed on its left and right ends at its vertical center.
        progressFrame.setPosition(board.getWidth() * 0.5F, -10.0f, 1);
        this.progressRatio = group.getUnlockedCount() / (float) group.getCards().length;
        this.progressBar = new ProgressActor(
                AssetCache.getLinearAtlas("images/ui/newcard/card/pai-show-jindutiao.png"),
                ProgressActor.Orientation.Horizon);

        progressBar.setOrigin(8);
        board.addActor(progressBar);
        // The bar spans a total of 10 and starts at the current unlocked count.
        progressBar.setTotal(10.0F, false);
        progressBar.setTargetValue(group.getUnlockedCount(), true);
        Layout.centerOnActor(progressBar, progressFrame);
        cardIcon = AssetCache.newTextureImage("images/ui/newcard/card/pai-show-icon.png");
        board.addActor(cardIcon);
        cardIcon.setPosition(progressFrame.getX(), progressFrame.getY(1), 1);
         if (group.isCollected()) {
            progressBar.setVisible(false);
            progressFrame.setVisible(false);
            cardIcon.setVisible(false);
        } 
        cardItem = new CardSlot(group);
        // Taps on the badge are reported to this dialog as its listener.
        cardItem.setOnTapListener(this);
        cardItem.buildBadge();
        cardItem.setSize(70.0f, 70.0f);
        board.addActor(cardItem);
        cardItem.setPosition(progressFrame.getRight(), progressFrame.getY(1), 1);
       
    }

}
