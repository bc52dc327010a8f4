/*
 * Builds a 510 by 368 pause panel for a BattleScene with sound and music toggles, a home button
 * and a resume button. Resume and the banner's close both call onDialogClosed and then hide. Home
 * only calls onBackPressed2 and leaves the dialog shown.
 */
package app.game.screens;

import app.game.Layout;

import app.game.GameUtils;

import app.game.WidgetFactory;

import activity.ui.BannerPanel;

import app.ui.widget.ToggleButton;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import app.ui.widget.MusicToggle;

import app.ui.widget.SoundToggle;

import app.ui2.BaseDialog;

import app.text.UiText;

import game.battle.BattleScene;

import com.badlogic.gdx.scenes.scene2d.Group;

public class SettingsScreen extends BaseDialog {

Group panel;
BannerPanel banner;

public SettingsScreen(final BattleScene battleScene) {

keepOpen = true;




panel = Layout.newHiddenGroup();
panel.setSize(510, 368);
content.addActor(panel);





banner = new BannerPanel(panel.getWidth(), panel.getHeight(), UiText.paused, this);


panel.addActor(banner);
Layout.centerOn(banner, panel);

// Closing from the banner and from resume both resume the game (onDialogClosed) before hiding.
banner.rewardView.setListener(rewardView -> {


battleScene.onDialogClosed();

hide();
});


SoundToggle soundToggle = new SoundToggle();
panel.addActor(soundToggle);

MusicToggle musicToggle = new MusicToggle();
panel.addActor(musicToggle);


ToggleButton back;
back = new ToggleButton("images/ui/setting/nei-home.png");
panel.addActor(back);

// The three buttons share a span of 410, centred at (255, 214), which is 30 above the panel
// centre.
GameUtils.spreadX(panel.getWidth() - 100, panel.getWidth() / 2, panel.getHeight() / 2 + 30, musicToggle, soundToggle, back);

back.setListener(button ->
{



battleScene.onBackPressed2();
});

PopupPanel resume;
resume = WidgetFactory.createGreenButtonSized(UiText.continueLabel, 305, 83);
panel.addActor(resume);

// Centred 80 above the panel's bottom, below the toggle row.
resume.setPosition(panel.getWidth() / 2, 80, 1);
resume.panelContent.setFontScale(0.7f);


resume.listener = (PressButton button) -> {




battleScene.onDialogClosed();

hide();
};
}

@Override
public void onActivate() {
// Centres the panel on the dialog each time it activates.
Layout.centerOn(panel, this);
}
}
