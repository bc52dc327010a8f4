/*
 * Shows a full-screen reward dialog that lays out reward entries as card popups, grants them, and
 * offers claim buttons chosen by the transition type. A static factory builds the dialog, adds it
 * to the current scene and shows it either at once or after a stage delay. onShown then runs
 * layoutCards, which places and grants the entries and builds the buttons through buildButtons.
 * Closing goes through hide: while the cards list still holds a random-card entry, hide expands
 * that entry into single cards and animates them through dealCards and playCardSequence. Only a
 * hide with no such entry calls the base hide, after which finishHide opens a RewardPopup or calls
 * the close callback. The cards list is shared, mutable state that the layout, expansion and
 * fragment steps all edit in place.
 */
package app.game.screens;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.math.Interpolation;
import membership.TransitionType;
import app.card.RewardEffectDialog;
import app.cardconfig.CardConfig;
import app.cards.Card;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.tormero.NetUtils;
import app.move.CallAction;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import activity.ui.RewardItemPopup;
import carousel.SpinnerActor;
import app.data3.GameKeys;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import callback2.Callback;
import callback2.Listener;
import ui.widget.AutoFitLabel;
import analytics.Analytics;
import app.ui2.GameApp;
import app.manager.SceneManager;

import java.util.Iterator;

/**
 * Outside taps are ignored because onClickOutside returns false, so the dialog closes through the
 * claim panels, the bonus button or the full-screen tap overlay that becomes active one second
 * after layout.
 */
public class RewardDialog3 extends BaseDialog {
    /**
     * Receives the dialog right after layoutCards in onShown, so by then the cards are placed and
     * non-card rewards are already granted.
     */
    public Listener<RewardDialog3> resultListener;
    /**
     * Handed to the RewardPopup when autoCollect is set; otherwise finishHide calls it directly.
     */
    public Callback closeCallback;
    public Callback openCallback;

    /**
     * Boxed flag that dealCards and finishHide read through auto-unboxing, so it must never be set
     * to null. When true, the remaining rewards are shown again in a RewardPopup on close.
     */
    public Boolean autoCollect = true;
    AutoFitLabel purchaseLabel;
    AutoFitLabel tipLabel;
    /**
     * Invisible full-screen actor that becomes a tap-to-close area one second after layout.
     */
    Actor rewardSprite;
    Image leftOrnament;
    Image rightOrnament;
    Group root;
    RewardItemPopup flippingCard;
    ReportEvent reportEvent;
    /**
     * Working reward list: card stacks are split into singles here, and hide and playCardSequence
     * later remove, append and replace entries in it.
     */
    Array<RewardEntry> cards;
    Array<Actor> sourceCards;
    /**
     * Has one slot per entry in cards at layout time. Normal cards fill the slots from zero in
     * order, and the random card's view goes into the last slot.
     */
    RewardItemPopup[] cardViews;

    /**
     * Private, so dialogs are made only through the static show and create methods.
     */
    private RewardDialog3(
            ReportEvent reportEvent, 
            Array<RewardEntry> rewards, 
            Array<Actor> sourceCards,
            Boolean closeButtonVisible,
            TransitionType claimType, 
            boolean withBonusButton
    ) {
        // Tap handling on the outline font follows closeButtonVisible, which every create helper
        // passes as true.
        ensureOutlineFont().setHitEnabled(closeButtonVisible);
        
        this.closeOnBack = true;
        this.keepOpen = true;
        this.claimType = claimType;
        this.withBonusButton = withBonusButton;
        this.sourceCards = sourceCards;
        this.reportEvent = reportEvent;
        this.cards = new Array<>(rewards.size);
        // Card stacks are split into single cards so each one is shown on its own
        for (int j = 0; j < rewards.size; j++) {
            RewardEntry entry = rewards.get(j);
            // For example, a Cards entry with count 3 becomes three Cards entries of count 1. A
            // Cards entry of count 1 and every other type are kept as the same object.
            if (entry.getType() == CoinWallet.Cards && entry.getCount() > 1) {
                for (int k = 0; k < entry.getCount(); k++) {
                    cards.add(new RewardEntry(CoinWallet.Cards, 1));
                }
            } else {
                cards.add(entry);
            }
        }

        // The fixed 1280x720 root holds every card view; onActivate recenters it on the dialog.
        root = Layout.newHiddenGroup();
        root.setSize(1280, 720);
        content.addActor(root);
        mask.getColor().a = 0.9F;
    }

    /**
     * Variant without source cards, used by both show methods.
     */
    private RewardDialog3(ReportEvent reportEvent, Array<RewardEntry> rewards, Boolean closeButtonVisible, TransitionType claimType, boolean withBonusButton) {
        this(reportEvent, rewards, null, closeButtonVisible, claimType, withBonusButton);
    }

    @Override
    public boolean onClickOutside() {
        return false;
    }

    /**
     * Shows at once with an empty open callback and no close callback.
     */
    public static RewardDialog3 showDefault(ReportEvent reportEvent, Array<RewardEntry> rewards) {
        return createDialog(reportEvent, rewards, () -> {
        }, null);
    }

    /**
     * Adds the dialog to the current scene before showing it, so it is already in the scene during
     * any delay. A delay of zero or less shows it in this call; otherwise a stage delay action
     * shows it later, and the returned dialog has not been shown yet.
     */
    public static RewardDialog3 showWithCallbacks(
        ReportEvent reportEvent,
        Array<RewardEntry> rewards,
        float delay,
        Callback openCallback,
        Callback closeCallback,
        Boolean closeButtonVisible, 
        TransitionType claimType,
        boolean withBonusButton) {
        RewardDialog3 dialog = new RewardDialog3(reportEvent, rewards, closeButtonVisible, claimType, withBonusButton);
        dialog.openCallback = openCallback;
        dialog.setCloseCallback(closeCallback);
        SceneManager.getCurrent().addActor(dialog);
        
        // The analytics begin mark is recorded only on the delayed path; the immediate path
        // records only the end mark.
        if (delay <= 0) {
            Analytics.end("DialogRewardShow show done");
            dialog.show();
        } else {
            Analytics.begin("DialogRewardShow delay Show");
            GameApp.getStage().addAction(Actions.delay(delay, new CallAction() {
                @Override
                public void invoke() {
                    Analytics.end("DialogRewardShow show done");
                    dialog.show();
                }
            }));
        }

        return dialog;
    }

    /**
     * Same flow as showWithCallbacks, but sets resultListener instead of openCallback, so no open
     * callback runs.
     */
    public static RewardDialog3 showWithListener(ReportEvent reportEvent, Array<RewardEntry> rewards, float delay, Listener<RewardDialog3> resultListener, Callback closeCallback, Boolean closeButtonVisible, TransitionType claimType, boolean withBonusButton) {
        RewardDialog3 dialog = new RewardDialog3(reportEvent, rewards, closeButtonVisible, claimType, withBonusButton);
        dialog.resultListener = resultListener;
        dialog.setCloseCallback(closeCallback);
        SceneManager.getCurrent().addActor(dialog);
        if (delay <= 0) {
            Analytics.end("DialogRewardShow show done");
            dialog.show();
        } else {
            Analytics.begin("DialogRewardShow delay Show");
            GameApp.getStage().addAction(Actions.delay(delay, new CallAction() {
                @Override
                public void invoke() {
                    Analytics.end("DialogRewardShow show done");
                    dialog.show();
                }
            }));
        }

        return dialog;
    }

    /**
     * All the create helpers show with no delay and a visible close button, and differ only in
     * claim type, bonus button and callback kind. With TransitionType.None, buildButtons adds no
     * claim panel.
     */
    public static RewardDialog3 createDialog(ReportEvent reportEvent, Array<RewardEntry> rewards, Callback openCallback, Callback closeCallback) {
        return showWithCallbacks(reportEvent, rewards, 0, openCallback, closeCallback, true, TransitionType.None, false);
    }

    public static RewardDialog3 createWithType(ReportEvent reportEvent, Array<RewardEntry> rewards, Callback openCallback, Callback closeCallback, TransitionType claimType) {
        return showWithCallbacks(reportEvent, rewards, 0, openCallback, closeCallback, true, claimType, false);
    }

    public static RewardDialog3 createWithExtras(ReportEvent reportEvent, Array<RewardEntry> rewards, Callback openCallback, Callback closeCallback, TransitionType claimType, boolean withBonusButton) {
        return showWithCallbacks(reportEvent, rewards, 0, openCallback, closeCallback, true, claimType, withBonusButton);
    }

    public static RewardDialog3 createWithListenerAndType(ReportEvent reportEvent, Array<RewardEntry> rewards, Listener<RewardDialog3> resultListener, Callback closeCallback, TransitionType claimType, boolean withBonusButton) {
        return showWithListener(reportEvent, rewards, 0, resultListener, closeCallback, true, claimType, withBonusButton);
    }

    /**
     * Builds one single-card entry per unit of the random card's count, so a count of 3 gives
     * three Cards entries of count 1. Reads flippingCard, so layoutCards must have run first.
     */
    private void initPendingCards() {
        pendingCards = new Array<>();
        for (int i = 0; i < flippingCard.reward.getCount(); i++) {
            pendingCards.add(new RewardEntry(CoinWallet.Cards, 1));
        }
    }

    private void refillCards() {
        // The random card is taken out of the list before the new single cards are
        // appended.
        cards.removeIndex(selectedIndex);
        // The new entries are appended at the end, so entries before selectedIndex keep their
        // positions. Because the random entry is removed, the next hasWildCard returns false
        // unless another random entry remains.
        Iterator iterator = pendingCards.iterator();

        while (iterator.hasNext()) {
            RewardEntry entry = (RewardEntry) iterator.next();
            cards.add(entry);
        }

    }

    /**
     * Index in cards of the random entry being expanded, set by flipCardAt.
     */
    int selectedIndex;
    Array<RewardEntry> pendingCards;
    /**
     * The title becomes a completion text and a subtitle is hung 10 units below it. The ornaments,
     * placed at +300 and -300 from centre, move to +330 and -330. Needs buildButtons to have
     * created the title and ornaments.
     */
    private void showPurchaseMessage() {
        purchaseLabel.setText("Completed!");
        leftOrnament.moveBy(30, 0);
        rightOrnament.moveBy(-30, 0);
        AutoFitLabel label = LabelFactory.createColorLabel("Your purchase was completed!", GameUtils.rgb(255, 254, 230));
        label.setAlignment(1);
        label.setScale(0.6f);
        Layout.snapToSize(label);
        purchaseLabel.getParent().addActor(label);
        label.setPosition(purchaseLabel.getX(1), purchaseLabel.getY() - 10, 2);
    }

    /**
     * Set by markPurchased and read by buildButtons, which shows the message when markPurchased
     * ran before layout.
     */
    boolean purchaseCompleted;
    /**
     * Scans cards for any random-card entry; an empty list returns false.
     */
    private boolean hasWildCard() {
        Iterator iterator = cards.iterator();

        RewardEntry entry;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            entry = (RewardEntry) iterator.next();
        } while (entry.getType() != CoinWallet.RandCard);

        return true;
    }

    /**
     * The bonus button takes the panel's size and sits at centre minus 150 on the panel's centre
     * line, while the panel shifts 150 to the right, so the two stand side by side. Tapping the
     * bonus button only hides the dialog and does not call collectAll.
     */
    private PopupPanel showBonusButton(PopupPanel panel) {
        String bonusText = UiText.claim;
        PopupPanel bonusButton = WidgetFactory.createGreenButtonAlt(bonusText, panel.getWidth(), panel.getHeight());
        content.addActor(bonusButton);
        bonusButton.setPosition((float) content.getWidth() / 2.0F - 150.0F, panel.getY(1), 1);
        bonusButton.panelContent.setText(bonusText);
        bonusButton.panelContent.setScale(0.6F);
        bonusButton.getColor().a = 0.0F;
        bonusButton.addAction(Actions.sequence(Actions.delay(0.3F), Actions.alpha(1.0F, 0.5F)));
        panel.moveBy(150.0F, 0.0F);
        bonusButton.listener = button -> this.hide();
        
        return bonusButton;
    }

    /**
     * Places the random card at the spot after the last normal card and stores it in the last slot
     * of cardViews. Its reveal delay uses the full list size: with 6 entries, 0.2 + 5 * 0.05 =
     * 0.45.
     */
    private void flipCardAt(int index, float x, float y) {
        selectedIndex = index;
        RewardEntry entry = cards.get(index);
        flippingCard = new RewardItemPopup(entry, 0.2F + (float) (cards.size - 1) * 0.05F);
        flippingCard.setPosition(x, y, 1);
        
        RewardItemPopup[] views = cardViews;
        int idx = views.length - 1;
        flippingCard = views[idx] = flippingCard;
        root.addActor(flippingCard);
    }

    /**
     * Grants every entry its count through its type. Non-card entries were already granted once in
     * layoutCards, so they are granted a second time here. The store flush and the report run only
     * with the last entry, so an empty list skips both and only hides.
     */
    private void collectAll() {
        for (int i = 0; i < cards.size; i++) {
            RewardEntry entry = cards.get(i);
            entry.getType().grant(entry.getCount());
            if (i == cards.size - 1) {
                GameKeys.itemKey.store.flush();
                reportEvent.report(cards);
            }
        }
        // This goes through the overridden hide, which runs the random-card expansion instead of
        // closing when a random entry remains.
        this.hide();
    }

    /**
     * Flips visibility rather than setting it, so calls come in pairs: hide turns the tip and tap
     * overlay off, and playCardSequence turns them back on. Alpha is reset to 0 so the tip's
     * endless fade action brings it back in gradually.
     */
    private void toggleTips() {
        if (tipLabel != null) {
            tipLabel.setVisible(!tipLabel.isVisible());
            tipLabel.getColor().a = 0.0F;
        }

        if (rewardSprite != null) {
            rewardSprite.setVisible(!rewardSprite.isVisible());
            rewardSprite.getColor().a = 0.0F;
        }
    }

    /**
     * Calls tryUnlock on the card data, which is an action and not only a check. A false result
     * sends the card down the fragment path in playCardSequence.
     */
    private boolean isFlipped(RewardItemPopup view) {
        return view.frameData.tryUnlock();
    }

    /**
     * The row width is min(5, size) * 150 + 100, split into equal steps and centred in the root.
     * For 3 cards the width is 550, the step about 183.3 and the start x 365, so the centres fall
     * at about 456.7, 640 and 823.3.
     */
    private void layoutCards() {
        float y = (float) root.getHeight() / 2.0F;
        int i = Math.min(5, cards.size);
        int width = i * 150 + 100;
        float cardStep = (float) width / (float) i;
        float startX = (float) root.getWidth() / 2.0F - (float) width / 2.0F;

        int index = 0;

        int count = cards.size;
        float x = startX;
        // With more than five entries the first row is lifted 100 above centre. For example, with
        // 7 entries the step is 170, the start 215 and the first row at y 460 with centres 300 to
        // 980, and the sixth card drops to x 300, y 260.
        if (cards.size > 5) {
            y += 100.0F;
        }

        cardViews = new RewardItemPopup[count];
        int flipIndex = -1;

        // Cards are placed in rows of five; the random card is added afterwards at the next free spot
        int col;
        for (col = 0; index < cards.size; ++index) {
            RewardEntry entry = cards.get(index);
            if (col == 0) {
                x = startX + cardStep * (0.5F + (float)col);
            }

            // Only the last random entry's index is kept, and it takes no column, so the next
            // normal card uses the same spot.
            if (entry.getType() == CoinWallet.RandCard) {
                flipIndex = index;
            } else {
                RewardItemPopup popup = new RewardItemPopup(entry, 0.2F + (float)col * 0.05F);
                root.addActor(popup);
                popup.setPosition(x, y, 1);
                // Normal single cards are unlocked and claimed right away, and every other type is
                // granted now, before any claim button is pressed.
                if (entry.getType() == CoinWallet.Cards) {
                    Card frameData = popup.frameData;
                    if (frameData != null) {
                        frameData.tryUnlock();
                        CardConfig.claimCardReward(popup.frameData);
                    }
                } else {
                    entry.getType().grant(entry.getCount());
                }

                this.cardViews[col] = popup;
                ++col;
                // From the sixth card on, x restarts from the left using col - 5, and only the
                // sixth card lowers y.
                if (col > 4) {
                    x = startX + cardStep * (0.5F + (float)(col - 5));
                    if (col == 5) {
                        y -= 200.0F;
                    }
                } else {
                    x = startX + cardStep * (0.5F + (float) col);
                }
            }
        }

        // The random card goes at the current x and y, the spot just after the last normal card.
        if (flipIndex != -1) {
            flipCardAt(flipIndex, x, y);
        }

        // Flushes and reports the rewards granted above once per layout.
        GameKeys.itemKey.store.flush();
        reportEvent.report(cards);
        tipLabel = LabelFactory.createColorLabel(UiText.tapToClaim, GameUtils.rgb(255, 254, 230));
        tipLabel.setScale(0.6F);
        root.addActor(tipLabel);
        tipLabel.setPosition((float) root.getWidth() / 2.0F, 30.0F, 4);
        tipLabel.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5F), Actions.fadeIn(0.5F))));
        tipLabel.getColor().a = 0.0F;
        // A non-empty UiText.empty is shown once near the top and then cleared, so later dialogs
        // do not repeat it.
        if (!UiText.empty.isEmpty()) {
            Actor label = LabelFactory.createColorLabel(UiText.empty, GameUtils.rgb(255, 254, 230));
            root.addActor(label);
            tipLabel.setScale(0.6F);
            label.setPosition((float) root.getWidth() / 2.0F, (float) root.getHeight() - 150.0F, 2);
            UiText.empty = "";
        }

        // The overlay's listener is added only after a one-second delay, so early taps during the
        // reveal do not close the dialog.
        rewardSprite = new Actor();
        GameUtils.fitToScreen(rewardSprite);
        root.addActor(rewardSprite);
        Layout.centerOn(rewardSprite, root);
        rewardSprite.addAction(Actions.delay(1.0F, new CallAction() {
            @Override
            public void invoke() {
                rewardSprite.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        RewardDialog3.this.hide();
                    }
                });
            }
        }));
        
        buildButtons();
    }

    /**
     * Uses the random card's width to build a row centred in the root. With 3 pending cards and a
     * width of 200, the gap is 240, the row width 480 and the start x 400.
     */
    private void playCardSequence() {
        float cardWidth = this.flippingCard.getWidth();
        float gap = cardWidth + 40;
        float totalWidth = (float)(this.pendingCards.size - 1) * gap;
        float startX = (float)this.root.getWidth() * 0.5F - totalWidth / 2.0F;
        float y = (float)this.root.getHeight() * 0.5F;
        
        // The counter comes from the amount label's text with the x removed and is kept in an
        // array so the lambdas can change it. The flipping card's own step and each dealt card's
        // step both decrement it, and the card shrinks away when it reaches zero.
        int[] remaining = new int[]{ Integer.parseInt(this.flippingCard.getAmountLabel().getText().toString().replace("x", "")) };
        this.flippingCard.setVisible(true);
        this.flippingCard.setOrigin(1);
        flippingCard.addAction(Actions.sequence(
            Actions.parallel(
                Actions.moveToAligned((float)this.root.getWidth() * 0.5F, 100.0F, 1, 0.2F), 
                Actions.scaleTo(0.5F, 0.5F, 0.2F)
            ), 
            Actions.run(() -> {
                int numero = --remaining[0];
                this.flippingCard.getAmountLabel().setText(numero);
                if (numero == 0) {
                    this.flippingCard.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F), Actions.removeActor()));
                }

            })
        ));
        boolean hasFragments = false;
        int i = 0;

        float time;
        // time starts at 0.6, the end of the first card's flight (0.2 delay, 0.3 move, 0.1
        // settle), and gains 0.4 per card, so with 3 cards it ends at 1.8.
        for(time = 0.2F + (float)i * 0.4F + 0.3F + 0.1F; i < pendingCards.size; time += 0.4F) {
            RewardItemPopup card = new RewardItemPopup(pendingCards.get(i), 0.0F);
            boolean isUnique = isFlipped(card);
            
            card.setVisible(true);
            card.setOrigin(1);
            card.setRotation(0.0F);
            root.addActor(card);
            card.setPosition((float)root.getWidth() * 0.5F, 100.0F, 1);
            // Card i starts 0.2 + i * 0.4 after the sequence begins, so the cards leave the stack
            // one by one at 0.4-second intervals.
            SequenceAction card1 = new SequenceAction(
                Actions.delay(0.2F + (float)i * 0.4F)
            );
            card1.addAction(Actions.parallel(Actions.scaleTo(1.1F, 1.1F, 0.3F), Actions.moveToAligned((float)i * gap + startX, y, 1, 0.3F)));
            card1.addAction(Actions.scaleTo(1.0F, 1.0F, 0.1F));
            card1.addAction(Actions.run(() -> {
                int v = --remaining[0];
                if (v == 0) {
                    flippingCard.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F), Actions.removeActor()));
                    return;
                }
    
                flippingCard.getAmountLabel().setText(v);
            }));
            if (!isUnique) {
                // The card turns into wildcard fragments
                hasFragments = true;
                // Waits until every later card has landed, then pulses; for card 0 of 3 this adds
                // 0.3 + 2 * 0.4 + 0.1 = 1.2.
                card1.addAction(Actions.delay(0.3F + (float)(this.pendingCards.size - i - 1) * 0.4F + 0.1F));
                card1.addAction(Actions.scaleTo(0.8F, 0.8F, 0.2F));
                card1.addAction(Actions.scaleTo(1.2F, 1.2F, 0.2F));
                card1.addAction(Actions.run(() -> {
                    // Removal compares by identity, so only the exact entry object held by
                    // card.reward is replaced, by a fragment entry sized by the card's star limit.
                    this.cards.removeValue(card.reward, true);
                    this.cards.add(new RewardEntry(CoinWallet.WildCardFragment, CardConfig.getCardLimit(card.frameData.getStar())));
                    RewardEffectDialog effect = new RewardEffectDialog(CardConfig.getCardLimit(card.frameData.getStar()));
                    SpinnerActor particle = AssetCache.newSpriteImage("images/particles/kapai_particle/Tongyong_Particle");
                    this.root.addActor(particle);
                    particle.resetSkeleton();
                    this.root.addActor(effect);
                    Layout.centerOnActor(effect, card);
                    Layout.centerOnActor(particle, card);
                }));
                card1.addAction(Actions.removeActor());
            }

            card.addAction(card1);
            ++i;
        }

        // Adds 1.2 seconds when fragments exist, so the tips return only after the fragment
        // effects.
        if (hasFragments) {
            time += 1.2F;
        }

        // Runs toggleTips a second time, turning the tip and the tap overlay back on.
        Timer.schedule(new Timer.Task() { 
          @Override
          public void run() {
                RewardDialog3.this.toggleTips();
          }
        }, time);
    }

    /**
     * Builds the title, two ornaments (one mirrored with scale -1) and the claim panels chosen by
     * claimType. TransitionType.None, and any type not handled here, gets no panel, which leaves
     * the tap overlay as the way out.
     */
    private void buildButtons() {
        leftOrnament = AssetCache.newTextureImage("images/ui/lingqu-huawenzhuangshi.png");
        content.addActor(leftOrnament);
        leftOrnament.setPosition((float) content.getWidth() / 2.0F + 300.0F, (float) content.getHeight() / 2.0F + 250.0F, 1);
        rightOrnament = AssetCache.newTextureImage("images/ui/lingqu-huawenzhuangshi.png");
        content.addActor(rightOrnament);
        rightOrnament.setScaleX(-1.0F);
        rightOrnament.setPosition((float) content.getWidth() / 2.0F - 300.0F, (float) content.getHeight() / 2.0F + 250.0F, 1);
        String title = UiText.reward;
        purchaseLabel = LabelFactory.createPlainLabel(title);
        content.addActor(purchaseLabel);
        purchaseLabel.setColor(GameUtils.rgb(255, 205, 71));
        purchaseLabel.setOutline(1, GameUtils.rgb(194, 96, 17));
        purchaseLabel.setAlignment(1);
        purchaseLabel.setPosition((float) content.getWidth() / 2.0F, (float) content.getHeight() / 2.0F + 250.0F, 1);
        if (purchaseCompleted) {
            showPurchaseMessage();
        }

        // Both the VIP panel and the ad panel are shown, 130 left and right of centre.
        if (claimType == TransitionType.VipAndAds) {
            PopupPanel panel = WidgetFactory.createDefaultVipPanel();
            content.addActor(panel);
            panel.setPosition((float) content.getWidth() / 2.0F - 130.0F, (float) content.getHeight() / 2.0F - 200.0F, 1);
            // As in the Vip branch below, without active VIP the VIP dialog opens and nothing is
            // granted; otherwise collectAll grants the rewards and hides.
            panel.listener = new Listener<PressButton>() {
                @Override
                public void accept(PressButton button) {
                    if (!VipManager.isVipActive()) {
                        (new VipDialog()).openNow();
                        return;
                    }

                    RewardDialog3.this.collectAll();
                }
            };
            panel.getColor().a = 0.0F;
            panel.addAction(Actions.sequence(Actions.delay(0.3F), Actions.alpha(1.0F, 0.5F)));
            PopupPanel adPanel = WidgetFactory.createAdPanelSmall();
            content.addActor(adPanel);
            adPanel.setPosition((float) content.getWidth() / 2.0F + 130.0F, (float) content.getHeight() / 2.0F - 200.0F, 1);
            adPanel.panelContent.setText(UiText.claim);
            adPanel.panelContent.setScale(0.6F);
            adPanel.panelContent.moveBy(-15.0F, 0.0F);
            // An interstitial takes priority over a rewarded ad, and either way collectAll is the
            // completion callback. With neither ready, a notice is shown.
            adPanel.listener = button -> {
                if (AdsHelper.isInterstitialReady()) {
                    AdsHelper.showRewardAdWithCallback(this.claimType.getLabel(), this::collectAll, false);
                } else if (AdsHelper.isRewardReady()) {
                    AdsHelper.showRewardAdWithStats(this.claimType.getLabel(), this::collectAll, true, 0, 0, 0);
                } else {
                    GameUtils.showNoticeDialog(UiText.noAds);
                }

            };
            adPanel.getColor().a = 0.0F;
            adPanel.addAction(Actions.sequence(Actions.delay(0.3F), Actions.alpha(1.0F, 0.5F)));
        } else if (TransitionType.Ads == claimType) {
            PopupPanel adPanel = WidgetFactory.createAdPanelSmall();
            content.addActor(adPanel);
            adPanel.setPosition((float) content.getWidth() / 2.0F, (float) content.getHeight() / 2.0F - 200.0F, 1);
            adPanel.panelContent.setText(UiText.claim);
            adPanel.panelContent.setScale(0.6F);
            adPanel.panelContent.moveBy(-15.0F, 0.0F);
            adPanel.listener = button -> {
                if (AdsHelper.isInterstitialReady()) {
                    AdsHelper.showRewardAdWithCallback(this.claimType.getLabel(), this::collectAll, false);
                } else if (AdsHelper.isRewardReady()) {
                    AdsHelper.showRewardAdWithStats(this.claimType.getLabel(), this::collectAll, true, 0, 0, 0);
                } else {
                    GameUtils.showNoticeDialog(UiText.noAds);
                }

            };
            adPanel.getColor().a = 0.0F;
            adPanel.addAction(Actions.sequence(Actions.delay(0.3F), Actions.alpha(1.0F, 0.5F)));
            // The bonus button is added only for Ads and Vip; VipAndAds ignores withBonusButton.
            if (withBonusButton) {
                showBonusButton(adPanel);
            }
        } else if (claimType == TransitionType.Vip) {
            PopupPanel panel = WidgetFactory.createDefaultVipPanel();
            content.addActor(panel);
            panel.setPosition((float) content.getWidth() / 2.0F, (float) content.getHeight() / 2.0F - 200.0F, 1);
            panel.listener = button -> {
                if (!VipManager.isVipActive()) {
                    (new VipDialog()).openNow();
                    return;
                }

                collectAll();
            };
            panel.getColor().a = 0.0F;
            panel.addAction(Actions.sequence(Actions.delay(0.3F), Actions.alpha(1.0F, 0.5F)));
            if (withBonusButton) {
                showBonusButton(panel);
            }
        }
    }

    TransitionType claimType;
    boolean withBonusButton;
    /**
     * Called from hide after the random card is expanded, and removes every view except the random
     * card's. With autoCollect, every entry that is not a single card goes into a RewardPopup
     * opened now; otherwise the random card glides to the centre of the root in 0.5 seconds.
     */
    private void dealCards() {
        int i;
        RewardItemPopup view;
        int index;
        if (autoCollect) {
            RewardItemPopup[] popups = cardViews;
            i = popups.length;
            
            for (index = 0; index < i; ++index) {
                view = popups[index];
                if (view.reward.getType() != CoinWallet.RandCard) {
                    view.remove();
                }
            }
            // Everything except single cards is shown in the reward popup
            Array<RewardEntry> pendingRewards = new Array<RewardEntry>();
            Iterator iterator = cards.iterator();
    
            while (iterator.hasNext()) {
                RewardEntry entry = (RewardEntry) iterator.next();
                if (entry.getType() != CoinWallet.Cards) {
                    pendingRewards.add(entry);
                }
            }
            (new RewardPopup(pendingRewards, null)).openNow();
        } else {
            RewardItemPopup[] popups = cardViews;
            i = popups.length;
            
            for (index = 0; index < i; ++index) {
                view = popups[index];
                if (view.reward.getType() != CoinWallet.RandCard) {
                    view.remove();
                } else {
                    view.addAction(Actions.moveToAligned((float)root.getWidth() * 0.5F, (float)root.getHeight() * 0.5F, 1, 0.5F, Interpolation.sineOut));
                }
            }
        }

    }

    /**
     * With autoCollect, the whole cards list, including any fragment entries added by
     * playCardSequence, is shown in a RewardPopup that receives closeCallback. Otherwise the
     * callback, if set, is called here.
     */
    @Override
    protected void finishHide() {
        super.finishHide();
        if (autoCollect) {
            (new RewardPopup(cards, closeCallback)).openNow();
        } else if (closeCallback != null) {
            closeCallback.call();
        }

        NetUtils.loginNoOther();
    }

    /**
     * Layout runs before the callbacks, so both see the placed cards.
     */
    @Override
    protected void onShown() {
        layoutCards();
        if (openCallback != null) {
            openCallback.call();
        }
        if (resultListener != null) {
            resultListener.accept(this);
        }
    }

    @Override
    public void onActivate() {
        Layout.centerOn(root, this);
    }

    public void hideTips() {
        if (tipLabel != null) {
            tipLabel.setVisible(false);
        }
        if (rewardSprite != null) {
            rewardSprite.setVisible(false);
        }
    }

    /**
     * While a random entry remains, closing is replaced by the expansion: pending single cards are
     * built and swapped into cards, the tips are hidden, the views are cleared, and
     * playCardSequence starts 0.7 seconds later. The order matters, because initPendingCards reads
     * flippingCard's count and refillCards uses selectedIndex, both set during layoutCards.
     */
    @Override
    public void hide() {
        if (hasWildCard()) {
            initPendingCards();
            refillCards();
            toggleTips();
            dealCards();
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    RewardDialog3.this.playCardSequence();
                }
            }, 0.7F);
        } else {
            super.hide();
        }

    }

    public void setCloseCallback(Callback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Can be called before or after layout: before, buildButtons shows the message; after, it is
     * shown at once. Each call after layout adds another subtitle and moves the ornaments again.
     */
    public void markPurchased() {
        purchaseCompleted = true;
        if (purchaseLabel != null) {
            showPurchaseMessage();
        }
    }
}
