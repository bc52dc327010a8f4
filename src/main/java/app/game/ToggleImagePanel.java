/*
 * Two-image toggle: the second image is centered over the first and is shown exactly while isOn is
 * true, and a click flips the flag. Both images start visible with isOn true, and the group takes
 * the first image's size.
 */
package app.game;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class ToggleImagePanel extends Group {
    boolean isOn;
    Image onImg;
    Image offImg;

    public ToggleImagePanel(String onTex, String offTex){
        setTransform(false);
        isOn = true;
        onImg=AssetCache.newTextureImage(onTex);
        addActor(onImg);
        setSize(onImg.getWidth(), onImg.getHeight());
        offImg = AssetCache.newTextureImage(offTex);
        addActor(offImg);
        Layout.centerOnActor(offImg, onImg);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggle();
            }
        });
    }


    /**
     * Only the overlay's visibility changes; the base image always stays shown.
     */
    public void toggle() {
        isOn = !isOn;
        offImg.setVisible(isOn);
    }

    public boolean isToggled(){
        return isOn;
    }

}
