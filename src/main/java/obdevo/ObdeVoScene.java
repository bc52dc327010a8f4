/*
 * Shows an activity's level path: level nodes laid out in a zig-zag, a bobbing badge on the
 * current node, a completion reward panel after the last node, a countdown, and help and close
 * buttons. onLayerShow builds everything once and loads activeData before the parts that read it.
 * When the Show phase fires, autoClaimLevels animates the badge and refreshes node states.
 * autoClaimAction then claims the open level rewards one after another and finally the completion
 * reward. The static lastLevel decides whether the badge walks back down the path or moves to
 * changed nodes.
 */
package obdevo;

import app.story.AdHost;
import activityconfig.ActivityConfigManager;
import app.avatar.LevelItem;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import app.alreno.AlrenoPanel;
import app.alreno.LevelNode;
import app.beltemex.LevelBadge;
import app.garnodor.CountdownBanner;
import app.move.CallAction;
import app.dialog.ScreenPhase;
import app.scene.loading.LoadingScene;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.ContinueDialog;
import app.ui.widget.ToggleButton;
import app.ui2.DialogLayer;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import callback2.Callback;
import debug.Logger;
import reward2.Reward;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class ObdeVoScene extends DialogLayer {
	/**
	 * Initialised once when the class loads and updated only at the end of the walk-back animation
	 * in autoClaimLevels, so it outlives individual scene instances.
	 */
	public static int lastLevel = ActivityConfigManager.getConfig().getCurrLevelStore().getValue();
	
	/**
	 * Claims the first claimable level and passes itself as the completion callback, so each claim
	 * triggers the next scan and levels are claimed one at a time. Once no level is claimable, it
	 * claims the completion reward only if the stored level has reached the level count, a reward
	 * panel exists and the reward's flag, keyed by reward.coins, is not yet set.
	 */
	private final Callback autoClaimAction = new Callback() {
		@Override
		public void call() {
			// 有可领取的关卡时逐个领取,全部领完后领取通关奖励
			for (LevelNode level : levelNodes) {
				if (level.canClaim()) {
					level.claim(ObdeVoScene.this.autoClaimAction);
					return;
				}
			}
			ObdeVoScene scene = ObdeVoScene.this;
			int levelCount = scene.activeData.getCurrLevelStore().getValue();
			if (levelCount < scene.rankList.size || scene.rewardPanel == null || scene.activeData.getClaimedStore().getFlag(scene.reward.coins))
				return;
			scene.claimRankReward();
		}
		
	};
	
	AdHost activeData;
	Array<LevelData> rankList;
	LevelNode[] levelNodes;
	Reward reward;

	Image background;
	Group rootGroup;
	LevelBadge actionLayer;
	AutoFitLabel titleLabel;
    ToggleButton helpButton;
    ToggleButton closeButton;
    AlrenoPanel alrenoPanel;
	CountdownBanner countdownBanner;
    LevelItem rewardPanel;
    AutoFitLabel hintLabel;

    /**
     * Matches on each node's stored index rather than its array position. Returns null when no
     * node has that index.
     */
    private LevelNode findLevelNode(int level) {
		for (LevelNode h : this.levelNodes) {
			if (level == h.getIndex())
				return h;
		}
		return null;
	}
	
	private void loadActiveData() {
		this.activeData = ActivityConfigManager.getConfig();
		if (this.activeData == null)
			GameUtils.showNoticeDialog("No Active Data!");
	}
	
	private void buildLevelNodes() {
		if (this.activeData == null)
			return;

        this.rankList = ActivityConfigManager.getLevelList();
		this.levelNodes = new LevelNode[this.rankList.size];
        
        // Spreads leftover width evenly. With a root width of 1000 and 6 levels, (1000 - 190) / 6
        // - 131.25 = 3.75, which is added to the start x and to every step's path offset. The
        // value goes negative when the width is short.
        float dx = (rootGroup.getWidth() - 190) / this.rankList.size - 131.25F;
        float x = 90F + dx, y = 246F;
		boolean hasCurr = false;
		
		// Each node except the last advances x and y by the next offset pair, so after the loop x
		// and y hold the last node's position.
		for (int i = 0; i < this.rankList.size; i++) {
			LevelNode node = new LevelNode(this.activeData, i, this.alrenoPanel);
			node.setIndex(i);
			this.rootGroup.addActor(node);
			// Alignment 4 is libGDX Align.bottom; getX(1) and getY(2) below read the centre x and
			// the top y.
			node.setPosition(x, y, 4);
			if (i < this.rankList.size - 1) {
				x += getOffsetX(i) + dx;
				y += getOffsetY(i);
			}
			levelNodes[i] = node;
            if (node.isCurrent()) {
				// 添加小猫标记
				actionLayer.setPosition(node.getX(1), node.getY(2) + 10, 4);
				hasCurr = true;
            }
        }

		// 添加一个标记
		if (!hasCurr) {
			// With no current node, the badge sits above the last node and, after a 0.4 s delay,
			// bobs 15 units up and down forever.
			LevelNode node = levelNodes[levelNodes.length - 1];
			actionLayer.setPosition(node.getX(1), node.getY(2) + 10, 4);
			actionLayer.addAction(Actions.sequence(Actions.delay(0.4f),
					Actions.forever(Actions.sequence(Actions.moveBy(0, 15, 1f), Actions.moveBy(0, -15, 1f)))));
		}
		
		// The reward panel is placed relative to the last node's position, which x and y still
		// hold after the loop.
		float rewardPanelX = x + 170F;
		float rewardPanelY = y + 30F;
		
		// The completion reward is looked up by the level count. Without one the panel is skipped
		// and rewardPanel stays null, which autoClaimLevels and autoClaimAction check.
		reward = this.activeData.findReward(this.rankList.size);
		if (reward == null) {
			Logger.logWarn("活动配置 海底探险(毛球传说)", "活动未配置通关奖励!");
			return;
		}
		
		Group g = Layout.newHiddenGroup();
		this.rewardPanel = new LevelItem(reward, 7, 140, 115);
		g.addActor(this.rewardPanel);
		g.setSize(this.rewardPanel.getWidth(), this.rewardPanel.getHeight());
		// The panel starts in the claimed look. autoClaimLevels switches it to preview, or hides
		// it, once the final level is reached.
		this.rewardPanel.enterClaimedState();
		this.rootGroup.addActor(g);
		g.setPosition(rewardPanelX, rewardPanelY, 4);
		
		if (this.activeData.getCurrLevelStore().getValue() >= this.rankList.size) {
			if (this.activeData.getClaimedStore().getFlag(reward.coins))
				this.rewardPanel.setVisible(false);
		}
	}
	
	private void bindStageBoard() {
		if (activeData == null)
			return;
		alrenoPanel.progress = this.activeData;
	}
	
	/**
	 * Pairs of x and y offsets between consecutive nodes. There are nine pairs, reused cyclically
	 * for longer paths.
	 */
	static final float pathOffsets[] = new float[] { 
		95.0F, -107.0F, 173.0F, -8.0F, 109.0F, 128.0F, 162.0F, -38.0F, 
		87.0F, -117.0F, 172.0F, 16.0F, 111.0F, 107.0F, 160.0F, -94.0F,
		136.0F, 76.0F
	};

	/**
	 * Wraps index into the nine pairs and returns the x half: index 10 becomes 1 and reads
	 * pathOffsets[2], which is 173. Negative indexes use the first pair.
	 */
	private float getOffsetX(int index) {
		if (index < 0)
			index = 0;
		
		int dstepCount = pathOffsets.length / 2;
		if (index >= dstepCount)
			index = index % dstepCount;
		int pi = index * 2;
		
		return pathOffsets[pi];
	}

	/**
	 * Uses the same wrapping as getOffsetX but returns the y half, so index 10 gives -8.
	 */
	private float getOffsetY(int index) {
		if (index < 0)
			index = 0;
		
		int dstepCount = pathOffsets.length / 2;
		if (index >= dstepCount)
			index = index % dstepCount;
		int pi = index * 2;
		
		return pathOffsets[pi + 1];
	}
    @Override
    protected boolean canCloseLayer() {
        LoadingScene.goToMenu();
        return false;
    }
    @Override
    protected void onPhaseHook(ScreenPhase phase) {
        if (phase == ScreenPhase.Show) {
            // 播放背景音乐
            SoundManager.playMusic("sound/bgm/bgm.mp3");
            // 延时弹出自动领奖
            GameUtils.delayCall("ObdeVo delay update", 0.5f, () -> {
				autoClaimLevels();
			});

        }
    }

    @Override
    public void onLayerShow() {
        allowClose = false;

        // Order matters here: activeData is loaded before the board is bound, and alrenoPanel and
        // actionLayer must exist before buildLevelNodes uses them.
        loadActiveData();
        
        background = AssetCache.newTextureImage("images/ui/activecatstory/hd-level-bg.jpg");
        background.setScaling(Scaling.fill);
        this.addActor(background);
        
        rootGroup = Layout.newHiddenGroup();
        this.rootGroup.setSize(this.getWidth() - 40, 400);
        this.addActor(this.rootGroup);

        /* 海兴面板 */
        alrenoPanel = new AlrenoPanel();
        this.addActor(alrenoPanel);

        /* 活动倒计时 */
        countdownBanner = new CountdownBanner() {
            @Override
            protected void onCountdownEnd() {
                // Shows the time remaining until activeData's end time in hours, minutes and
                // seconds, or the end text once that time has passed.
                long now = ServerTime.now();
                long sct = ObdeVoScene.this.activeData.getEndTime();
                if (sct > now)
                    this.tipLabel.setText(GameUtils.formatDurationHms(sct - now));
                else
                    this.tipLabel.setText(UiText.end);
            }
        };
        this.addActor(this.countdownBanner);

        titleLabel = LabelFactory.createTitleLabel(UiText.underseaTreasure);
        titleLabel.setFontScale(0.75f);
        this.addActor(this.titleLabel);

        helpButton = new ToggleButton("images/ui/btns/ty-help.png");
        helpButton.setScale(0.65f);
        this.helpButton.setListener(button -> {
            if (ObdeVoScene.this.activeData != null) {
                new ContinueDialog(ObdeVoScene.this.activeData, false).openNow();
            }
        });
        this.addActor(this.helpButton);

        closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        closeButton.setListener(button -> ObdeVoScene.this.onBackPressed());
        this.addActor(this.closeButton);

        // 底部的说明
        hintLabel = LabelFactory.createPlainLabel(UiText.extremeLevelWarning);
        this.addActor(this.hintLabel);
        hintLabel.setFontScale(0.45f);
        hintLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        hintLabel.setPosition(getWidth() / 2, 60, 1);
        
        this.bindStageBoard();
        
        this.actionLayer = new LevelBadge();
        
        this.buildLevelNodes();
        
        // Added after the nodes so the badge is drawn above them, because scene2d draws children
        // in insertion order.
        this.rootGroup.addActor(this.actionLayer);
    }

    @Override
    public void onLayerHide() {
        background.setSize(getWidth(), getHeight());

        Layout.centerOn(this.rootGroup, this);

        titleLabel.setPosition(getWidth() / 2, getHeight() - 45, 1);
        alrenoPanel.setPosition(20, getHeight() - 30, 10);

        Layout.centerOnActorOffset(helpButton, titleLabel, -200, 0);
        Layout.centerOnActorOffset(countdownBanner, titleLabel, 0, -40);
        closeButton.setPosition(getWidth() - closeButton.getWidth() / 2 - 15, getHeight() - closeButton.getHeight() / 2 - 15, 1);
    }

    private void autoClaimLevels() {
        // Once the last level is reached, the reward panel is hidden if its reward is already
        // claimed and otherwise switched to its preview state.
        if (this.activeData.getCurrLevelStore().getValue() >= this.rankList.size) {
            if (this.rewardPanel != null) {
                if (this.activeData.getClaimedStore().getFlag(reward.coins))
                    this.rewardPanel.setVisible(false);
                else
                    this.rewardPanel.enterPreviewState();
            }
        }

        int nowLevel = this.activeData.getCurrLevelStore().getValue();
        // When the stored level is below lastLevel, the badge walks from node min(lastLevel, count
        // - 1) down to node 0 and refreshes each node after it arrives. lastLevel is then updated
        // and the badge starts bobbing. The steps run one after another because the action is a
        // SequenceAction.
        if (nowLevel < lastLevel) {
            ParallelAction seq = new SequenceAction();
            for (int i = Math.min(lastLevel, levelNodes.length - 1); i >= 0; i--) {
                LevelNode level = findLevelNode(i);
                seq.addAction(Actions.moveToAligned(level.getX(1), level.getY(2) + 10, 4, 0.3f));
                seq.addAction(Actions.run(() -> {
					level.updateState(true);
				}));
            }
            seq.addAction(Actions.run(() -> {
            	lastLevel = nowLevel;
                this.actionLayer.addAction(Actions.sequence(Actions.delay(0.4f),
                        Actions.forever(Actions.sequence(Actions.moveBy(0, 15, 1f), Actions.moveBy(0, -15, 1f)))));
            }));
            this.actionLayer.addAction(seq);
        } else {
            // Otherwise, each node whose updateState reports true clears the badge's actions and
            // moves the badge there. Each such node cancels the previous move, so the badge ends
            // on the last changed node and bobs there.
            for (LevelNode level : levelNodes) {
                if (level.updateState(true)) {
                	
                    this.actionLayer.clearActions();
                    final LevelNode displayEnd = level;
                    
                    
                    this.actionLayer.addAction(Actions.sequence(Actions.moveToAligned(displayEnd.getX(1), displayEnd.getY(2) + 10, 4, 0.3F), new CallAction() {
                        @Override
                        public void invoke() {
                        	ObdeVoScene.this.actionLayer.addAction(Actions.sequence(Actions.delay(0.4f),
                                    Actions.forever(Actions.sequence(Actions.moveBy(0, 15, 1f), Actions.moveBy(0, -15, 1f)))));
                        }
                    }));
                }
            }
        }

        // Claiming starts 0.5 s later, after the badge movement above has been queued.
        GameUtils.delayCall("ObdeVo delay AutoClaim", 0.5f, this.autoClaimAction);
    }
    
	protected void claimRankReward() {
		// The completion flag, keyed by reward.coins, is stored from the panel's claim callback.
		// autoClaimAction and buildLevelNodes read that flag.
		this.rewardPanel.claim(() -> ObdeVoScene.this.activeData.getClaimedStore().setFlag(ObdeVoScene.this.reward.coins, true), null);
	}
	
}
