/*
 * In-game skill button. A base image sets the size, with a glow behind it, the skill icon at 70x70
 * in the center, and a red dot labelled "1". draw swaps the projection when transform is off, like
 * the item button. setEffectVisible creates two sprite animations on first use, and only acts when
 * BattleScene.instance and its item tip exist.
 */
package app.ball.effect;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import app.factory.ScreenFactory;
import ui.widget.TransformGroup;
import game.item.CoinWallet;
import game.battle.BattleScene;

// 游戏中技能按钮
public class SkillButton extends Group {

	Group root;
	TransformGroup glowEffect;
	TransformGroup hintEffect;
	
	public SkillButton(CoinWallet skill){
		
		root = Layout.newHiddenGroup();
		addActor(root);
		root.setTouchable(Touchable.enabled);
		// Width and height are still 0 here; root is sized again once the base image is known.
		root.setSize(getWidth(), getHeight());
		root.setZIndex(1);

        Image effectD = AssetCache.newTextureImage("images/ui/game/jn-caiqiu-diguang.png");
        root.addActor(effectD);

		Image d = AssetCache.newTextureImage("images/ui/game/jineng-caiqiudi.png");
		setSize(d.getWidth(), d.getHeight());
		root.setSize(d.getWidth(), d.getHeight());
		root.addActor(d);

        Layout.centerOnActor(effectD, d);
        // After centering on the base, the glow is nudged 2 pixels right.
        effectD.moveBy(2, 0);

		Actor icon = skill.createIcon(70, 70);
		root.addActor(icon);
		icon.setPosition(getWidth() / 2, getHeight() / 2, 1);
		
		Image redDot = AssetCache.newTextureImage("images/ui/common/daojuhongdian-1.png");
		root.addActor(redDot);
		GameUtils.scaleToHeight(redDot, redDot.getHeight() - 12);
		// Dot centered 10 in from the right edge and 10 up from the bottom.
		redDot.setPosition(getWidth() - 10, 10, 1);
		
		// Fixed text; nothing here updates it.
		Label countLabel = LabelFactory.createPlainLabel("1");
		root.addActor(countLabel);
		countLabel.setFontScale(0.4f);
		Layout.centerOnActor(countLabel, redDot);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		 if(isTransform()){
			 super.draw(batch, parentAlpha);
		 }else{
			 Matrix4 lastMatrix = batch.getProjectionMatrix().cpy();
			 batch.setProjectionMatrix(ScreenFactory.create());
			 super.draw(batch, parentAlpha);
			 batch.setProjectionMatrix(lastMatrix);
		 }
	}
	
	public void setEffectVisible(boolean x){
		BattleScene scene = BattleScene.instance;
		// Returns before hiding anything, so without a scene or item tip the effects keep their
		// current visibility.
		if(scene == null || scene.getItemTip() == null){
			return;
		}
		// Both are hidden first; false leaves them hidden, and true shows them again below.
		if(glowEffect != null){
			glowEffect.setVisible(false);
		}
		if(hintEffect != null){
			hintEffect.setVisible(false);
		}
		if(x){
			if(glowEffect == null){
				glowEffect = AssetCache.newSpriteImage("images/particles/leveldanger/zuma2_jntishi1");
				Layout.disableTouch(glowEffect);
				root.addActor(glowEffect);
				glowEffect.setPosition(getWidth() / 2, getHeight() / 2, 1);
				glowEffect.start();
			}
			if(hintEffect == null){
				hintEffect = AssetCache.newSpriteImage("images/particles/leveldanger/zuma2_jntishi2");
				Layout.disableTouch(hintEffect);
				// Index 0 puts this effect behind every other root child, while glowEffect is
				// added on top.
				root.addActorAt(0, hintEffect);
				hintEffect.setPosition(getWidth() / 2, getHeight() / 2, 1);
				hintEffect.start();
			}
			glowEffect.setVisible(true);
			hintEffect.setVisible(true);
		}
	}
}
