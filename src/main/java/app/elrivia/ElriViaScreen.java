/*
 * Builds the ranking dialog for the medal activity. A RankWindow is bound to an anonymous
 * PlayerInfo adapter that routes the window's reads and writes to MedalActivity's stored values:
 * rank cache, best rank and time, points, and the key and end-hint flags. If the activity reports
 * that not all medals are owned, an ElriViaProgress strip goes above the rank list, the list is
 * shortened, and the first reached box is opened. Three decoration images drop in and sway while
 * the dialog shows and rise when it hides; onActivate pins them to the top edge.
 */
package app.elrivia;

import activity.data.PlayerInfo;
import callback2.Listener;
import app.core.AssetCache;
import app.game.Layout;
import app.game.TextUtils2;
import app.tormero.NetUtils;
import ui.widget.SpriteImage;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import app.medal.MedalRankUploader;
import app.move.CallAction;
import app.rank.RankWindow;
import ranking.RankEntry;
import reward2.Reward;
import reward2.RewardState;
import app.scene2.BoardItem;
import app.scene2.ScrollListScene;
import app.text.UiText;
import app.ui2.BaseDialog;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import ui.widget.AutoFitLabel;

/**
 * Dialog for the Medal Race ranking board.
 */
public class ElriViaScreen extends BaseDialog {

	RankWindow rankPanel;
	MedalActivity activity;
	Image[] decorations;

	public ElriViaScreen(MedalActivity activity2) {
		closeOnBack = true;
		this.activity = activity2;
		buildContent();
	}

	private void buildContent() {
		rankPanel = new RankWindow(this);
		rankPanel.bindModel(new PlayerInfo() {

			// Created once per adapter; getSkin returns this same instance each time.
			final MedalRaceScreen raceScreen = new MedalRaceScreen();

			@Override
			public Actor getRoot() {
				return new SpriteImage("images/ui/shouji-xingxing-tou.png");
			}

			@Override
            public void setLevel(int i) {activity.getRankCache().setValue(i);}

            @Override
			public void setTimer(int level, long finishTime) {
				// Overwrites the best level and time only for a later finish. Example: stored 1000
				// with finishTime 1200 updates both; 900 is ignored.
				if (activity.getRankTime().getValue() < finishTime) {
					activity.getRankBest().setValue(level);
					activity.getRankTime().setValue(finishTime);
				}
			}

			@Override
			public int getLevel() {
                return activity.getRankCache().getValue();
			}

			@Override
            public long getTime() {return activity.getEndTime();}
			@Override
            public boolean isActive() {return activity.getRankKeyRecord().getFlag();}
			@Override
            public String getName() {return "ElriViaRank";}
			@Override
			public void start() {}

			@Override
			public void addListener(Listener<RewardState> listener) {
				// Requests the top 50 entries for this activity id; the listener receives the
				// result.
				MedalRankUploader.fetchRank(activity.getActivityId(), 50, listener);
			}

			@Override
			public void setClickListener(AutoFitLabel label) {
				label.setText(UiText.medalRace);
			}

			@Override
			public int getScore() {return 0;}
			
			@Override
			public BaseDialog getSkin() {
				return raceScreen;
			}
			
			@Override
			public String getText(Reward reward) {
				return "ATMedalRank|" + activity.getActivityId() + "|" + activity.getRankBest().getValue() + "|" + reward;
			}

			@Override
			public Reward getColor() {
				return activity.findMedal(activity.getRankBest().getValue());
			}
			
			@Override
			public void reset() {
				// Sets the rank key flag that isActive reads, together with the end-hint flag.
				activity.getEndHintRecord().setFlag(true);
				activity.getRankKeyRecord().setFlag(true);
			}
			
			@Override
			public float getScale() {
				return 280;
			}
			
			@Override
			public void setSlot(int id, RankEntry data, ScrollListScene item) {
				// The "KRValue" and "KReward" keys must match the cells that setItems creates.
				item.setExtra("KRValue", data.getStars());
				item.setExtra("KReward", activity.findMedal(id));
			}

			@Override
			public void setItem(ScrollListScene item) {
				// The player's own row shows the stored points and no medal.
				item.setExtra("KRValue", activity.getPoint().getValue());
				item.setExtra("KReward", null);
			}
			
			@Override
			public void setItemAt(ScrollListScene item, int index) {
				// Only raises the stored points to a higher row score; it never lowers them.
				int score = (int)item.getExtra("KRValue");
				if (activity.getPoint().getValue() < score)
					activity.getPoint().setValue(score);
			}

			@Override
			public void setItems(Array<BoardItem<?>> list) {
				list.add(RankWindow.createRankCell("KRValue", 130, MedalConfigManager.rankIcon));
				list.add(RankWindow.createDefaultItemCell("KReward", this, rankPanel));
			}

			@Override
			public boolean isEnabled() {
				return true;
			}

			@Override
			public boolean isReady() {
				return true;
			}
			
			@Override
			public int getCount() {
				return activity.getRankBest().getValue();
			}
			
			@Override
			public int indexOf(Reward reward) {
				// Treats the reward's coins as a rank. Example: coins 5 maps to 1.
				return rankToPoints(reward.coins);
			}

			@Override
			public String getTitle() {
				return ">50";
			}

			@Override
			public boolean isPaused() {
				return activity.getPoint().getValue() > 0;
			}
		});
		
		content.addActor(rankPanel);
		Layout.centerOn(rankPanel, this);
		
		// medal reward progress
		boolean shown = activity.checkMedalsOwned();
		Group panel = rankPanel.panel;
		if (!shown) {
			ElriViaProgress medals = new ElriViaProgress(activity);
			panel.addActor(medals);
			medals.setPosition(panel.getWidth() / 2, 450, 2);
			// Sets currentValue before the queued openNextBox compares tiers against it.
			medals.updateProgress(activity.getPassCount().getValue());
			ScrollListScene rankList = rankPanel.rankList;
			// Shrinks the list height to 375 so it does not run under the strip.
			rankList.initSize(rankList.getWidth(), 375);
			// Opens the run from the actor's action queue with no follow-up callback, so at most
			// one box opens here.
			medals.addAction(new CallAction() {
				@Override
				public void invoke() {
					medals.openNextBox(null);
				}
			});
		}

		// decorations
		decorations = new Image[3];
		for (int i = 0; i < decorations.length; i++) {
			decorations[i] = AssetCache.newTextureImage(TextUtils2.format("images/ui/elrivia/jp-zhaungshi%d.png", i + 1));
			// Inserting each at index 1 pushes the earlier ones up, so the last decoration is
			// drawn first among the three.
			addActorAt(1, decorations[i]);
		}
		
	}

	@Override
	protected void playHideAnimation() {
		super.playHideAnimation();
		for (int i = 0; i < decorations.length; i++) {
			Actor decoration = decorations[i];
			// On hide, each one rises by its own height over 0.2 seconds.
			decoration.addAction(Actions.moveBy(0, decoration.getHeight(), 0.2f));
		}
	}
	
	@Override
	protected void finishHide() {
		super.finishHide();
		// Sets the end-hint flag when the rank panel is still waiting as the dialog finishes
		// hiding.
		if (rankPanel.waiting) {
			activity.getEndHintRecord().setFlag(true);
		}
		NetUtils.loginNoOther();
	}
	
	@Override
	protected void playShowAnimation() {
		super.playShowAnimation();
		for (int i = 0; i < 3; i++) {
			Actor decoration = decorations[i];
			decoration.setOrigin(2);
			decoration.moveBy(0, decoration.getHeight());
			// Pivots at the top edge (origin 2). After delays of 0.1, 0.3 and 0.5 seconds, each
			// drops back to 10 above its start, then swings between -2 and 2 degrees forever.
			decoration.addAction(Actions.sequence(Actions.delay(i * 0.2f + 0.1f), 
					Actions.moveBy(0, -decoration.getHeight() + 10, 0.2f), 
					Actions.forever(Actions.sequence(Actions.rotateTo(-2, 1, Interpolation.sine), Actions.rotateTo(2, 1, Interpolation.sine)))));
		}
		for (int i = 3; i < decorations.length; i++) {
			Actor decoration = decorations[i];
			decoration.moveBy(0, decoration.getHeight());
			decoration = decorations[i];
			decoration.addAction(Actions.moveBy(0, -decoration.getHeight(), 0.4f));
		}
	}
	
	@Override
	protected void onShown() {
		super.onShown();
		rankPanel.restartRank();
	}

	@Override
	public void onActivate() {
		// Top-left (10) and top-right (18) alignments pin the decorations to the dialog's upper
		// corners.
		decorations[0].setPosition(0, getHeight(), 10);
		decorations[1].setPosition(getWidth(), getHeight() + 5, 18);
		decorations[2].setPosition(getWidth() - 70, getHeight(), 18);
	}

	/**
	 * Maps a board rank to its tier value; -1 for ranks outside the top 20.
	 */
    public int rankToPoints(int rank) {
		// Example: rank 7 gives 1, rank 15 gives 0, and rank 21 or any rank below 1 gives -1.
		if (rank == 1) return 4;
		if (rank == 2) return 3;
		if (rank == 3) return 2;
		if (rank > 3 && rank < 11) return 1;
		if (rank > 10 && rank < 21) return 0;
        return -1;
    }
}
