/*
 * Plays a matching animation for the lava quest and then hands over to LavaChallengeScreen. The
 * constructor builds every widget and names the ones onShowComplete needs: lbArrow for the
 * counter, circle for the spinning coin, gpAvatar for the avatar group and tap for the hidden
 * prompt. When the show finishes, the counter runs for 2 seconds while the avatars pop in one by
 * one. At 2 seconds the prompt appears, a sound plays and the coin is removed. A tap only closes
 * the dialog once the prompt is visible.
 */
package app.lobby;

import app.game.GameUtils;
import app.game.Layout;

import app.util.LayoutUtils;
import app.util.AlignUtils;

import com.badlogic.gdx.math.Interpolation;

import app.move.NumberTextAction;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;

import app.ui2.BaseDialog;

import event.lava.LavaQuestHelper;
import event.lava.LavaQuestManager;

import app.text.UiText;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MatchingScene extends BaseDialog {
    public MatchingScene() {
        clickable = false;
        buildTitle();
        buildMatchingView();
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Taps are ignored until onShowComplete makes the tap label visible, 2 seconds
                // after the show completes.
                if (!findActor("tap").isVisible()) {
                    return;
                }
                onClickOutside();
            }
        });
    }

    private void buildMatchingView() {
        Actor imbg = AssetCache.newTextureImage("images/ui/activeLava/lava-pipei1.png");
        LayoutUtils.alignToFull(this, imbg , 1 , 16 , -200 , 0);

        Image imPipei = AssetCache.newTextureImage("images/ui/activeLava/lava-pipei2.png");
        AutoFitLabel refScore = LabelFactory.createColorLabel("0" , GameUtils.rgb(77 , 31 , 4));
        refScore.setName("lbArrow");
        refScore.setFontScale(0.7f);
        refScore.pack();
        Group arrowGroup = Layout.newHiddenGroup();
        LayoutUtils.fitTo(arrowGroup, imPipei);
        LayoutUtils.alignTo(arrowGroup, refScore);
        LayoutUtils.alignTo(this, arrowGroup);
        arrowGroup.setName("arrow");

        // refScore and winLabel are aligned to the same group, then pushed 45 left and 28 right so
        // the count sits before the "/100" text.
        Actor winLabel =  LabelFactory.createScaledColorLabel("/100", 0.7f , GameUtils.rgb(77 , 31 , 4));
        LayoutUtils.alignTo(arrowGroup, winLabel);

        refScore.moveBy(-45 , 0);
        winLabel.moveBy(28 , 0);

        Actor imCoin = AssetCache.newTextureImage("images/ui/pay/shop-zhifuzhuan.png");
        imCoin.setName("circle");
        AlignUtils.fitSize(imCoin , 35);
        imCoin.setOrigin(1);
        LayoutUtils.alignToOffset(arrowGroup, imCoin , -10 , -50);

        // Spins -30 degrees every 0.1 s, which is 300 degrees per second, until onShowComplete
        // removes it.
        imCoin.addAction(Actions.forever(Actions.rotateBy(-30 , 0.1f)));

        Actor gpAvatar = LavaQuestHelper.layoutLarge(LavaQuestManager.getInstance().getAvatars());
        gpAvatar.setName("gpAvatar");
        LayoutUtils.alignToFull(this, gpAvatar , 1 , 8 , 200 , 30);

        AutoFitLabel labelFindingPlayer = LabelFactory.createScaledLabel("Finding players on your level!" , 0.5f);
        LayoutUtils.alignToOffset(this, labelFindingPlayer , 0 , -200);

        Actor labelTap = LabelFactory.createScaledLabel("Tap to continue!" , 0.5f);
        LayoutUtils.alignToOffset(this, labelTap , 0 , -300);
        // Pulses between 1.2 and 0.8 scale, one full cycle per second, and stays hidden until
        // matching ends.
        labelTap.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f , 1.2f , 0.5f , Interpolation.sineIn) ,
                Actions.scaleTo(0.8f , 0.8f , 0.5f , Interpolation.sineOut))));
        labelTap.setName("tap");
        labelTap.setVisible(false);
    }

    /**
     * 标题
     */
    private void buildTitle(){
        AutoFitLabel title = LabelFactory.createColorLabel(UiText.lavaQuest, GameUtils.rgb(255,245,0));
        title.setOutline(1,GameUtils.rgb(181,48,27));
        LayoutUtils.alignToFull(this, title,2,1,0,-70);
    }

    @Override
    public void onActivate() {

    }

    @Override
    public boolean onClickOutside() {
        // Opens the challenge screen first, then lets BaseDialog handle the close.
        new LavaChallengeScreen(false).openNow();
        return super.onClickOutside();
    }

    @Override
    protected void onShowComplete() {
        super.onShowComplete();
        final AutoFitLabel labelTap = (AutoFitLabel)findActor("tap");
        // The counter action lasts 2 seconds on the slowFast curve, the same delay after which the
        // prompt is shown.
        TemporalAction arrowAction = new NumberTextAction(1 , 100 , 2.f);
        Interpolation.PowIn interpolation = Interpolation.slowFast;
        arrowAction.setInterpolation(interpolation);
        ((AutoFitLabel) findActor("lbArrow")).addAction(arrowAction);
        labelTap.addAction(Actions.delay(2.f , Actions.run(() -> {
            labelTap.setVisible(true);
            SoundManager.playSound("sound/se/matchingComplete.mp3");
            findActor("circle").remove();
        })));

        Actions.moveBy(1.f , 1.f , 1.f , interpolation);

        final Group gpAvatar = (Group)findActor("gpAvatar");
        // Every avatar starts at scale 0 except the last, which starts at 0.7 already.
        for (Actor icon : gpAvatar.getChildren()){
            ((Group)icon).setScale(0);
        }
        ((Actor)gpAvatar.getChildren().get(gpAvatar.getChildren().size - 1)).setScale(0.7f);

        // Spreads the avatar starts over 2 seconds. With 5 avatars the spacing is 2 / 4 = 0.5 s,
        // so they start at 0, 0.5, 1.0, 1.5 and 2.0 s, each playing a sound and growing to 0.7 in
        // 0.5 s.
        float duration = 2.f / ((float)gpAvatar.getChildren().size - 1.f);
        int i = 0;
        for (final Actor icon : gpAvatar.getChildren()){
            icon.addAction(Actions.delay(i * duration , Actions.sequence(
                    Actions.run(() -> {
                        SoundManager.playSound("sound/se/matching.mp3");
                    }) ,
                    Actions.scaleTo(0.7f , 0.7f , 0.5f , Interpolation.sineOut))));
            ++i;
        }
    }
}
