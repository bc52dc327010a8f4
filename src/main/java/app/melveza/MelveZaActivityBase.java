/*
 * Builds the common activity-entry tile: a numbered background, a looping sweep animation, a title
 * icon, a bottom timer plate and a hidden corner hint. A one-second task on the timer label calls
 * shouldShowBadge, which subclasses override to refresh their countdown and visibility; the base
 * version returns false. showReward floats a "+N" icon label beside the tile, on the side facing
 * the screen centre, and removes it after about 1.5 s.
 */
package app.melveza;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;
import task.TimedTask;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.manager.SceneManager;

/** 主界面活动入口基类：背景、标题图标、倒计时、右上角提示图标与奖励飘字 */
public abstract class MelveZaActivityBase extends Group {

    protected Image background;
    protected Image titleIcon;
    protected Group contentGroup;
    protected AutoFitLabel timerLabel;

    protected Actor cornerIcon;

    public abstract void onStateChanged(boolean show);

    protected TimedTask timerTask;


    public MelveZaActivityBase(int bgIndex, String iconPath) {
        // Children draw without this group's transform, so the group's scale or rotation is not
        // applied to them.
        setTransform(false);
        // bgIndex picks both this background and the plate image dt-huodongdi<n>_<n> below.
        background = AssetCache.newTextureImage(TextUtils2.format("images/ui/melveza/dt-huodongdi%d.png", bgIndex));
        addActor(background);
        // The group takes the background's size, so later getWidth()/getHeight() positioning is relative to it.
        setSize(background.getWidth(), background.getHeight());

        SkeletonActor sweep = AssetCache.loadTexture("images/dbres/HD_tongyong_sweep.json");
        addActor(sweep);
        sweep.setAnimation(0, true);
        Layout.centerOnActorOffset(sweep, background, -1, -10);

        titleIcon = AssetCache.newTextureImage(iconPath);
        // This only shrinks the icon: one taller than 76 px is scaled to 76, and shorter ones keep
        // their size.
        if (titleIcon.getHeight() > 76) GameUtils.scaleToHeight(titleIcon, 76);
        addActor(titleIcon);
        titleIcon.setPosition(getWidth() / 2, 52, 1);

        addActor(contentGroup = Layout.newHiddenGroup());
        Actor dtIcon = AssetCache.newTextureImage(TextUtils2.format("images/ui/melveza/dt-huodongdi%d_%d.png", bgIndex, bgIndex));
        contentGroup.addActor(dtIcon);
        contentGroup.setSize(dtIcon.getWidth(), dtIcon.getHeight());
        timerLabel = LabelFactory.createColorLabel("--:--", GameUtils.rgb(255, 243, 222));
        timerLabel.setOutline(1, GameUtils.rgb(117,65,5));
        timerLabel.setSize(70, 20);
        timerLabel.fitText();
        Layout.centerOnActorOffset(timerLabel, dtIcon, 0, -2);
        contentGroup.addActor(timerLabel);


        // Align 4 is bottom, so the plate is centred and its bottom edge sits 10 px below the
        // tile.
        contentGroup.setPosition(getWidth() / 2, -10, 4);

        timerTask = new TimedTask(1) {
            @Override
            public void onTick() {
                shouldShowBadge();
            }
        };
        // Per-second subclass updates flow through this tick, so overriding shouldShowBadge is how
        // a tile refreshes.
        timerLabel.addAction(timerTask);

        addCornerIcon();
        // The corner hint exists from the start but stays hidden until a subclass shows it.
        cornerIcon.setVisible(false);
    }

    public void addCornerIcon() {
        // 创建右上角图标
        cornerIcon = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
        addActor(cornerIcon);
        cornerIcon.setPosition(getWidth() - 10, getHeight() - 10, 1);
        AvatarManager.playBounce(cornerIcon);
    }

    /**
     * The floating group ignores touches. Its 80 px tall icon is centred at x 25, and the label
     * starts 5 px to the icon's right, left-aligned.
     */
    public void showReward(String img, int label) {
        Group parent = Layout.newHiddenGroup();
        Layout.disableTouch(parent);

        parent.setSize(120, getHeight());
        {
            Actor icon = AssetCache.newTextureImage(img);
            GameUtils.scaleToHeight(icon, 80);
            parent.addActor(icon);
            icon.setPosition(25, parent.getHeight()/2, 1);

            AutoFitLabel l = LabelFactory.createWhiteLabel("+" + label);
            l.setSize(180, 60);
            l.setAlignment(8);
            parent.addActor(l);
            l.setPosition(icon.getRight()+5, parent.getHeight()/2, 8);
        }

        addActor(parent);
        // A tile in the left half of the scene shows the reward to its right (align 8, sliding
        // left as it fades); otherwise the reward goes on its left (align 16, sliding right). Both
        // fade in over 0.1 s, wait 1.2 s, fade out over 0.2 s and remove themselves.
        if (getX() < SceneManager.getCurrent().getWidth()/2) {
            parent.setPosition(getWidth() + 20, getHeight() / 2, 8);
            parent.addAction(
                    Actions.sequence(Actions.fadeIn(0.1f),
                            Actions.delay(1.2f),
                            Actions.parallel(
                                    Actions.fadeOut(0.2f),
                                    Actions.moveBy(-20, 0, 0.2f)),
                            Actions.removeActor())
            );
        } else {
            parent.setPosition(-20, getHeight() / 2, 16);
            parent.addAction(
                    Actions.sequence(Actions.fadeIn(0.1f),
                            Actions.delay(1.2f),
                            Actions.parallel(
                                    Actions.fadeOut(0.2f),
                                    Actions.moveBy(20, 0, 0.2f)),
                            Actions.removeActor())
            );
        }
    }


    /**
     * The default does nothing; the per-second timer calls it.
     */
    public boolean shouldShowBadge() {
        return false;
    }



}
