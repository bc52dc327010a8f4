/*
 * Builds a ranking window as a scene2d group and drives it from a ranking model. bindModel must be
 * called once after construction: it lays out the panel, frame, header and title, then the
 * countdown, the scrolling list and the header buttons. requestRankData loads entries through a
 * model listener, fills the list, rolls it toward the player's level, and hands off to
 * updateState. updateState either waits or, once the model's time has passed and a reward item is
 * selected, blocks the screen and auto-claims after the list stops moving. The countdown
 * re-requests data when it moves from running to ended, and the static factories build the list's
 * cells.
 */
package app.rank;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import analytics.Analytics;
import com.badlogic.gdx.math.Interpolation;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.avatar.LevelItem;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.scene2.BoardItem;
import app.scene2.BoardListener;
import app.scene2.BoardSlotView;
import app.scene2.PlayerBadge;
import app.scene2.PlayerInfo;
import app.scene2.RankBadge;
import app.scene2.ScrollListScene;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.touch.ClickableButton;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import app.game.Palette;
import com.badlogic.gdx.graphics.Color;
import app.ui3.UiHelper;
import ui.widget.NinePatchImage;
import ranking.RankEntry;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import callback2.Callback;
import java.util.ArrayList;

/**
 * The fields are public so that subclasses and callers can reach the built actors. The protected
 * hooks return null, so the defaults are used unless a subclass overrides them.
 */
public class RankWindow extends Group {
    /**
     * Holds the 1010 by 443 content group: frame, title, list, header buttons and, for most
     * layouts, the countdown panel.
     */
    public Group panel;
    public ScrollListScene rankList;
    public activity.data.PlayerInfo rankModel;
    public AutoFitLabel titleLabel;
    public Image avatarButton;
    public Image closeButton;
    public Actor headerArea;
    public Image frameImage;
    /**
     * Always created by setupCountdown but only filled when the model is enabled. Its parent is
     * this window when the model's score is 1, otherwise the panel; updateState re-attaches it by
     * the same rule.
     */
    public Group claimPanel;
    /**
     * Stays null when the model is not enabled, because only the two countdown builders assign it.
     */
    public AutoFitLabel countdownLabel;
    public BaseDialog screen;
    public Callback onClaim;
    /**
     * Set while a revealed reward cell is drawn and the model is not active; claimReward claims
     * through it.
     */
    private LevelItem selectedItem;
    /**
     * Server time at which the last successful data request was made, not the time it answered.
     */
    public long lastRefreshTime;
    /**
     * True after updateState finds the time has passed and no auto-claim was started.
     */
    public boolean waiting;

    /**
     * Only the size is fixed here; children are added later by bindModel. Transform is off because
     * this group is never rotated or scaled itself.
     */
    public RankWindow(BaseDialog screen) {
        setTransform(false);
        setSize(1010.0F, screen.getHeight());
        this.screen = screen;
    }

    /**
     * Analytics begin/end wrap the wait, so the recorded span covers the delay plus any time the
     * list spends animating.
     */
    private void autoStepClaim() {
        Analytics.begin("UIRankAutoStepClaim");
        // Waits until the list has stopped animating, then claims the reward.
        this.addAction(Actions.sequence(Actions.delay(0.4F), new Action() {
            @Override
            public boolean act(float delta) {
                // Returning false keeps the action alive, so this check runs every frame until the
                // list stops; only then is claimReward called, once.
                if (RankWindow.this.rankList.animating) {
                    return false;
                } else {
                    Analytics.end("UIRankAutoStepClaim");
                    RankWindow.this.claimReward();
                    return true;
                }
            }
        }));
    }

    /**
     * When level already equals count the claim callback runs at once. Otherwise the list runs it
     * as onFinish after rolling. Example: count 5, level 3: the list rolls to index 3, then the
     * model level becomes 5, so a later call with the same count calls onClaim directly.
     */
    private void syncRankItems() {
        int count = this.rankModel.getCount();
        int level = this.rankModel.getLevel();
        if (level == count) {
            if (this.onClaim != null) {
                this.onClaim.call();
            }

        } else {
            this.rankList.onFinish = this.onClaim;
            this.rankList.rollToIndex(level);
            // Stores count as the level after the roll starts, so the next sync with unchanged
            // data does not roll again.
            this.rankModel.setLevel(count);
        }
    }

    public static Actor createDefaultDataBackground(boolean variant) {
        return createDataBackground(variant, "");
    }

    /**
     * A non-empty asset path wins; otherwise the flag picks one of two rank backgrounds. Both are
     * nine-patches with 30-pixel insets.
     */
    public static Actor createDataBackground(boolean variant, String assetPath) {
        if (!assetPath.isEmpty()) {
            return new NinePatchImage(AssetCache.getLinearAtlas(assetPath), 30, 30);
        } else {
            return variant ? new NinePatchImage(AssetCache.getLinearAtlas("images/ui/rank/rank-shujudi2.png"), 30, 30) : new
                    NinePatchImage(AssetCache.getLinearAtlas("images/ui/rank/rank-shujudi.png"), 30, 30);
        }
    }

    /**
     * Same as the colored variant, with the default dark red used for revealed text.
     */
    public static BoardItem<Integer> createRankCell(String label, float height, String iconPath) {
        return createRankCellWithColor(label, height, iconPath, GameUtils.rgb(117, 20, 20));
    }

    /**
     * The returned cell draws a stretched background, a 50-pixel icon and the numeric value.
     * Example with height 200: the background is 175 tall with its right edge at cellX + 120, the
     * icon's left edge is at cellX - 70, and the label gets 200 - 50 - 10 = 140 pixels of width.
     */
    public static BoardItem<Integer> createRankCellWithColor(String label, final float height, final String iconPath,
                                                             final Color textColor) {
        return new BoardItem<Integer>(label, height, 10.0F) {
            @Override
            public void draw(BoardSlotView slot, float cellX, float centerX, float centerY, float cellHeight) {
                Actor background = RankWindow.createDefaultDataBackground(slot.isRevealed());
                background.setHeight(height - 25.0F);
                slot.addActor(background);
                background.setPosition(height + cellX - 80.0F, centerY, 16);
                Image icon = AssetCache.newTextureImage(iconPath);
                icon.setSize(50.0F, 50.0F);
                icon.setColor(Palette.DEFAULT);
                slot.addActor(icon);
                icon.setPosition(cellX - 80.0F + 10.0F, centerY, 8);
                int score = this.value;
                // The given color is used only in revealed slots; other slots keep the dark red.
                Actor textActor = LabelFactory.createOffsetLabel(Integer.valueOf(score), slot.isRevealed() ? textColor :
                        GameUtils.rgb(117, 20, 20), height - icon.getWidth() - 10.0F, 30.0F);
                slot.addActor(textActor);
                textActor.setPosition(icon.getRight() - 5.0F, centerY, 8);
            }
        };
    }

    public static RankBadge createTitleCell(String label) {
        return new RankBadge(120.0F, label);
    }

    /**
     * A null reward draws nothing. In a revealed slot an active model also draws nothing;
     * otherwise the new item is recorded on the window for claimReward. The item index is the
     * model's index for the reward plus 2, so the first reward gets 2.
     */
    public static BoardItem<Reward> createItemCell(String label, final float rightPadding, final activity.data.PlayerInfo data,
                                                   final RankWindow window) {
        return new BoardItem<Reward>(label, 120.0F, 50.0F) {
            @Override
            public void draw(BoardSlotView slot, float cellX, float centerX, float centerY, float cellHeight) {
                Reward reward = this.value;
                LevelItem item;
                if (reward != null) {
                    int index = data.indexOf(reward);
                    if (slot.isRevealed()) {
                        if (data.isActive()) {
                            return;
                        }

                        index = index + 2;
                        item = new LevelItem(reward, index, 70.0F, 70.0F);
                        window.setSelectedItem(item);
                        // Rewards whose coins field equals 1 are shown in the preview state in
                        // both branches.
                        if (reward.coins == 1) {
                            item.enterPreviewState();
                        }
                    } else {
                        index = index + 2;
                        item = new LevelItem(reward, index, 70.0F, 70.0F);
                        if (reward.coins == 1) {
                            item.enterPreviewState();
                        }
                    }

                    slot.addActor(item);
                    // Cells reaching within size + 10 of the slot's right edge are right-aligned
                    // inside the padding; others are centered. Example: slot 600 wide, size 120:
                    // any cellX of 470 or more puts the item's right edge at 600 - 20 - 10 = 570
                    // with the default padding.
                    if (slot.getWidth() - this.size - 10.0F <= cellX) {
                        item.setPosition(slot.getWidth() - rightPadding - 10.0F, centerY, 16);
                    } else {
                        item.setPosition(centerX, centerY, 1);
                    }

                }
            }
        };
    }

    public static BoardItem<Reward> createDefaultItemCell(String label, activity.data.PlayerInfo data, RankWindow window) {
        return createItemCell(label, 20.0F, data, window);
    }

    /**
     * Draws the given text above the numeric value, both bottom-aligned at centerX - 120. The
     * text's bottom sits 38 pixels below the slot top, and the value's bottom sits 8 pixels up.
     * The value label is as wide as the cell height.
     */
    public static BoardItem<Integer> createScoreCell(String label, final float height, final String minText) {
        return new BoardItem<Integer>(label, height, 10.0F) {
            @Override
            public void draw(BoardSlotView slot, float cellX, float centerX, float centerY, float cellHeight) {
                AutoFitLabel titleLabel = LabelFactory.createSmallOffsetLabel(minText, GameUtils.rgb(117, 20, 20), 75.0F, 24.0F);
                slot.addActor(titleLabel);
                titleLabel.resetSize();
                float labelX = centerX - 120.0F;
                titleLabel.setPosition(labelX, slot.getHeight() - 38.0F, 4);
                int scoreValue = this.value;
                Actor valueLabel = LabelFactory.createSmallOffsetLabel(Integer.valueOf(scoreValue), GameUtils.rgb(183,
                        18, 21), height, 36.0F);
                slot.addActor(valueLabel);
                valueLabel.setPosition(labelX, 8.0F, 4);
            }
        };
    }

    public static PlayerBadge createSpacer(float height) {
        return new PlayerBadge(height, 10.0F, GameUtils.rgb(255, 247, 232), 0.6F);
    }

    /**
     * Needs headerArea, which bindModel sets first. Both buttons are centered 32 pixels above the
     * header's bottom, one 122 in from its left and the other 130 in from its right.
     */
    private void bindHeaderButtons() {
        this.avatarButton = AssetCache.newTextureImage("images/ui/rank/rank-avatar.png");
        this.panel.addActor(this.avatarButton);
        this.avatarButton.setPosition(this.headerArea.getX() + 122.0F, this.headerArea.getY() + 32.0F, 1);
        this.avatarButton.addListener(new ClickableButton(actor -> this.rankModel.getSkin().openNow()));
        // The avatar button stays visible but ignores touches until the model reports ready.
        if (!this.rankModel.isReady()) {
            Layout.disableTouch(this.avatarButton);
        }

        this.closeButton = AssetCache.newTextureImage("images/ui/bgbox/ty-guanbi.png");
        this.panel.addActor(this.closeButton);
        this.closeButton.setPosition(this.headerArea.getRight() - 130.0F, this.headerArea.getY() + 32.0F, 1);
        // Closing goes through the screen's outside-click handling rather than removing this group
        // directly.
        this.closeButton.addListener(new ClickableButton(actor -> this.screen.onClickOutside()));
    }

    /**
     * Wires the list to the model in both directions. Focus and row updates are forwarded to the
     * model, and each row carries "KRank" and "KPlayer" extras. The chosen row is marked with rank
     * -1 and the current player, and updated rows get their index and the entry's player.
     */
    private void setupRankList() {
        ScrollListScene scrollScene = new ScrollListScene(this.panel.getWidth(), this.panel.getHeight()) {
            @Override
            public void onItemFocused(ScrollListScene list, int itemIndex) {
                RankWindow.this.rankModel.setItemAt(list, itemIndex);
            }

            @Override
            public Image getItemAt(int position) {
                Image item = AssetCache.newAnimatedImage("images/ui/rank/rank-row-di1.png", 598.0F, 81.0F, 20, 20, 0,
                        0);
                this.topPanel.set(0.0F, -3.0F);
                return item;
            }

            @Override
            public Image createFocusView() {
                Image fill = AssetCache.newAnimatedImage("images/ui/rank/rank-row-di2.png", 623.0F, 82.0F, 36, 36, 0,
                        0);
                this.bottomPanel.set(0.0F, -5.0F);
                // A subclass avatar replaces the default focus fill, which is still built but then
                // dropped.
                return RankWindow.this.createCustomAvatar() != null ? RankWindow.this.createCustomAvatar() : fill;
            }

            @Override
            public float getItemWidth() {
                return 75.0F;
            }

            @Override
            public float getItemGap() {
                return 597.0F;
            }
        };
        this.addRankList(scrollScene);
        this.rankList.itemFactory = new BoardListener() {
            @Override
            public void onChosen(ScrollListScene list) {
                list.setExtra("KRank", -1);
                list.setExtra("KPlayer", PlayerInfo.loadCurrent());
                RankWindow.this.rankModel.setItem(list);
            }

            @Override
            public void onUpdated(int itemIndex, RankEntry data, ScrollListScene list) {
                list.setExtra("KRank", itemIndex);
                list.setExtra("KPlayer", new PlayerInfo(data));
                RankWindow.this.rankModel.setSlot(itemIndex, data, list);
            }
        };
        // The list starts with only a title cell and a spacer sized by the model's scale; real
        // entries arrive later through rebuildItems.
        Array items = new Array<>();
        items.add(createTitleCell(this.rankModel.getTitle()));
        float width = this.rankModel.getScale();
        items.add(this.createExtraSpacer(width) == null ? createSpacer(width) : this.createExtraSpacer(width));
        this.rankModel.setItems(items);
        this.rankList.setItemList(items);
        // These offsets pair with scrollToCurrentRow, which shifts the list by offsetY.
        this.rankList.scrollPadding = -5.0F;
        this.rankList.offsetY = 5.0F;
    }

    /**
     * Does nothing beyond creating the empty group unless the model is enabled. With score 1 the
     * hanging panel is attached to this window, its top-left at the window's top and half the
     * width minus 615. Otherwise the framed panel is attached to the panel, its top at the panel's
     * bottom center.
     */
    private void setupCountdown() {
        this.claimPanel = Layout.newHiddenGroup();
        if (this.rankModel.isEnabled()) {
            if (this.rankModel.getScore() == 1) {
                this.buildDiaopaiCountdown();
                this.addActor(this.claimPanel);
                this.claimPanel.setPosition(this.getWidth() / 2.0F - 615.0F, this.getHeight(), 10);
            } else {
                this.buildSimpleCountdown();
                this.claimPanel.setPosition(this.panel.getWidth() / 2.0F, 0.0F, 2);
            }

            this.countdownLabel.addAction(new TimedTask(1.0F) {
                // Lets a restart fire only on the change from counting to ended. A window opened
                // after the end shows the end text but never restarts on its own.
                boolean wasTicking;

                @Override
                public void onTick() {
                    long currentTime = ServerTime.now();
                    long targetTime = RankWindow.this.rankModel.getTime();
                    if (targetTime > currentTime) {
                        RankWindow.this.countdownLabel.setText(GameUtils.formatHms(targetTime - currentTime));
                        this.wasTicking = true;
                    } else {
                        RankWindow.this.countdownLabel.setText(UiText.end);
                        if (this.wasTicking) {
                            this.wasTicking = false;
                            // wasTicking is cleared first, so later ticks past the end do not
                            // restart again.
                            RankWindow.this.restartRank();
                        }
                    }

                }
            });
        }
    }

    /**
     * Sizes the group to its frame so the clock and label can be centered vertically. The clock
     * sits 35 pixels from the left and the label starts 2 pixels right of it. The group attaches
     * itself to the panel here.
     */
    private void buildSimpleCountdown() {
        Actor background = WidgetFactory.createCountdownFrame(240.0F);
        this.claimPanel.addActor(background);
        this.claimPanel.setSize(background.getWidth(), background.getHeight());
        Actor clockIcon = UiHelper.createClockAnimation();
        this.claimPanel.addActor(clockIcon);
        clockIcon.setPosition(35.0F, this.claimPanel.getHeight() / 2.0F, 1);
        this.countdownLabel = LabelFactory.createOffsetLabel("00:00:00", WidgetFactory.colorOrange, 146.0F, 34.0F);
        this.claimPanel.addActor(this.countdownLabel);
        this.countdownLabel.setPosition(clockIcon.getRight() + 2.0F, this.claimPanel.getHeight() / 2.0F, 8);
        this.panel.addActor(this.claimPanel);
    }

    /**
     * Unlike the framed variant, this does not attach the group; setupCountdown adds it to the
     * window.
     */
    private void buildDiaopaiCountdown() {
        Actor background = AssetCache.newTextureImage("images/ui/rank/rank-diaopai.png");
        this.claimPanel.addActor(background);
        this.claimPanel.setSize(background.getWidth(), background.getHeight());
        Actor clockIcon = UiHelper.createClockAnimation();
        clockIcon.setScale(0.6F);
        this.claimPanel.addActor(clockIcon);
        clockIcon.setPosition(this.claimPanel.getWidth() / 2.0F, 60.0F, 1);
        this.countdownLabel = LabelFactory.createOffsetLabel("00:00:00", GameUtils.rgb(251, 246, 218), 110.0F, 30.0F);
        this.claimPanel.addActor(this.countdownLabel);
        this.countdownLabel.setPosition(this.claimPanel.getWidth() / 2.0F, 18.0F, 1);
        // Origin is the top center, and transform must be on for the rotation to render. The panel
        // starts at 5 degrees before the sway takes over.
        this.claimPanel.setOrigin(2);
        this.claimPanel.setTransform(true);
        this.claimPanel.setRotation(5.0F);
        // Sways between -2 and 2 degrees about its top, one second each way, while the panel exists.
        this.claimPanel.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(-2.0F, 1.0F, Interpolation.sine),
                Actions.rotateTo(2.0F, 1.0F, Interpolation.sine))));
    }

    /**
     * The empty panel shows while the request is pending. requestTime is captured before the call,
     * so the model timer and lastRefreshTime refer to the moment of asking.
     */
    private void requestRankData() {
        this.rankList.buildEmptyPanel();
        final long requestTime = ServerTime.now();
        this.rankModel.addListener(data -> {
            if (data != null) {
                ArrayList<RankEntry> entryList = data.getCards();
                if (entryList != null) {
                    this.rankModel.setTimer(data.getRank(), requestTime);
                    // The timer is updated even when the screen is not ready, but the list is left
                    // alone.
                    if (!this.screen.getState().isReady()) {
                        return;
                    }

                    Array items = new Array<>();
                    for (int i = 0; i < entryList.size(); i++) {
                        RankEntry entry = entryList.get(i);
                        items.add(entry);
                    }

                    this.lastRefreshTime = requestTime;
                    this.rankList.autoFocus = this.rankModel.isPaused();
                    // Flags a rank outside 1 to the entry count; for example rank 0, or rank 12
                    // with 10 entries.
                    boolean isNotReady = data.getRank() < 1 || data.getRank() > items.size;
                    this.rankList.rebuildItems(items, isNotReady);
                    this.syncRankItems();
                    this.updateState();
                    return;
                }
            }

            // Missing data or entries end up here. Special mode shows a start panel; otherwise a
            // retry button calls requestRankData again.
            if (this.isSpecialMode()) {
                this.rankList.buildStartPanel();
            } else {
                this.rankList.buildButtonPanel(retry -> this.requestRankData());
            }
        });
    }

    protected PlayerBadge createExtraSpacer(float width) {
        return null;
    }

    protected Image createCustomAvatar() {
        return null;
    }

    /**
     * The order matters: panel before setupCountdown, whose framed variant attaches to it;
     * rankModel before setupRankList; headerArea before bindHeaderButtons.
     */
    public void bindModel(activity.data.PlayerInfo model) {
        this.rankModel = model;
        this.panel = Layout.newHiddenGroup();
        this.panel.setSize(1010.0F, 443.0F);
        this.addActor(this.panel);
        this.panel.setX(this.getWidth() / 2.0F, 1);
        this.panel.setY(98.0F);
        this.frameImage = AssetCache.newTextureImage("images/ui/rank/rank-kuangjia.png");
        this.panel.addActor(this.frameImage);
        Layout.disableTouch(this.frameImage);
        // Its bottom is offset by the panel's y of 98, so the frame's bottom lines up with the
        // window's bottom.
        this.frameImage.setPosition(this.panel.getWidth() / 2.0F, -this.panel.getY(), 4);
        this.headerArea = model.getRoot();
        // The header actor is positioned here but not added to the panel by this method.
        this.headerArea.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() + 45.0F, 4);
        this.titleLabel = LabelFactory.createColoredLabel("Title", Color.WHITE);
        this.titleLabel.setSizeAndScale(400.0F, 42.0F);
        this.panel.addActor(this.titleLabel);
        this.titleLabel.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() + 75.0F, 1);
        model.setClickListener(this.titleLabel);
        this.setupCountdown();
        this.setupRankList();
        this.bindHeaderButtons();
    }

    public boolean isSpecialMode() {
        return false;
    }

    /**
     * Replaces the list reference and centers the new list in the panel; it must run before the
     * list's other fields are set.
     */
    public void addRankList(ScrollListScene scene) {
        this.rankList = scene;
        this.panel.addActor(scene);
        Layout.centerOn(this.rankList, this.panel);
    }

    public void setSelectedItem(LevelItem item) {
        this.selectedItem = item;
    }

    /**
     * An active model just refreshes state. Otherwise selectedItem must be set, which updateState
     * checks before starting the auto-claim. The event parameter is recorded before the claim, and
     * the callback resets the model and refreshes state.
     */
    public void claimReward() {
        if (this.rankModel.isActive()) {
            this.updateState();
        } else {
            this.selectedItem.getContext().sink.setEventWithParam(this.rankModel.getName(), this.rankModel.getText
                    (this.selectedItem.getContext()));
            this.selectedItem.claim(new Callback() {
                @Override
                public void call() {
                    RankWindow.this.rankModel.reset();
                    RankWindow.this.updateState();
                }
            }, null);
        }
    }

    /**
     * Undoes the block and the disabled close button left by an auto-claim before loading fresh
     * data.
     */
    public void restartRank() {
        Layout.enableTouch(this.closeButton);
        this.screen.stopBlocker();
        this.requestRankData();
    }

    /**
     * Always clears the blocker, re-enables closing and clears waiting first, so each call starts
     * from an unblocked state.
     */
    public void updateState() {
        this.screen.stopBlocker();
        Layout.enableTouch(this.closeButton);
        this.waiting = false;
        long currentTime = ServerTime.now();
        if (this.rankModel.getTime() <= currentTime) {
            if (this.rankModel.isActive()) {
                this.waiting = true;
            } else if (this.rankModel.getColor() != null && this.selectedItem != null) {
                this.screen.getBlocker();
                Layout.disableTouch(this.closeButton);
                this.autoStepClaim();
            } else {
                this.waiting = true;
            }

            // Runs after any of the three ended cases.
            this.rankModel.start();
        } else if (this.claimPanel.getParent() == null) {
            if (this.rankModel.getScore() == 1) {
                this.addActor(this.claimPanel);
            } else {
                this.panel.addActor(this.claimPanel);
            }
        }

    }

    /**
     * Puts the list back at the panel's origin.
     */
    public void scrollToTop() {
        this.rankList.setBounds(0.0F, 0.0F, this.rankList.getWidth(), this.rankList.getHeight());
    }

    /**
     * Raises the list by offsetY, which setupRankList sets to 5.
     */
    public void scrollToCurrentRow() {
        this.rankList.setBounds(0.0F, this.rankList.offsetY, this.rankList.getWidth(), this.rankList.getHeight
                ());
    }
}
