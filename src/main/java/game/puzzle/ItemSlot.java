/*
 * Shows one item as a slot and switches between two layouts depending on the isPreview flag. With
 * the flag false, the constructor builds a fixed shaded display with a one-time count badge, and
 * returns before any interactive parts are built. With the flag true, it builds the item icon, a
 * cooldown frame, a count badge and label, an alternate badge, a timer, a selection mark and a
 * "free" panel, then makes the slot clickable. refreshState picks which of these are visible from
 * the cooling, pending and selected flags, in that order of priority. startTimer drives the
 * cooldown countdown, and releaseItem hands the item to the level runner.
 */
package game.puzzle;

import app.game.Layout;
import app.game.GameUtils;
import app.game.screens.RewardDialog;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LabelFactory;
import app.board.GameFlow;
import com.badlogic.gdx.graphics.Color;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import game.item.CoinWallet;
import ui.widget.AutoFitLabel;
import ui.widget.SpriteImage;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The two modes fill different fields: itemImage is set only in the non-preview mode, while
 * itemIcon, cooldownFrame, the badges, labels, selectedMark, timerBackground and stack are set
 * only in the preview mode. refreshState returns at once for non-preview slots, so it never
 * touches the fields left null there.
 */
public class ItemSlot extends Group {
    CoinWallet item;
    Image itemIcon;
    boolean selected;
    boolean isPreview;
    int slotIndex;
    SpriteImage itemImage;
    boolean cooling;
    Image cooldownFrame;
    Image countBadge;
    Image badgeTwo;
    AutoFitLabel countLabel;
    int lastCount;
    AutoFitLabel timerLabel;
    Image selectedMark;
    Image timerBackground;
    Group stack;
    boolean pending;

    /**
     * The flag z selects the preview layout, and i is stored as slotIndex, which later becomes the
     * number shown by showUseEffect.
     */
    public ItemSlot(CoinWallet coinWallet, boolean z, int i) {
        setTransform(false);
        pending = false;
        item = coinWallet;
        isPreview = z;
        slotIndex = i;
        if (!z) {
            SpriteImage spriteImage = new SpriteImage(AssetCache.getTexture("images/ui/gamestart/kaishi-daojudi.png"));
            itemImage = spriteImage;
            spriteImage.shaded = true;
            addActor(spriteImage);
            setSize(itemImage.getWidth(), itemImage.getHeight());
            SpriteImage spriteImage2 = new SpriteImage(AssetCache.getTexture(coinWallet.getIconPath()));
            spriteImage2.shaded = true;
            GameUtils.fitSize(spriteImage2, 90.0f, 90.0f);
            addActor(spriteImage2);
            Layout.centerOn(spriteImage2, this);
            Layout.disableTouch(spriteImage2);
            // The badge and its number are added only when the count is positive, and the text is
            // set once here with no polling, so this layout does not follow later count changes.
            if (coinWallet.getCount() > 0) {
                Actor newTextureImage = AssetCache.newTextureImage("images/ui/common/daojuhongdian-1.png");
                addActor(newTextureImage);
                // Alignment 20 is bottom plus right in libGDX, so the badge's bottom-right corner
                // sits 10 units right of and 10 units below the slot's bottom-right.
                newTextureImage.setPosition(getWidth() + 10.0f, -10.0f, 20);
                AutoFitLabel createOffsetLabel = LabelFactory.createOffsetLabel("999", Color.WHITE, 46.0f, 26.0f);
                addActor(createOffsetLabel);
                Layout.centerOnActor(createOffsetLabel, newTextureImage);
                createOffsetLabel.setText(coinWallet.getCount());
            }
            // Both item-specific branches and the default path return here, so nothing below this
            // block runs for a non-preview slot.
            if (coinWallet == CoinWallet.GSPC_LandMine) {
                spriteImage2.moveBy(7.0f, 2.0f);
                return;
            } else {
                if (coinWallet == CoinWallet.GSPC_Rainbow) {
                    GameUtils.scaleToHeight(spriteImage2, 80.0f);
                    Layout.centerOn(spriteImage2, this);
                    return;
                }
                return;
            }
        }
        Image newTextureImage2 = AssetCache.newTextureImage("images/ui/gamestart/kaishi-daojudi2.png");
        this.cooldownFrame = newTextureImage2;
        Image newTextureImage3 = AssetCache.newTextureImage("images/ui/gamestart/kaishi-daojudi.png");
        this.itemIcon = newTextureImage3;
        addActor(newTextureImage3);
        addActor(this.cooldownFrame);
        setSize(this.itemIcon.getWidth(), this.itemIcon.getHeight());
        Layout.centerOn(this.cooldownFrame, this);
        // The frame starts hidden; refreshState shows it while cooling, pending or selected.
        this.cooldownFrame.setVisible(false);
        addItemIcon();
        this.countBadge = AssetCache.newTextureImage("images/ui/common/daojuhongdian-1.png");
        addActor(countBadge);
        countBadge.setPosition(getWidth() + 10.0f, -10.0f, 20);
        AutoFitLabel countText = LabelFactory.createOffsetLabel("999", Color.WHITE, 32.0f, 34.0f);
        this.countLabel = countText;
        addActor(countText);
        Layout.centerOnActor(this.countLabel, this.countBadge);
        this.countLabel.setText(coinWallet.getCount());
        this.countLabel.setOutline(1, Color.BLACK);
        // Polls the item count and refreshes the slot when it changes
        this.countLabel.addAction(new TimedTask(0.2f) {
            @Override
            public void onTick() {
                // The label text is refreshed on every tick, but refreshState runs only when the
                // count differs from lastCount. lastCount starts at 0, so with a count of 3 the
                // first tick stores 3 and refreshes once.
                countLabel.setText(item.getCount());
                if (item.getCount() != lastCount) {
                    lastCount = item.getCount();
                    refreshState();
                }
            }
        });
        // The alternate badge is centred on the same spot as countBadge and takes its place when
        // the slot is selected or the count is below one.
        this.badgeTwo = AssetCache.newTextureImage("images/ui/common/daojuhongdian-2.png");
        addActor(badgeTwo);
        Layout.centerOnActor(this.badgeTwo, this.countBadge);
        this.badgeTwo.setVisible(false);
        this.timerBackground = AssetCache.newTextureImage("images/ui/gamestart/wuxian-daojishidi.png");
        addActor(timerBackground);
        // Alignment 1 is centre, so the timer background is centred horizontally 25 units above
        // the slot's bottom.
        timerBackground.setPosition(getWidth() / 2.0f, 25.0f, 1);
        AutoFitLabel timerText = LabelFactory.createSmallOffsetLabel("00:00", GameUtils.rgb(255, 240, 237), 80.0f, 26.0f);
        this.timerLabel = timerText;
        addActor(timerText);
        Layout.centerOnActor(this.timerLabel, this.timerBackground);
        this.timerLabel.moveBy(18.0f, 0.0f);
        this.selectedMark = AssetCache.newTextureImage("images/ui/gamestart/kaishi-xuanzhong.png");
        addActor(selectedMark);
        Layout.centerOnActor(this.selectedMark, this.countBadge);
        selectedMark.setVisible(false);
        // This hidden group holds the "free" label over a backing image and is shown only in the
        // pending layout.
        Group newHiddenGroup = Layout.newHiddenGroup();
        this.stack = newHiddenGroup;
        addActor(newHiddenGroup);
        Actor newTextureImage4 = AssetCache.newTextureImage("images/ui/common/shixiandiban.png");
        stack.addActor(newTextureImage4);
        stack.setSize(newTextureImage4.getWidth(), newTextureImage4.getHeight());
        Label createPlainLabel = LabelFactory.createPlainLabel(UiText.free);
        stack.addActor(createPlainLabel);
        createPlainLabel.setScale(0.45f);
        Layout.centerOnActor(createPlainLabel, newTextureImage4);
        stack.setPosition(getWidth() / 2.0f, (getHeight() / 2.0f) - 35.0f, 1);
        stack.setVisible(false);
        GameUtils.disableChildren(this);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float f, float f2) {
                toggle();
            }
        });
        // startTimer sets cooling from the item rules and then calls refreshState, so the first
        // visible layout is decided here rather than earlier in the constructor.
        startTimer();
    }

    /**
     * Builds a 90×90 icon centred in the slot. The Rainbow icon is scaled to height 80 and then
     * centred again, because scaling changes its size after the first centring.
     */
    private void addItemIcon() {
        Actor createIcon = item.createIcon(90.0f, 90.0f);
        addActor(createIcon);
        Layout.centerOn(createIcon, this);
        if (item == CoinWallet.GSPC_LandMine) {
            createIcon.moveBy(0.0f, 2.0f);
        } else if (item == CoinWallet.GSPC_Rainbow) {
            GameUtils.scaleToHeight(createIcon, 80.0f);
            Layout.centerOn(createIcon, this);
        }
    }

    /**
     * A cooling slot passes the item to the level runner without consuming a unit. A selected slot
     * that is not cooling consumes one unit first. Any other slot does nothing.
     */
    public void releaseItem() {
        if (cooling) {
            GameFlow.getLevelRunner().addAction(item);
        } else {
            if (!selected) {
                return;
            }
            item.consume(1);
            GameFlow.getLevelRunner().addAction(item);
        }
    }

    public CoinWallet getItem() {
        return item;
    }

    public boolean isPreview() {
        return isPreview;
    }

    /**
     * Cooling is cleared only for the refresh so that the selected layout is drawn. It is then set
     * to true, which makes isSelected report true, makes toggle ignore clicks and stops
     * releaseItem from consuming. Any later refreshState, such as one triggered by the count poll,
     * shows the cooldown layout instead.
     */
    public void select() {
        cooling = false;
        selected = true;
        refreshState();
        cooling = true;
    }

    public void showUseEffect() {
        if (!isPreview) {
            itemImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent inputEvent, float f, float f2) {
                    ItemUseEffect show = ItemUseEffect.show(slotIndex, 1);
                    ItemSlot.this.getParent().addActor(show);
                    // The effect is added to this slot's parent and centred 80 units above the
                    // slot's centre, in the parent's coordinates.
                    show.setPosition(ItemSlot.this.getX() + (ItemSlot.this.getWidth() / 2.0f), ItemSlot.this.getY() + (ItemSlot.this.getHeight() / 2.0f) + 80.0f, 1);
                    show.play(1);
                }
            });
        }
    }

    public boolean hasCount() {
        return item.getCount() > 0;
    }

    public boolean isSelected() {
        // A cooling slot counts as selected whatever the selected flag holds.
        if (cooling) {
            return true;
        }
        return selected;
    }

    /**
     * Clicks do nothing while cooling or pending. With no units left, a reward dialog opens and
     * calls toggle again when it finishes. If the count is still below one by then, that call
     * opens the dialog again instead of selecting.
     */
    public void toggle() {
        if (cooling || pending) {
            return;
        }
        if (item.getCount() < 1) {
            RewardDialog rewardDialog = new RewardDialog(item, this, false);
            rewardDialog.onFinished = () -> toggle();
            rewardDialog.show();
            return;
        }
        // XOR with true flips the selection.
        selected = selected ^ true;
        refreshState();
    }

    /**
     * Once set, pending makes toggle ignore clicks, and refreshState shows the "free" panel; no
     * method here clears it.
     */
    public void markPending() {
        pending = true;
        refreshState();
    }

    public void refreshState() {
        if (!isPreview) {
            return;
        }
        stack.setVisible(false);
        if (cooling) {
            itemIcon.setVisible(false);
            countBadge.setVisible(false);
            countLabel.setVisible(false);
            selectedMark.setVisible(false);
            cooldownFrame.setVisible(true);
            timerBackground.setVisible(true);
            timerLabel.setVisible(true);
            badgeTwo.setVisible(false);
            return;
        }
        if (!pending) {
            timerBackground.setVisible(false);
            timerLabel.setVisible(false);
            itemIcon.setVisible(!selected);
            cooldownFrame.setVisible(selected);
            countBadge.setVisible(!selected);
            countLabel.setVisible(!selected);
            selectedMark.setVisible(selected);
            // The alternate badge shows exactly when the count badge is hidden. With no units
            // left, it is forced on and the count badge is hidden, while countLabel keeps the
            // visibility chosen from selected.
            badgeTwo.setVisible(!countBadge.isVisible());
            if (item.getCount() < 1) {
                badgeTwo.setVisible(true);
                countBadge.setVisible(false);
                return;
            }
            return;
        }
        stack.setVisible(true);
        itemIcon.setVisible(false);
        countBadge.setVisible(false);
        countLabel.setVisible(false);
        selectedMark.setVisible(false);
        timerBackground.setVisible(false);
        timerLabel.setVisible(false);
        cooldownFrame.setVisible(true);
        badgeTwo.setVisible(false);
    }

    /**
     * The end time is read once, when the task is created. Each one-second tick shows the time
     * remaining. When the end is reached, startTimer runs again to re-read the cooldown state and
     * refresh the layout, and finished ends this task. If the item is still cooling at that point,
     * a fresh task starts.
     */
    public void startTimer() {
        boolean isCoolingDown = ItemRules.isCoolingDown(item);
        this.cooling = isCoolingDown;
        if (isCoolingDown) {
            // Counts down once per second until the cooldown ends, then re-checks the state
            addAction(new TimedTask(1.0f) {
                final long endTime;

                {
                    this.endTime = ItemRules.getCooldownEnd(item);
                }

                @Override
                public void onTick() {
                    long currentTime = GameUtils.currentTime();
                    long j = this.endTime;
                    // For example, with endTime 90000 and current time 30000, the difference of
                    // 60000 is passed to formatMinutes for display.
                    if (currentTime < j) {
                        timerLabel.setText(GameUtils.formatMinutes(j - currentTime));
                    } else {
                        startTimer();
                        finished = true;
                    }
                }
            });
        }
        refreshState();
    }
}
