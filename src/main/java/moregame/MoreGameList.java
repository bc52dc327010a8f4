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
        content.k(dialog = new BannerPanel(670, 450, UiText.moreGame, this));
        Layout.centerOn(dialog, content);

        Group slotGroup = Layout.newHiddenGroup();
        slotGroup.O1(580, 400);
        dialog.k(slotGroup);
        slotGroup.I1(dialog.V0() / 2, dialog.H0() - 60, 2);

        scrollPane = new ScrollPane(itemContainer = Layout.newHiddenGroup());
        slotGroup.k(scrollPane);
        scrollPane.O1(slotGroup.V0(), slotGroup.H0());
        scrollPane.i3(false, true);
        scrollPane.c3(false, false);

        items = new Array<MoreGameItem>();
        for(String[] link : MoreGameLinks.getInstance().getLinks()) {
            MoreGameItem item = new MoreGameItem(link[0], link[1], link[2]);
            itemContainer.k(item);
            items.b(item);
        }

        // two rows: odd items hang below the middle line, even items sit above it
        float hSpace = scrollPane.V0() / 3;
        // Two items share a column, so there are ceil(count / 2) columns; a 580 view gives hSpace
        // about 193.3, and five items make 3 columns, 580 wide.
        float w = (itemContainer.r2().b / 2) * hSpace;
        if(itemContainer.r2().b % 2 == 1)
            w += hSpace;
        // With few items the container is widened to the view so it never ends narrower.
        if(w < slotGroup.V0()) w = slotGroup.V0();
        itemContainer.O1(w, scrollPane.H0());
        float x = hSpace / 2, yt = itemContainer.H0() / 2 + 5, yb = itemContainer.H0() / 2 - 5;

        // x advances only after an odd index, so items 0 and 1 share the first column at hSpace /
        // 2.
        for(int i = 0; i < itemContainer.r2().b; ++i) {
            Actor item = itemContainer.r2().get(i);
            if(i % 2 == 1) {
                item.I1(x, yb, 2);
                x += hSpace;
            } else {
                item.I1(x, yt, 4);
            }
        }

        scrollPane.B2();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(dialog, content);
    }


    @Override
    public void dispose() {
        // Each item frees its image; the list is then cleared so no item is disposed twice.
        for(MoreGameItem item : items) {
            item.dispose();
        }
        items.clear();
    }
}
