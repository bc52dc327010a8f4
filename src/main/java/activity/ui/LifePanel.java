/*
 * Shows lives as a vertical progress bar of lives over max life, a count, a timer and a buy button
 * that opens a LifeWidget. Three paths run repeatedly: an Action on the bar switches between the
 * ItemRules.isRecovering view and the normal one and keeps the bar in step, a TimedTask on the
 * timer label writes the remaining time, and act calls refreshState, which also grants a life once
 * the next life time has passed. The base for that time lives in GameKeys.lflutKey.
 */
package activity.ui;

import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.game.screens.LifeWidget;
import app.prefs2.LongSinglePref;
import app.data3.GameKeys;
import app.text.UiText;
import app.report.Layers;
import app.ui.widget.ToggleButton;
import game.item.CoinWallet;
import carousel.ProgressActor;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.graphics.Color;

public class LifePanel extends Group {
    protected CoinWallet type;

    protected Image background;
    protected ToggleButton buyButton;
    protected Image icon;
    protected float minX;
    protected float maxWidth;
    protected int lastCount;
    protected AutoFitLabel countLabel;
    protected AutoFitLabel timeLabel;
    Image tipBubble;
    Image foreverIcon;
    /**
     * Set through setTipEnabled; while false the tip task leaves the bubble's visibility as it is.
     */
    boolean showTip;
    /**
     * Set by suppressBuy and cleared by showBuy; while set, refreshState does not re-show the
     * button unless lives are not full.
     */
    boolean buySuppressed;
    /**
     * Copied from ItemRules.isRecovering() at the start of each refreshState; while true, showBuy
     * keeps the button hidden.
     */
    boolean recovering;
    int secondsLeft;
    /**
     * lifeCount and maxLife hold what the bar last showed, so its progress is only reset when
     * either changes.
     */
    int lifeCount;
    int maxLife;
    ProgressActor progressBar;

    public LifePanel() {
        setTransform(false);
        type = CoinWallet.Life;
        lifeCount = type.getCount();
        maxLife = ItemRules.getMaxLife();
        showTip = false;
        addActor(background = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png"));
        setSize(background.getWidth(), 54);
        background.setY(getHeight() - background.getHeight());
        Image iconBack = AssetCache.newTextureImage("images/ui/life/lite-icondiban.png");
        addActor(iconBack);
        iconBack.setSize(75, 62);
        iconBack.setColor(Color.WHITE);
        // iconBack, progress bar, forever icon, mask and life icon are all centred on the same
        // point, x 15 at half height, so they stack in add order.
        iconBack.setPosition(15, getHeight() / 2, 1);
        Layout.disableTouch(iconBack);

        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/life/life-shengzhijindutiao.png"), ProgressActor.Orientation.Vertical));
        progressBar.setPosition(15, getHeight() / 2, 1);
        Layout.disableTouch(progressBar);

        addActor(foreverIcon = AssetCache.newTextureImage("images/ui/icons/life-forever.png"));
        foreverIcon.setScale(.58f);
        foreverIcon.setPosition(15, getHeight() / 2, 1);
        foreverIcon.setVisible(false);

        // Returning false means the action never finishes, so it runs every frame while the bar
        // has it.
        progressBar.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (ItemRules.isRecovering()) {
                    foreverIcon.setVisible(true);
                    countLabel.setVisible(false);
                    progressBar.setVisible(false);
                    // Each frame while recovering, the forever icon replaces the count and bar and
                    // the buy button is suppressed; otherwise the normal view returns and showBuy
                    // runs.
                    suppressBuy();
                } else {
                    foreverIcon.setVisible(false);
                    countLabel.setVisible(true);
                    progressBar.setVisible(true);
                    showBuy();
                }
                if (lifeCount != CoinWallet.Life.getCount() || maxLife != ItemRules.getMaxLife()) {
                    lifeCount = CoinWallet.Life.getCount();
                    // Progress is lives over max life, e.g. 3 of 5 gives 0.6; the float cast keeps
                    // integer division from rounding it to 0.
                    progressBar.setProgress((float) lifeCount / ItemRules.getMaxLife());
                    maxLife = ItemRules.getMaxLife();
                }
                return false;
            }
        });
        progressBar.setProgress((float) lifeCount / ItemRules.getMaxLife(), true);

        Actor mask = AssetCache.newTextureImage("images/ui/life/life-shengming-zhezhao.png");
        addActor(mask);
        mask.setPosition(15, getHeight() / 2, 1);
        Layout.disableTouch(mask);

        icon = AssetCache.newTextureImage("images/ui/icons/ty-life-icon.png");
        icon.setSize(65, 65);
        icon.setColor(Color.WHITE);
        icon.setPosition(15, getHeight() / 2, 1);
        Layout.disableTouch(icon);
        buyButton = new ToggleButton("images/ui/btns/ty-buy-anniu.png");
        addActor(buyButton);
        buyButton.setPosition(getWidth() / 2 - 30, getHeight() / 2 - 15, 1);
        buyButton.setScale(0.7f);

        minX = buyButton.getX() - icon.getPrefWidth() - 6;
        maxWidth = getWidth() - 10 * 2 - icon.getPrefWidth() - 6;

        lastCount = type.getCount();
        countLabel = LabelFactory.createColorLabel("5", GameUtils.rgb(248, 235, 204));
        countLabel.setOutline(3, GameUtils.rgb(132, 52, 26));
        countLabel.setFontScale(0.7f);
        countLabel.setAutoFit(false);
        countLabel.setSize(38, 38);
        addActor(countLabel);
        // The count is centred on the life icon's bounds and then raised by 3.
        Layout.centerOnActor(countLabel, icon);
        countLabel.moveBy(0, 3);
        countLabel.setText(lastCount);
        Layout.disableTouch(countLabel);

        addActor(timeLabel = LabelFactory.createPlainLabel("--:--"));
        timeLabel.setFontColor(GameUtils.rgb(132, 52, 26));
        timeLabel.setAutoFit(true);
        timeLabel.setSize(70, 40);
        timeLabel.setPosition(getWidth() / 2 + 20, getHeight() / 2 + 2, 1);
        // Each tick the text is picked in order: the LifeUnlimited cooldown while recovering, else
        // the wait for the next life when lives are not full, else the full text.
        timeLabel.addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                if (ItemRules.isRecovering()) {
                    long ltmout = ItemRules.getCooldownEnd(CoinWallet.LifeUnlimited);
                    long re = ltmout - GameUtils.currentTime();
                    timeLabel.setText(GameUtils.formatTimeShort((int) re) + "");
                } else if (!ItemRules.isLifeFull()) {
                    long time = nextLifeTime();
                    long rest = time - GameUtils.currentTime();
                    // The cast binds before the division, so the remaining time becomes an int
                    // first and is then divided by 1000.
                    timeLabel.setText(GameUtils.formatMinutesSeconds((int) rest / 1000) + "");
                } else {
                    timeLabel.setText(UiText.full);
                }
            }
        });

        buyButton.setListener(source -> new LifeWidget(Layers.lifeBoxLayer).show());
        // touches on the background are passed on to the buy button
        background.addListener(new InputListener() {
            boolean handled;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (handled) return false;
                handled = true;
                // Forwarding also needs the button visible, so background taps do nothing while it
                // is hidden.
                if (buyButton.isTouchable() && buyButton.isVisible()) {
                    buyButton.clickListener.touchDown(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (buyButton.isTouchable() && buyButton.isVisible()) {
                    buyButton.clickListener.touchUp(event, x - buyButton.getX(), y - buyButton.getY(), pointer, button);
                    buyButton.fireClick();
                }
                handled = false;
            }
        });
        addActor(tipBubble = AssetCache.newTextureImage("images/ui/life/ty-tishiqipao-2.png"));
        tipBubble.setVisible(false);
        tipBubble.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -5, .25f), Actions.moveBy(0, 5, .25f))));
        Layout.disableTouch(tipBubble);
        // The bubble bobs 5 down and back every half second forever, centred just below the
        // panel's bottom edge.
        tipBubble.setPosition(tipBubble.getWidth() / 2 + 35, -20, 1);
        addAction(new TimedTask(1) {
            @Override
            public void onTick() {
                if (!showTip) return;
                // While the tip is enabled, the bubble is shown exactly when
                // ItemRules.isComebackDue() is true at that tick.
                tipBubble.setVisible(ItemRules.isComebackDue());
            }
        });
    }

    public static LifePanel attach(Group parent) {
        LifePanel lifePanel = new LifePanel();
        parent.addActor(lifePanel);
        lifePanel.setPosition(lifePanel.getWidth() + 100, parent.getHeight() - 15, 10);
        // Clears any suppression, but the button stays hidden if refreshState has already seen
        // recovery.
        lifePanel.showBuy();
        return lifePanel;
    }

    /**
     * Returns the stored base plus 1800000, in currentTime's units, resetting a base that lies
     * ahead of now to now first. E.g. base 1000 and now 5000 give 1801000; base 9000 and now 5000
     * reset the base to 5000 and give 1805000. An unset base counts as 0.
     */
    public static long nextLifeTime() {
        LongSinglePref pref = GameKeys.lflutKey;
        long nxMin = pref.getValueOrDefault(0) + 1800000L;
        long now = GameUtils.currentTime();
        long current = 1800000L + now;
        if (nxMin > current) {
            pref.setValue(now);
            return current;
        } else {
            return nxMin;
        }
    }

    public void suppressBuy() {
        buySuppressed = true;
        buyButton.setVisible(false);
    }

    public void reposition() {
        if (getParent() != null) {
            setPosition(background.getWidth() + 75, getParent().getHeight() - 15, 10);
        }
    }

    public void setTipEnabled(boolean tip) {
        showTip = tip;
    }

    public void showBuy() {
        buySuppressed = false;
        if (!recovering) buyButton.setVisible(true);
    }

    public void refreshState() {
        // Stored first, so showBuy, called from the bar's action, sees the latest state.
        recovering = ItemRules.isRecovering();
        if (recovering) {
            // While recovering nothing below runs, so the count, life time base and button touch
            // state are left as they were.
            return;
        } else {
            long time = GameUtils.currentTime();
            if (!buySuppressed && !buyButton.isTouchable()) buyButton.setVisible(true);
            if (!countLabel.isVisible()) {
                if (!ItemRules.isRecovering()) countLabel.setVisible(true);
                icon.setVisible(true);
            }
            // While lives are not full the button is made touchable and shown even if suppressed;
            // when full it is disabled and hidden.
            if (!ItemRules.isLifeFull()) {
                Layout.enableTouch(buyButton);
                buyButton.setVisible(true);
                long newMin = nextLifeTime();
                long rest = newMin - time;
                if (rest <= 0) {
                    // Adds one life and moves the base to the time just reached, so the next call
                    // counts from it. Only one life is added per call: with base 0 and now
                    // 5000000, the first frame adds a life and sets the base to 1800000, the next
                    // adds another with base 3600000, and so on until caught up or full.
                    type.add(1);
                    GameKeys.lflutKey.setValue(newMin);
                }
                long remain = rest / 1000;
                if (secondsLeft != remain) secondsLeft = (int) remain;
            } else {
                Layout.disableTouch(buyButton);
                buyButton.setVisible(false);
            }

            if (lastCount != type.getCount()) {
                lastCount = type.getCount();
                countLabel.setText(lastCount);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs every frame after the panel's actions and children have acted, so a life can be
        // granted in any frame the panel is on stage.
        refreshState();
    }
}
