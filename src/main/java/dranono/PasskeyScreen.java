/*
 * Dialog that shows a key with a rotating glow, two flags, and a bottom panel with a countdown to
 * the BradaLix turn end, a chest title, a hint and a confirm button. The constructor builds all
 * the actors, and onActivate places them against the dialog's current size. When the dialog is
 * startable, confirming hides it, asks the navigator to move to the turn level and records an
 * event. Otherwise confirming closes it through onClickOutside. onDismiss closes a startable
 * dialog after it has been hidden.
 */
package dranono;

import app.game.Layout;
import app.game.GameUtils;
import app.game.EventTracker;
import app.game.WidgetFactory;

import app.bradalix.BradaLix;

import app.beltemex.BelteMexScreen;

import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

import app.core.AssetCache;
import app.core.LabelFactory;

import ui.widget.AutoFitLabel;

import app.text.UiText;

import task.TimedTask;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Color;

import app.ui2.BaseDialog;

import app.time.ServerTime;

import callback2.Listener;

public class PasskeyScreen extends BaseDialog {
    BradaLix levelInfo;

    Image leftFlag;
    Group panel;
    BelteMexScreen navigator;
    Group root;
    boolean startable;

    Image rightFlag;

    /**
     * The navigator is used only when startable is true; the one-argument constructor passes false
     * and null.
     */
    public PasskeyScreen(BradaLix bradaLix, boolean startable, BelteMexScreen navigator) {
        this.closeOnBack = true;
        this.keepOpen = startable;
        this.levelInfo = bradaLix;
        this.startable = startable;
        this.navigator = navigator;
        Group panel = Layout.newHiddenGroup();
        this.root = panel;
        this.content.addActor(panel);
        Actor img = AssetCache.newTextureImage("images/ui/activepasskey/smyaoshi2.png");
        this.root.setSize(img.getWidth(), img.getHeight());
        this.root.addActor(img);
        Actor glow = AssetCache.newTextureImage("images/ui/activepasskey/smguang.png");
        // Index 0 puts the glow behind the key image; align 1 centres it horizontally at a height
        // of 190.
        this.root.addActorAt(0, glow);
        glow.setPosition(this.root.getWidth() / 2.0f, 190.0f, 1);
        glow.addAction(Actions.forever(Actions.rotateBy(360.0f, 6.0f)));
        Image leftImage = AssetCache.newTextureImage("images/ui/activepasskey/smqizhi.png");
        this.leftFlag = leftImage;
        // A negative x scale mirrors the left flag so it faces the right one.
        leftImage.setScaleX(-1.0f);
        this.content.addActor(this.leftFlag);
        Image rightImage = AssetCache.newTextureImage("images/ui/activepasskey/smqizhi.png");
        this.rightFlag = rightImage;
        this.content.addActor(rightImage);
        Group bottomPanel = Layout.newHiddenGroup();
        this.panel = bottomPanel;
        this.content.addActor(bottomPanel);
        this.panel.setSize(835.0f, 420.0f);
        Actor timerImage = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
        GameUtils.scaleToHeight(timerImage, 44.0f);
        this.panel.addActor(timerImage);
        // Align 18 is top-right, so the icon hangs down from the panel's top edge and ends 50 px
        // left of centre.
        timerImage.setPosition((this.panel.getWidth() / 2.0f) - 50.0f, this.panel.getHeight(), 18);
        Color fontColorPurple = Color.PURPLE;
        AutoFitLabel timerCountdownLabel = LabelFactory.createOffsetLabel("00:00:00", fontColorPurple, 150.0f, 34.0f);
        this.panel.addActor(timerCountdownLabel);
        // Align 8 is left, so the label starts at the icon's right edge and is vertically centred
        // on the icon.
        timerCountdownLabel.setPosition(timerImage.getRight(), timerImage.getY(1), 8);
        timerCountdownLabel.addAction(new TimedTask(1.0f) {
            final long endTime;

            {
                // The turn end is read once, when the dialog is built; later changes to it are not
                // seen.
                this.endTime = PasskeyScreen.this.levelInfo.getTurnEnd();
            }

            @Override
            public void onTick() {
                long timeNow = ServerTime.now();
                long timeDiff = this.endTime;
                // With endTime 5000 and now 2000, the label shows formatHms(3000). Once the end is
                // reached, it shows UiText.end and sets finished.
                if (timeDiff > timeNow) {
                    timerCountdownLabel.setText(GameUtils.formatHms(timeDiff - timeNow));
                } else {
                    timerCountdownLabel.setText(UiText.end);
                    this.finished = true;
                }
            }
        });
        AutoFitLabel chestTitle = LabelFactory.createSmallOffsetLabel(UiText.getChest, GameUtils.rgb(255, 221, 63), 495.0f, 66.0f);
        this.panel.addActor(chestTitle);
        chestTitle.setFontScale(1.2f);
        chestTitle.setOutline(1, GameUtils.rgb(179, 41, 19));
        chestTitle.setPosition(this.panel.getWidth() / 2.0f, 333.0f, 1);
        AutoFitLabel chestHint = LabelFactory.createOffsetLabel(UiText.openBoxNeedKeyString, fontColorPurple, 735.0f, 80.0f);
        // Auto-fit is turned off so the long hint wraps inside the 735-wide box at 0.8 scale
        // instead of shrinking.
        chestHint.setAutoFit(false);
        chestHint.setFontScale(0.8f);
        chestHint.setWrap(true);
        this.panel.addActor(chestHint);
        chestHint.setPosition(this.panel.getWidth() / 2.0f, 230.0f, 1);
        PopupPanel confirmBtn = WidgetFactory.createGreenButton(UiText.ok);
        this.panel.addActor(confirmBtn);
        // Align 2 is top, so the button's top edge sits at y 158, below the hint.
        confirmBtn.setPosition(this.panel.getWidth() / 2.0f, 158.0f, 2);
        confirmBtn.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton pressButton) {
                PasskeyScreen.this.onConfirmClicked();
            }
        };
    }

    public PasskeyScreen(BradaLix turnLv) {
        this(turnLv, false, null);
    }

    @Override
    public void onActivate() {
        // Aligns 2, 10, 18 and 4 put the root at top-centre, the flags at the top-left and
        // top-right corners, and the panel at bottom-centre.
        this.root.setPosition(getWidth() / 2.0f, getHeight(), 2);
        this.leftFlag.setPosition(0.0f, getHeight(), 10);
        this.rightFlag.setPosition(getWidth(), getHeight(), 18);
        this.panel.setPosition(getWidth() / 2.0f, 0.0f, 4);
    }

    protected void onConfirmClicked() {
        if (this.startable) {
            // Hidden before navigating; the dialog stays open because keepOpen is set for
            // startable dialogs, and it passes itself to moveToLevel.
            setVisible(false);
            this.navigator.moveToLevel(this.levelInfo.getTurnLvNum(), this);
            EventTracker.trackPassKeyShow(this.levelInfo.getChestId(), this.levelInfo.getTurnId());
            return;
        }
        // A dialog that is not startable has keepOpen false, so this closes it directly.
        onClickOutside();
    }

    /**
     * Clears keepOpen first, because the close would otherwise be ignored for a startable dialog;
     * the dialog hidden by the confirm is made visible again, as hide() only closes a visible one.
     */
    public void onDismiss() {
        this.keepOpen = false;
        setVisible(true);
        onClickOutside();
    }
}
