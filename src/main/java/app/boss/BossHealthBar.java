/*
 * Builds a boss health bar from a background strip, a horizontal ProgressActor laid over it, and a
 * ring holding a boss portrait picked by pid. setProgress turns a raw health value into a fraction
 * of the starting total.
 */
package app.boss;

import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import carousel.ProgressActor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BossHealthBar extends Group{
    float total;

    ProgressActor progressBar;

    public BossHealthBar(int totalHealth, int pid){
        this.total = totalHealth;
        var bg = AssetCache.newTextureImage("images/ui/boss/nei-boss-jindu.png");
        addActor(bg);


        progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/boss/nei-boss-jindu2.png"),
                ProgressActor.Orientation.Horizon);

        addActor(progressBar);

        progressBar.setSpeed(0.1f);

        var quan = AssetCache.newTextureImage("images/ui/boss/nei-boss-jinduquan.png");

        addActor(quan);

        // Align 8 is left, so the strip's left edge sits 15 units inside the ring's right edge,
        // vertically centred on the ring.
        bg.setPosition(quan.getRight()-15, quan.getHeight()/2, 8);

        Layout.centerOnActor(progressBar, bg);
        progressBar.moveBy(-5, 0);

        setSize(bg.getRight(), quan.getHeight());


        var boss = AssetCache.newTextureImage(BossManager.bossImagePath(pid));
        addActor(boss);
        GameUtils.scaleToHeight(boss, quan.getHeight());

        Layout.centerOnActor(boss, quan);

        // Per-pid nudges to the portrait after it is centred in the ring.
        if(pid==2 || pid == 6){
            boss.moveBy(-7, 2);
        }else if(pid == 5){
            boss.moveBy(2, 0);
        }else if(pid==3||pid==7){
            boss.moveBy(-3, 2);
        }else if(pid == 8){
            boss.moveBy(0, -4);
        }

    }

    public void setProgress(int progress){
        // total must be non-zero; with a total of 200, a value of 50 gives 0.25.
        progressBar.setProgress(progress/total);
    }
}
