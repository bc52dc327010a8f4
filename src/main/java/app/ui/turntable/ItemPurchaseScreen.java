/*
 * Builds a 460 by 50 row with a checkbox and a caption, whose checked state is persisted in
 * ActivityKeys.asuPropKey and read back through isChecked.
 */
package app.ui.turntable;

import app.core.LabelFactory;
import app.data3.ActivityKeys;
import app.game.GameUtils;
import app.game.ToggleImagePanel;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class ItemPurchaseScreen extends Group {
    ToggleImagePanel checkBox;

    public ItemPurchaseScreen() {
        setTransform(false);
        setSize(460.0F, 50.0F);
        
        addActor(checkBox = new ToggleImagePanel("images/ui/common/daojugoumai-kk.png","images/ui/common/ty-duihao2.png"){
            @Override
            public void toggle() {
                super.toggle();

                // Writes the state after every toggle, including the one made by the constructor.
                ActivityKeys.asuPropKey.setFlag(isToggled());
            }
        });
        checkBox.setPosition(25,getHeight()/2f,1);
        
        AutoFitLabel label = LabelFactory.createPlainLabel(UiText.useAfterPurchase);
        addActor(label);
        label.setFontScale(0.55F);
        label.setFontColor(GameUtils.rgb(228,186,101));
        label.setPosition(getWidth()/2+50, getHeight()/2,1);
        
        // A missing flag counts as true; a stored false triggers one toggle, which also stores the
        // resulting state.
        if(!ActivityKeys.asuPropKey.getFlagOrDefault(true))
            checkBox.toggle();
    }
    
    public boolean isChecked()   {
        return checkBox.isToggled();
    }
}
