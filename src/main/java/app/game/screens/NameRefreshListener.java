package app.game.screens;

import app.game.Layout;
import app.game.WidgetFactory;
import app.ui.widget.PressButton;

import callback2.Listener;

/** Opens the rename prompt and refreshes the settings name labels when it completes. */
class NameRefreshListener implements Listener<PressButton> {

    final SettingsScreen2 owner;

    NameRefreshListener(SettingsScreen2 owner) {
        this.owner = owner;
    }

    @Override
    public void accept(PressButton button) {
        WidgetFactory.showRenamePrompt(() -> {
            // Unlike the Facebook refresh, this one applies the 12-character truncation to the
            // short label.
            owner.shortNameLabel.setText(owner.getShortName());
            Layout.snapToSize(owner.shortNameLabel);
            // The display label's text is changed, but its size is not snapped again here.
            owner.displayNameLabel.setText(owner.getPlayerId());
        });
    }
}
