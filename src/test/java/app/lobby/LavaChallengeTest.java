package app.lobby;

import static org.junit.Assert.assertEquals;

import activity.MainMapPanel;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.melveza.LavaEntry;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import event.lava.LavaQuestManager;
import java.util.Collections;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

public class LavaChallengeTest {

    /**
     * A player past level 50, the quest in the server's activity table: its hub entry opens
     * the lobby, whose start matches the player with 34 others; a tap then opens the challenge
     * screen with its nine level buttons.
     */
    @Test
    public void entryMatchesPlayersThenOpensTheChallenge() throws Exception {
        GameHarness.run(() -> {
            // Setting _s50 to 3 puts the player past level 50, which the quest needs before its
            // hub entry appears.
            DataFiles.getGameData().putInteger("_s50", 3);
            long now = GameUtils.currentTime();
            LavaQuestManager lava = LavaQuestManager.getInstance();
            // Quest id 1, with a window that opened a second ago and closes in an hour.
            lava.applyActiveData(Collections.singletonMap("lavaQuest1", "1;" + (now - 1000) + ";" + (now + 3600000)));
            Hub.show();
            Find.tap(MainMapPanel.getInstance().findEntry(LavaEntry.class));
            LobbyDialog lobby = Find.all(GameApp.getStage().getRoot(), LobbyDialog.class).get(0);
            for (PopupPanel button : Find.all(lobby, PopupPanel.class)) {
                // The start button is found by its label, so it must equal UiText.start exactly.
                if (button.panelContent.getText().toString().equals(UiText.start)) {
                    Find.tap(button);
                }
            }
            MatchingScene matching = Find.all(GameApp.getStage().getRoot(), MatchingScene.class).get(0);
            // 35 avatars are the player plus the 34 matched others.
            assertEquals(35, lava.getAvatars().size());
            Find.settle(3);
            Find.tap(matching);
            LavaChallengeScreen challenge = Find.all(GameApp.getStage().getRoot(), LavaChallengeScreen.class).get(0);
            // Level buttons are images named "1" to "9". The regex accepts one such digit, and
            // images without a name are skipped before matches() is called.
            assertEquals(9, Find.all(challenge, Image.class).stream()
                    .filter(image -> image.getName() != null && image.getName().matches("[1-9]")).count());
        });
    }
}
