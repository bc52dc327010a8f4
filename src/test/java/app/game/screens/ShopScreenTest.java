package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.ui.CoinPackageItem;
import app.manager.SceneManager;
import app.report.LayerTag;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class ShopScreenTest {

    /** Job 18: the shop opens on the current scene and offers the coin package of config/shop.txt. */
    @Test
    public void shopListsTheConfiguredCoinPackage() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        GameHarness.run(() -> {
            ShopScreen shop = ShopScreen.open(new LayerTag("Map"));
            assertTrue(SceneManager.getCurrent().snapshotStack().first() == shop);
            assertEquals(1, count(shop, CoinPackageItem.class));
        });
    }

    private static int count(Group group, Class<?> type) {
        int n = 0;
        for (Actor child : group.getChildren()) {
            if (type.isInstance(child)) n++;
            if (child instanceof Group) n += count((Group) child, type);
        }
        return n;
    }
}
