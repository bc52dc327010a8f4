/*
 * Builds a popup that shows progress toward the current uncompleted task, that task's first
 * reward, a countdown panel and a horizontally scrolling row of ChallengeLevelCard items, one per
 * task from TelbeZoManager.getTasks(). buildUi lays everything out once, and refreshCallback is
 * handed to every card so any card can make the dialog re-read TelbeZoManager, redraw the progress
 * bar, count label and reward, and scroll back to the first unfinished card. The two scroll
 * calculations assume a stride of 198 per card plus a 120 leading margin. Closing the dialog calls
 * ActionQueue.finishCallback, and the help button opens a TelbeZoEntry panel.
 */
package app.lanrato;

import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import app.telbezo.TelbeZoManager;
import app.telbezo.TelbeZoTask;
import ui.telbezo.CountdownPanel;
import ui.telbezo.ChallengeLevelCard;
import app.prefs.RewardEntry;
import app.text.UiText;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import carousel.ProgressActor;
import game.ui2.ActionQueue;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import callback2.Callback;
import ui.widget.AutoFitLabel;

public class TelbeZoDialog extends BaseDialog {

    /**
     * These widgets are kept in fields, not locals, so refreshCallback can update them after
     * buildUi has created them.
     */
    ProgressActor progressBar;
    AutoFitLabel countLabel;
    Image gemIcon;
    AutoFitLabel rewardLabel;
    ScrollPane levelList;
    Group container;
    /**
     * Filled in buildUi in the same order as TelbeZoManager.getTasks(), so index i matches task i
     * and level number i + 1.
     */
    ChallengeLevelCard[] levelItems;

    /**
     * 外部的回调，永久有效，重复使用
     */
    Callback onFinish;

    /**
     * 内部的回调，每次打开一次地图就变一次，仅仅对当前的地图有效
     */
    Callback refreshCallback = new Callback() {
        @Override
        public void call() {
            // The outer callback runs before this dialog redraws itself, so it sees the state
            // before the cards and bar are refreshed.
            if (onFinish != null)
                onFinish.call();

            for (int i = 0; i < levelItems.length; ++i) {
                levelItems[i].refreshState();
            }
            TelbeZoTask task = TelbeZoManager.findUncompletedTask();
            int progress = TelbeZoManager.getProgress(task);
            // Same ratio as in buildUi; the second argument is passed the same way in both places.
            progressBar.setProgress(progress * 1.f / task.getRequiredCount(), true);
            // The shown count is capped at the requirement but the bar ratio is not: with progress
            // 12 and requirement 10 the label reads "10/10", with progress 7 it reads "7/10".
            countLabel.setText(((progress > task.getRequiredCount()) ? task.getRequiredCount() : progress) + "/" + task.getRequiredCount());

            RewardEntry reward = task.getReward().cards.entries.get(0);
            // The existing gemIcon actor is kept and only its drawable is swapped, so its position
            // from buildUi stays valid.
            gemIcon.setDrawable(reward.getType().buildCountIcon(reward.getCount(), 50, 50).getDrawable());
            // rewardLabel stays null when the first reward seen in buildUi was not claimable, so
            // both checks guard against that.
            if (rewardLabel != null) {
                rewardLabel.setVisible(reward.getType().isClaimable());
            }
            if (reward.getType().isClaimable() && rewardLabel != null) {
                rewardLabel.setText(reward.getLabel());
            }

            int unfinishIndex = TelbeZoManager.findUncompletedIndex();
            // Layout runs first so getWidth and the scroll limits reflect the current content
            // before the scroll position is set.
            levelList.layout();
            // Example: first unfinished index 3 and a list width of 600 give 3 * 198 + 120 - 300 +
            // 20 = 434.
            levelList.setScrollX((float) (unfinishIndex  * 198 + 120 - levelList.getWidth() / 2 + 20));
        }
    };

    public TelbeZoDialog(Callback onFinish, boolean complete) {
        // Set before buildUi so the dialog is already configured when its children are added.
        clickable = false;
        // Stored before buildUi because the cards receive refreshCallback, which reads onFinish
        // each time it runs.
        this.onFinish = onFinish;
        buildUi(complete);
    }

    private void buildUi(boolean complete) {
        // 对齐方式: 1 = 居中, 16 = 靠右
        AutoFitLabel title = LabelFactory.createColorLabel(UiText.gemOfTreasure, GameUtils.rgb(255, 238, 104));
        content.addActor(title);
        title.setOutline(2, GameUtils.rgb(245, 76, 63));
        title.setPosition(getWidth() / 2, getHeight() - 50, 1);

        // The task and its first reward entry are dereferenced without checks below, so buildUi
        // expects an uncompleted task with at least one reward entry.
        TelbeZoTask task = TelbeZoManager.findUncompletedTask();

        Actor redBar = AssetCache.newTextureImage("images/ui/telbezo/red-rukou-jindutiao.png");
        addActor(redBar);
        redBar.setPosition(getWidth() / 2, getHeight() - 120, 1);

        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/telbezo/red-rukou-jindutiao2.png"),
                ProgressActor.Orientation.Horizon);
        addActor(progressBar);
        Layout.centerOnActor(progressBar, redBar);

        int progress = TelbeZoManager.getProgress(task);
        progressBar.setProgress(progress * 1.f / task.getRequiredCount(), true);

        countLabel = LabelFactory.createPlainLabel("");
        addActor(countLabel);
        countLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
        countLabel.setScale(0.5f);

        Layout.centerOnActor(countLabel, redBar);
        countLabel.setText(((progress > task.getRequiredCount()) ? task.getRequiredCount() : progress) + "/" + task.getRequiredCount());

        Actor redIcon = AssetCache.newTextureImage("images/ui/telbezo/red-hongqiu-icon.png");
        addActor(redIcon);
        GameUtils.scaleToHeight(redIcon, redIcon.getHeight() - 10);
        // Centred on the bar's left edge, while gemIcon below is centred on its right edge (align
        // 16).
        redIcon.setPosition(redBar.getX(), redBar.getY(1), 1);

        RewardEntry reward = task.getReward().cards.entries.get(0);
        gemIcon = reward.getType().buildCountIcon(reward.getCount(), 50, 50);
        addActor(gemIcon);
        gemIcon.setPosition(redBar.getX(16), redBar.getY(1), 1);

        // The label is only created for a claimable reward, which is why refreshCallback checks it
        // for null.
        if (reward.getType().isClaimable()) {
            rewardLabel = LabelFactory.createOffsetLabel(reward.getLabel(), GameUtils.rgb(255, 255, 255), 86, 22);
            rewardLabel.setAlignment(1);
            addActor(rewardLabel);
            rewardLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
            rewardLabel.setPosition(gemIcon.getX(1) + 10, gemIcon.getY(1) - 13, 1);
        }

        Actor banner = CountdownPanel.create();
        content.addActor(banner);
        banner.setPosition(getWidth() / 2, getHeight() - 170, 1);

        ToggleButton close = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        content.addActor(close);
        close.setPosition(getWidth() - close.getWidth() / 2 - 15, getHeight() - close.getHeight() / 2 - 15, 1);
        close.setListener(btn -> onClickOutside());

        // 神奇地图帮助按钮
        ToggleButton help = new ToggleButton("images/ui/telbezo/red-zhu-help.png");
        content.addActor(help);
        help.setPosition(redIcon.getX(1) - 70, redIcon.getY(1), 1);
        // The help button opens the entry panel in front of this dialog without closing the
        // dialog.
        help.setListener(btn -> new TelbeZoEntry().openNow());

        container = Layout.newHiddenGroup();
        container.setPosition(getWidth() * 2, getHeight() - 180);


        levelList = new ScrollPane(container);
        levelList.setPosition(getWidth(), getHeight() - 180);
        content.addActor(levelList);

        // 强行设置容器宽度
        Array tasks = TelbeZoManager.getTasks();
        // 设置宽度为items的宽度总和+前后空余
        container.setWidth(tasks.size * 198 + 50);

        Actor levelProgressBar = AssetCache.newAnimatedImage("images/ui/telbezo/red-dengjijindutiao.png",container.getWidth() - 230, 18,
                10, 10,
                0, 0);
        container.addActor(levelProgressBar);

        levelProgressBar.setSize(120, 120);

        levelItems = new ChallengeLevelCard[tasks.size];
        for (int i = 0; i < tasks.size; ++i) {
            ChallengeLevelCard levelItem = new ChallengeLevelCard((TelbeZoTask) tasks.get(i), i + 1, refreshCallback, complete);
            container.addActor(levelItem);
            levelItems[i] = levelItem;
            // Card i is centred at x = i * (card width + 15) + 120, so the first card sits at the
            // 120 offset that the scroll formula also uses.
            levelItem.setPosition(i * (levelItem.getWidth() + 15) + 120, container.getHeight() / 2 + 90, 1);
        }
        int unfinishIndex = TelbeZoManager.findUncompletedIndex();
        //120是预留的进度条宽度 item*(198) 是因为item间的宽度
        levelList.layout();
        // Same formula as in refreshCallback, which places the first unfinished card roughly at
        // the middle of the visible area.
        levelList.setScrollX(unfinishIndex * 198 + 120 - levelList.getWidth() / 2 + 20);
        // ScrollPane normally eases toward the target scroll; this makes the opening position
        // appear at once instead of animating.
        levelList.updateVisualScroll();
    }

    /**
     * 每当关闭该界面后，执行完成回调
     */
    @Override
    protected void finishHide() {
        super.finishHide();
        // Runs after the base class has finished hiding.
        refreshAll();
    }

    @Override
    public void onActivate() {
    }

    public void refreshAll() {
        ActionQueue.finishCallback.call();
    }
}
