/*
 * Builds a fixed 220 by 255 panel: a shop frame filling it, a dark red prompt label in the upper
 * half and a toggle button in the lower half, whose listener forwards every tap to the
 * onCloseClicked hook.
 */
package activity.ui;

import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import app.ui.widget.ToggleButton;

import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ConfirmDialog extends Group {

    public ConfirmDialog() {

        // The size must be set first, because the frame and both widgets are sized and placed from
        // getWidth and getHeight.
        setSize(220, 255);

// 商店边框
        Image frame = WidgetFactory.createShopFrame(getWidth(), getHeight());

        addActor(frame);

        Layout.centerOn(frame, this);

        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.showMore);

        addActor(label);

        label.setAlignment(1);

        label.setFontColor(GameUtils.rgb(167, 36, 36));

        // Align 1 centres the label on the point, here 70 above the middle: 127.5 + 70 = 197.5.
        label.setPosition(getWidth()/2, getHeight()/2 + 70, 1);

        label.setFontScale(0.8f);

        ToggleButton toggle = new ToggleButton("");

        addActor(toggle);
        // Centred 40 below the middle, at y = 87.5.
        toggle.setPosition(getWidth()/2, getHeight()/2 - 40, 1);

        toggle.setListener(event -> onCloseClicked());
    }

    protected void onCloseClicked() {
        // 未被子类重写时抛出 NullPointerException
        throw null;
    }
}
