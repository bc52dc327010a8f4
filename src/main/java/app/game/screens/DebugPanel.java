/*
 * Builds a scene2d debug dialog: a framed window holding a scroll pane that shows one of five
 * tables at a time, which are a menu table of tab buttons and four tables of action buttons. Each
 * tab button sets currentTab and calls refreshTabs, which swaps the table inside the scroll pane
 * and retitles the window. A corner "menu" button returns to the menu table. Action buttons call
 * game-wide static helpers directly. Those that need a number open a NumberInputDialog on the
 * window, which parses the typed text, hands the result to a callback and then removes itself.
 */
package app.game.screens;

import app.ui.widget.PopupPanel;

import callback2.Callback;
import callback2.Listener;

import app.cardconfig.CardConfig;

import app.config.LevelData;

import app.ui2.BaseDialog;

import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ui.touch.ClickListener;

import game.item.CoinWallet;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.HashMap;
import java.util.Iterator;

import ui.widget.AutoFitLabel;

import app.game.EventTracker;

import app.fenredor.FenreDorGate;
import app.fenredor.FenreDorLogic;
import app.fenredor.FenreDorState;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.ItemRules;

import app.report.ReportEvent;

import app.prefs.RewardEntry;
import app.prefs.RewardList;

import activity.ui.BannerPanel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class DebugPanel extends BaseDialog {
   /**
    * The menu table of tab buttons, registered under DebugTab.DebugMenu and the first actor placed
    * in the scroll pane.
    */
   Table cardPanelRoot;
   Table levelPanel;
   Table cardPanel;
   Table propPanel;
   Table activePanel;
   /**
    * Maps every DebugTab to its table; buildTabs fills all five entries, and refreshTabs relies on
    * each lookup finding one.
    */
   HashMap<DebugTab, Table> tabPanels;
   /**
    * Starts on the menu, so the first refreshTabs shows the tab buttons.
    */
   DebugTab currentTab = DebugPanel.DebugTab.DebugMenu;
   BannerPanel window;
   ScrollPane content2;

   public DebugPanel() {
      super();
      this.window = new BannerPanel(500.0F, 500.0F, "debug", this);
      this.content.addActor(this.window);
      Layout.centerOn(this.window, this.content);
      // buildTabs must run before the scroll pane is made, since it creates cardPanelRoot, the
      // pane's first actor, and before refreshTabs, which reads both tabPanels and content2.
      this.buildTabs();
      this.content2 = new ScrollPane(this.cardPanelRoot);
      this.content2.setSize(400.0F, 400.0F);
      this.window.addActor(this.content2);
      Layout.centerOn(this.content2, this.window);
      this.refreshTabs();
   }

   private void refreshTabs() {
      Iterator<DebugTab> iterator = this.tabPanels.keySet().iterator();

      while (iterator.hasNext()) {
         DebugTab e = iterator.next();
         // Hides every table except the current one; with currentTab set to Level, only levelPanel
         // stays visible.
         this.tabPanels.get(e).setVisible(e == this.currentTab);
      }

      // The scroll pane holds one table at a time, so switching tabs replaces its actor instead of
      // adding another; the title then shows the enum constant's name, such as "Prop".
      this.content2.setActor(this.tabPanels.get(this.currentTab));
      this.window.titleLabel.setText(this.currentTab.name());
   }

   private void buildActiveTab() {
      this.addHeader(this.activePanel, "FenreDor");
      this.addButton(this.activePanel, "addEnergy", () -> {
         FenreDorLogic.addEnergyBonus();
      });
      this.addButton(this.activePanel, "clear", () -> {
         FenreDorGate.clearSaves();
      });
      final DebugPanel self = this;
      // The dialog is parented to the window, not the scroll pane, so it sits over whichever table
      // is showing; an empty field reaches startTimer as 0.
      this.addButton(this.activePanel, "openByMinute", () -> {
         NumberInputDialog.showNumberInput(self.window, "minute", (minutes) -> {
            FenreDorState.startTimer(minutes);
         });
      });
   }

   /**
    * Adds a scaled-down scarlet title label in its own row of the given table, with 13 units of
    * padding on every side.
    */
   private void addHeader(Table panel, String title) {
      AutoFitLabel label = WidgetFactory.createLabel(title);
      label.setFontScale(0.8F);
      label.setFontColor(Color.SCARLET);
      panel.add(label).pad(13.0F, 13.0F, 13.0F, 13.0F);
      panel.row();
   }

   /**
    * Builds the tappable "menu" label that buildTabs places in the window corner; the callback
    * runs on each tap and the tapped actor is ignored.
    */
   private AutoFitLabel createMenuButton(final Callback onClick) {
      AutoFitLabel btn = LabelFactory.createPlainLabel("menu");
      btn.setTouchable(Touchable.enabled);
      btn.addListener(new ClickListener() {
         @Override
         public void onTap(Actor event) {
            onClick.call();
         }
      });
      return btn;
   }

   /**
    * Every button gets 13 units of padding on each side, and row() follows each added widget, the
    * same as in addHeader.
    */
   private void addButton(Table panel, String title, final Callback onClick) {
      Actor btn = LabelFactory.createPlainLabel(title);
      btn.setTouchable(Touchable.enabled);
      btn.addListener(new ClickListener() {
         @Override
         public void onTap(Actor event) {
            onClick.call();
         }
      });
      panel.add(btn).pad(13.0F, 13.0F, 13.0F, 13.0F);
      panel.row();
   }

   private void buildCardTab() {
      this.addButton(this.cardPanel, "clear", () -> {
         CardConfig.clearCardConfig();
      });
      this.addButton(this.cardPanel, "get5WildCard", () -> {
         Array<RewardEntry> rewards = new Array<>();
         rewards.add(new RewardEntry(CoinWallet.WildCard, 5));
         // Each grant goes through the game's reward sequence with a 0.5 first argument, null in
         // both callback slots and a debug report event; the other two buttons differ only in item
         // and count.
         SequenceBuilder.buildSequence(0.5F, null, null,
                 new ReportEvent("debug", "debug"), rewards);
      });
      this.addButton(this.cardPanel, "get5RandomCard", () -> {
         Array<RewardEntry> rewards = new Array<>();
         rewards.add(new RewardEntry(CoinWallet.RandCard, 5));
         SequenceBuilder.buildSequence(0.5F, null, null,
                 new ReportEvent("debug", "debug"), rewards);
      });
      this.addButton(this.cardPanel, "get50CardFragment", () -> {
         Array<RewardEntry> rewards = new Array<>();
         rewards.add(new RewardEntry(CoinWallet.WildCardFragment, 50));
         SequenceBuilder.buildSequence(0.5F, null, null,
                 new ReportEvent("debug", "debug"), rewards);
      });
   }

   private void buildLevelTab() {
      final DebugPanel self = this;
      this.addButton(this.levelPanel, "targetLevel", () -> {
         NumberInputDialog.showNumberInput(self.window, "targetNum", (targetLevel) -> {
            // Marks levels 1 up to targetLevel - 1: entering 5 touches levels 1 to 4, and 0 or 1
            // touches none. Only levels whose max combo is below 1 get a combo of 3 and a score of
            // 3000 and are saved, so levels that already have results keep them.
            for (int levelNum = 1; levelNum < targetLevel; levelNum++) {
               LevelData levelData = LevelManager.getLevel(levelNum);
               if (levelData.getMaxCombo() < 1) {
                  levelData.updateMaxCombo(3);
                  levelData.updateScore(3000);
                  LevelManager.saveLevelResult(levelData);
               }
            }
         });
      });
      this.addButton(this.levelPanel, "max", () -> {
         // Same marking as targetLevel, for every level from 1 to levelCount - 1.
         for (int i = 1; i < LevelManager.levelCount; i++) {
            LevelData data = LevelManager.getLevel(i);
            if (data.getMaxCombo() < 1) {
               data.updateMaxCombo(3);
               data.updateScore(3000);
               LevelManager.saveLevelResult(data);
            }
         }
      });
   }

   private void buildPropTab() {
      final DebugPanel self = this;
      // The typed number becomes an item through CoinWallet.fromId; this button resets that item's
      // cooldown, and the next one sets its count to 0.
      this.addButton(this.propPanel, "clearTimePropByID",
              () -> {
         NumberInputDialog.showNumberInput(self.window, "propId", (propId) -> {
            ItemRules.resetCooldown(CoinWallet.fromId(propId));
         });
      });
      this.addButton(this.propPanel, "clearPropByID",
              () -> {
         NumberInputDialog.showNumberInput(self.window, "propId", (propId) -> {
            CoinWallet.fromId(propId).setCount(0);
         });
      });
      this.addButton(this.propPanel, "addPropByID",
              () -> {
         // Expects two comma-separated integers, id then count: "3,10" adds 10 of item 3. Empty
         // input gives {0, 0}, and params[1] needs a second number to be present.
         NumberInputDialog.showArrayInput(self.window, "propId,count",
                 (params) -> {
            SequenceBuilder.buildSilentSequence(
                    new ReportEvent(),
                    SequenceBuilder.collectNonNull(RewardList.of(new RewardEntry(CoinWallet.fromId(params[0]), params[1])).toArray())
            );
         });
      });
   }

   private void buildTabs() {
      // tabPanels must exist before any put; all five tables are registered here before the
      // constructor's first refreshTabs.
      this.tabPanels = new HashMap<>();
      this.cardPanelRoot = new Table();
      Layout.centerOn(this.cardPanelRoot, this.window);
      this.tabPanels.put(DebugPanel.DebugTab.DebugMenu, this.cardPanelRoot);
      final DebugPanel self = this;
      AutoFitLabel debugMenuBtn = this.createMenuButton(() -> {
         self.currentTab = DebugPanel.DebugTab.DebugMenu;
         self.refreshTabs();
      });
      EventTracker.placeInCorner(this.window, debugMenuBtn, 20);
      // The same pattern repeats for each tab: a button on the menu table switches currentTab,
      // then the tab's table is built, filled and registered under its key. Button text need not
      // match the key: "passLevel" opens Level and "actives" opens Active.
      this.addButton(this.cardPanelRoot, "card", () -> {
         self.currentTab = DebugPanel.DebugTab.Card;
         self.refreshTabs();
      });
      this.cardPanel = new Table();
      this.buildCardTab();
      this.tabPanels.put(DebugPanel.DebugTab.Card, this.cardPanel);
      this.addButton(this.cardPanelRoot, "passLevel", () -> {
         self.currentTab = DebugPanel.DebugTab.Level;
         self.refreshTabs();
      });
      this.levelPanel = new Table();
      this.buildLevelTab();
      this.tabPanels.put(DebugPanel.DebugTab.Level, this.levelPanel);
      this.addButton(this.cardPanelRoot, "prop", () -> {
         self.currentTab = DebugPanel.DebugTab.Prop;
         self.refreshTabs();
      });
      this.propPanel = new Table();
      this.buildPropTab();
      this.tabPanels.put(DebugPanel.DebugTab.Prop, this.propPanel);
      this.addButton(this.cardPanelRoot, "actives", () -> {
         self.currentTab = DebugPanel.DebugTab.Active;
         self.refreshTabs();
      });
      this.activePanel = new Table();
      this.buildActiveTab();
      this.tabPanels.put(DebugPanel.DebugTab.Active, this.activePanel);
   }

   @Override
   public void onActivate() {
      // Recenters the window on the dialog itself each time the dialog becomes active; the
      // constructor centered it on content.
      Layout.centerOn(this.window, this);
   }

   /**
    * Keys of tabPanels; name() also serves as the window title.
    */
   enum DebugTab {
      DebugMenu,
      Card,
      Level,
      Prop,
      Active
   }

   /**
    * A 320x80 input group made of a text field that fills it and an ok button whose left edge sits
    * 10 units past the group's right edge, vertically centered. Each show call builds a new group,
    * which removes itself after ok is tapped.
    */
   private static class NumberInputDialog extends Group {
      NumberField input;
      PopupPanel okButton;

      NumberInputDialog() {
         EventTracker.applySize(
                 this,
                 WidgetFactory.size(320.0F, 80.0F)
         );
         BitmapFont style = new BitmapFont();
         TextField.TextFieldStyle textStyle;
         (textStyle = new TextField.TextFieldStyle(style, Color.BLACK, AssetCache.getTexture("images/ui/btns/ty-anniu1.png"), null, null)).cursor.setMinWidth(2.0F);
         // The field starts with the text "num", so the hint set by the show methods appears only
         // once that text is cleared.
         this.input = new NumberField("num", textStyle);
         this.input.setSize(this.getWidth(), this.getHeight());
         // Alignment 1 centers the typed text.
         this.input.setAlignment(1);
         this.addActor(this.input);
         Layout.centerOn(this.input, this);
         this.input.setDisabled(false);
         this.okButton = WidgetFactory.createGreenButtonSized("ok", 200.0F, 50.0F);
         this.addActor(this.okButton);
         this.okButton.setPosition(this.getWidth() + 10.0F, this.getHeight() * 0.5F, 8);
      }

      private static void showNumberInput(Group parent, String hint, final Listener<Integer> callback) {
         final NumberInputDialog dialog = new NumberInputDialog();
         parent.addActor(dialog);
         Layout.centerOn(dialog, parent);
         dialog.input.setMessageText(hint);
         dialog.okButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor event) {
               // The callback runs before the dialog is removed; if the text is not an integer,
               // parseInt throws, and neither the callback nor the removal happens.
               int value = dialog.getIntValue();
               callback.accept(value);
               dialog.remove();
            }
         });
      }

      /**
       * Same flow as showNumberInput, but the text is handed over as an int array of
       * comma-separated values.
       */
      private static void showArrayInput(Group parent, String hint, final Listener<int[]> callback) {
         final NumberInputDialog dialog = new NumberInputDialog();
         parent.addActor(dialog);
         Layout.centerOn(dialog, parent);
         dialog.input.setMessageText(hint);
         dialog.okButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor event) {
               int[] value = dialog.getIntArrayValue();
               callback.accept(value);
               dialog.remove();
            }
         });
      }

      private int getIntValue() {
         // Empty text gives 0; otherwise the whole text must parse as one int, so "15" gives 15.
         return this.input.getText().isEmpty() ? 0 : Integer.parseInt(this.input.getText());
      }

      private int[] getIntArrayValue() {
         if (this.input.getText().isEmpty()) {
            return new int[]{0, 0};
         } else {
            // Splits on commas without trimming: "3,10" gives {3, 10}, "3, 10" fails in parseInt,
            // and "3," gives {3} because split drops trailing empty parts.
            String[] parts = this.input.getText().split(",");
            int[] result = new int[parts.length];

            for (int i = 0; i < parts.length; i++) {
               result[i] = Integer.parseInt(parts[i]);
            }

            return result;
         }
      }

      private static class NumberField extends TextField {
         NumberField(String text, TextField.TextFieldStyle style) {
            super(text, style);
         }

         /**
          * While attached, the field passes itself to its stage's setKeyboardFocus every frame before the
          * normal per-frame step.
          */
         @Override
         public void act(float delta) {
            if (this.getStage() != null) {
               // Taking focus on every frame keeps typed keys going to this field even after other
               // actors are tapped.
               this.getStage().setKeyboardFocus(this);
            }

            super.act(delta);
         }
      }
   }
}
