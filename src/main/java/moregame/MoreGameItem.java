/*
 * Builds a 140 by 180 tile with an image above a wrapped name label, and opens its link through
 * the platform when tapped. The tile owns the texture it loads and frees it in dispose.
 */
package moregame;

import com.badlogic.gdx.utils.Disposable;
import app.core.LabelFactory;
import platform.Game;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.resource.TextureCache;
import ui.touch.ClickListener;
import com.badlogic.gdx.graphics.Texture;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MoreGameItem extends Group implements Disposable {

    String url;
    Texture image;

    public MoreGameItem(String name, String imageName, String url) {
        setSize(140, 180);
        this.url = url;

        image = new Texture(TextureCache.getFileHandle("moregame/" + imageName));
        Image button = new Image(image);
        GameUtils.scaleToWidth(button, 130);
        addActor(button);
        // Alignment 2 anchors the image's top centre at the tile's top edge. The label below uses
        // 4 to anchor its bottom centre at the tile's bottom.
        button.setPosition(getWidth() / 2, getHeight(), 2);


        AutoFitLabel label = LabelFactory.createOffsetLabel(name, GameUtils.rgb(0xA1, 0x23, 0x02), 400, 20);
        label.setAutoFit(false);
        label.setSize(140, 45);
        label.setWrap(true);
        addActor(label);
        label.setPosition(getWidth() / 2, 0, 4);

        GameUtils.disableChildren(this);


        addListener(new ClickListener() {
            @Override
            public void onTap(Actor target) {
                openUrl();
            }
        });
    }

    protected void openUrl() {
        Game.platform.openUrl(url);
    }

    @Override
    public void dispose() {
        // Clearing the field makes a second dispose call do nothing.
        if(image != null) {
            image.dispose();
            image = null;
        }
    }
}
