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

    private boolean locked;


    /**
     * Fixed size of 200x270; the layout below positions everything relative to that size.
     */
    public ChapterCardPanel(CardGroup chapter) {
        z2(false);
        this.chapter = chapter;
        O1(200, 270);
        buildLayout();
    }

    /**
     * 构建界面
     */
    private void buildLayout() {
        // 封面图
        k(chapterIcon = AssetCache.newTextureImage(TextUtils2.format("images/ui/newcard/dlg/pai-zhangjie%d", chapter.getId())));
        chapterIcon.I1(V0() / 2, H0() - 10, 2);

        // 锁
        k(lockIcon = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-zhangjie-lock.png"));
        Layout.centerOnActor(lockIcon, chapterIcon);

        // 名称

        nameLabel = LabelFactory.createOffsetLabel(chapter.getName(), Color.e, 130, 32);
        nameLabel.setOutline(1, GameUtils.rgb(0x2a, 0x43, 0x40));
        k(nameLabel);
        nameLabel.I1(V0() / 2, chapterIcon.Y0() + 25, 4);

        // 进度
        buildProgress();

        // 状态
        statusLabel = LabelFactory.createPlainLabel(UiText.unlockAt+" "+UiText.level +" "+chapter.getUnlockLevel());
        statusLabel.setOutline(1, GameUtils.rgb(0x1f, 0x33, 0x34));
        statusLabel.O1(140,70);
        statusLabel.setScale(0.4f);
        k(statusLabel);
        statusLabel.I1(chapterIcon.X0(1), chapterIcon.Y0(), 2);
        statusLabel.l1(0,17);

        // 提示tips
        k(alertIcon = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png"));
        Layout.disableTouch(alertIcon);
        alertIcon.I1(V0() - 20, H0() - 20, 18);
        // Two looping actions run together: a steady scale pulse, and a shake that plays after
        // each 1.5-second pause.
        alertIcon.q0(Actions.n(Actions.P(Actions.L(1.05f, 0.95f, 0.5f), Actions.L(0.95f, 1.05f, 0.5f))));
        alertIcon.q0(
                Actions.n(
                        Actions.T(
                                Actions.h(1.5f),
                                Actions.q(0, 30, 0.2f, Interpolation.z),
                                Actions.q(0, -30, 0.2f, Interpolation.y),

                                Actions.q(0, 15, 0.1f, Interpolation.z),
                                Actions.q(0, -15, 0.1f, Interpolation.y),
                                Actions.q(0, 5, 0.04f, Interpolation.z),
                                Actions.q(0, -5, 0.04f, Interpolation.y),
                                Actions.o(0, 2),
                                Actions.o(0, -2)
                        )
                )
        );

        // Disables the children, so touch input goes to this panel and not to its parts.
        GameUtils.disableChildren(this);
        refresh();
    }

    /**
     * 创建进度
     */
    private void buildProgress() {
        // 进度背景
        k(progressBg = AssetCache.newTextureImage("images/ui/newcard/dlg/pai-zhangjie-jindudi.png"));
        progressBg.I1(V0() / 2, 20, 4);

        //进度条
        k(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/newcard/dlg/pai-zhangjie-jindutiao.png"), ProgressActor.Orientation.Horizon));
        // The 6.5 and 6 offsets fit the bar inside the border of the background image.
        progressBar.H1(progressBg.W0() + 6.5f, progressBg.Y0() + 6);

        // 进度文字
        progressLabel = LabelFactory.createOffsetLabel("00/00", Color.e, 70, 33);
        progressLabel.setOutline(2, GameUtils.rgb(0x2d, 0x3f, 0x27));
        k(progressLabel);

        Layout.centerOnActor(progressLabel, progressBg);

        // 奖励卡槽
        rewardGroup = new CardSlot(chapter);
        k(rewardGroup);
        rewardGroup.I1(V0(), 17, 20);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // While locked, only the lock and the unlock-level text are shown; nameLabel keeps its
        // previous visibility.
        if (!chapter.isAvailable()) {
            // 锁
            lockIcon.S1(true);
            progressBg.S1(false);
            progressBar.S1(false);
            rewardGroup.S1(false);
            progressLabel.S1(false);
            alertIcon.S1(false);
            statusLabel.S1(true);
            locked = true;
        } else {
            // 正常显示
            chapterIcon.m0(Color.e);
            lockIcon.S1(false);
            progressBar.S1(true);
            progressLabel.S1(true);
            rewardGroup.S1(true);
            nameLabel.S1(true);
            alertIcon.S1(chapter.hasClaimable());
            progressLabel.setText(chapter.getUnlockedCount() + "/" + chapter.getCards().length);
            // Assumes the group has at least one card; with none, the count label reads "n/0" and
            // the float division gives NaN or infinity.
            progressBar.setProgress((float) chapter.getUnlockedCount() / chapter.getCards().length, true);

            statusLabel.S1(false);
            locked = false;
            // Once the reward is recorded, the count is replaced with the complete text and the
            // reward slot is hidden; this runs after the normal branch has set them visible.
            if (CardConfig.hasReward(chapter.getId())) {
                progressLabel.setAutoFit(false);
                progressLabel.setText( UiText.complete);
                rewardGroup.S1(false);
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }
}
