/*
 * Runs an energy-spending card minigame as one dialog with two views that are rebuilt from
 * scratch: a start view with a reward progress bar and a challenge button, and a board of six
 * face-down cards. Challenge checks the activity state and energy, flies energy icons, deducts
 * energy and switches to the board. Tapping a card fixes all six values, records progress and
 * flips it. A value of 6 explodes and runs onSettle, which opens the revive dialog. Any other
 * value feeds the energy bar, whose animation ends in onFinish, which either claims the reward and
 * returns to the start view or deals a new round.
 */
package app.quatalor;

import app.game.AdsHelper;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.game.WidgetFactory;

import activity.ui.BannerPanel;
import activity.ui.BuyPanelBase;
import activity.ui.CoinPanel;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LevelManager;
import app.core.LevelEntry;

import app.fenredor.FenreDorGate;
import app.fenredor.FenreDorLogic;
import app.fenredor.FenreDorState;

import app.report.LayerTag;
import app.text.UiText;

import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;

import app.ui2.BaseDialog;
import app.ui2.ModalMask;

import callback2.Callback;
import game.item.CoinWallet;
import game.widget.TimedLabel;
import game.widget.TreasureChest;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.util.LayoutUtils;
import app.util.AlignUtils;
import marker.ExitMarker;
import config.flop.RewardEntry;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class FenreDorScreen extends BaseDialog {
   /**
    * Group sized to the template image that holds most view widgets. buildBoard replaces it on
    * every view switch, so anything positioned against it must be added after buildBoard runs.
    */
   Group rootPanel;
   /**
    * Only created on the board view by addEnergyBar. It stays null until the first board is built
    * and is replaced on each later one.
    */
   EnergyBar energyBar;
   EnergyButton energyButton;
   /**
    * Cards of the current round. A tapped card removes itself from this list, so afterwards it
    * holds only the five unchosen cards, which is what onSettle and onFinish iterate.
    */
   ArrayList<CardItem> cards = new ArrayList();
   Table cardLayout = new Table();
   /**
    * Value of the most recently tapped card, handed to settle so that after a bomb (6) the other
    * cards stay face-down.
    */
   int lastCardValue = 0;
   /**
    * Only explodeBomb runs this, and by then lastCardValue is 6, so each settle call returns 0
    * without flipping. dur ends at 0 and the revive dialog opens on the next action update.
    */
   Callback onSettle = () -> {
      float dur = 0.0F;

      for (CardItem c : this.cards) {
         dur = c.settle(this.lastCardValue);
      }

      this.addAction(Actions.delay(dur, Actions.run(() -> {
         (new ReviveDialog(this)).openNow();
      })));
   };
   private boolean isRevive = false;
   /**
    * Runs when the energy bar's particle reaches the new fill end. The five unchosen cards flip
    * face-up, and dur ends as the flip length reported by the last card in the list. The branch
    * waits that long plus 0.5 s so the player sees every face first.
    */
   Callback onFinish = () -> {
      float dur = 0.0F;

      for (CardItem c : this.cards) {
         dur = c.settle(this.lastCardValue);
      }

      this.addAction(Actions.delay(dur + 0.5F, Actions.run(() -> {
         // When the step can advance, the chest flies to the screen centre and opens, the reward
         // is claimed and the start view is rebuilt. Otherwise a fresh set of cards is dealt
         // without an immediate highlight, since revealCards highlights them after the shuffle.
         if (FenreDorLogic.canAdvance()) {
            this.energyBar.flyChestToCenter(() -> {
               FenreDorLogic.claimReward(() -> {
                  this.startGame();
               });
            });
         } else {
            this.resetCards(false);
            this.revealCards();
         }

      })));
   };

   /**
    * Every screen opens on the start view.
    */
   public FenreDorScreen() {
      this.startGame();
   }

   private AutoFitLabel createHint(String s) {
      // Packed so its size is known before the caller aligns it.
      AutoFitLabel hint = WidgetFactory.createLabel(s);
      hint.setFontColor(GameUtils.rgb(249, 252, 243));
      hint.setFontScale(0.6F);
      hint.pack();
      return hint;
   }

   private void showTitle() {
      AutoFitLabel lbTitle = TreasureWidgets.createHighlightLabel("Lucky Treasure", 0.8F);
      LayoutUtils.alignToIndexOffset(this.rootPanel, lbTitle, 2, -10.0F, -65.0F);
   }

   /**
    * Each card slides to the centre of cardLayout in 0.3 s, holds for 0.3 s, then returns over 1 s
    * to the position captured before the move. Touch stays disabled for those 1.6 s so no card can
    * be picked mid-shuffle, and the sweep highlight starts only when the card is tappable again.
    */
   private void revealCards() {
      for (CardItem card : this.cards) {
         Vector2 orgP = new Vector2(card.getX(), card.getY());
         card.setTouchable(Touchable.disabled);
         float centerX = this.cardLayout.getWidth() * 0.5F;
         float centerY = this.cardLayout.getHeight() * 0.5F;
         card.addAction(Actions.sequence(Actions.moveToAligned(centerX, centerY, 1, 0.3F, com.badlogic.gdx.math.Interpolation.fastSlow), Actions.delay(0.3F), Actions.moveTo(orgP.x, orgP.y, 1.0F, com.badlogic.gdx.math.Interpolation.fastSlow), Actions.run(() -> {
            card.setTouchable(Touchable.enabled);
            card.highlight();
         })));
      }

   }

   /**
    * Adds both background images straight to content, then creates a new rootPanel sized to the
    * template image. Callers clear content first, so the old panel and its children are discarded.
    */
   private void buildBoard() {
      Image bg2 = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-tiankong.jpg");
      AlignUtils.fitWidth(bg2, this.getWidth());
      LayoutUtils.alignToIndex(this.content, bg2, 1);
      Image bottom = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-caodi.png");
      AlignUtils.fitWidth(bottom, this.getWidth());
      LayoutUtils.alignToIndex(this.content, bottom, 4);
      this.rootPanel = new Group();
      Image refCloud = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-muban.png");
      LayoutUtils.fitTo(this.rootPanel, refCloud);
      LayoutUtils.alignToIndex(this.content, this.rootPanel, 4);
      // Text is pulled from the activity's countdown through getTimeText rather than set once.
      TimedLabel lb = new TimedLabel(230.0F) {
         @Override
         protected String getTimeText() {
            return FenreDorState.getCountdownText();
         }
      };
      LayoutUtils.alignToIndexOffset(this.rootPanel, lb, 4, 0.0F, 3.0F);
      // On the board view (isRevive true) closing asks for confirmation through
      // ExitChallengeDialog, because leaving forfeits the round. On the start view it closes
      // normally.
      CloseButton btnClose = new CloseButton(this) {
         @Override
         public void fireClick() {
            if (FenreDorScreen.this.isRevive) {
               (new ExitChallengeDialog(FenreDorScreen.this)).openNow();
            } else {
               super.fireClick();
            }

         }
      };
      LayoutUtils.alignToIndexOffset(this.rootPanel, btnClose, 18, -10.0F, -10.0F);
      ToggleButton btnHelp = WidgetFactory.createHelpButton();
      AlignUtils.fitHeight(btnHelp, btnClose.getHeight());
      // The help overlay is added to content, so a later view switch also removes it.
      btnHelp.setListener((a) -> {
         this.openHelp();
      });
      LayoutUtils.alignToIndexOffset(this.rootPanel, btnHelp, 10, 10.0F, -11.0F);
   }

   /**
    * Rebuilds the round: i runs from 1 to 6, giving six new cards in two rows of three. With start
    * true each card sweeps at once. With false the highlight is left to revealCards.
    */
   private void resetCards(boolean start) {
      this.cards.clear();
      this.cardLayout.clear();

      for(int i = 1; i < 7; ++i) {
         CardItem ci = new CardItem();
         this.cards.add(ci);
         this.cardLayout.add(ci).pad(10.0F);
         ci.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
               // Touch on the tapped card is disabled first so a second tap cannot roll again.
               Layout.disableTouch(ci);
               ci.value = FenreDorLogic.rollDice();
               ci.stopSweep();
               FenreDorScreen.this.lastCardValue = ci.value;
               // Removing the chosen card leaves the five others, in order, to receive the
               // remaining values. otherCard must therefore hold at least five entries.
               FenreDorScreen.this.cards.remove(ci);
               int[] otherCard = FenreDorLogic.shuffleRewards(ci.value);
               int index = 0;

               for (CardItem loseCard : FenreDorScreen.this.cards) {
                  loseCard.value = otherCard[index];
                  loseCard.stopSweep();
                  // Every other card is made untouchable as well, so only one pick counts per
                  // round.
                  Layout.disableTouch(loseCard);
                  ++index;
               }

               // Progress is recorded at tap time. The flip and reward animations that follow only
               // display it.
               FenreDorLogic.addValue(ci.value);
               ci.flip();
            }
         });
         // The row break after the third card splits the six cards into two rows of three.
         if (i == 3) {
            this.cardLayout.row();
         }

         if (start) {
            ci.highlight();
         }
      }

      // Pack sizes the table from its cells so it can be aligned against rootPanel.
      this.cardLayout.pack();
      LayoutUtils.alignToIndexOffset(this.rootPanel, this.cardLayout, 1, 0.0F, -55.0F);
   }

   private void addEnergyIcon() {
      this.energyButton = new EnergyButton();
      // Attached to content, not rootPanel, so it sits outside the template area.
      LayoutUtils.alignToIndexOffset(this.content, this.energyButton, 10, 30.0F, -15.0F);
   }

   /**
    * Full-screen overlay with a modal mask under the help image. The close button removes the
    * whole overlay group in one call.
    */
   private void openHelp() {
      Group helpPanel = new Group();
      helpPanel.setSize(this.getWidth(), this.getHeight());
      this.content.addActor(helpPanel);
      ModalMask mask = new ModalMask();
      helpPanel.addActor(mask);
      ToggleButton closeBtn = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
      closeBtn.setListener((btn) -> {
         helpPanel.remove();
      });
      LayoutUtils.alignToIndexOffset(helpPanel, closeBtn, 18, -30.0F, -30.0F);
      LayoutUtils.alignToIndex(helpPanel, AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-help.png"), 1);
   }

   private void addEnergyBar() {
      this.energyBar = new EnergyBar();
      LayoutUtils.alignToIndexOffset(this.rootPanel, this.energyBar, 2, -10.0F, -61.0F);
   }

   /**
    * The check order is: ended activity shows a notice, too little energy opens NeedEnergyDialog,
    * and otherwise the board starts.
    */
   private void buildStartPanel() {
      RewardProgressBar rBar = new RewardProgressBar();
      LayoutUtils.alignToOffset(this.rootPanel, rBar, 0.0F, -100.0F);
      AutoFitLabel hint = this.createHint("Pass level to get energy!");
      LayoutUtils.alignToIndexOffset(this.rootPanel, hint, 1, -10.0F, 150.0F);
      AutoFitLabel hint2 = this.createHint("Cost energy to open the door of lucky card");
      LayoutUtils.alignToIndexOffset(this.rootPanel, hint2, 1, -10.0F, 100.0F);
      PopupPanel btnStart = WidgetFactory.createGreenButtonAlt(UiText.challenge, 300.0F, 180.0F);
      TreasureWidgets.updateEnergyDisplay(btnStart);
      LayoutUtils.alignToIndexOffset(this.rootPanel, btnStart, 4, -10.0F, 90.0F);
      btnStart.listener = (b) -> {
         if (FenreDorState.isExhausted()) {
            GameUtils.showNoticeDialog(UiText.activeEnd);
         } else if (!FenreDorLogic.hasEnoughEnergy()) {
            (new NeedEnergyDialog()).openNow();
         } else {
            // The whole screen ignores touch during the icon flight so the button cannot be
            // pressed twice.
            Layout.disableTouch(this);
            this.energyButton.addAction(Actions.sequence(Actions.delay(this.flyEnergyIcons(btnStart)), Actions.run(() -> {
               Layout.enableTouch(this);
               // Energy is deducted only after the animation, so the counter keeps its old value
               // while icons are flying. startRevive then clears content, including this button.
               FenreDorLogic.deductEnergy();
               this.startRevive();
            })));
         }

      };
      // The badge's visibility is set once from the energy check at build time. The TimedTask can
      // only hide it later, once the activity should hide, and never shows it again.
      Image btnEnergy = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
      btnEnergy.setTouchable(Touchable.disabled);
      LayoutUtils.alignToIndexOffset(btnStart, btnEnergy, 18, 0.0F, 5.0F);
      btnEnergy.setVisible(FenreDorLogic.hasEnoughEnergy());
      btnEnergy.addAction(new TimedTask(0.2F) {
         @Override
         public void onTick() {
            if (FenreDorGate.shouldHide()) {
               btnEnergy.setVisible(false);
            }

         }
      });
      AvatarManager.playBounce(btnEnergy);
   }

   // Sends one energy icon per point of cost from the start button to the energy counter; returns the total animation time.
   private float flyEnergyIcons(PopupPanel btnStart) {
      // A free reward costs nothing, so no icons fly and the board starts with no delay.
      if (FenreDorLogic.isFreeReward()) {
         return 0.0F;
      } else {
         int index = 0;

         while(true) {
            // The current reward must exist, or requireNonNull throws. Its getMin() is the number
            // of icons sent.
            RewardEntry re = FenreDorLogic.getCurrentReward();
            Objects.requireNonNull(re);
            if (index >= re.getMin()) {
               // The last icon starts at (min-1)*0.1 s and needs 0.4 s, and this adds 0.1 s more.
               // For min 3 the icons start at 0, 0.1 and 0.2, the last lands at 0.6 and 0.7 is
               // returned. For min 0 no icon is made and 0.4 is returned.
               return (float)FenreDorLogic.getCurrentReward().getMin() * 0.1F + 0.5F - 0.1F;
            }

            Actor ei = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png");
            AlignUtils.fitAspectRatio(ei, 80.0F, 80.0F);
            // Each icon is placed at the energy button and then travels to the start button's
            // centre.
            LayoutUtils.alignTo(this.energyButton, ei);
            // The start button's centre is converted into the energy button's coordinate space,
            // where the icon is positioned.
            Vector2 global = btnStart.localToActorCoordinates(this.energyButton, new Vector2(btnStart.getWidth() * 0.5F, btnStart.getHeight() * 0.5F));
            ei.getColor().a = 0.0F;
            ei.setScale(0.5F);
            // Staggered by 0.1 s per index: each icon fades and grows from half scale in 0.1 s,
            // moves for 0.3 s, then removes itself.
            ei.addAction(Actions.sequence(Actions.delay((float)index * 0.1F), Actions.parallel(Actions.fadeIn(0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.moveToAligned(global.x, global.y, 1, 0.3F, com.badlogic.gdx.math.Interpolation.slowFast), Actions.removeActor()));
            ++index;
         }
      }
   }

   /**
    * buildBoard must run before addEnergyBar and resetCards, because both attach to the new
    * rootPanel. isRevive true routes closing to the exit confirmation and hides the energy button
    * on its next tick.
    */
   private void startRevive() {
      this.content.clear();
      this.isRevive = true;
      this.buildBoard();
      this.addEnergyIcon();
      this.addEnergyBar();
      this.resetCards(true);
   }

   /**
    * Entered from the constructor, after a reward is claimed, and after the revive dialog resets
    * progress. Clearing isRevive restores the plain close behaviour.
    */
   private void startGame() {
      this.content.clear();
      this.isRevive = false;
      this.buildBoard();
      this.addEnergyIcon();
      this.showTitle();
      this.buildStartPanel();
   }

   @Override
   public boolean onClickOutside() {
      // Saved activity data is cleared when the activity should hide, before the normal close.
      if (FenreDorGate.shouldHide()) {
         FenreDorGate.clearSavesKeepActive();
      }

      return super.onClickOutside();
   }

   @Override
   public void onActivate() {
   }

   /**
    * Track of reward chests spaced evenly along the fill image. With lastIndex = count - 1, chest
    * i sits at i/lastIndex of the width. For five rewards chest 2 sits at the middle.
    */
   private class RewardProgressBar extends Group {
      Image fillImage;
      int lastIndex;
      List<RewardEntry> rewards;

      RewardProgressBar() {
         this.lastIndex = FenreDorLogic.getRewards().size() - 1;
         this.rewards = FenreDorLogic.getRewards();
         Image bg = AssetCache.newTextureImage("images/ui/activeFenreDor/pai-baoxiang-jindudi.png");
         LayoutUtils.fitTo(this, bg);
         LayoutUtils.alignTo(this, this.fillImage = AssetCache.newTextureImage("images/ui/activeFenreDor/pai-baoxiang-jindutiao.png"));
         // Align.left origin keeps the left edge fixed so the X scale grows the fill rightward.
         this.fillImage.setOrigin(8);
         this.fillImage.setScaleX(this.progressRatio());
         this.layoutRewards();
         this.addEndMarker();
      }

      private void layoutRewards() {
         int index = 0;

         for (RewardEntry re : this.rewards) {
            TreasureChest chest = new TreasureChest(re.getMax());
            AlignUtils.fitWidth(chest, chest.getWidth() * 0.5F);
            this.addActor(chest);
            Actor bar = this.fillImage;
            AlignUtils.alignToActorFull(chest, bar, 1, 8, bar.getWidth() * ((float)index / this.lastIndex), 0.0F);
            ++index;
            // Rewards whose id is below the current step get showIcons(true). The rest get
            // showIcons(false) plus openChest with the item looked up by id, which is attached to
            // the screen content.
            if (re.getId() < FenreDorLogic.getStep()) {
               chest.showIcons(true);
            } else {
               chest.showIcons(false);
               RewardEntry entry = FenreDorLogic.findReward(re.getId());
               Objects.requireNonNull(entry);
               chest.openChest(entry.getItem(), FenreDorScreen.this.content, 60.0F);
            }
         }

      }

      private float progressRatio() {
         // Step over lastIndex, capped at 1. Step 6 with lastIndex 4 gives 1.5, which becomes 1.
         float f = (float)FenreDorLogic.getStep() / (float)this.lastIndex;
         return f > 1.0F ? 1.0F : f;
      }

      private void addEndMarker() {
         ExitMarker exitMarker = new ExitMarker();
         this.addActor(exitMarker);
         Actor bar = this.fillImage;
         // The end marker sits at the fill's current end, using the same ratio as the fill scale.
         AlignUtils.alignToActorFull(exitMarker, bar, 4, 8, bar.getWidth() * this.progressRatio(), 50.0F);
      }
   }

   /**
    * Board-view bar showing progress toward the current reward. It is the target of card rewards
    * and the source of the flying chest.
    */
   private class EnergyBar extends Group {
      Image fillImage;
      TreasureChest energyIcon;
      AutoFitLabel energyLabel;

      EnergyBar() {
         Actor bar2 = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-jindudi.png");
         LayoutUtils.fitTo(this, bar2);
         this.addActor(this.fillImage = AssetCache.newAnimatedImage("images/ui/activeFenreDor/kn-nengliang-jindutiao.png", bar2.getWidth() - 15.0F, bar2.getHeight() - 15.0F, 10, 10, 10, 10));
         AlignUtils.alignToActor(this.fillImage, bar2, 1);
         // The left-edge origin lets the X scale from getProgress act as the fill fraction.
         this.fillImage.setOrigin(8);
         this.fillImage.setScaleX(FenreDorLogic.getProgress());
         RewardEntry re = FenreDorLogic.getCurrentReward();
         Objects.requireNonNull(re);
         int t = re.getMax();
         this.addActor(this.energyIcon = new TreasureChest(t));
         AlignUtils.fitWidth(this.energyIcon, this.energyIcon.getWidth() * 0.6F);
         AlignUtils.alignToActorFull(this.energyIcon, bar2, 1, 16, -30.0F, 0.0F);
         re = FenreDorLogic.getCurrentReward();
         Objects.requireNonNull(re);
         this.energyIcon.openChest(re.getItem(), FenreDorScreen.this.content, 60.0F);
         (this.energyLabel = WidgetFactory.createLabel(FenreDorLogic.getProgressText())).setFontScale(0.7F);
         this.energyLabel.setFontColor(GameUtils.rgb(255, 227, 211));
         this.energyLabel.setOutline(3, GameUtils.rgb(35, 80, 18));
         this.energyLabel.pack();
         this.addActor(this.energyLabel);
         AlignUtils.alignToActor(this.energyLabel, bar2, 1);
      }

      /**
       * Returns the right end of the scaled fill at half the bar's height, in stage coordinates.
       * With x 10, width 200 and scale 0.5 it gives x 110.
       */
      public Vector2 getFillEndPosition() {
         Vector2 p = new Vector2();
         p.y = this.getHeight() * 0.5F;
         p.x = this.fillImage.getX() + this.fillImage.getWidth() * this.fillImage.getScaleX();
         return this.localToStageCoordinates(p);
      }

      /**
       * toFront draws the bar above its siblings while the chest moves. The stage centre is
       * converted into the bar's local space because the chest is the bar's child. After 0.5 s the
       * chest opens and afterCb runs.
       */
      public void flyChestToCenter(Callback afterCb) {
         this.toFront();
         Vector2 local = this.stageToLocalCoordinates(new Vector2(this.getStage().getWidth() * 0.5F, this.getStage().getHeight() * 0.5F));
         this.energyIcon.addAction(Actions.sequence(Actions.moveToAligned(local.x, local.y, 1, 0.5F), Actions.run(() -> {
            this.energyIcon.openWithCallback(afterCb);
         })));
      }

      /**
       * The label updates at once, and the fill scales to the clamped fraction over 0.5 s. The
       * particle is placed at the old fill end, because the scale action has not applied yet, and
       * travels to the new end in the same 0.5 s. It then runs onFinish and removes itself.
       */
      public void updateProgress(float percentage) {
         this.energyLabel.setText(FenreDorLogic.getProgressText());
         percentage = GameUtils.clamp(percentage, 0.0F, 1.0F);
         this.fillImage.addAction(Actions.scaleTo(percentage, 1.0F, 0.5F, com.badlogic.gdx.math.Interpolation.fastSlow));
         TransformGroup act = AssetCache.newSpriteImage("images/particles/activeFenreDor/Cards_paritcle");
         // Inserted before the chest so the particle is drawn beneath it.
         this.addActorBefore(this.energyIcon, act);
         act.setPosition(this.fillImage.getWidth() * this.fillImage.getScaleX() + this.fillImage.getX(), this.fillImage.getY(), 1);
         act.start();
         act.addAction(Actions.sequence(Actions.moveTo(this.fillImage.getX() + this.fillImage.getWidth() * percentage, act.getY(), 0.5F, com.badlogic.gdx.math.Interpolation.fastSlow), Actions.run(FenreDorScreen.this.onFinish::call), Actions.removeActor()));
      }
   }

   /**
    * One card. value is set by the tap listener, either on this card or on the picked one, and
    * chooses which face image showFace loads.
    */
   private class CardItem extends Group {
      SkeletonActor cardAnim;
      Image faceImage;
      int value;
      SkeletonActor sweepAnim;

      CardItem() {
         (this.cardAnim = AssetCache.loadTexture("images/dbres/zuma2_Cards.json")).setScaleRootBone(true);
         LayoutUtils.fitTo(this, this.cardAnim);
         this.cardAnim.setSkin(1);
         // Center origin, so any scaling happens around the card's middle.
         this.setOrigin(1);
         LayoutUtils.alignTo(this, this.sweepAnim = AssetCache.loadTexture("images/dbres/sweep4.json"));
         this.sweepAnim.setVisible(false);
      }

      /**
       * Relies on faceImage from showFace, which flip always runs first. The bomb animation plays
       * once, then onSettle opens the revive dialog and the card removes itself.
       */
      public void explodeBomb() {
         this.faceImage.remove();
         SkeletonActor bomb = AssetCache.loadTexture("images/dbres/lei_boom.json");
         bomb.setSize(10.0F, 10.0F);
         bomb.setScale(0.6F);
         LayoutUtils.alignToIndex(this, bomb, 1);
         bomb.addAction(Actions.sequence(Actions.run(() -> {
            bomb.setAnimation(0, false);
         }), Actions.delay(bomb.getAnimationDuration(0)), Actions.run(() -> {
            this.getScreen().onSettle.call();
            this.remove();
         })));
      }

      public void showFace() {
         LayoutUtils.alignToIndex(this, this.faceImage = AssetCache.newTextureImage(TextUtils2.format("images/ui/activeFenreDor/kn-nengliang-kapai%d-%d.png", 1, this.value)), 1);
      }

      public void highlight() {
         this.sweepAnim.setVisible(true);
         // Each tick of the TimedTask replays the sweep animation once, so the highlight repeats
         // until stopSweep removes the actor.
         this.sweepAnim.addAction(new TimedTask(4.0F) {
            @Override
            public void onTick() {
               CardItem.this.sweepAnim.setAnimation(0, false);
            }
         });
      }

      public void stopSweep() {
         this.sweepAnim.remove();
      }

      /**
       * Brought to front so the flip draws over neighbours. The face appears 0.1 s before the flip
       * animation ends. After 0.3 s more the card either explodes or collects its reward.
       */
      public void flip() {
         this.toFront();
         this.cardAnim.setAnimation(0, false);
         this.cardAnim.addAction(Actions.sequence(Actions.delay(this.cardAnim.getAnimationDuration(0) - 0.1F), Actions.run(this::showFace), Actions.delay(0.3F), Actions.run(() -> {
            // value 6 is the bomb card
            if (this.value == 6) {
               this.explodeBomb();
            } else {
               this.collectReward();
            }

         })));
      }

      /**
       * A particle flies from the card's centre to the energy bar's fill end, converted into this
       * card's space, over 0.5 s. The card is then sent behind its siblings and the bar animates
       * to the progress already recorded at tap time.
       */
      public void collectReward() {
         TransformGroup act = AssetCache.newSpriteImage("images/particles/activeFenreDor/Cards_p");
         LayoutUtils.alignToIndex(this, act, 1);
         act.start();
         Vector2 global = this.stageToLocalCoordinates(FenreDorScreen.this.energyBar.getFillEndPosition());
         act.addAction(Actions.sequence(Actions.moveTo(global.x, global.y, 0.5F, com.badlogic.gdx.math.Interpolation.slowFast), Actions.run(() -> {
            this.toBack();
            this.getScreen().energyBar.updateProgress(FenreDorLogic.getProgress());
         }), Actions.removeActor()));
      }

      /**
       * With excludeValue 6 it returns 0 and leaves the card face-down. Otherwise it plays the
       * flip, shows the face near its end and returns the flip duration, which callers use as a
       * wait.
       */
      public float settle(int excludeValue) {
         float res = this.cardAnim.getAnimationDuration(0);
         if (excludeValue == 6) {
            return 0.0F;
         } else {
            this.cardAnim.setAnimation(0, false);
            this.cardAnim.addAction(Actions.sequence(Actions.delay(this.cardAnim.getAnimationDuration(0) - 0.1F), Actions.run(this::showFace)));
            return res;
         }
      }

      private FenreDorScreen getScreen() {
         return FenreDorScreen.this;
      }
   }

   /**
    * Counter showing current energy. Tapping it shows the ended-activity notice or
    * NeedEnergyDialog. Each tick hides it while the board view is active.
    */
   private class EnergyButton extends BuyPanelBase {
      EnergyButton() {
         super(AssetCache.newTextureImage("images/ui/activeFenreDor/kn-nengliang-icon.png"), 80.0F, 0.0F, -10.0F);
         this.setBuyAction(() -> {
            if (FenreDorGate.shouldHide()) {
               GameUtils.showNoticeDialog(UiText.activeEnd);
            } else {
               (new NeedEnergyDialog()).openNow();
            }
         });
         this.addAction(new TimedTask(0.2F) {
            @Override
            public void onTick() {
               EnergyButton.this.setVisible(!EnergyButton.this.getScreen().isRevive);
            }
         });
      }

      @Override
      protected String getLabelText() {
         return String.valueOf(FenreDorLogic.getEnergy());
      }

      final FenreDorScreen getScreen() {
         return FenreDorScreen.this;
      }
   }

   /**
    * Confirms leaving a round. Its button closes this dialog and then calls onClickOutside on the
    * passed dialog. For FenreDorScreen that override clears saves when needed and closes the
    * screen.
    */
   private static class ExitChallengeDialog extends BaseDialog {
      ExitChallengeDialog(BaseDialog mask) {
         BannerPanel pnlBg = new BannerPanel(550.0F, 400.0F, "Exit Challenge?", this);
         LayoutUtils.alignToIndex(this.content, pnlBg, 1);
         Label hint = WidgetFactory.createLabel("Exit challenge you will lose the treasure!");
         hint.getStyle().fontColor = GameUtils.rgb(114, 35, 22);
         LayoutUtils.alignToIndexOffset(pnlBg, hint, 2, 0.0F, -50.0F);
         LayoutUtils.alignToIndexOffset(pnlBg, TreasureWidgets.createEnergyBarEnd(), 1, 0.0F, 5.0F);
         PopupPanel btnBack = WidgetFactory.createOrangeButton("Exit challenge", 320.0F, 90.0F);
         AutoFitLabel txt = btnBack.panelContent;
         // Shrinks the button text relative to its current scale, for example from 1.0 to 0.75.
         txt.setFontScale(txt.getScaleX() - 0.25F);
         LayoutUtils.alignToIndexOffset(pnlBg, btnBack, 4, 0.0F, 15.0F);
         btnBack.listener = (a) -> {
            this.onClickOutside();
            mask.onClickOutside();
         };
      }

      @Override
      public void onActivate() {
      }
   }

   /**
    * Shown after a bomb. The banner's reward view works in two stages: the first press slides to
    * the lose panel, and a second press (loseRow set) resets progress and rebuilds the start view.
    * The ad button and the 90-coin button both revive.
    */
   private static class ReviveDialog extends BaseDialog {
      Group reviveRow;
      Group loseRow;
      BannerPanel background;
      Table actionRow;

      ReviveDialog(FenreDorScreen mask) {
         this.closeOnBack = true;
         this.keepOpen = true;
         activity.ui.CoinPanel pnlHeader = new CoinPanel(new LayerTag("ChristmasExchange2022"));
         this.addActor(pnlHeader);
         pnlHeader.updatePosition();
         LayoutUtils.alignTo(this, this.background = new BannerPanel(550.0F, 400.0F, UiText.reviveQuestion, this));
         this.background.rewardView.setListener((btn) -> {
            // loseRow is null until showLoseState builds it, so its presence marks the second
            // stage.
            if (this.loseRow != null) {
               FenreDorLogic.reset();
               mask.startGame();
               this.hide();
            } else {
               this.showLoseState();
            }

         });
         this.actionRow = new Table();
         PressButton btnAd = WidgetFactory.createShipPanel();
         btnAd.listener = (btn) -> {
            AdsHelper.showRewardAdResult("FenreDor", (res) -> {
               // Revives only on a successful ad result. Otherwise the dialog stays open.
               if (res) {
                  this.onRevive(mask);
               }

            });
         };
         this.actionRow.add(btnAd).pad(10.0F);
         PressButton btnCoin = WidgetFactory.createCoinPanel(90);
         btnCoin.listener = (btn) -> {
            // Coins are checked before consuming, so 90 is the minimum balance that revives.
            if (ItemRules.getCoinCount() < 90) {
               GameUtils.showNoticeDialog(UiText.needMoreCoins);
            } else {
               CoinWallet.Coin.consume(90);
               this.onRevive(mask);
            }

         };
         this.actionRow.add(btnCoin);
         this.actionRow.pack();
         LayoutUtils.alignToIndex(this.background, this.actionRow, 4);
         this.buildRevivePanel();
      }

      // Slides the revive panel out and the lose panel in.
      private void showLoseState() {
         // The revive panel slides left by half the banner width while fading. The lose panel is
         // built, shifted right by the same amount, made transparent at once, then slides back and
         // fades in over 0.5 s, ending where it was built.
         this.reviveRow.addAction(Actions.parallel(Actions.moveBy(-this.background.getWidth() * 0.5F, 0.0F, 0.5F), Actions.fadeOut(0.5F)));
         this.buildLosePanel();
         this.loseRow.moveBy(this.background.getWidth() * 0.5F, 0.0F);
         this.loseRow.addAction(Actions.sequence(Actions.fadeOut(0.0F), Actions.parallel(Actions.moveBy(-this.background.getWidth() * 0.5F, 0.0F, 0.5F), Actions.fadeIn(0.5F))));
      }

      private void buildLosePanel() {
         this.loseRow = Layout.newHiddenGroup();
         this.background.addActor(this.loseRow);
         this.loseRow.setSize(this.background.getWidth(), this.background.getHeight());
         this.loseRow.setTouchable(Touchable.childrenOnly);
         Label t1 = WidgetFactory.createLabel("You will lose the chance to\nwin lucky treasure!");
         t1.getStyle().fontColor = GameUtils.rgb(114, 35, 22);
         LayoutUtils.alignToIndexOffset(this.loseRow, t1, 2, 0.0F, -30.0F);
         Group waitBox = TreasureWidgets.createEnergyBarEnd();
         LayoutUtils.alignToIndexOffset(this.loseRow, waitBox, 1, 0.0F, -10.0F);
         // Keeps the shared ad and coin buttons above the newly added panel so they stay visible
         // and tappable. buildRevivePanel does the same.
         this.actionRow.toFront();
      }

      private void buildRevivePanel() {
         this.reviveRow = Layout.newHiddenGroup();
         this.background.addActor(this.reviveRow);
         this.reviveRow.setSize(this.background.getWidth(), this.background.getHeight());
         this.reviveRow.setTouchable(Touchable.childrenOnly);
         Image pBg = AssetCache.newTextureImage("images/ui/activeFenreDor/kn-pai-bgguang.png");
         LayoutUtils.alignToOffset(this.reviveRow, pBg, 0.0F, -30.0F);
         Image icon = AssetCache.newTextureImage("images/ui/activeFenreDor/pai-reviveicon.png");
         LayoutUtils.alignToIndexOffset(this.reviveRow, icon, 1, 0.0F, -30.0F);
         Label tip = WidgetFactory.createLabel("Opened the bomb card!\nYou can revive to continue the challenge");
         tip.getStyle().fontColor = GameUtils.rgb(114, 35, 22);
         LayoutUtils.alignToIndexOffset(this.reviveRow, tip, 2, 0.0F, -40.0F);
         this.actionRow.toFront();
      }

      /**
       * Deals a new round without charging energy. The cards stay untouchable until revealCards
       * finishes.
       */
      private void onRevive(FenreDorScreen mask) {
         this.hide();
         mask.resetCards(false);
         mask.revealCards();
      }

      @Override
      public void onActivate() {
      }
   }

   /**
    * Shown when energy is short. Its button, labelled with the highest unlocked level, clears
    * saves if the activity should hide and then enters the main level.
    */
   private static class NeedEnergyDialog extends BaseDialog {
      NeedEnergyDialog() {
         BannerPanel pnlBg = new BannerPanel(550.0F, 410.0F, "Need energy", this);
         LayoutUtils.alignTo(this.content, pnlBg);
         Image pCard = AssetCache.newTextureImage("images/ui/activeFenreDor/pai-getenergy.png");
         LayoutUtils.alignToOffset(pnlBg, pCard, 0.0F, 30.0F);
         AutoFitLabel t1 = TreasureWidgets.createLabel("Pass levels", 0.5F);
         pnlBg.addActor(t1);
         AlignUtils.alignToActorOffset(t1, pCard, 8, 10.0F, -80.0F);
         AutoFitLabel t2 = TreasureWidgets.createLabel("Get energy", 0.5F);
         pnlBg.addActor(t2);
         AlignUtils.alignToActorOffset(t2, pCard, 16, 10.0F, -80.0F);
         PressButton btn = WidgetFactory.createGreenButtonSized(UiText.level + " " + LevelManager.getUnlockedLevel(), 310.0F, 80.0F);
         LayoutUtils.alignToIndexOffset(pnlBg, btn, 4, 0.0F, 20.0F);
         btn.listener = (b) -> {
            if (FenreDorGate.shouldHide()) {
               FenreDorGate.clearSavesKeepActive();
            }

            LevelEntry.enterLevel(LevelEntry.Mode.MainLevel);
         };
      }

      @Override
      public void onActivate() {
      }
   }
}
