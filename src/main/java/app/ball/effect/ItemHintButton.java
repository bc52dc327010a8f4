/*
 * Item button showing a 90x90 icon over two looping skeleton pulse animations, with a corner badge
 * for the wallet count. Countable items send false to the callback when tapped, and notifyClicked
 * sends true. Locked items instead get a shaded icon and a lock, and play an ItemUseEffect when
 * clicked. act compares the wallet count each frame and calls refreshCount when it changes.
 * setActive toggles a looping scale pulse on root and picks which animation shows, based on the
 * count and the item.
 */
package app.ball.effect;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import app.game.Layout;
import app.game.GameUtils;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.UnlockGate;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import app.factory.ScreenFactory;
import com.badlogic.gdx.math.Interpolation;
import app.text.UiText;
import callback2.BiCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.actor.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import ui.widget.SpriteImage;
import game.item.CoinWallet;
import game.battle.BattleScene;
import game.puzzle.ItemUseEffect;

public class ItemHintButton extends Group{
	
	/**
	 * Holds every visual and both listeners, so setActive can scale and clear actions on root
	 * without touching the button itself.
	 */
	Group root;
	/**
	 * Last value accepted by setActive; repeat calls with the same value do nothing.
	 */
	boolean active = false;
	CoinWallet item;
	Label countLabel;
	Image redDotBack;
	boolean countable;
	BiCallback<ItemHintButton, Boolean> callback;
	Image redDot;
	SpriteImage hintIcon;
	/**
	 * Plays track 0, which setActive shows while the item has stock.
	 */
	SkeletonActor pulseAnimA;
	/**
	 * Plays track 1, which setActive shows when the item is empty.
	 */
	SkeletonActor pulseAnimB;
	
	public ItemHintButton(final CoinWallet item, 
			BiCallback<ItemHintButton, Boolean> callback,
			boolean countable, int itemBaseId, BattleScene scene){
		setTouchable(Touchable.enabled);
		this.item  = item;
		this.callback = callback;
		this.countable = countable;
		
		pulseAnimA = AssetCache.loadTexture("images/dbres/Zuma2_jntishi.json");
		Layout.disableTouch(pulseAnimA);
		pulseAnimA.setScaleRootBone(true);
		pulseAnimA.setScale(0.85f);
		pulseAnimA.setAnimation(0, true);
		pulseAnimA.setBounds(0, 0, 120, 120);
		
		pulseAnimB = AssetCache.loadTexture("images/dbres/Zuma2_jntishi.json");
		Layout.disableTouch(pulseAnimB);
		pulseAnimB.setScaleRootBone(true);
		pulseAnimB.setScale(0.85f);
		pulseAnimB.setAnimation(1, true);
		pulseAnimB.setBounds(0, 0, 120, 120);
		
		hintIcon = new SpriteImage(AssetCache.getLinearAtlas(item.getIconPath()));
		hintIcon.setSize(90, 90);
		// The button takes the icon's size, 90x90, and root is sized from that.
		setSize(hintIcon.getWidth(), hintIcon.getHeight());

		
		root = Layout.newHiddenGroup();
		addActor(root);
		root.setTouchable(Touchable.enabled);
		root.setSize(getWidth(), getHeight());
		root.setZIndex(1);
		
		root.addActor(pulseAnimA);
		root.addActor(pulseAnimB);
		root.addActor(hintIcon);
		
		Layout.disableTouch(hintIcon);
		this.setZIndex(1);
		
		pulseAnimA.setPosition(getWidth() / 2, getHeight() / 2, 1 );
		pulseAnimB.setPosition(getWidth() / 2, getHeight() / 2, 1 );
		
		redDot = AssetCache.newTextureImage("images/ui/common/daojuhongdian-1.png");
		root.addActor(redDot);
		Layout.disableTouch(redDot);
		GameUtils.scaleToHeight(redDot, redDot.getHeight() - 12);
		// Align 20 is bottom plus right, so the dot's bottom-right corner sits at the button's
		// bottom-right corner (90, 0).
		redDot.setPosition(getWidth(), 0, 20);
		
		redDotBack = AssetCache.newTextureImage("images/ui/common/daojuhongdian-2.png");
		root.addActor(redDotBack);
		// Sized to the dot's already reduced height and centered on it, so the two images swap in
		// the same spot.
		GameUtils.scaleToHeight(redDotBack, redDot.getHeight());
		Layout.centerOnActor(redDotBack, redDot);
		
		countLabel = LabelFactory.createWhiteLabel(item.getCount());
		root.addActor(countLabel);
		countLabel.setSize(redDot.getWidth() - 10, redDot.getHeight() - 10);
		Layout.disableTouch(countLabel);
		Layout.centerOnActor(countLabel, redDot);
		
		// Countable items call back with false on tap; locked items instead show an ItemUseEffect,
		// and both ignore taps while the scene is paused or not yet ready.
		if(countable){
			root.addListener(new ui.touch.ClickListener(){
				@Override
				public void onTap(Actor actor) {
					if(scene.isPaused() || scene.isReady()){
						return;
					}
					callback.accept(ItemHintButton.this, false);
				}
			});
		}else{
			redDot.remove();
			countLabel.remove();
			redDotBack.remove();
			hintIcon.shaded = true;
			
			Image lock = AssetCache.newTextureImage("images/ui/lorviDor/ty-suo.png");
			root.addActor(lock);
			GameUtils.scaleToHeight(lock, 36);
			Layout.centerOn(lock, this);
			Layout.disableTouch(lock);
			
			root.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(scene.isPaused() || scene.isReady()){
						return;
					}
					ItemUseEffect bg = ItemUseEffect.show(itemBaseId, 2);
					root.addActor(bg);
					// Centered horizontally, 10 below root's top edge.
					bg.setPosition(root.getWidth() / 2, root.getHeight() - 10, 1);
					bg.play(2);
				}
	        });
		}
		
		pulseAnimA.setVisible(false);
		pulseAnimB.setVisible(false);
		
		refreshCount();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		 // With transform off, children are drawn under the ScreenFactory projection. The caller's
		 // matrix is copied first and restored afterwards, so later drawing in the same batch
		 // keeps its projection.
		 if(isTransform()){
			 super.draw(batch, parentAlpha);
		 }else{
			 Matrix4 lastMatrix = batch.getProjectionMatrix().cpy();
			 batch.setProjectionMatrix(ScreenFactory.create());
			 super.draw(batch, parentAlpha);
			 batch.setProjectionMatrix(lastMatrix);
		 }
	}

	/**
	 * Sends true, which lets the callback tell this call apart from the tap path, which sends
	 * false.
	 */
	public void notifyClicked(){
		callback.accept(this, true);
	}
	
	/**
	 * Puts back the red texture that playHint swaps for a green one; refreshCount then sets
	 * visibility from the count again.
	 */
	public void showRedDot(){
		redDot.setDrawable(AssetCache.getTexture("images/ui/common/daojuhongdian-1.png"));
		refreshCount();
	}
	
	/**
	 * The icon pops from scale 0 to 1.5 in 0.4s, then settles elastically to 1. The badge shows
	 * UiText.free on a green dot whatever the count, until a count change makes act call
	 * refreshCount and rewrite the badge.
	 */
	public void playHint(){
		hintIcon.setScale(0);
		hintIcon.setZIndex(1);
		hintIcon.addAction(sequence(scaleTo(1.5f, 1.5f, 0.4f), scaleTo(1, 1, 0.4f, Interpolation.elasticOut)));
		countLabel.setVisible(true);
		redDot.setVisible(true);
		redDotBack.setVisible(false);
		countLabel.setText(UiText.free);
		redDot.setDrawable(AssetCache.getTexture("images/ui/common/lvdian.png"));
	}
	
	public CoinWallet getItem(){
		return item;
	}
	
	/**
	 * Locked items report 0 even when the wallet holds some.
	 */
	public int getCount(){
		if(countable){
			return this.item.getCount();
		}else{
			return 0;
		}
	}
	
	/**
	 * Locked buttons ignore this. On a change, root's actions are cleared and both animations
	 * hidden before a new state is chosen. Active with stock plays A with 1.0/1.15 pulse steps of
	 * 0.7/3, about 0.23s each. Active when empty plays B with faster 0.5/3 steps of about 0.17s.
	 * For empty items other than GPHammer, either unlock check returns early, which leaves active
	 * true with nothing shown.
	 */
	public void setActive(boolean x){
		if(!countable){
			return;
		}
		if(this.active != x){
			this.active = x;
			root.clearActions();
			if(pulseAnimA != null){
				pulseAnimA.setVisible(false);
			}
			if(pulseAnimB != null){
				pulseAnimB.setVisible(false);
			}
			if(!active){
				root.addAction(scaleTo(1.0f, 1.0f, 0.2f));
			}else{
				if(item.getCount() > 0){
					pulseAnimA.setVisible(true);
					pulseAnimA.setAnimation(0, true);
					root.addAction(forever(sequence(scaleTo(1.15f, 1.15f, 0.7f/3), scaleTo(1.0f, 1.0f, 0.7f/3))));
				}else{
					if(CoinWallet.GPHammer.getId() == this.getItem().getId()){
						pulseAnimB.setVisible(true);
						pulseAnimB.setAnimation(1, true);
						root.addAction(forever(sequence(scaleTo(1.15f, 1.15f, 0.5f/3), scaleTo(1.0f, 1.0f, 0.5f/3))));
					} else {
						if (UnlockGate.isUnlockAt30() 
								|| UnlockGate.isUnlockAt27()) {
							return;
						}
						
						pulseAnimB.setVisible(true);
						pulseAnimB.setAnimation(1, true);
						root.addAction(forever(sequence(scaleTo(1.15f, 1.15f, 0.5f/3), scaleTo(1.0f, 1.0f, 0.5f/3))));
					}
				}
			}
		}
	}
	
	/**
	 * Starts at -1, which differs from any non-negative count, so the first act always refreshes
	 * the badge.
	 */
	int lastCount = -1;
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if(this.lastCount != item.getCount()){
			this.lastCount = item.getCount();
			refreshCount();
		}
	}
	
	/**
	 * Any count below 1, zero or negative, shows only the back image; otherwise the red dot shows
	 * with the number.
	 */
	public void refreshCount(){
		if(item.getCount() < 1){
			countLabel.setVisible(false);
			redDotBack.setVisible(true);
			redDot.setVisible(false);
		}else{
			countLabel.setVisible(true);
			redDotBack.setVisible(false);
			redDot.setVisible(true);
			countLabel.setText(item.getCount());
		}
	}
	
}
