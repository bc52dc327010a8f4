/*
 * Dialog with two tabs that lets the player choose an avatar or an avatar frame. Each tab has its
 * own page, holding a scroll pane over a grid of tiles, and each grid lists the player's owned
 * props first, followed by built-in default ids. Tapping a tile stores the id in PlayerInfo and
 * moves the single shared selection mark into that grid. The constructor builds the frame, close
 * button, tabs and timed indicator dots, then builds both pages and finally calls selectTab(0),
 * which shows the avatar page and marks the current avatar.
 */
package app.game.screens;

import task.TimedTask;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AvatarManager;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.game.Tile;
import app.game.TileGroup;
import ui.touch.ClickListener;
import app.ui3.PlayerInfo;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;

import game.item.CoinWallet;
import game.item.PropType;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.Iterator;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class AvatarSelectDialog extends BaseDialog {
    /**
     * One image, supplied by the caller, that is re-parented between the two grids, so only one
     * selection mark is ever on screen.
     */
    Image selectedMark;
    /**
     * The pages sit on top of each other at the same spot; selectTab makes exactly one of them
     * visible.
     */
    Group avatarPage;
    Group framePage;
    /**
     * The grids are the scroll pane contents; each tappable child carries its id as an Integer
     * user object.
     */
    Group avatarGrid;
    Group frameGrid;
    Group root;
    Image background;
    /**
     * The id stored on each actor through setUserObject is read back here; actors without one would fail the
     * cast.
     */
    ClickListener avatarClickListener = new ClickListener() {
        @Override
        public void onTap(Actor actor) {
            int intValue = ((Integer) actor.getUserObject()).intValue();
            // The choice is saved before the mark moves, so selectTab later finds the same tile by
            // this id.
            PlayerInfo.setHeadPic(intValue);
            AvatarSelectDialog.this.selectAvatar(actor);
            AvatarManager.revokeAvatar(intValue);
        }
    };
    /**
     * Mirrors the avatar listener but writes the frame id, and then passes that id to the same
     * AvatarManager.revokeAvatar call.
     */
    ClickListener frameClickListener = new ClickListener() {
        @Override
        public void onTap(Actor actor) {
            int intValue = ((Integer) actor.getUserObject()).intValue();
            PlayerInfo.setAvatarFrame(intValue);
            AvatarSelectDialog.this.selectFrame(actor);
            AvatarManager.revokeAvatar(intValue);
        }
    };
    AutoFitLabel tabAvatarLabel;
    AutoFitLabel tabFrameLabel;

    // owned prop ids first, followed by the default ids
    private int[] collectOwnedIds(PropType type, int[] defaultIds) {
        Array<Integer> ids = new Array<>();
        for (CoinWallet wallet : CoinWallet.values()) {
            if (wallet.getType() == type && wallet.getAmount() > 0) {
                ids.add(wallet.getId());
            }
        }
        int[] result = new int[ids.size + defaultIds.length];
        if (ids.size > 0) {
            for (int i = 0; i < ids.size; i++) {
                result[i] = ids.get(i).intValue();
            }
        }
        for (int i2 = 0; i2 < defaultIds.length; i2++) {
            result[ids.size + i2] = defaultIds[i2];
        }
        return result;
    }

    /**
     * A null result means the id is a plain default with no prop behind it, which picks the
     * default tile branch in buildAvatarPage.
     */
    private CoinWallet findAvatarProp(int id) {
        for (CoinWallet wallet : CoinWallet.values()) {
            if (wallet.getType() == PropType.AvatarProp && id == wallet.getId()) {
                return wallet;
            }
        }
        return null;
    }

    private CoinWallet findAvatarFrameProp(int id) {
        for (CoinWallet wallet : CoinWallet.values()) {
            if (wallet.getType() == PropType.AvatarFrameProp && id == wallet.getId()) {
                return wallet;
            }
        }
        return null;
    }

    private void selectAvatar(Actor actor) {
        // Removing first detaches the mark from whichever grid held it, since it may still be in
        // frameGrid.
        this.selectedMark.remove();
        this.avatarGrid.addActor(this.selectedMark);
        Layout.centerOnActor(this.selectedMark, actor);
        // Moves the mark 40 right and 40 down from the tile's centre, toward its lower-right
        // corner.
        this.selectedMark.moveBy(40.0f, -40.0f);
        Group group = this.avatarGrid;
        // Unlike selectFrame, this raises avatarGrid itself within its parent; the mark is already
        // drawn last, because addActor appended it.
        group.setZIndex(group.getChildren().size);
    }

    private void selectFrame(Actor actor) {
        this.selectedMark.remove();
        this.frameGrid.addActor(this.selectedMark);
        Layout.centerOnActor(this.selectedMark, actor);
        this.selectedMark.moveBy(40.0f, -40.0f);
        // An index at or past the child count puts the mark last, so it draws above every tile.
        this.selectedMark.setZIndex(this.frameGrid.getChildren().size);
    }

    private void selectTab(int selectedTab) {
        // The selected tab's label gets the first colour and the other label gets the second.
        this.tabAvatarLabel.setFontColor(selectedTab == 0 ? GameUtils.rgb(180, 46, 19) : GameUtils.rgb(117, 77, 42));
        this.tabFrameLabel.setFontColor(selectedTab == 1 ? GameUtils.rgb(180, 46, 19) : GameUtils.rgb(117, 77, 42));
        Group group = this.framePage;
        if (group != null) {
            group.setVisible(selectedTab == 1);
        }
        Group group2 = this.avatarPage;
        if (group2 != null) {
            // The avatar page is shown exactly when the frame page is hidden.
            group2.setVisible(!this.framePage.isVisible());
        }
        if (selectedTab == 1) {
            int currentFrameId = PlayerInfo.getAvatarFrame();
            if (this.frameGrid != null) {
                Iterator<Actor> it = this.frameGrid.getChildren().iterator();
                while (it.hasNext()) {
                    Actor item = it.next();
                    Object id = item.getUserObject();
                    // Children without an id, such as the mark or a badge, are compared as 0.
                    if (id == null) {
                        id = 0;
                    }
                    if (((Integer) id).intValue() == currentFrameId) {
                        selectFrame(item);
                        // Returning right after the move matters, because selectFrame has just
                        // changed the child list this iterator walks.
                        return;
                    }
                }
                return;
            }
            return;
        }
        int currentAvatarId = PlayerInfo.getHeadPicOrRandom();
        if (this.avatarGrid != null) {
            Iterator<Actor> it2 = this.avatarGrid.getChildren().iterator();
            while (it2.hasNext()) {
                Actor item2 = it2.next();
                Object id2 = item2.getUserObject();
                if (id2 == null) {
                    id2 = 0;
                }
                if (((Integer) id2).intValue() == currentAvatarId) {
                    selectAvatar(item2);
                    return;
                }
            }
        }
    }

    private void buildAvatarPage() {
        // These sixteen ids are always listed, after any owned avatar props.
        int[] defaultAvatars = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        int[] ownedAvatars = collectOwnedIds(PropType.AvatarProp, defaultAvatars);
        // Rows are 130 apart in the height but 150 apart in placement; with only the 16 defaults,
        // 16 / 5 is 3 in integer division, giving 3 * 130 + 220 = 610.
        this.avatarGrid.setHeight(MathUtils.ceil(ownedAvatars.length / 5) * 130 + 220);
        // Centre y of the first row, 80 below the grid's top.
        float y = this.avatarGrid.getHeight() - 80.0f;
        for (int i = 0; i < ownedAvatars.length; i++) {
            final int avatarId = ownedAvatars[i];
            CoinWallet prop = findAvatarProp(avatarId);
            Actor current = null;
            if (prop == null) {
                // Default avatar: a backing image plus the avatar texture picked by id; the avatar
                // image, not the backing, holds the id and the listener.
                Image bg = AssetCache.newTextureImage("images/ui/setting/set-touxiang-moren.png");
                this.avatarGrid.addActor(bg);
                Actor avatar = AssetCache.newTextureImage(TextUtils2.format("images/avata/tx (%d).png", Integer.valueOf(ownedAvatars[i])));
                this.avatarGrid.addActor(avatar);
                // Five columns 130 apart from x 70 and rows 150 apart going down, centred by align
                // 1: index 7 lands in column 2 at x 330, one row down at y - 150.
                avatar.setPosition(70.0f + (i % 5) * 130, y - (MathUtils.floor(i / 5) * 150.0f), 1);
                // The backing can only be centred once the avatar has been positioned.
                Layout.centerOnActor(bg, avatar);
                avatar.setUserObject(avatarId);
                avatar.addListener(this.avatarClickListener);
                if (avatarId == PlayerInfo.getHeadPicOrRandom()) {
                    current = avatar;
                }
            } else {
                Image bg2 = AssetCache.newTextureImage("images/ui/setting/set-touxiang-moren.png");
                Image prop2 = prop.createIcon(80.0f, 80.0f);
                prop2.setOrigin(1);
                // The prop icon is added before the backing, so the backing draws over it and
                // receives the taps.
                this.avatarGrid.addActor(prop2);
                this.avatarGrid.addActor(bg2);
                // The origin is centred by setOrigin(1), so the 80-unit icon grows to 100 around
                // its middle.
                prop2.setScale(1.25f);
                bg2.setPosition(70.0f + (i % 5) * 130, y - (MathUtils.floor(i / 5) * 150.0f), 1);
                Layout.centerOnActor(prop2, bg2);
                bg2.setUserObject(avatarId);
                bg2.addListener(this.avatarClickListener);
                if (avatarId == PlayerInfo.getHeadPicOrRandom()) {
                    current = bg2;
                }
                // Badge offset 50 up and right from the tile centre; on each tick of the TimedTask
                // it is shown only while AvatarManager reports the avatar as owned.
                final Image badge = GameUtils.createMapIcon();
                this.avatarGrid.addActor(badge);
                Layout.centerOnActor(badge, bg2);
                badge.moveBy(50.0f, 50.0f);
                prop2.addAction(new TimedTask(1.0f) {
                    @Override
                    public void onTick() {
                        badge.setVisible(AvatarManager.isAvatarOwned(avatarId));
                    }
                });
            }
            // Marks the current choice while building; selectTab repeats this search when the tab
            // is shown.
            if (current != null) {
                selectAvatar(current);
            }
        }
    }

    private void buildFramePage() {
        // Frame 1 is the only built-in frame.
        int[] defaultFrames = {1};
        int[] ownedFrames = collectOwnedIds(PropType.AvatarFrameProp, defaultFrames);
        // The height stays fixed at 350 whatever the number of frames, and the layout uses four
        // columns 160 apart: index 5 lands in column 1 at x 230, one row down.
        this.frameGrid.setHeight(350.0f);
        float y = this.frameGrid.getHeight() - 80.0f;
        for (int i = 0; i < ownedFrames.length; i++) {
            final int frameId = ownedFrames[i];
            CoinWallet prop = findAvatarFrameProp(frameId);
            Actor current = null;
            if (prop == null) {
                // Every default frame uses the same image, whatever its id.
                Actor actor = AssetCache.newTextureImage("images/avata/avatarFrame1.png");
                this.frameGrid.addActor(actor);
                actor.setPosition(70 + ((i % 4) * 160), y - (MathUtils.floor(i / 4) * 150.0f), 1);
                actor.setUserObject(frameId);
                actor.addListener(this.frameClickListener);
                if (frameId == PlayerInfo.getAvatarFrame()) {
                    current = actor;
                }
            } else {
                Image frameIcon = prop.createIcon(120.0f, 120.0f);
                // The icon is wrapped in a group so the owned badge can be its child.
                Group prop2 = new Group();
                prop2.setSize(frameIcon.getWidth(), frameIcon.getHeight());
                prop2.addActor(frameIcon);
                this.frameGrid.addActor(prop2);
                prop2.setOrigin(1);
                // A libGDX group applies scale to its children only when transform is on, so
                // without this the 1.2 scale would not enlarge the icon.
                prop2.setTransform(true);
                prop2.setScale(1.2f);
                // Placed 10 lower than default frame tiles in the same row.
                prop2.setPosition(70 + ((i % 4) * 160), y - (MathUtils.floor(i / 4) * 150.0f) - 10.0f, 1);
                prop2.setUserObject(frameId);
                prop2.addListener(this.frameClickListener);
                if (frameId == PlayerInfo.getAvatarFrame()) {
                    current = prop2;
                }
                final Image badge = GameUtils.createMapIcon();
                // As a child of the group, the badge moves and scales with the tile, sitting at
                // 90,100 inside it.
                prop2.addActor(badge);
                badge.moveBy(90.0f, 100.0f);
                prop2.addAction(new TimedTask(1.0f) {
                    @Override
                    public void onTick() {
                        badge.setVisible(AvatarManager.isAvatarFrameOwned(frameId));
                    }
                });
            }
            if (current != null) {
                selectFrame(current);
            }
        }
    }

    /**
     * Each grid must be sized to its scroll pane before its build method runs, because the build
     * methods read the grid height to place the first row.
     */
    private void buildPages() {
        this.avatarPage = Layout.newHiddenGroup();
        this.avatarPage.setSize(651.0f, 350.0f);
        this.root.addActor(this.avatarPage);
        this.avatarPage.setPosition(this.root.getWidth() / 2.0f, (this.root.getHeight() / 2.0f) - 30.0f, 1);
        this.avatarGrid = Layout.newHiddenGroup();
        Actor avatarScroll = new ScrollPane(this.avatarGrid);
        avatarScroll.setSize(this.avatarPage.getWidth(), this.avatarPage.getHeight());
        this.avatarPage.addActor(avatarScroll);
        // The width is kept, while the build method below replaces the height with one derived
        // from the tile count.
        this.avatarGrid.setSize(avatarScroll.getWidth(), avatarScroll.getHeight());
        buildAvatarPage();
        this.framePage = Layout.newHiddenGroup();
        this.framePage.setSize(651.0f, 350.0f);
        this.root.addActor(this.framePage);
        this.framePage.setPosition(this.root.getWidth() / 2.0f, (this.root.getHeight() / 2.0f) - 30.0f, 1);
        this.frameGrid = Layout.newHiddenGroup();
        Actor frameScroll = new ScrollPane(this.frameGrid);
        frameScroll.setSize(this.framePage.getWidth(), this.framePage.getHeight());
        this.framePage.addActor(frameScroll);
        this.frameGrid.setSize(frameScroll.getWidth(), frameScroll.getHeight());
        buildFramePage();
    }

    /**
     * The button passed in becomes the shared selection mark.
     */
    public AvatarSelectDialog(Image button) {
        this.selectedMark = button;
        Group createHiddenGroup = Layout.newHiddenGroup();
        this.root = createHiddenGroup;
        content.addActor(createHiddenGroup);
        Actor outBg = AssetCache.newAnimatedImage("images/ui/bgbox/ty-uidiban.png", 850.0f, 528.0f, 75, 75, 55, 80);
        this.root.addActor(outBg);
        this.root.setSize(outBg.getWidth(), outBg.getHeight());
        Image bg = AssetCache.newTextureImage("images/ui/setting/set-dadiban.png");
        this.background = bg;
        this.root.addActor(bg);
        Layout.centerOn(this.background, outBg);
        this.background.moveBy(0.0f, -35.0f);
        Actor closeButton = new CloseButton(this);
        this.root.addActor(closeButton);
        // Align 18 is libGDX top-right, placing the button's top-right corner 15 beyond the root's
        // top-right corner plus the dialog's right and top values.
        closeButton.setPosition(this.root.getWidth() + getRight() + 15.0f, this.root.getHeight() + getTop() + 15.0f, 18);
        TileGroup tabGroup = new TileGroup(this.background.getWidth(), 65.0f) {
            @Override
            protected void onTileSelected(int index) {
                // Tab index 0 is avatars and index 1 is frames, as selectTab expects.
                AvatarSelectDialog.this.selectTab(index);
            }
        };
        this.root.addActor(tabGroup);
        tabGroup.setPosition(this.background.getX(1), this.background.getTop() + 32.5f, 1);
        Tile tabAvatar = new Tile("images/ui/setting/set-fenye2.png", "images/ui/setting/set-fenye1.png", tabGroup);
        Tile tabFrame = new Tile("images/ui/setting/set-fenye2.png", "images/ui/setting/set-fenye1.png", tabGroup);
        tabGroup.addTiles(new Tile[]{tabAvatar, tabFrame});
        // Shifts the second tab by one tab width, so the two tabs sit side by side.
        tabFrame.moveBy(tabFrame.getWidth(), 0.0f);
        tabAvatar.addActor(this.tabAvatarLabel = LabelFactory.createPlainLabel(UiText.photo));
        this.tabAvatarLabel.setAlignment(1);
        this.tabAvatarLabel.setFontScale(0.75f);
        this.tabAvatarLabel.setPosition(tabAvatar.getWidth() / 2.0f, tabAvatar.getHeight() / 2.0f, 1);
        tabFrame.addActor(this.tabFrameLabel = LabelFactory.createPlainLabel(UiText.frame));
        this.tabFrameLabel.setAlignment(1);
        this.tabFrameLabel.setFontScale(0.75f);
        this.tabFrameLabel.setPosition(tabFrame.getWidth() / 2.0f, tabFrame.getHeight() / 2.0f, 1);
        // If this fires onTileSelected, selectTab runs before the pages exist; the null checks in
        // selectTab cover that case.
        tabGroup.selectTile(tabAvatar);
        final Image avatarDot = GameUtils.createMapIcon();
        tabAvatar.addActor(avatarDot);
        avatarDot.setPosition(tabAvatar.getWidth() - 12.0f, tabAvatar.getHeight() - 10.0f, 1);
        final Image frameDot = GameUtils.createMapIcon();
        tabFrame.addActor(frameDot);
        frameDot.setPosition(tabFrame.getWidth() - 12.0f, tabFrame.getHeight() - 10.0f, 1);
        // Each dot stays visible while AvatarManager reports any owned avatar or frame for its
        // tab.
        addAction(new TimedTask(1.0f) {
            @Override
            public void onTick() {
                avatarDot.setVisible(AvatarManager.hasAnyAvatarOwned());
                frameDot.setVisible(AvatarManager.hasAnyAvatarFrameOwned());
            }
        });
        buildPages();
        // Runs after buildPages so that both pages and grids exist when visibility is set and the
        // mark is placed.
        selectTab(0);
    }

    @Override
    public void onActivate() {
        // Recentres the root on the dialog each time it is activated.
        Layout.centerOnActor(this.root, this);
    }
}
