/*
 * Builds the puzzle-piece panel for a level result. A win gets a background, a skeleton animation
 * and the level's piece image fitted to the panel height. A fail gets a background from
 * newAnimatedImage, a dimmed glow, the piece shifted left and a not-obtained label on the right.
 * LevelStart adds nothing, so the group keeps zero size. playStartAnimation adds the pop-in for a
 * win and a particle effect for any result.
 */
package game.puzzle;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelResultDialog extends Group {

    /**
     * Set only for a win, so playStartAnimation checks this field and animation for null.
     */
    Image pieceImage;
    SkeletonActor animation;


    public LevelResultDialog(int level, LevelResult result) {
        // Children are drawn without this group's transform, so scaling or rotating the group
        // itself has no visual effect.
        setTransform(false);
        if (result == LevelResult.LevelWin) {
            Actor g = AssetCache.newTextureImage("images/ui/winlose/diban.png");
            setSize(g.getWidth(), g.getHeight());
            addActor(g);
            animation = AssetCache.loadTexture("images/dbres/zuma2_pingtu.json");
            addActor(animation);

            pieceImage = AssetCache.newTextureImage(PuzzleBoard.pieceImagePath(level));
            addActor(pieceImage);
            pieceImage.setAlign(1);
            // Fits the piece 30 units shorter than the panel; once centred, that leaves 15 above
            // and 15 below.
            GameUtils.scaleToHeight(pieceImage, getHeight() - 30F);
            pieceImage.setPosition(getWidth() / 2F, getHeight() / 2F, 1);
            // Runs after the piece is positioned, since it centres the animation on the piece's
            // current place.
            Layout.centerOnActor(animation, pieceImage);
        } else if (result == LevelResult.LevelFail) {
            Actor g = AssetCache.newAnimatedImage(
                    "images/ui/winlose/diban.png"
                    , 460F, 120F, 50, 50, 20, 20);
            setSize(g.getWidth(), g.getHeight());
            addActor(g);

            Actor glow = AssetCache.newTextureImage("images/ui/passreward/guangxiao.png");
            addActor(glow);

            Image ingame = AssetCache.newTextureImage(PuzzleBoard.pieceImagePath(level));

            addActor(ingame);
            ingame.setAlign(1);
            GameUtils.scaleToHeight(ingame, getHeight() - 50F);
            // The piece centre sits 110 left of the panel centre and the label 60 right of it, so
            // they sit side by side.
            ingame.setPosition(getWidth() / 2F - 110F, getHeight() / 2F, 1);
            glow.setScale(0.65F);
            glow.getColor().a = 0.65F;
            Layout.centerOnActor(glow, ingame);


            AutoFitLabel label = LabelFactory.createPlainLabel(UiText.notObtained);
            addActor(label);
            label.setFontScale(0.65F);
            label.setFontColor(GameUtils.rgb(93, 48, 18));
            label.setPosition(getWidth() / 2F + 60F, getHeight() / 2F, 1);
        }
    }

    public void playStartAnimation() {
        if (pieceImage != null) {
            // Both actions run in order; the instant one sets 0.2 first, so the 0.3-second one
            // then grows the piece from 0.2 back to 1.
            pieceImage.addAction(Actions.scaleTo(0.2F, 0.2F));
            pieceImage.addAction(Actions.scaleTo(1, 1, 0.3F));
        }
        if (animation != null) {
            animation.setAnimation(8, false);
        }
        // A new particle group is added on each call.
        TransformGroup daiji = AssetCache.newSpriteImage("images/particles/puzzle/Start_daiji");
        addActor(daiji);
        daiji.start();
        daiji.setPosition(getWidth() / 2F, getHeight() / 2F, 1);
    }

}
