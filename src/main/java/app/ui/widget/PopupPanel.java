package app.ui.widget;

import app.game.Layout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.widget.AutoFitLabel;

/**
 * Press button whose content actor carries a label centered on top of it.
 */
public class PopupPanel extends PressButton {

    /** Not assigned by this class. */
    public Image background;

    /** Label centered on top of the content. */
    public AutoFitLabel panelContent;

    /**
     * Builds a popup panel from a content actor and a label.
     */
    public PopupPanel(Actor background, AutoFitLabel panelContent) {
        super(background);
        this.panelContent = panelContent;
        this.addActor(panelContent);
        // Centering happens after super sized the panel to the background, so the label lands in
        // its middle.
        Layout.centerOn(panelContent, this);
        // Refreshed after positioning so the label's fitted layout matches its final place.
        Layout.snapToSize(panelContent);
    }
}
