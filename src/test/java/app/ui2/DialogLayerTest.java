package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.dialog.DialogState;
import app.game.screens.MessageDialog;
import app.manager.SceneManager;
import callback.ActionCallback;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.battle.MapScreenHost;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import testsupport.GameHarness;

public class DialogLayerTest {

    /**
     * Job 2: dialogs stack on the current scene, Back closes the top one and hands focus to the
     * one below; once-only callbacks run once.
     */
    @Test
    public void dialogsStackOnTheSceneAndBackClosesTheTopOne() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        MessageDialog[] d = new MessageDialog[2];
        AtomicInteger hidden = new AtomicInteger();
        GameHarness.run(() -> {
            d[0] = new MessageDialog("first", true);
            d[1] = new MessageDialog("second", true);
            d[0].openNow();
            d[1].openNow();
            d[1].addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
                @Override
                public void run(BaseDialog dialog) {
                    hidden.incrementAndGet();
                }
            });
            assertSame(SceneManager.getCurrent(), d[1].getLayer());
            assertSame(d[1], SceneManager.getCurrent().snapshotStack().first());
        });
        GameHarness.await(() -> d[1].getState() == DialogState.Showed, 120);
        GameHarness.run(() -> GameApp.getStage().keyDown(Input.Keys.BACK));
        GameHarness.await(() -> d[1].getState() == DialogState.Hided, 120);
        GameHarness.run(() -> {
            assertFalse(d[1].isInLayer());
            assertTrue(d[0].isInLayer());
            assertSame(d[0], SceneManager.getCurrent().snapshotStack().first());
            assertEquals(1, hidden.get());
            d[1].show();
        });
        GameHarness.await(() -> d[1].getState() == DialogState.Showed, 120);
        GameHarness.run(() -> d[1].hide());
        GameHarness.await(() -> d[1].getState() == DialogState.Hided, 120);
        assertEquals(1, hidden.get());
        GameHarness.run(() -> {
            try {
                new Group().addActor(new MessageDialog("loose", true));
                fail("a dialog outside a dialog layer");
            } catch (RuntimeException expected) {
            }
        });
    }
}
