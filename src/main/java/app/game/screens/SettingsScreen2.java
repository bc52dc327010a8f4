/*
 * Builds the settings dialog: a banner panel with menu buttons, sound toggles, the avatar display,
 * name labels, a version line and a privacy link, plus a hidden-corner debug button and a swipe
 * gesture on the title. The constructor calls buildMenu and then initAvatarPanel, and only after
 * that hooks the swipe listener to the title label. The listener fields are field initializers, so
 * they already exist when buildMenu wires them to buttons. The two name labels are shared with
 * NameRefreshListener and with the account panel's finish callback, which both rewrite them after
 * the name or id changes. A separate overlay, rootGroup, holds a scrollable grid of the 16 avatar
 * pictures with a selection mark, and onClickOutside closes that overlay before the dialog itself.
 */
package app.game.screens;

import app.avatar.AvatarActor;
import app.avatar.AvatarFrameActor;
import app.avatar.AvatarPropActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.debug.DebugMenu;
import app.debug.DebugStore;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.PlatformCheck;
import app.game.WidgetFactory;
import app.tormero.NetUtils;
import app.screens.FacebookAccountScreen;
import app.text.UiText;
import app.ui.widget.MusicToggle;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.SoundToggle;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import app.ui2.GameApp;
import activity.ui.BannerPanel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import ui.widget.AutoFitLabel;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import callback2.Listener;
import com.badlogic.gdx.utils.Clipboard;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import platform.Game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import ui.touch.ClickListener;


import task.TimedTask;

import callback2.Callback;

import com.badlogic.gdx.graphics.Color;

import app.ui3.PlayerInfo;

import app.manager.SceneManager;

public class SettingsScreen2 extends BaseDialog {

    /**
     * Holds every menu widget, so the coordinates used in buildMenu are in this panel's space.
     */
    BannerPanel stage;
    /**
     * Avatar picker overlay; onClickOutside uses whether it has a parent to decide between closing
     * the overlay and closing the dialog.
     */
    Group rootGroup;
    Group contentGroup;
    Group avatarGrid;
    AvatarPropActor avatarFrame;
    AvatarFrameActor avatarSelector;
    ToggleButton avatarImage;
    /**
     * The same actor is placed in the avatar grid and passed to AvatarSelectDialog when the avatar
     * button is clicked.
     */
    Image selectionMark;

    /**
     * Package-private so NameRefreshListener can rewrite them after a rename.
     */
    AutoFitLabel shortNameLabel;
    AutoFitLabel displayNameLabel;

    private final Listener<PressButton> onChangeNameClick = new NameRefreshListener(this);
    private final Listener<PressButton> onRateClick = (m) -> {
        Game.platform.openRatePage();
    };
    private final Listener<PressButton> onDeleteClick = (m) -> {
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        dialog.openNow();
    };
    private final Listener<ToggleButton> onHelpClick = (m) -> {
        HelpScreen helpScreen = new HelpScreen(null);
        helpScreen.openNow();
    };

    /**
     * Confirmation prompt for account deletion, with a warning text and yes/no buttons inside a
     * banner panel.
     */
    private static class DeleteConfirmDialog extends BaseDialog {
        DeleteConfirmDialog() {
            Group title = new BannerPanel(560, 510, "Notice", this);
            LayoutUtils.alignTo(this, title);

            Actor icon = AssetCache.newTextureImage("images/ui/setting/set-delete-querenicon.png");
            LayoutUtils.alignToOffset(title, icon, 0, 110);

            Actor outlineLine = AssetCache.newAnimatedImage("images/ui/rate/rate-di2.png", 460, 100, 40, 40, 40, 40);
            LayoutUtils.alignToIndexOffset(title, outlineLine, 1, 0, -40);

            AutoFitLabel sureLabel = LabelFactory.createScaledColorLabel("Are you sure to delete\nall the account?", 0.55f, GameUtils.rgb(0xA8, 0x23, 0x26));
            title.addActor(sureLabel);
            AlignUtils.alignToActor(sureLabel, outlineLine, 1);

            Group buttonGroup = Layout.newHiddenGroup();
            buttonGroup.setSize(460, 100);
            LayoutUtils.alignToFull(title, buttonGroup, 4, 1, 0, 100);

            PressButton leftButton = new PressButton(WidgetFactory.createOrangeTexture(230, 90));
            setButtonLabel(leftButton, UiText.yes, GameUtils.rgb(0xC8, 0x3E, 0x17));
            LayoutUtils.alignToIndex(buttonGroup, leftButton, 8);
            // Confirming clears the stored account through the stats object and then restarts the
            // app.
            leftButton.listener = m -> {
                Game.instance.getStats().clearAccount();
                GameApp.restart();
            };

            PressButton rightButton = new PressButton(WidgetFactory.createGreenTexture(230, 90));
            setButtonLabel(rightButton, UiText.no, GameUtils.rgb(0x04, 0x75, 0x19));
            LayoutUtils.alignToIndex(buttonGroup, rightButton, 16);
            // Declining goes through this dialog's own outside-click handling rather than closing
            // anything directly.
            rightButton.listener = m -> {
                this.onClickOutside();
            };
        }

        private void setButtonLabel(PressButton button, String text, Color color) {
            AutoFitLabel label = LabelFactory.createColoredLabel(text, color);
            label.setWrap(true);
            label.setSize(205, 50);
            label.setAlignment(1);
            Layout.disableTouch(label);
            LayoutUtils.alignTo(button, label);
        }

        @Override
        public void onActivate() {

        }
    }

    /**
     * Given to the account panel as its onFinish, so both labels refresh after an account change;
     * snapping the sizes lets the scroll panes see the new text width.
     */
    private final Callback refreshNamesAction = new Callback() {
        @Override
        public void call() {
            SettingsScreen2.this.shortNameLabel.setText(PlayerInfo.getDisplayName());
            Layout.snapToSize(SettingsScreen2.this.shortNameLabel);
            SettingsScreen2.this.displayNameLabel.setText(SettingsScreen2.this.getPlayerId());
            Layout.snapToSize(SettingsScreen2.this.displayNameLabel);
        }
    };

    // A four-stroke swipe sequence on the title opens the puzzle screen.
    private final InputListener swipeListener = new InputListener() {
        final int maxOffset = 300;
        final int minSwipe = 30;
        // Number of strokes matched so far, from 0 to 3; touchUp advances it and any stroke that
        // does not match resets it to 0.
        int swipeState;
        float startX;
        float startY;
        MemoryPuzzleScreen puzzle;

        // The puzzle screen is created once and reused, but it is added to whichever scene is
        // current each time it opens.
        private void openPuzzle() {
            if (this.puzzle == null) {
                this.puzzle = new MemoryPuzzleScreen();
            }
            SceneManager.getCurrent().addActor(this.puzzle);
            this.puzzle.show();
        }

        // Records where the stroke began; returning true makes scene2d deliver the matching
        // touchUp to this listener.
        @Override
        public boolean touchDown(InputEvent event, float actorX, float actorY, int button, int keyCode) {
            this.startX = actorX;
            this.startY = actorY;
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float actorX, float actorY, int button, int keyCode) {
            // In actor coordinates y grows upward, so the strokes are down, right, left, down,
            // each moving at least 30 with drift under 300 on the other axis. For example, a press
            // at (100, 200) released at (110, 150) moves 50 down with 10 of drift, so the state
            // goes from 0 to 1.
            if (this.swipeState == 0) {
                if (Math.abs(actorX - this.startX) < 300.0f && this.startY - actorY >= 30.0f) {
                    this.swipeState = 1;
                } else {
                    // A failed stroke is not re-checked as a first stroke; the sequence simply
                    // starts over.
                    this.swipeState = 0;
                }
            } else if (this.swipeState == 1) {
                if (Math.abs(actorY - this.startY) < 300.0f && actorX - this.startX >= 30.0f) {
                    this.swipeState = 2;
                } else {
                    this.swipeState = 0;
                }
            } else if (this.swipeState == 2) {
                if (Math.abs(actorY - this.startY) < 300.0f && this.startX - actorX >= 30.0f) {
                    this.swipeState = 3;
                } else {
                    this.swipeState = 0;
                }
            } else if (this.swipeState == 3) {
                // The state returns to 0 whether or not the last stroke matched, so the gesture
                // must be repeated in full to open the puzzle again.
                if (Math.abs(actorX - this.startX) < 300.0f && this.startY - actorY >= 30.0f) {
                    openPuzzle();
                }
                this.swipeState = 0;
            }
        }
    };


    String getPlayerId() {
        String playerId = PlayerInfo.getFacebookId();
        // A missing or empty Facebook id falls back to the session key, so the label always has
        // something to show and copy.
        if (playerId == null || playerId.isEmpty()) {
            playerId = PlayerInfo.getSessionKey();
        }
        return playerId;
    }

    /**
     * Names longer than 12 characters are cut to their first 11 characters plus "...". A
     * 15-character name becomes 14 characters, and a name of exactly 12 is kept whole.
     */
    String getShortName() {
        String displayName = PlayerInfo.getDisplayName();
        if (displayName.length() > 12) {
            displayName = displayName.substring(0, 11) + "...";
        }
        return displayName;
    }

    /**
     * The name labels are created inside buildMenu, and the title listener is attached only after
     * both build steps are done.
     */
    public SettingsScreen2() {
        stage = new BannerPanel(830, 500, UiText.setting, this);
        content.addActor(stage);
        Layout.centerOn(stage, content);
        buildMenu();
        this.initAvatarPanel();
        Layout.enableTouch(stage.titleLabel);
        stage.titleLabel.addListener(swipeListener);
    }

    /**
     * Green variant with a dark green label; createAlertButton is the orange variant with a
     * red-orange label.
     */
    private static PressButton createMenuButton(String title, String imageFile) {
        PressButton button = new PressButton(WidgetFactory.createGreenTexture(360, 83));
        setupButton(button, GameUtils.rgb(0x04, 0x75, 0x19), title, imageFile);
        return button;
    }

    private static PressButton createAlertButton(String title, String imageFile) {
        PressButton button = new PressButton(WidgetFactory.createOrangeTexture(360, 83));
        setupButton(button, GameUtils.rgb(0xC8, 0x3E, 0x17), title, imageFile);
        return button;
    }

    /**
     * The label is attached through attachContent and then narrowed to 128 wide and moved 3 down;
     * the icon is centred at x 70, 5 above the button's middle, which is 46.5 for the 83-high
     * buttons.
     */
    private static void setupButton(PressButton button, Color color, String title, String imageFile) {
        AutoFitLabel label = LabelFactory.createColoredLabel(title, color);
        label.setWrap(true);
        label.setSize(205, 50);
        label.setAlignment(8);
        Layout.disableTouch(label);
        button.attachContent(label, 0.0f, 5.0f);
        label.setWidth(128);
        label.moveBy(0.0f, -3.0f);

        Actor icon = AssetCache.newTextureImage(imageFile);
        button.addActor(icon);
        Layout.disableTouch(icon);
        icon.setPosition(70, button.getHeight() / 2.0f + 5, 1);
    }

    /**
     * With the 830-wide panel, halfWidth is 392 and halfWidthInv is 438. Align 18 (top-right) puts
     * left-column buttons just left of a 46-pixel gap, and align 10 (top-left) puts right-column
     * items just right of it.
     */
    private void buildMenu() {
        float halfWidth = stage.getWidth() / 2.0f - 23.0f;
        float halfWidthInv = stage.getWidth() / 2.0f + 23.0f;

        PressButton editNameButton = createMenuButton(UiText.editName, "images/ui/setting/sz-changename.png");
        editNameButton.listener = onChangeNameClick;

        PressButton rateButton;
        // When isTimeUp is true, the rate slot shows the orange new-version button instead, but
        // both variants open the rate page.
        if (GameUtils.isTimeUp()) {
            rateButton = createAlertButton(UiText.newVersion, "images/ui/setting/sz-gengxintishi.png");
            rateButton.listener = onRateClick;
        } else {
            rateButton = createMenuButton(UiText.rate, "images/ui/setting/sz-rate.png");
            rateButton.listener = onRateClick;
        }

        FacebookAccountScreen facebookScreen = new FacebookAccountScreen();
        facebookScreen.onFinish = refreshNamesAction;
        // On iOS the account panel stays in the layout but is hidden, and the delete button below
        // is placed relative to it to fill its slot.
        facebookScreen.setVisible(!PlatformCheck.isIOS());

        PressButton deleteButton = createAlertButton(UiText.deleteAccount, "images/ui/setting/set-deleteicon.png");
        deleteButton.listener = onDeleteClick;

        ToggleButton helpButton = new ToggleButton("images/ui/setting/sz-help.png");
        helpButton.setListener(onHelpClick);

        MusicToggle musicToggle = new MusicToggle();
        SoundToggle soundToggle = new SoundToggle();

        stage.addActors(editNameButton, rateButton, facebookScreen, deleteButton, helpButton, musicToggle, soundToggle);

        editNameButton.setPosition(halfWidth, 420, 18);
        facebookScreen.setPosition(halfWidthInv, 420, 10);
        rateButton.setPosition(halfWidth, 284, 18);

        if (PlatformCheck.isIOS()) {
            AlignUtils.alignToActor(deleteButton, facebookScreen, 1);
        } else {
            deleteButton.setPosition(halfWidthInv, 284, 10);
        }

        // Help, music and sound sit in one row starting 10 right of the gap, each 122 apart.
        helpButton.setPosition(halfWidthInv + 10, 144, 10);
        musicToggle.setPosition(halfWidthInv + 10 + 122, 144, 10);
        soundToggle.setPosition(halfWidthInv + 10 + 122 + 122, 144, 10);

        avatarFrame = new AvatarPropActor(0, true);
        stage.addActor(avatarFrame);
        avatarFrame.setPosition(105, 100, 1);
        Layout.disableTouch(avatarFrame);

        avatarSelector = new AvatarFrameActor(PlayerInfo.getHeadPicOrRandom(), true);
        stage.addActor(avatarSelector);
        Layout.centerOnActor(avatarSelector, avatarFrame);

        avatarImage = new ToggleButton("images/ui/setting/set-touxiang-xuanze.png");
        stage.addActor(avatarImage);
        Layout.centerOnActor(avatarImage, avatarFrame);
        avatarImage.moveBy(0, -60);
        // The lambda reads selectionMark when it is clicked, so the value set later by
        // initAvatarPanel is the one passed.
        avatarImage.setListener((m) -> new AvatarSelectDialog(selectionMark).openNow());

        Image mapIcon = GameUtils.createMapIcon();
        stage.addActor(mapIcon);
        Layout.centerOnActor(mapIcon, avatarImage);
        mapIcon.moveBy(45, 110);
        // Re-checks the collectible ownership on each tick of the timed task, so the map icon
        // appears or hides without reopening the dialog.
        avatarImage.addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                mapIcon.setVisible(AvatarManager.hasAnyCollectibleOwned());
            }
        });

        shortNameLabel = LabelFactory.createColorLabel("", GameUtils.rgb(82, 14, 13));
        shortNameLabel.setText(getShortName());
        Layout.snapToSize(shortNameLabel);
        shortNameLabel.setFontScale(0.6f);
        // The short name sits 30 above and the player id 30 below the avatar's vertical centre,
        // both starting 4 right of it.
        addNameFrame(shortNameLabel, avatarSelector.getRight() + 4, avatarSelector.getY(1) + 30);
        displayNameLabel = LabelFactory.createColorLabel("", GameUtils.rgb(82, 14, 13));
        displayNameLabel.setText(getPlayerId());
        Layout.snapToSize(displayNameLabel);
        displayNameLabel.setFontScale(0.6f);
        Layout.enableTouch(displayNameLabel);

        // Copies the id only when a clipboard is available, but shows the copied notice either
        // way; any exception is printed and swallowed so a failed copy does not break the dialog.
        displayNameLabel.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
            @Override
            public void clicked(InputEvent event, float actorX, float actorY) {
                try {
                    Clipboard copyAction = Gdx.app.getClipboard();
                    if (copyAction != null) {
                        copyAction.setContents(SettingsScreen2.this.getPlayerId());
                    }
                    GameUtils.showNoticeDialog(UiText.playerIdCopied);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        addNameFrame(displayNameLabel, avatarSelector.getRight() + 4, avatarSelector.getY(1) - 30);
        // The version and privacy labels sit below the panel, at negative y.
        String versionText = "ver." + BuildConfig.versionName;
        Actor versionLabel = LabelFactory.createOffsetLabel(versionText, Color.WHITE, 100, 40);
        stage.addActor(versionLabel);
        versionLabel.setPosition(stage.getWidth() - 20, -15, 18);
        Actor privacyLabel = LabelFactory.createOffsetLabel("Privacy Policy", Color.WHITE, 200, 40);
        stage.addActor(privacyLabel);
        privacyLabel.setPosition(stage.getWidth() / 2.0f, -45, 1);
        Layout.enableTouch(privacyLabel);
        privacyLabel.addListener(new ClickListener() {
            @Override
            public void onTap(Actor actor) {
                Gdx.net.openURI("https://studio.example/privacy-policy");
            }
        });

        // Only added when the debug store flag is on; its alpha is 0, so it is invisible but still
        // clickable at the panel's top-left corner.
        if (DebugStore.isShowAEnabled()) {
            PopupPanel debugButton = WidgetFactory.createGreenButtonSized("DEBUG", 100.0f, 50.0f);
            stage.addActor(debugButton);
            debugButton.getColor().a = 0;
            debugButton.setPosition(0, stage.getHeight(), 10);
            debugButton.listener = m -> new DebugMenu().openNow();
        }
    }


    /**
     * Anchors the frame's left edge at (x, y) and wraps the label in a scroll pane 6 narrower than
     * the frame. Only horizontal scrolling is allowed, with no overscroll, so a long name scrolls
     * sideways inside the frame.
     */
    private void addNameFrame(AutoFitLabel label, float x, float y) {
        Actor nameFrame = AssetCache.newTextureImage("images/ui/setting/sz-renwuname.png");
        stage.addActor(nameFrame);
        nameFrame.setPosition(x, y, 8);
        label.setAlignment(8);
        ScrollPane scrollPane = new ScrollPane(label);
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setOverscroll(false, false);
        scrollPane.setSize(nameFrame.getWidth() - 6, nameFrame.getHeight());
        stage.addActor(scrollPane);
        Layout.centerOnActor(scrollPane, nameFrame);
    }

    /**
     * While the avatar overlay is attached, an outside click only removes it and returns false
     * without reaching the base class. Otherwise it calls NetUtils.loginNoOther before the base
     * handling.
     */
    @Override
    public boolean onClickOutside() {
        if (this.rootGroup.getParent() != null) {
            this.rootGroup.remove();
            return false;
        }
        NetUtils.loginNoOther();
        return super.onClickOutside();
    }

    /**
     * Builds the avatar picker overlay with a full-size background that closes it on any touch, a
     * dark frame, and a 670 by 260 scroll pane around the avatar grid.
     */
    private void initAvatarPanel() {
        this.rootGroup = Layout.newHiddenGroup();

        Actor backgroundTouch = new Actor();
        // Sized from the dialog's size at construction time, so the touch catcher covers the area
        // the dialog had then.
        backgroundTouch.setSize(this.getWidth(), this.getHeight());
        this.rootGroup.addActor(backgroundTouch);
        backgroundTouch.addListener(
                new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        SettingsScreen2.this.rootGroup.remove();
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }
        );
        this.contentGroup = Layout.newHiddenGroup();
        this.rootGroup.addActor(this.contentGroup);

        Actor backgroundFrame = WidgetFactory.createSmallDialogFrame(710, 285);
        backgroundFrame.setColor(GameUtils.rgb(0x35, 0x17, 0x23));
        this.contentGroup.addActor(backgroundFrame);

        this.contentGroup.setSize(backgroundFrame.getWidth(), backgroundFrame.getHeight());
        this.avatarGrid = Layout.newHiddenGroup();
        ScrollPane scrollPane = new ScrollPane(this.avatarGrid);
        scrollPane.setSize(670, 260);
        this.contentGroup.addActor(scrollPane);
        Layout.centerOn(scrollPane, this.contentGroup);
        // The grid starts with height 0; fillAvatarGrid sets the real height before the pane is
        // laid out.
        this.avatarGrid.setSize(scrollPane.getWidth(), 0);
        this.selectionMark = AssetCache.newTextureImage("images/ui/setting/set-xuanzhong.png");
        this.fillAvatarGrid();
        scrollPane.layout();
    }

    /**
     * Places avatar ids 1 to 16 in 6 columns of width 670/6 (about 111.7), each centred in its
     * cell. Rows are 110 apart, so they hold 6, 6 and 4 avatars.
     */
    private void fillAvatarGrid() {
        float colWidth = this.avatarGrid.getWidth() / 6.0f;
        float yPos = 0.0f;

        for (int index = 0; index < 16; ++index) {

            int colIndex = index % 6;
            // yPos drops by 110 at indices 6 and 12, ending at -220, so the first row's centres
            // are at -55, the second's at -165 and the third's at -275.
            if (index != 0 && colIndex == 0) {
                yPos -= 110.0f;
            }
            Image avatarButton = new Image(AvatarActor.loadAvatarTexture(index + 1));
            this.avatarGrid.addActor(avatarButton);
            avatarButton.setPosition(colWidth * colIndex + colWidth / 2.0f, yPos - 55.0f, 1);
            avatarButton.setUserObject(index + 1);
            // The id stored as user object and compared here is index + 1. If no id matches, the
            // mark keeps its earlier position.
            if (index + 1 == PlayerInfo.getHeadPicOrRandom()) {
                Layout.centerOnActor(this.selectionMark, avatarButton);
            }
        }

        // Rows were laid out downward from 0; shift everything up into the positive range.
        this.avatarGrid.setHeight(-(yPos - 110.0f));
        // Added after the avatars so it draws on top of them, and before the shift loop so it
        // moves with the avatar it is centred on.
        this.avatarGrid.addActor(this.selectionMark);
        for (Actor item : this.avatarGrid.getChildren()) {
            item.moveBy(0.0f, -(yPos - 110));
        }
    }

    /**
     * Recentres the banner panel on the dialog each time it is activated.
     */
    @Override
    public void onActivate() {
        Layout.centerOn(this.stage, this);
    }
}
