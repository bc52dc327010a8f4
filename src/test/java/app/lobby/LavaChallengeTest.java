package app.lobby;

import static org.junit.Assert.assertEquals;

import activity.MainMapPanel;
import app.passkey.PasskeyTest;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.melveza.LavaEntry;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.BufferUtils;
import event.lava.LavaQuestManager;
import game.battle.BattleSceneTest;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

public class LavaChallengeTest {

    /**
     * A player past level 50, the quest in the server's activity table: its hub entry opens
     * the lobby, whose start matches the player with 34 others; a tap then opens the challenge
     * screen with its nine level buttons. Its first level won, the challenge shows who fell into the lava.
     */
    @Test
    public void entryMatchesPlayersThenOpensTheChallenge() throws Exception {
        GameHarness.run(() -> {
            DataFiles.getGameData().putInteger("_s50", 3);
            long now = GameUtils.currentTime();
            LavaQuestManager lava = LavaQuestManager.getInstance();
            lava.applyActiveData(Collections.singletonMap("lavaQuest1", "1;" + (now - 1000) + ";" + (now + 3600000)));
            Hub.show();
            Find.tap(MainMapPanel.getInstance().findEntry(LavaEntry.class));
            LobbyDialog lobby = Find.all(GameApp.getStage().getRoot(), LobbyDialog.class).get(0);
            for (PopupPanel button : Find.all(lobby, PopupPanel.class)) {
                if (button.panelContent.getText().toString().equals(UiText.start)) {
                    Find.tap(button);
                }
            }
            MatchingScene matching = Find.all(GameApp.getStage().getRoot(), MatchingScene.class).get(0);
            assertEquals(35, lava.getAvatars().size());
            Find.settle(3);
            Find.tap(matching);
            LavaChallengeScreen challenge = Find.all(GameApp.getStage().getRoot(), LavaChallengeScreen.class).get(0);
            assertEquals(9, Find.all(challenge, Image.class).stream()
                    .filter(image -> image.getName() != null && image.getName().matches("[1-9]")).count());

            // the race's first level won: back on the hub the challenge shows three players fall
            // into the lava, each in a wave drawn with the lava shader while what was drawn before
            // it keeps the batch's own shader
            challenge.hide();
            BattleSceneTest.winOneColourLevel(11);
            Find.settle(7);
            Hub.show();
            challenge = PasskeyTest.popUntil(LavaChallengeScreen.class);
            Find.settle(3);
            List<LavaWaveActor> waves = Find.all(challenge, LavaWaveActor.class);
            assertEquals(3, waves.size());

            List<Integer> flushed = new ArrayList<>();
            SpriteBatch batch = new SpriteBatch() {
                @Override
                public void flush() {
                    IntBuffer program = BufferUtils.newIntBuffer(16);
                    Gdx.gl.glGetIntegerv(GL20.GL_CURRENT_PROGRAM, program);
                    int calls = renderCalls;
                    super.flush();
                    if (renderCalls > calls) flushed.add(program.get(0)); // the sprites drawn, with this program
                }
            };
            int own = batch.getShader().getHandle();
            batch.begin();
            Find.all(challenge, Image.class).get(0).draw(batch, 1); // an actor drawn before the wave
            waves.get(0).draw(batch, 1);
            batch.end();
            batch.dispose();
            assertEquals(own, (int) flushed.get(0));
        });
    }
}
