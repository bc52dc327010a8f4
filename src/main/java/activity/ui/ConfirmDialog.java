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

        O1(220, 255);

// 商店边框
        Image frame = WidgetFactory.createShopFrame(V0(), H0());

        k(frame);

        Layout.centerOn(frame, this);

        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.showMore);

        k(label);

        label.m2(1);

        label.setFontColor(GameUtils.rgb(167, 36, 36));

        label.I1(V0()/2, H0()/2 + 70, 1);

        label.p2(0.8f);

        ToggleButton toggle = new ToggleButton("");

        k(toggle);
        toggle.I1(V0()/2, H0()/2 - 40, 1);

        toggle.setListener(event -> onCloseClicked());
    }

    protected void onCloseClicked() {
        // 未被子类重写时抛出 NullPointerException
        throw null;
    }
}
