/*
 * Builds short-lived scene2d effects on a group passed in by the caller. showTip drives an image
 * through a spin-in, pulse, stretch-out and removal, and starts a cloud animation on the image's
 * parent along the way. The three tip wrappers differ only in the image path. showSkillHint keeps
 * a single blinking hint group in the static tipActor, which hideTip hides. showFreezeEffect
 * covers the battle area with an overlay that lasts as long as the level runner's duration.
 */
package app.ball.effect;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.board.GameFlow;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.move.CallAction;
import game.battle.BattleScene;

public class EffectHelper {

	/**
	 * One shared tip group for all callers; it is created again on the latest group passed in.
	 */
	static Group tipActor;
	
	private static void showTip(String imgPath, Group group){
		Actor d = AssetCache.newTextureImage(imgPath);
		group.addActor(d);
		Layout.centerOn(d, group);
		// Alpha 0, scale 2.5 and rotation 45 are start values; the first parallel step animates
		// them to 1, 1 and 0 over 0.2s.
		d.getColor().a = 0;
		d.setScale(2.5f);
		d.setRotation(45f);
		// Timeline: 0.2s intro, cloud callback, 0.1s + 0.1s bounce, 0.5s hold, then 0.2s stretch
		// to twice the width while fading, then removal, about 1.1s in total.
		d.addAction(sequence(parallel(rotateTo(0, 0.2f),
						fadeIn(0.2f), scaleTo(1, 1, 0.2f)),//下落，变浅，旋转
						new CallAction(){
							
							@Override
							public void invoke() {
								Actor d = AnimatedImage.createSelfRemoving(
										AnimationCache.loadAnimationDelays("images/game/effect/skill/tishi-yunyan%d.png", 8, 0.1f));
								// The cloud animation (it removes itself after one play) is added to the tip's parent, so it
								// outlives the tip that removes itself.
								actor.getParent().addActor(d);
								Layout.centerOn(d, actor.getParent());
								// Index 1 puts the cloud just above the parent's first child, not
								// on top of every sibling.
								d.setZIndex(1);
								float zoom = 2.5f;
								d.setScale(zoom);
							}
							
						}, 
				scaleTo(1.1f, 1.1f, 0.1f),
				scaleTo(1, 1, 0.1f), delay(0.5f), parallel(scaleTo(2.0f, 1.0f, 0.2f), fadeOut(0.2f)),
				removeActor()));
	}

	public static void hideTip(){
		if(tipActor != null){
			tipActor.setVisible(false);
		}
	}
	
	public static void showKnockTip(Group group){
		showTip("images/game/daotui-zi.png", group);
	}
	
	public static void showFreezeEffect(BattleScene battle, Group tableActor){
		Actor d = AssetCache.newTextureImage("images/ui/gamestart/forzen-waihuan.png");
		tableActor.addActor(d);
		d.setSize(battle.getWidth(), battle.getHeight());
		// The fade-in (0.2s), the delay (duration minus 0.4s) and the fade-out (0.2s) add up to
		// the runner's duration; a duration of 5 gives a 4.6s hold.
		d.addAction(sequence(fadeIn(0.2f), delay(GameFlow.getLevelRunner().duration - 0.4f), fadeOut(0.2f), removeActor()));
		Layout.disableTouch(d);
	}
	
	public static void showSkillHint(Group group, boolean interaction){
		// Runs before the parent check, so a switch to a new group leaves the old hint hidden but
		// still attached to its old group.
		hideTip();
		if(tipActor == null || tipActor.getParent() != group){
			// Created again when a different group is passed; otherwise later calls only show it again.
			tipActor = Layout.newHiddenGroup();
			group.addActor(tipActor);
			// The parent group accepts touches while the hint itself has touch disabled, so taps
			// pass through the hint to the group.
			group.setTouchable(Touchable.enabled);
			tipActor.setSize(group.getWidth(), group.getHeight());
			Actor d = AssetCache.newTextureImage("images/ui/game/jn-fashe-daijiguang.png");
			tipActor.addActor(d);
			GameUtils.fitToScreen(d);
			Layout.disableTouch(tipActor);
			// The alpha loops between 0.6 and 1 in 0.5s steps, a 1s blink. It is added only once,
			// when the group is built.
			tipActor.addAction(forever(sequence(alpha(0.6f, 0.5f), alpha(1f, 0.5f))));
		}
		tipActor.setVisible(true);
	}
	
	public static void showSpeedEffect(Group group){
		showTip("images/game/jiansu-zi.png", group);
	}
	
	public static void showPauseEffect(Group group){
		showTip("images/game/zanting-zi.png", group);
	}
	
}
