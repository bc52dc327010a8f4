/*
 * Shows the win dialog: the constructor builds the actors, onEnter resets them and schedules their
 * entry animations, and after about 0.4 s a timed action drops three stars, full or empty by the
 * inherited stars count. When the stars finish, control passes to the base class's
 * showNextPopupOrFinish. The showNextPopup override opens a reward popup or closes directly, and
 * both paths end in closeResult. show() may first play an ad and then calls showWithWinSound from
 * the ad's callback.
 */
package app.champion2;

import app.game.Layout;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.game.AdsHelper;
import app.game.screens.RewardPopup;
import app.ui.widget.ToggleButton;
import app.ui.widget.PopupPanel;
import ui.widget.AutoFitLabel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.core.ResultHooks;
import app.gamestart.ResultScreenBase;
import app.actor.SkeletonActor;
import app.board.GameFlow;
import app.config.LevelData;
import app.text.UiText;
import app.move.CallAction;
import app.champion.ChampionManager;
import app.scene.loading.LoadingScene;
import reward2.Reward;
import callback2.Callback;
import ui.widget.SpriteImage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;

public class ResultScreen extends ResultScreenBase {

	ToggleButton	winText;
	PopupPanel	continueButton;

	@Override
	public void onHide() {
	}

	@Override
	public void onEnterFinish() {
		// onEnter hid these two widgets, so alpha is zeroed before they are made visible; the fade
		// then runs from transparent over 0.1 s instead of popping in.
		winText.getColor().a = 0;
		winText.setVisible(true);
		winText.addAction(Actions.fadeIn(0.1f));

		continueButton.getColor().a = 0;
		continueButton.setVisible(true);
		continueButton.addAction(Actions.fadeIn(0.1f));
	}

	SkeletonActor	donghua;
	Image			crown;
	AutoFitLabel	bonusLabel;

	public ResultScreen() {
		isDialog = true;

		donghua=AssetCache.loadTexture("images/dbres/gj-win-donghua.json");
		content.addActor(donghua);

		crown   = AssetCache.newTextureImage("images/ui/champion/zu-touguan.png");
		content.addActor(crown);

		// A difficult level shows "+" followed by ChampionManager.premiumLimit; any other level
		// shows "+1".
		String s = GameFlow.getLevel().isDifficult() ? "+"+ChampionManager.premiumLimit : "+1";

		bonusLabel= LabelFactory.createGoldLabel(s);
		content.addActor(bonusLabel);

		winText = new ToggleButton("images/ui/winlose/zt-zhu.png");
		content.addActor(winText);
		winText.setListener(p -> {
			LoadingScene.goToMenu();
		});

		// The button is 245 wide and as tall as winText, so the two sit level in one row.
		continueButton=WidgetFactory.createGreenButtonSized(UiText.next,245,winText.getHeight());
		content.addActor(continueButton);
		continueButton.listener=p->ChampionManager.tryStartLevel();
	}

	@Override
	protected void onEnter() {

		// Scale starts at 0 so the bounceOut actions below grow the crown to 0.5 and the label to
		// 1.
		crown.setScale(0);
		bonusLabel.setScale(0);

		winText.setVisible(false);
		continueButton.setVisible(false);


		// Animation 0 plays once; a delay equal to its duration then switches to animation 1 with
		// true, so the second starts as the first ends.
		donghua.setAnimation(0,false);
		donghua.addAction(Actions.delay(donghua.getAnimationDuration(0),new CallAction() {
			@Override
			public void invoke() {
				donghua.setAnimation(1,true);
			}
		}));
		crown.addAction(Actions.delay(0.12f,Actions.scaleTo(0.5f,0.5f,0.2f,Interpolation.bounceOut)));

		bonusLabel.addAction(Actions.delay(0.16f,Actions.scaleTo(1f,1f,0.2f,Interpolation.bounceOut)));

		// The stars start just after the crown (0.12 + 0.2 = 0.32 s) and the label (0.16 + 0.2 =
		// 0.36 s) have settled.
		addAction(Actions.delay(0.39999998f,new CallAction() {
			@Override
			public void invoke() {
				playStarAnimation();
			}
		}));

		layoutElements();
	}

	/**
	 * Slot starId-1 holds each star, and null means not yet added; the timed action tests these
	 * slots, so each star is added once.
	 */
	Image 	stars3 [] = new Image[3];

	private void playStarAnimation() {
		layoutElements();

		// Stars appear one after another at 0, 1/3 and 2/3 of the duration
		addAction(new Action() {
			float elapsed = 0f;
			final	float	duration = 1.2f;
			@Override
			public boolean act(float delta) {
				elapsed += delta;
				// The highest star is tested first and at most one star is added per frame. With
				// elapsed at 0.9, star 3 comes this frame, then star 2 and star 1 on the next two
				// frames.
				if(elapsed>=duration * 2/3 && stars3[2]==null){
					addStar(3);
				}else if(elapsed>=duration * 1/3 && stars3[1]==null){
					addStar(2);
				}else if(elapsed>=duration * 0/3 && stars3[0]==null){
					addStar(1);
				}
				// Returning true ends the action, so finishAnimation runs once.
				if(elapsed >= duration){
					finishAnimation();
					return true;
				}
				return false;
			}
		});


	}

	private void finishAnimation() {
		layoutElements();
		showNextPopupOrFinish();
	}

	private void addStar(int starId) {

		// With stars = 2, stars 1 and 2 are full and star 3 is empty.
		boolean full = stars>=starId;
		final String fullImage = "images/ui/ty-xingxing1.png";
		final String emptyImage= "images/ui/ty-xingxing2.png";

		Image		star = AssetCache.newTextureImage(full ? fullImage : emptyImage);

		content.addActor(star);

		stars3[starId-1]=star;

		star.setPosition(donghua.getX(1),donghua.getTop()-60,1);
		star.setScale(0f);

		// Star 1 ends at centre −130, h/2+250, rotation 15, scale 0.8; star 2 at centre, h/2+275,
		// 0, 1; star 3 at +130, h/2+250, −15, 0.8.
		float x = donghua.getX(1)+(starId-2)*130;
		float y = getHeight()/2+275 + (starId==2 ? 0 : -25);
		float r = -15*(starId-2);
		float s = starId==2 ? 1f : 0.8f;

		star.setRotation(r);

		// Empty stars slide in linearly over 0.4 s; full stars take 0.2 s with a bounce and add a
		// glow copy and a sound.
		if(!full){

			star.addAction(Actions.parallel(
					Actions.scaleTo(s,s,0.4f),
					Actions.moveToAligned(x,y,1,0.4f)
			));

		}else{

			star.addAction(Actions.sequence(Actions.parallel(
					Actions.scaleTo(s,s,0.2f,Interpolation.bounceOut),
					Actions.moveToAligned(x,y,1,0.2f)
			)));


			// The copy waits hidden at the star's final pose until the star lands (0.2 s), then
			// fades while growing to 1.4 and removes itself.
			SpriteImage lt = new SpriteImage(AssetCache.getLinearAtlas(fullImage));
			lt.setOrigin(1);
			content.addActor(lt);
			lt.setLayoutEnabled(true);
			lt.setPosition(x,y,1);
			lt.setRotation(r);
			lt.setScale(s);
			lt.setVisible(false);

			lt.addAction(Actions.sequence(
					Actions.delay(0.2f),
					Actions.visible(true),
					Actions.parallel(
						Actions.fadeOut(0.2f),
						Actions.scaleTo(1.4f,1.4f,0.2f)
					),
					Actions.removeActor()));
			addAction(Actions.delay(0.1f,new CallAction() {
				@Override
				public void invoke() {
					// The file is picked by starId, so each full star plays its own sound 0.1 s
					// after it appears.
					SoundManager.playSound(TextUtils2.format("sound/se/star%d.mp3",starId));
				}
			}));
		}
	}

	private void layoutElements() {
		float x = getWidth()/2;
		float y = getHeight()/2;

		Layout.centerOn(donghua,this);

		donghua.moveBy(0,-40);

		// These are libGDX Align bits: 16 right, 1 centre, 8 left, 18 right plus top.
		crown.setPosition(x+45,getHeight()/2-110,16);
		bonusLabel.setPosition(crown.getRight()-20,crown.getY(1),8);

		winText.setPosition(x-100,y-220,18);

		continueButton.setPosition(winText.getRight()+35,winText.getY());
	}

	@Override
	protected void showNextPopup() {
		showRewardPopup();
	}

	private void showRewardPopup() {

		Reward reward = ChampionManager.getRewardItem();
		// With no reward the dialog closes at once; otherwise the popup's callback closes it.
		if(reward==null){
			returnToMenu();
			return ;
		}
		new RewardPopup(reward.cards.entries, () -> returnToMenu(), true).openNow();
	}

	private void returnToMenu() {
		closeResult();
	}

	private void closeResult() {
		// The hook runs before the base class's finishOrNotify.
		ResultHooks.onClose();
		finishOrNotify();
	}

	public void showWithWinSound() {
		super.show();
		// Other sounds stop first so the win sound plays alone.
		SoundManager.stopAllSounds();
		SoundManager.playSound("sound/se/win.mp3");
	}

	@Override
	public void show() {
		// An interstitial ad is shown first when ads are on and one is ready
		if (AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId() > 5 && AdsHelper.isRewardReady()) {
			LevelData levelData = GameFlow.getLevel();
			// The screen is shown from the ad's callback, and the return skips the direct call
			// below, so showWithWinSound runs once; levels 1 to 5 never reach this branch.
			AdsHelper.showRewardAdWithStats(UiText.AdPlacements.win, new Callback() {
				@Override
				public void call() {
					showWithWinSound();
				}
			}, false, levelData.getCurrentLevelId(), levelData.getCurrentLevelKey(), levelData.getRetryCountOrZero());
			return;
		}
		showWithWinSound();
	}
}
