/*
 * Level progress bar with three star markers. The constructor lays out labels, the track and the
 * fill, and layoutStars sets the thresholds and places empty star icons. Each act, syncProgress
 * reads progressSource.spawnIndex and updates the count label and the fill. The first time a
 * threshold is reached, a star flies to its marker, starting from a point queued by queueStarPoint
 * or, failing that, from the marker itself. starsFor and thresholdAt read the same thresholds.
 */
package app.ball.effect;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.game.ScoreStarEffect;
import app.game.Layout;
import app.game.GameUtils;
import com.badlogic.gdx.math.Vector2;
import app.config.LevelData;
import app.level2.LevelBallQueue;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Group;
import carousel.ProgressActor;
import app.game.Config;

public class StarProgress extends Group {
	/**
	 * Fractions of maxScore used as thresholds when the level defines no star scores.
	 */
	private static final float[] STAR_RATIOS = {0.3f, 0.6f, 1.0f};
	public static final Color COLOR_DARK = GameUtils.rgb(175, 86, 53);
	public static final Color COLOR_DEEP = GameUtils.rgb(141, 43, 13);
	//图片资源
	Image background;
	AutoFitLabel levelLabel;
	AutoFitLabel countLabel;
	Image starTrack;
	ProgressActor progressFill;
	float maxScore;
	float barY;
	Image[] stars = new Image[3];
	int lastProgress;
	int[] thresholds = new int[3];
	/**
	 * Makes each star fly only once.
	 */
	boolean[] starReached = new boolean[3];
	/**
	 * Start points in parent coordinates; flyStarTo subtracts this group's position to make them
	 * local.
	 */
	Vector2[] starPoints = new Vector2[3];
	LevelData level;
	LevelBallQueue progressSource;

	public StarProgress(LevelData level, LevelBallQueue progressSource){
		setTouchable(Touchable.disabled);
		Layout.disableTouch(this);
		this.level = level;
		this.progressSource = progressSource;
		addActor(background = AssetCache.newTextureImage("images/ui/game/nei-xianshidi.png"));
		setSize(background.getWidth(), background.getHeight());
		
		// Row that the labels and the track line up on, 25 below the top.
		barY = getHeight() - 25;
		
		{
			AutoFitLabel lab = LabelFactory.createPlainLabel(UiText.level);
			lab.setFontColor(COLOR_DARK);
			//大小一致
			lab.setFontScale(20 / lab.getHeight());
			lab.setSize(50, 20);
			addActor(lab);
			// Align 4 is bottom: bottom-center at (45, barY + 5).
			lab.setPosition(45, barY + 5, 4);
		}
		
		{
			levelLabel = LabelFactory.createSmallLabel(level.getLevelId());
			levelLabel.setFontColor(COLOR_DEEP);
			levelLabel.setSize(50, 38);
			levelLabel.setAutoFit(true);
			addActor(levelLabel);
			levelLabel.setPosition(45, barY + 10, 2);
		}
		
		{
			AutoFitLabel max = LabelFactory.createPlainLabel(UiText.max);
			max.setFontColor(COLOR_DARK);
			//大小一致
			max.setFontScale(20 / max.getHeight());
			max.setSize(50, 20);
			addActor(max);
			max.setPosition(getWidth() - 60, barY + 5, 4);
		}
		
		{
			countLabel = LabelFactory.createPlainLabel("9999");
			countLabel.setFontColor(COLOR_DEEP);
			countLabel.setSize(86, 38);
			countLabel.setAutoFit(true);
			addActor(countLabel);
			countLabel.setPosition(getWidth() - 60, barY + 10, 2);
			countLabel.setText(0);
		}
		
		addActor(starTrack = AssetCache.newTextureImage("images/ui/game/nei-xingxingjindudi.png"));
		// Align 8 is left: the track's left edge is at x = 76, vertically centered on barY.
		starTrack.setPosition(76, barY, 8);
		
		addActor(progressFill = new ProgressActor(AssetCache.getLinearAtlas("images/ui/game/nei-xingxingjindutiao.png"), ProgressActor.Orientation.Horizon));
		Layout.centerOnActor(progressFill, starTrack);
		progressFill.setSpeed(0.15f);
		progressFill.setProgress(0, true);
		
		layoutStars();
		if (level.isChampion()) {
			levelLabel.setText(level.championIndex);
		}
	}
	
	public static int maxScoreOf(LevelData level) {
		// Levels up to 20 allow 40 per ball; later levels use Config.maxTilePercent.
		if (level.getLevelId() <= 20) {
			return 40;
		}
		return Config.maxTilePercent;
	}

	private void layoutStars(){
		if(level.getStar1Score() == 0){
			// With 50 balls at 40 each, maxScore is 2000 and the thresholds are 600, 1200 and
			// 2000.
			maxScore = level.getTotalNum() * maxScoreOf(level);
			for(int i=0; i<thresholds.length; i++){
				thresholds[i] = (int) (maxScore * STAR_RATIOS[i]);
			}
			int largest = thresholds[thresholds.length-1];
			if(largest > maxScore){
				maxScore = largest;
			}
		}else{
			// The third star score becomes the maximum, so the third marker lands at 0.95 of the
			// track.
			maxScore = level.getStar3Score();
			thresholds[0] = level.getStar1Score();
			thresholds[1] = level.getStar2Score();
			thresholds[2] = level.getStar3Score();
		}
		for(int i=0; i<stars.length; i++){
			Image icon = AssetCache.newTextureImage("images/ui/game/nei-kongxing.png");
			addActor(icon);
			stars[i] = icon;
			// Float division because maxScore is float; a 600/2000 threshold gives 0.3, then 0.285
			// of the track after the 0.95 push.
			float ratio = thresholds[i] / maxScore;
			float push = 0.95f;
			ratio *= push;
			icon.setPosition(starTrack.getX() + starTrack.getWidth() * ratio,
					starTrack.getY(1)+4,
					1);
		}
	}
	
	private void flyStarTo(int index){
		float tx = stars[index].getX(1);
		float ty = stars[index].getY(2);
		Vector2 p = starPoints[index];
		if(p == null){
			// With no queued point, the star starts at its own marker, in parent coordinates.
			p = new Vector2(getX() + tx, getY() + ty);
		}
		float fx = p.x - getX();
		float fy = p.y - getY();
		Image imgx = AssetCache.newPositionedImage("images/ui/ty-xingxing1.png", 100, 100);
		addActor(imgx);
		imgx.setVisible(false);
	
		// The star lands 12 below the marker's top edge.
		ScoreStarEffect.spawn(this, index, imgx, fx, fy, tx, ty - 12);
	}
	
	private void syncProgress(){
		// lastProgress starts at 0, so nothing updates until spawnIndex first moves off 0.
		if(lastProgress != progressSource.spawnIndex){
			lastProgress = progressSource.spawnIndex;
			countLabel.setText(lastProgress);
			float ratio = lastProgress / maxScore;
			float push = 0.95f;
			// Same 0.95 push as layoutStars, so the fill lines up with the markers.
			ratio *= push;
			setFillRatio(ratio);
			for(int i=0; i<stars.length; i++){
				// A jump past several thresholds flies several stars in one update.
				if(!starReached[i] && lastProgress >= thresholds[i]){
					starReached[i] = true;
					flyStarTo(i);
				}
			}
		}
	}
	
	public Vector2 getLabelCenter(){
		// Returns the shared GameUtils.tmpVector, which the next user overwrites; callers must
		// copy it.
		Vector2 p = GameUtils.tmpVector;
		p.set(countLabel.getWidth()/2, countLabel.getHeight()/2);
		return countLabel.localToStageCoordinates(p);
	}

	public int starsFor(int score){
		// Any score below the second threshold returns 1, including 0.
		if(score >= thresholds[2]) return 3;
		if(score >= thresholds[1]) return 2;
		return 1;
	}

	public int thresholdAt(int tier){
		// Tiers outside 1 to 3 give 0.
		if(tier < 1 || tier > 3) return 0;
		return thresholds[tier-1];
	}

	public void queueStarPoint(int i, float x, float y){
		// Predicts spawnIndex after i more. Every star without a point whose threshold is at or
		// below that gets (x, y); the first point set for a star is kept. With thresholds 600,
		// 1200 and 2000, spawnIndex 1190 and i = 20 give 1210, so stars 0 and 1 get points.
		int spawnEnd = progressSource.spawnIndex + i;
		for(int s=stars.length-1; s>=0; s--){
			if(starPoints[s] == null && spawnEnd >= thresholds[s]){
				Vector2 p = new Vector2(x, y);
				starPoints[s] = p;
			}
		}
	}

	public void setFillRatio(float r){
		progressFill.setProgress(r);
	}

	@Override
	public void act(float delta){
		super.act(delta);
		syncProgress();
	}
	
}
