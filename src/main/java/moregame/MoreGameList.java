/*
 * Shows a dialog holding a horizontally scrolling two-row grid of MoreGameItem tiles, one per
 * loaded link. The items are kept so dispose can free their textures.
 */
package moregame;

import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import activity.ui.BannerPanel;
import app.ui2.BaseDialog;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class MoreGameList extends BaseDialog {

    Group itemContainer;
    ScrollPane scrollPane;
    Array<MoreGameItem> items;
    BannerPanel dialog;

    public MoreGameList() {
        content.addActor(dialog = new BannerPanel(670, 450, UiText.moreGame, this));
        Layout.centerOn(dialog, content);

        Group slotGroup = Layout.newHiddenGroup();
        slotGroup.setSize(580, 400);
        dialog.addActor(slotGroup);
        slotGroup.setPosition(dialog.getWidth() / 2, dialog.getHeight() - 60, 2);

        scrollPane = new ScrollPane(itemContainer = Layout.newHiddenGroup());
        slotGroup.addActor(scrollPane);
        scrollPane.setSize(slotGroup.getWidth(), slotGroup.getHeight());
        // Scrolling is allowed only along x, and overscroll is turned off on both axes.
        scrollPane.setScrollingDisabled(false, true);
        scrollPane.setOverscroll(false, false);

        items = new Array<MoreGameItem>();
        for(String[] link : MoreGameLinks.getInstance().getLinks()) {
            MoreGameItem item = new MoreGameItem(link[0], link[1], link[2]);
            itemContainer.addActor(item);
            items.add(item);
        }

        // two rows: odd items hang below the middle line, even items sit above it
        float hSpace = scrollPane.getWidth() / 3;
        // Each column is one third of the pane wide, with ceil(count / 2) columns, and the content
        // is never narrower than the slot. With a 580-wide pane, 5 items give exactly 580, while 8
        // items give about 773, which scrolls.
        float w = (itemContainer.getChildren().size / 2) * hSpace;
        if(itemContainer.getChildren().size % 2 == 1)
            w += hSpace;
        if(w < slotGroup.getWidth()) w = slotGroup.getWidth();
        itemContainer.setSize(w, scrollPane.getHeight());
        float x = hSpace / 2, yt = itemContainer.getHeight() / 2 + 5, yb = itemContainer.getHeight() / 2 - 5;

        for(int i = 0; i < itemContainer.getChildren().size; ++i) {
            Actor item = itemContainer.getChildren().get(i);
            // Each pair shares one column, so x advances only after the odd item that closes it.
            if(i % 2 == 1) {
                item.setPosition(x, yb, 2);
                x += hSpace;
            } else {
                item.setPosition(x, yt, 4);
            }
        }

        // Lays out the pane again so it picks up the content size set above.
        scrollPane.layout();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(dialog, content);
    }


    @Override
    public void dispose() {
        for(MoreGameItem item : items) {
            item.dispose();
        }
        items.clear();
    }
}
