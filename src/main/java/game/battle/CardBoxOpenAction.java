package game.battle;

import app.ball.BallActor;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.level2.GameState;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import com.badlogic.gdx.math.Vector2;

/**
 * Starts the card-box pickup in the battle scene: it hides the scene's chest and puts a small box
 * image on the ball. It also registers a listener on the ball that later flies the chest from the
 * ball to a spot near the ball controller, or near the diamond icon. The game state is set to
 * NormalPlay as soon as invoke runs, before that listener fires.
 */
class CardBoxOpenAction extends CallAction {
    final BattleScene scene;
    final BallActor ball;
    CardBoxOpenAction(BattleScene g, BallActor l)
    {
        scene = g;
        ball = l;
    }

    @Override
    public void invoke()
    {
        scene.chestActor.setVisible(false);
        Actor pbox = AssetCache.newTextureImage("images/ui/cards/cardbox/bx.png");
        // The box image is a child of the ball, so it moves with the ball and is drawn at 0.2
        // scale.
        pbox.setScale(0.2f);
        ball.addActor(pbox);
        Layout.centerOn(pbox, ball);
        ball.stateListeners.add((Callback) () -> {
            // GameUtils.tmpVector is a shared scratch vector, so it is read back into the chest
            // position straight away within this listener.
            Vector2 tmp = GameUtils.tmpVector;
            tmp.set(ball.getWidth()/2, ball.getHeight()/2-5);

            // The point 5 below the ball's centre is converted from ball space to stage space and
            // then into animationLayer space, so the chest appears exactly over the ball.
            ball.localToStageCoordinates(tmp);
            scene.animationLayer.stageToLocalCoordinates(tmp);
            scene.animationLayer.addActor(scene.chestActor);//提高层级
            scene.chestActor.setVisible(true);
            scene.chestActor.setPosition(tmp.x, tmp.y, 1);
            float targetX = scene.ballController.getRight()-60f;
            float targetY = scene.ballController.getY(1) - 5f;
            if (scene.gameState.isStarted()) {
                Actor diamondIcon = scene.diamondIcon;
                if(diamondIcon != null) {
                    // Once the game has started and a diamond icon exists, the target x moves to
                    // 25 past the icon's right edge, minus the same 60 offset.
                    targetX = diamondIcon.getRight()+25f-60f;

                }
            }
            // Align 8 means the chest's left edge and vertical centre end up at the target while
            // it shrinks to 0.3 scale over 0.4 s.
            scene.chestActor.addAction(Actions.parallel(Actions.scaleTo(0.3f, 0.3f, 0.4f), Actions.moveToAligned(targetX, targetY, 8, 0.4f)));
        });
        scene.gameState.state = GameState.NormalPlay;
    }
}
