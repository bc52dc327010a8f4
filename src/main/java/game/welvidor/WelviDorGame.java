/*
 * Full-screen slot-machine dialog. It stacks a background, a group holding the reel screen, a
 * front cloud and a drifting cloud, and adds help and close buttons. onRollEnd receives the three
 * row icons and the entry value. Three equal icons go to dispatchReward for one large reward, and
 * anything else scores each row on its own through dispatchScoreRewards. Balances change only
 * inside the effect callbacks, so they update when the flying-icon animation finishes.
 */
package game.welvidor;

import app.game.Layout;
import app.game.RandomUtil;

import callback2.Callback;
import ui.touch.ClickListener;
import com.badlogic.gdx.graphics.Color;
import debug.Logger;
import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;

import app.welvidor.WelviDorManager;
import app.sollenix.WelviDorIcon;
import app.zenvivia.WelviDorScreen;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.item.CoinWallet;

import app.welvidor.WelviDorState;

public class WelviDorGame extends BaseDialog {


	Image background;
	WelviDorScreen roller;
	/**
	 * Captured at construction; all reward callbacks write to this state.
	 */
	WelviDorState wallet = WelviDorManager.getInstance().getTable();
	Group cloudGroup;
	Image helpButton;
	Image closeButton;

	public WelviDorGame() {
		background = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-dabg.jpg");
		background.setColor(Color.WHITE);
		background.setSize(this.getWidth(), this.getHeight());
		content.addActor(background);

		cloudGroup = Layout.newHiddenGroup();
		cloudGroup.setSize(this.getWidth(), this.getHeight());
		content.addActor(cloudGroup);

		roller = new WelviDorScreen(this);
		cloudGroup.addActor(roller);
		roller.setPosition(this.getWidth()/2, 0, 4);

		Actor cloud = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-yunduoqian.png");
		cloud.setWidth(this.getWidth());
		cloudGroup.addActor(cloud);
		// Added after the reel screen, so it draws over the reels' lower edge.
		cloud.setPosition(this.getWidth()/2, 0, 4);
		Layout.disableTouch(cloud);
		Image cloudSmall = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-yun22.png");
		cloudGroup.addActor(cloudSmall);
		cloudSmall.pack();
		cloudSmall.setPosition(RandomUtil.randomFloat(0,this.getWidth()), RandomUtil.randomFloat(0, this.getHeight()));
		// act always returns false, so the action never ends. The cloud moves left at speed pixels
		// per second; at a speed of 100 and a delta of 0.016 that is 1.6 per frame. Once past x =
		// 0 it jumps to 10 beyond the right edge with a new random height and speed.
		cloudSmall.addAction(new Action() {
			float speed = RandomUtil.randomFloat(50,200);
			@Override
			public boolean act(float delta) {
				cloudSmall.moveBy(-speed*delta,0);
				if (cloudSmall.getX() < 0) {
					cloudSmall.setX(WelviDorGame.this.getWidth() + 10);
					cloudSmall.setY(RandomUtil.randomFloat(0, WelviDorGame.this.getHeight()));
					speed = RandomUtil.randomFloat(50,200);
				}
				return false;
			}
		});


		helpButton = AssetCache.newTextureImage("images/ui/lorviDor/pass-bangzhu.png");
		content.addActor(helpButton);
		// Align 10 is top-left and 18 is top-right, each 30 in from the corners.
		helpButton.setPosition(30,this.getHeight()-30, 10);
		helpButton.addListener(new ClickListener() {
			@Override
			public void onTap(Actor event) {
				openHelp();
			}
		});

		closeButton = AssetCache.newTextureImage("images/ui/bgbox/ty-guanbi.png");
		content.addActor(closeButton);
		closeButton.setPosition(this.getWidth()-30,this.getHeight()-30, 18);
		closeButton.addListener(new ClickListener() {
			@Override
			public void onTap(Actor event) {
				onClickOutside();
			}
		});
	}

	/**
	 * Triple rewards scale with entry. FreeToken gives 3×entry tokens; Score1, Score2 and Score3
	 * give 20, 60 and 100×entry points on row 1; Coin gives 10×entry coins. For example, entry 2
	 * with Score2 gives 120 points. Icons without a case give nothing.
	 */
	private void dispatchReward(WelviDorIcon lastFocusIcon, int iconSelectTime) {
		switch (lastFocusIcon) {
			case FreeToken:
				showFreeTokenReward(iconSelectTime);
				break;
			case Score1:
				showScoreReward(20 * iconSelectTime, 1);
				break;
			case Score2:
				showScoreReward(60 * iconSelectTime, 1);
				break;
			case Score3:
				showScoreReward(100 * iconSelectTime, 1);
				break;
			case Coin:
				showCoinReward(iconSelectTime);
				break;
		}
	}

	/**
	 * Each row pays on its own at 1, 3 or 5 times entry, and the row index picks where its effect
	 * plays. For example, [Score1, Coin, Score3] with entry 2 pays 2 on row 0 and 10 on row 2.
	 */
	private void dispatchScoreRewards(WelviDorIcon[] ic, int entry) {
		for (int i = 0; i < ic.length; i++) {
			switch (ic[i]) {
				case Score1:
					showScoreReward(1 * entry, i);
					break;
				case Score2:
					showScoreReward(3 * entry, i);
					break;
				case Score3:
					showScoreReward(5 * entry, i);
					break;
				default:
					break;
			}
		}
	}

	private void showCoinReward(int iconSelectTime) {
		int coins = iconSelectTime * 10;
		// Five coin icons fly from 200 above the top centre, and the coins are added when they
		// land. For example, an iconSelectTime of 3 adds 30.
		Vector2 cp = new Vector2(this.getWidth() / 2f, this.getHeight()+200);
		roller.playCoinEffect(CoinWallet.Coin.getIconPath(), 5, coins, 1, cp,
				() -> CoinWallet.Coin.add(coins));
	}

	private void showFreeTokenReward(final int iconSelectTime) {
		final int tokens = iconSelectTime * 3;
		Vector2 tokenIconPosition = roller.getTokenPosition().cpy();
		// Three token effects play, one per row, each showing iconSelectTime; only the last one
		// adds three times that to the balance.
		roller.playCoinEffect("images/ui/activeWelviDor/lhj-xiaohaobi.png", 1, iconSelectTime, 0, tokenIconPosition.cpy(), null);
		roller.playCoinEffect("images/ui/activeWelviDor/lhj-xiaohaobi.png", 1, iconSelectTime, 1, tokenIconPosition.cpy(), null);
		roller.playCoinEffect("images/ui/activeWelviDor/lhj-xiaohaobi.png", 1, iconSelectTime, 2, tokenIconPosition.cpy(), new Callback() {
			@Override
			public void call() {
				// This adds to the token count.
				wallet.getTokensField().increment(tokens).flush();
			}
		});
	}

	private void showScoreReward(final int amount, int row) {
		Vector2 startPoint = roller.getCoinIconPosition();
		// At most five icons fly, whatever the amount, and every effect uses the Score1 image. The
		// points and the settleWins call happen once per paying row, so a mixed roll can settle up
		// to three times.
		roller.playCoinEffect(WelviDorIcon.Score1.iconPath, Math.min(5,amount), amount, row, startPoint, () -> {
			wallet.getPointsField().increment(amount).flush();
			roller.settleWins();
		});
	}

	@Override
	public void onActivate() {
	}

	protected void openHelp() {
		new HelpScreen().openNow();
	}

	public void onRollEnd(WelviDorIcon[] ic, int entry) {
		Logger.logTrace("AMWelviDor", "RollEnd:", ic);
		// Only three identical icons count as a triple; two matching icons are still scored row by
		// row.
		if (ic[0] == ic[1] && ic[2] == ic[1]) {
			dispatchReward(ic[0], entry);
		} else {
			dispatchScoreRewards(ic, entry);
		}
	}
}
