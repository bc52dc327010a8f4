/*
 * Lists every tag DebugStore knows as a tappable label that switches that tag between hidden and
 * shown. Each tap writes the flag through DebugStore.setTag and updates that label's text and
 * colour. The list is built once, so tags added while the menu is open do not appear. LogViewer
 * rebuilds its own list once this menu has finished hiding.
 */
package app.debug;

import app.game.Layout;
import app.game.NickFont;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.debug.Rgba;

public class TagFilterMenu extends BaseDialog {

    Group root;
    Group listGroup;
    ScrollPane scrollView;
    ToggleButton closeButton;

    public TagFilterMenu() {
        this.closeOnBack = true;

        this.mask.getColor().a = 0.95f;

        this.root = Layout.newHiddenGroup();
        this.root.setSize(this.getWidth(), this.getHeight());
        this.addActor(this.root);

        this.listGroup = Layout.newHiddenGroup();
        // The group is filled before the pane wraps it, and the pane lays out afterwards to pick
        // up the group's height.
        this.loadTags();
        this.scrollView = new ScrollPane(this.listGroup);
        this.scrollView.setSize(this.getWidth(), this.getHeight());
        this.root.addActor(this.scrollView);
        Layout.centerOn(this.scrollView, this.root);
        this.scrollView.layout();

        this.closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        this.closeButton.setListener(b -> TagFilterMenu.this.onClickOutside());
        this.addActor(this.closeButton);
    }

    private void loadTags() {
        this.listGroup.setSize(this.getWidth(), this.getHeight());
        float far = 0;
        for (var tagName : DebugStore.getTagNames()) {
            var btn = createTagButton(tagName, far);
            // Buttons stack upward from y 0 with a 2-unit gap; the tag set's iteration order
            // decides their order.
            far = btn.getTop() + 2;
        }
        if (this.listGroup.getHeight() < far) {
            this.listGroup.setHeight(far);
        }
    }

    private String tagLabel(String tagName) {
        // The bracketed word reflects the current flag: tags flagged as hidden show one word, all
        // other tags show the other.
        return "[" +
                (DebugStore.isTagEnabled(tagName) ? "隐藏" : "显示") + "] " + tagName;
    }

    private Label createTagButton(final String tagName, float pos) {
        boolean enabled = DebugStore.isTagEnabled(tagName);
        var btn = NickFont.createLabel(tagLabel(tagName), 8, 0.8f,
                enabled ? Rgba.MUTED : Rgba.PRIMARY);
        Layout.snapToSize(btn);
        this.listGroup.addActor(btn);
        btn.setPosition(10, pos);
        Layout.enableTouch(btn);
        btn.addListener(new ClickListener() {
            @Override
            public void onTap(Actor event) {
                // The flag is read again at tap time, not taken from the value captured at
                // creation, so repeated taps keep alternating.
                boolean enabled = DebugStore.isTagEnabled(tagName);
                DebugStore.setTag(tagName, !enabled);
                btn.setText(tagLabel(tagName));
                // The colour follows the new state: a tag that was hidden becomes shown and turns
                // PRIMARY, and a shown tag turns MUTED.
                btn.getStyle().fontColor = enabled ? Rgba.PRIMARY : Rgba.MUTED;
            }
        });
        return btn;
    }

    @Override
    protected void playHideAnimation() {
        this.onHideComplete();
    }

    @Override
    protected void playShowAnimation() {
        this.onShowComplete();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(this.root, this);
        this.closeButton.setPosition(this.getWidth() - 20, this.getHeight() - 20, 18);
    }

}
