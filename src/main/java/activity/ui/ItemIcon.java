package activity.ui;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ItemIcon extends Group {

    private final Image icon;

    public ItemIcon(String iconPath) {
        // 加载奖励图标
        icon = AssetCache.newTextureImage(iconPath);

        O1(60, 60);
        k(icon);

        float scale = Math.min(60 / icon.V0(), 60 / icon.H0());
        icon.O1(icon.V0() * scale, icon.H0() * scale);
        Layout.centerOnActor(icon, this);
        Actor label = LabelFactory.createSpecialLabel("");
        k(label);
        Layout.centerOnActor(label, icon);
        label.l1(65, 0);
    }
}
