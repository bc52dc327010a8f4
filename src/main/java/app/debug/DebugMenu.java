/*
 * Shows a debug dialog with four fixed buttons (log viewer, log recording, tester mode,
 * test-setting display), followed by one button for each entry in DebugStore.debugActions. Each
 * toggle flips its setting in DebugStore or SettingsFlags and then rebuilds its own label from the
 * matching getter, so the text shows the value just written. createButton adds every button to one
 * panel, and spreadY arranges them vertically around the dialog centre. onActivate resizes and
 * recentres that panel and places the close button.
 */
package app.debug;

import app.game.GameUtils;
import app.game.Layout;
import app.game.NickFont;
import app.game.SettingsFlags;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Listener;

import app.debug.Rgba;

public class DebugMenu extends BaseDialog {
    /**
     * Holds all the buttons, so they can be recentred as one group in onActivate.
     */
    Group panel;
    // region 页A开关相关
    /** 页A开关按钮 */
    Label testSettingButton;

    /** 日志 开关按钮 */
    Label logSwitchButton;

    /** 测试者模式 开关按钮 */
    Label testerModeButton;

    /** 打开日志记录 按钮 */
    Label openLogButton;
    // endregion

    ToggleButton closeButton;

    public DebugMenu() {
        this.closeOnBack = true;

        var shadow = this.ensureOutlineFont();
        shadow.getColor().a = 0.95f;

        // Created before any createButton call, since each button is added to this panel.
        this.panel = Layout.newHiddenGroup();
        this.panel.setSize(this.getWidth(), this.getHeight());
        this.addActor(this.panel);

        // Each toggle reads the setting again after flipping it, so its label shows the stored
        // result and not an assumed one.
        this.testSettingButton = this.createButton(getTestSettingText(), new Listener<Actor>() {
            @Override
            public void accept(Actor obj) {
                DebugStore.setShowA(!DebugStore.isShowAEnabled());
                testSettingButton.setText(getTestSettingText());
            }
        });
        this.testerModeButton = this.createButton(getTesterModeText(), new Listener<Actor>() {
            @Override
            public void accept(Actor obj) {
                SettingsFlags.enabled = !SettingsFlags.enabled;
                testerModeButton.setText(getTesterModeText());
            }
        });
        this.logSwitchButton = this.createButton(getLogText(), new Listener<Actor>() {
            @Override
            public void accept(Actor obj) {
                // Flips the persisted ocl flag that getLogText displays.
                DebugStore.getOclStore().setFlag(!DebugStore.getOclStore().getFlag());
                logSwitchButton.setText(getLogText());
            }
        });
        this.openLogButton = this.createButton("[打开日志记录]", new Listener<Actor>() {
            @Override
            public void accept(Actor obj) {
                // Opens a new viewer on each tap, and each viewer takes its own snapshot of the
                // log buffer when it is constructed.
                new LogViewer().show();
            }
        });

        var debugActions = DebugStore.debugActions;
        // The four fixed buttons come first, then one per debug action; 3 actions give an array of
        // 7.
        var buttons = new Actor[debugActions.size() + 4];
        buttons[0] = this.openLogButton;
        buttons[1] = this.logSwitchButton;
        buttons[2] = this.testerModeButton;
        buttons[3] = this.testSettingButton;
        {
            var i = 4;
            // HashMap iteration order decides the order of the action buttons.
            for (var item : debugActions.entrySet()) {
                var callback = item.getValue();
                buttons[i] = this.createButton(item.getKey(), new Listener<Actor>() {
                    @Override
                    public void accept(Actor obj) {
                        callback.call();
                    }
                });
                i++;
            }
        }
        // Arranges all buttons, fixed and action alike, around the dialog centre.
        GameUtils.spreadY(500f, this.getWidth() / 2, this.getHeight() / 2, buttons);

        this.closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        this.closeButton.setListener(b -> DebugMenu.this.onClickOutside());
        this.addActor(this.closeButton);
    }

    private Label createButton(String label, Listener<Actor> listener) {
        // Creates a touchable label, forwards taps to the listener and adds the label to panel, so
        // panel must already be set.
        var btn = NickFont.createLabel(label, 8, 1.0f, Rgba.PRIMARY);
        Layout.enableTouch(btn);
        btn.addListener(new ClickListener() {
            @Override
            public void onTap(Actor event) {
                listener.accept(event);
            }
        });
        panel.addActor(btn);
        return btn;
    }

    private String getTestSettingText() {
        return "开启测试设置显示: " + (DebugStore.isShowAEnabled() ? "是" : "否");
    }

    private String getLogText() {
        return "开启日志记录:" + (DebugStore.getOclStore().getFlag() ? "是" : "否");
    }

    private String getTesterModeText() {
        return "开启测试者模式:" + (SettingsFlags.enabled ? "是" : "否");
    }

    @Override
    protected void playHideAnimation() {
        // Hides without animation by reporting completion at once.
        this.onHideComplete();
    }

    @Override
    protected void playShowAnimation() {
        // Shows without animation by reporting completion at once.
        this.onShowComplete();
    }

    @Override
    public void onActivate() {
        // The panel is resized to the dialog's current size before it is centred.
        this.panel.setSize(this.getWidth(), this.getHeight());
        Layout.centerOn(panel, this);
        // The close button sits 20 units in from the dialog's top and right edges.
        this.closeButton.setPosition(this.getWidth() - 20, this.getHeight() - 20, 18);
    }
}
