/*
 * A 60 by 60 reward cell: loads an icon, scales it to fit the box without distortion, centres it,
 * and places an empty special label 65 to the right of the icon's centre.
 */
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

        setSize(60, 60);
        addActor(icon);

        // The smaller ratio keeps the aspect: a 120 by 90 icon gets min(0.5, 0.667) = 0.5 and
        // becomes 60 by 45.
        float scale = Math.min(60 / icon.getWidth(), 60 / icon.getHeight());
        icon.setSize(icon.getWidth() * scale, icon.getHeight() * scale);
        Layout.centerOnActor(icon, this);
        Actor label = LabelFactory.createSpecialLabel("");
        addActor(label);
        Layout.centerOnActor(label, icon);
        label.moveBy(65, 0);
    }
}
