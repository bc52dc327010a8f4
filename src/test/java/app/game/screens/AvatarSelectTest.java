/*
 * Opens the avatar dialog on the hub. For the head grid and then the frame grid, it taps a choice
 * other than the current one and checks that PlayerInfo now reports that choice's user object as
 * the player's own.
 */
package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.ui3.PlayerInfo;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class AvatarSelectTest {

    /** Tapping a head picture and a frame in the avatar dialog makes them the player's. */
    @Test
    public void pickHeadPictureAndFrame() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            AvatarSelectDialog dialog = new AvatarSelectDialog(new Image());
            dialog.openNow();
            // Choosing a different entry makes the assertion prove the tap changed the selection;
            // tapping the current one would pass with no change.
            Actor avatar = other(dialog.avatarGrid, PlayerInfo.getHeadPicOrRandom());
            Find.tap(avatar);
            assertEquals(avatar.getUserObject(), PlayerInfo.getHeadPicOrRandom());
            Actor frame = other(dialog.frameGrid, PlayerInfo.getAvatarFrame());
            Find.tap(frame);
            assertEquals(frame.getUserObject(), PlayerInfo.getAvatarFrame());
        });
    }

    /** A tappable choice in the grid other than the current one. */
    private static Actor other(Group grid, int current) {
        Actor found = null;
        for (Actor actor : Find.all(grid, Actor.class)) {
            // A choice is an actor whose user object is an Integer id other than current and that
            // has at least one listener; when several match, the last one found is kept.
            if (actor.getUserObject() instanceof Integer && !actor.getUserObject().equals(current)
                    && actor.getListeners().size > 0) {
                found = actor;
            }
        }
        // Fails the test when the grid holds no other tappable choice.
        assertNotNull(found);
        return found;
    }
}
