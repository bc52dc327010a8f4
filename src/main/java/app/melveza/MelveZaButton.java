/*
 * Base group for the map's entry buttons. It stacks a background, a pulsing icon, a caption plate
 * with its label, a badge image and a level label. Taps run enterAction only once the required
 * level is reached. Subclasses assign level, enterAction and refreshCallback after super()
 * returns, and override getRequiredLevel, refreshState and the two background paths. act drives
 * tickCountdown, which calls refreshCallback every refreshInterval seconds while isLocked is
 * false. The badge is shown by attaching it to the group and hidden by detaching it.
 */
package app.melveza;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.UnlockGate;
import callback2.Listener;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;

/**
 *  奖励按钮
 */
public class MelveZaButton extends Group {

    protected Image background;
    protected Image icon;
    protected Image iconBackground;
    protected AutoFitLabel label;
    protected AutoFitLabel levelLabel;
    protected Image lockImage;
    public int level = 1;
    public float refreshInterval = 0.2f;

    public Listener<MelveZaButton> enterAction;
    public Listener<MelveZaButton> refreshCallback;
    protected float countdown;

    public MelveZaButton(String iconPath, String labelText) {
        super();
        setTransform(false);

        // getIconPath and getIconBackPath can be overridden and are called while the object is
        // still being built. An override must therefore not read subclass fields, which are not
        // yet assigned.
        background = AssetCache.newTextureImage(getIconPath());
        background.setSize(background.getWidth() * 1.05f, background.getHeight() * 1.05f);
        addActor(background);
        // The group takes its size from the background after the 5% enlargement, and hit and the
        // layout calls below use that size.
        setSize(background.getWidth(), background.getHeight());

        icon = AssetCache.newTextureImage(iconPath);
        addActor(icon);
        GameUtils.scaleToHeight(icon, getHeight() - 24);
        icon.setOrigin(1);
        Layout.centerOnActor(icon, background);
        // The icon scales around its centre (origin 1, set above), alternating between wide and
        // tall every 0.5 seconds, one second per full cycle.
        icon.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.02f, 0.98f, 0.5f),
                        Actions.scaleTo(0.98f, 1.02f, 0.5f)
                )
        ));

        iconBackground = AssetCache.newTextureImage(getIconBackPath());
        addActor(iconBackground);
        Layout.centerOnActor(iconBackground, background);
        iconBackground.moveBy(0,-40);

        label = LabelFactory.createColorLabel(labelText, GameUtils.rgb(252, 246, 224));
        addActor(label);
        label.setAlignment(1);
        label.setFontScale(0.4f);
        Layout.centerOnActor(label, iconBackground);
        label.setOutline(2, GameUtils.rgb(0, 0, 0));
        label.moveBy(0, -3);

        lockImage = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
        addActor(lockImage);
        Layout.disableTouch(lockImage);
        // Align 18 is top plus right in libGDX, so the badge's top-right corner sits on the
        // group's top-right corner.
        lockImage.setPosition(getWidth(), getHeight(), 18);
        AvatarManager.playBounce(lockImage);

        addListener (new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                // Below the required level, a tap only shows a notice and enterAction is not run.
                if (!UnlockGate.isUnlockedAt(getRequiredLevel())) {
                    GameUtils.showNoticeDialog("Unlock at level."+level);
                    return;
                }
                if (enterAction != null) {
                    enterAction.accept(MelveZaButton.this);
                }
            }
        });
        setLockImageShown(false);

        // getRequiredLevel runs here during construction; the overrides shown read ActivityType
        // config directly rather than the level field, which a subclass has not set yet.
        levelLabel = LabelFactory.createShadowLabel(String.format(UiText.levelFormat, getRequiredLevel()));
        addActor(levelLabel);
        levelLabel.setFontScale(0.4f);
        Layout.disableTouch(levelLabel);
        Layout.centerOn(levelLabel, this);
        levelLabel.setVisible(false);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Only the group itself is ever returned, so a tap anywhere in its rectangle, including on
        // the icon or labels, reaches the click listener.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        if (!isVisible()) return null;
        boolean inBounds = x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
        return inBounds ? this : null;
    }

    protected String getIconPath(){
        return "images/ui/melveza/map-rukouicon-di.png";
    };
    protected String getIconBackPath(){
        return "images/ui/melveza/map-rukouicon-zidi.png";
    };
    protected int getRequiredLevel() {
        return 1;
    }

    /**
     * This returns LevelManager.isLocked(level) as it is; tickCountdown skips refreshCallback
     * when the result is true.
     */
    public boolean isLocked(){
        return LevelManager.isLocked(level);
    }

    public boolean isLockImageShown() {
        return lockImage.getParent() == this;
    }

    public void setLockImageShown(boolean shown) {
        // Returning when the state already matches keeps a repeated call from re-adding the badge.
        if (isLockImageShown() == shown) return;
        if (shown) {
            addActor(lockImage);
        } else {
            lockImage.remove();
        }
    }

    /**
     * The base version only hides the level label; subclasses call it or repeat that step.
     */
    public void refreshState() {
        levelLabel.setVisible(false);
    }


    @Override
    public void act (float delta) {
        super.act(delta);
        tickCountdown(delta);
    }

    // Invokes refreshCallback once every refreshInterval seconds.
    protected void tickCountdown(float delta){
        // countdown starts at 0, so the callback fires on the first act. It is also reset while
        // the button is locked, so skipped calls are not queued. With interval 0.2 and delta
        // 0.016, it fires on the first frame and then every 13th frame.
        if (countdown <= 0) {
            countdown = refreshInterval;

            if (refreshCallback != null && !isLocked()) refreshCallback.accept(this);
        }
        countdown -= delta;
    }
}
