/*
 * Draws one 200 by 270 chapter tile: cover image, lock, name, progress bar with count text, reward
 * slot, unlock-level text and a bouncing alert mark. refresh switches between the locked and
 * unlocked looks from the chapter's availability. A claimed chapter reward replaces the count with
 * the completion text and hides the slot. isLocked reports the state set by the last refresh, and
 * the constructor already runs refresh once.
 */
package app.card;

import app.cardconfig.CardConfig;
import app.cards.CardGroup;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.text.UiText;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 章节
 */
public class ChapterCardPanel extends Group {

    CardSlot rewardGroup;
    ProgressActor progressBar;
    Image progressBg;
    AutoFitLabel progressLabel;
    AutoFitLabel nameLabel;
    AutoFitLabel statusLabel;
    Image chapterIcon;
    Image lockIcon;
    CardGroup chapter;

    protected Image alertIcon;

    /**
     * Set only by refresh, which first runs at the end of buildLayout.
     */
    private boolean locked;


    public ChapterCardPanel(CardGroup chapter) {
        setTransform(false);
        this.chapter = chapter;
        setSize(200, 270);
        buildLayout();
    }

    /**
     * 构建界面
     */
    private void buildLayout() {
        // 封面图
        addActor(chapterIcon = AssetCache.newTextureImage(TextUtils2.format("images/ui/newcard/dlg/pai-zhangjie%d", chapter.getId())));
        // Align 2 is top-center, so the cover hangs 10 below the tile's top.
        chapterIcon.setPosition(getWidth() / 2, getHeight() - 10, 2);

        // 锁
        addActor(lockIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-zhangjie-lock.png"));
        Layout.centerOnActor(lockIcon, chapterIcon);

        // 名称

        nameLabel = LabelFactory.createOffsetLabel(chapter.getName(), Color.WHITE, 130, 32);
        nameLabel.setOutline(1, GameUtils.rgb(0x2a, 0x43, 0x40));
        addActor(nameLabel);
        // Align 4 is bottom-center, so the name's bottom edge sits 25 above the cover's bottom.
        nameLabel.setPosition(getWidth() / 2, chapterIcon.getY() + 25, 4);

        // 进度
        buildProgress();

        // 状态
        statusLabel = LabelFactory.createPlainLabel(UiText.unlockAt+" "+UiText.level +" "+chapter.getUnlockLevel());
        statusLabel.setOutline(1, GameUtils.rgb(0x1f, 0x33, 0x34));
        statusLabel.setSize(140,70);
        statusLabel.setScale(0.4f);
        addActor(statusLabel);
        // Placed top-center on the cover's bottom center, then moved up 17. Only the locked look
        // shows it.
        statusLabel.setPosition(chapterIcon.getX(1), chapterIcon.getY(), 2);
        statusLabel.moveBy(0,17);

        // 提示tips
        addActor(alertIcon = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png"));
        Layout.disableTouch(alertIcon);
        // Align 18 is top-right, which pins the mark 20 in from the tile's top-right corner.
        alertIcon.setPosition(getWidth() - 20, getHeight() - 20, 18);
        // Squash-and-stretch loop lasting 1 second per cycle, switching between 1.05 by 0.95 and
        // 0.95 by 1.05 scale.
        alertIcon.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 0.95f, 0.5f), Actions.scaleTo(0.95f, 1.05f, 0.5f))));
        // Hop loop: after 1.5 seconds the mark rises and falls 30, then 15, then 5, then 2. Every
        // rise is undone by its matching fall, so the net move per cycle is zero and the mark
        // never drifts.
        alertIcon.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.delay(1.5f),
                                Actions.moveBy(0, 30, 0.2f, Interpolation.sineOut),
                                Actions.moveBy(0, -30, 0.2f, Interpolation.sineIn),

                                Actions.moveBy(0, 15, 0.1f, Interpolation.sineOut),
                                Actions.moveBy(0, -15, 0.1f, Interpolation.sineIn),
                                Actions.moveBy(0, 5, 0.04f, Interpolation.sineOut),
                                Actions.moveBy(0, -5, 0.04f, Interpolation.sineIn),
                                Actions.moveBy(0, 2),
                                Actions.moveBy(0, -2)
                        )
                )
        );

        GameUtils.disableChildren(this);
        refresh();
    }

    /**
     * 创建进度
     */
    private void buildProgress() {
        // 进度背景
        addActor(progressBg = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-zhangjie-jindudi.png"));
        // Bottom-center, 20 above the tile's bottom. The bar and the count text are placed from
        // this background.
        progressBg.setPosition(getWidth() / 2, 20, 4);

        //进度条
        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/newcard/dlg/pai-zhangjie-jindutiao.png"), ProgressActor.Orientation.Horizon));
        // Offset 6.5 across and 6 up from the background's bottom-left corner.
        progressBar.setPosition(progressBg.getX() + 6.5f, progressBg.getY() + 6);

        // 进度文字
        progressLabel = LabelFactory.createOffsetLabel("00/00", Color.WHITE, 70, 33);
        progressLabel.setOutline(2, GameUtils.rgb(0x2d, 0x3f, 0x27));
        addActor(progressLabel);

        Layout.centerOnActor(progressLabel, progressBg);

        // 奖励卡槽
        rewardGroup = new CardSlot(chapter);
        addActor(rewardGroup);
        // Align 20 is bottom-right, so the slot's bottom-right corner sits on the tile's right
        // edge, 17 up.
        rewardGroup.setPosition(getWidth(), 17, 20);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // The locked branch leaves the name label and the cover color as they were; only the
        // unlocked branch sets them.
        if (!chapter.isAvailable()) {
            // 锁
            lockIcon.setVisible(true);
            progressBg.setVisible(false);
            progressBar.setVisible(false);
            rewardGroup.setVisible(false);
            progressLabel.setVisible(false);
            alertIcon.setVisible(false);
            statusLabel.setVisible(true);
            locked = true;
        } else {
            // 正常显示
            chapterIcon.setColor(Color.WHITE);
            lockIcon.setVisible(false);
            progressBg.setVisible(true);
            progressBar.setVisible(true);
            progressLabel.setVisible(true);
            rewardGroup.setVisible(true);
            nameLabel.setVisible(true);
            alertIcon.setVisible(chapter.hasClaimable());
            progressLabel.setText(chapter.getUnlockedCount() + "/" + chapter.getCards().length);
            // The fraction of unlocked cards. For example, 3 of 12 shows "3/12" and fills the bar
            // to 0.25.
            progressBar.setProgress((float) chapter.getUnlockedCount() / chapter.getCards().length, true);

            statusLabel.setVisible(false);
            locked = false;
            // Checked after the normal setup, so a claimed reward overrides the count text and the
            // slot visibility set just above.
            if (CardConfig.hasReward(chapter.getId())) {
                progressLabel.setAutoFit(false);
                progressLabel.setText( UiText.complete);
                rewardGroup.setVisible(false);
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }
}
