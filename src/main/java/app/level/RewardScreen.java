/*
 * Dialog that plays a chest animation under a title and description, then fades in a close button
 * and a continue button. Both buttons call flyRewards, which hides the panel and sends one chest
 * image per configured treasure reward toward the map stage node whose level equals that reward's
 * coins. When a chest lands, a LevelItem in preview state is added to the map beside the stage,
 * recorded as the stage's clickArea, and the dialog hides. The constructor requires the dialog
 * layer to be a MapScreenHost, which supplies the map view and point conversion.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.actor.SkeletonActor;
import app.avatar.LevelItem;
import game.battle.MapScreenHost;
import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import app.tormero.GameLog;
import ui.widget.AutoFitLabel;
import app.beltemex.StageNode;
import activity.levelreward.LevelTreasureManager;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;

public class RewardScreen extends BaseDialog {

	Group rewardPanel;
	
	MapScreenHost gameScreen;

	public RewardScreen(DialogLayer layer) {
		clickable = false;
		closeOnBack = true;
		
		// The layer is cast, so this dialog throws unless it is opened on a BelteMexScreen.
		gameScreen = (MapScreenHost) layer;

		buildRewardPanel();
	}

	private void buildRewardPanel() {
		
		rewardPanel = Layout.newHiddenGroup();
		rewardPanel.setSize(content.getWidth(), content.getHeight());
		content.addActor(rewardPanel);
		
		AutoFitLabel titleLabel = LabelFactory.createColorLabel(UiText.treasureChests, GameUtils.rgb(255, 239, 106));
		rewardPanel.addActor(titleLabel);
		titleLabel.setScale(0.8f);
		titleLabel.setAlignment(1);
		titleLabel.setOutline(2, GameUtils.rgb(235, 81, 52));
		titleLabel.setPosition(getWidth() / 2, getHeight() - 70, 1);


		AutoFitLabel label = LabelFactory.createColorLabel(UiText.openChestsDesc, GameUtils.rgb(248, 252, 222));
		rewardPanel.addActor(label);
		label.setScale(.5f);
		label.setAlignment(1);
		label.setPosition(getWidth() / 2, getHeight() - 120, 1);


		SkeletonActor box = AssetCache.loadTexture("images/dbres/zuma2_4baoxiang.json");
		rewardPanel.addActor(box);
		box.setPosition(getWidth() / 2, getHeight() / 2, 1);
		box.setAnimation(0, false);
		// Buttons appear only after a delay equal to box.getTrackTime(0), so the chest animation
		// plays before either can be pressed.
		box.addAction(Actions.sequence(Actions.delay(box.getTrackTime(0)), new CallAction() {
			@Override
			public void invoke() {

				ToggleButton closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
				closeButton.getColor().a = 0;
				rewardPanel.addActor(closeButton);
				closeButton.setPosition(getWidth() - 45, getHeight() - 45, 1);
				closeButton.setListener(button -> flyRewards());
				closeButton.addAction(Actions.alpha(1, 0.3f));

				PopupPanel greenButton = WidgetFactory.createGreenButtonAlt(UiText.continueLabel, 230, 70);
				greenButton.getColor().a = 0;
				greenButton.panelContent.setScale(0.7f);
				rewardPanel.addActor(greenButton);
				greenButton.setPosition(getWidth() / 2, 100, 1);
				greenButton.listener = button -> flyRewards();
				greenButton.addAction(Actions.alpha(1, 0.3f));
			}
		}));
	}
	
    final void flyRewards()
    {
    	rewardPanel.setVisible(false);
		ensureOutlineFont().addAction(Actions.removeActor());
		
		Image item1;
		Image item2;
		Image item3;
		Image item4;
		
    	// Images are created from bx4 down to bx1, so boxes[0] is bx4; TreasureBoxScreen numbers
    	// its chests the same way, count minus index.
    	item1 = AssetCache.newTextureImage(TextUtils2.format("images/ui/activekeys/bx%d.png", 4));
		content.addActor(item1);

		item2 = AssetCache.newTextureImage(TextUtils2.format("images/ui/activekeys/bx%d.png", 3));
		content.addActor(item2);

		item3 = AssetCache.newTextureImage(TextUtils2.format("images/ui/activekeys/bx%d.png", 2));
		content.addActor(item3);

		item4 = AssetCache.newTextureImage(TextUtils2.format("images/ui/activekeys/bx%d.png", 1));
		content.addActor(item4);
		
		Image[] boxes = new Image[]{item1, item2, item3, item4};
		GameUtils.spreadX(1060 + 90, getWidth() / 2 + 15, getHeight() / 2 - 15, boxes);
		
		final Array<Reward> prizes = LevelTreasureManager.getActiveConfig().getLevels();

		// Chest i flies for prize i, so box and prize order match.
		for (int i = 0; i < prizes.size; ++i) {
			DebugLog.log("显示关卡 id : "+ prizes.get(i).coins);
			final Vector2 point = new Vector2();

			StageNode stage = gameScreen.getMapView().findNodeByLevel(prizes.get(i).coins);
			if (stage != null) {
				point.x = stage.getX(1);
				point.y = stage.getY(1);

				// A stage that already has a clickArea (the map placed the box when it was built)
				// gets no flight, and the screen closes onto it.
				if (stage.clickArea == null) {
					// Example: stagePoint.x 500, scrollX 100, stage width 80 gives x = 500 - 100 -
					// 80 + 40 = 360; stagePoint.y 300, height 60 gives y = 300 - 30 - 40 = 230.
					Vector2 stagePoint = gameScreen.convertPoint(point);
					final Reward prize = prizes.get(i);
					float x = stagePoint.x - gameScreen.getMapView().getScrollX() - stage.getWidth() + 40;
					float y = stagePoint.y - stage.getHeight() / 2 - 40;
					// The move lasts 0.8s with sineOut while the scale to half finishes in 0.5s;
					// the image is removed only after the callback runs.
					boxes[i].addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, y, 0.8f, Interpolation.sineOut), Actions.scaleTo(0.5f, 0.5f, 0.5f)), new CallAction() {
						@Override
						public void invoke() {
							LevelItem mLevelItem = new LevelItem(prize, LevelTreasureManager.getActiveConfig().getLevelRank(prize), 96, 80);

							gameScreen.getMapView().addContent(mLevelItem);
							mLevelItem.setPosition(stage.getRight() + 130, stage.getTop() + 5 - 20, 20);
							mLevelItem.enterPreviewState();
							// Setting clickArea makes a later flyRewards take the else branch for
							// this stage; finishListener removes the item from the map when it
							// finishes.
							stage.clickArea = mLevelItem;
							mLevelItem.finishListener = () -> gameScreen.getMapView().removeContent(mLevelItem);

							//关闭
							hide();
						}
					}, Actions.removeActor()));
				} else {
					hide();
				}
			} else {
				// A missing stage gets no flight; the reward level, map index and map id are
				// logged and the chest image stays in the dialog.
				GameLog.send("rewardFlyAnimation|" + prizes.get(i).coins + "|" + gameScreen.getMapView().getCurrentMap().getIndex() + "|" + gameScreen.getMapView().getMapId());
			}
		}
    }

	@Override
	protected void onHideComplete()
	{
		super.onHideComplete();
	}

	@Override
	public void onActivate()
	{

	}
}
