/*
 * Shows the log captured by DebugStore as a scrolling list of labels, one per line, and lets the
 * user hide lines by tag. The constructor takes one snapshot of the buffer into logLines.
 * refreshList rebuilds the labels, skips lines whose tag is flagged in DebugStore, and runs again
 * after the tag filter menu closes. If logging was never enabled, a single notice label is shown
 * instead.
 */
package app.debug;

import app.game.Layout;
import app.game.NickFont;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.debug.Rgba;

import callback.ActionCallback;

import java.util.Scanner;

public class LogViewer extends BaseDialog {
    /** log文本 */
    String logText;

    /** log行 */
    Array<String> logLines = new Array<String>();

    // region 界面对象
    Group root;

    /** group */
    Group listGroup;
    /** 滚动视图 */
    ScrollPane scrollView;

    /** 关闭按钮 */
    ToggleButton closeButton;

    /** 标签过滤按钮 */
    Label filterButton;
    // endregion

    public LogViewer() {
        this.closeOnBack = true;
        this.mask.getColor().a = 0.95f;

        this.root = Layout.newHiddenGroup();
        this.root.setSize(this.getWidth(), this.getHeight());
        this.addActor(this.root);

        this.listGroup = Layout.newHiddenGroup();
        // The list scrolls inside a pane the size of the dialog; refreshList grows the group
        // beyond that size so the pane can scroll.
        this.scrollView = new ScrollPane(this.listGroup);
        this.scrollView.setSize(this.getWidth(), this.getHeight());
        this.root.addActor(this.scrollView);
        Layout.centerOn(this.scrollView, this.root);

        // Needs listGroup and scrollView to exist, because it fills the group and refreshList lays
        // out the pane.
        this.loadLogLines();

        this.closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
        this.closeButton.setListener(b -> LogViewer.this.onClickOutside());
        this.addActor(this.closeButton);

        // 标签过滤按钮
        this.filterButton = NickFont.createLabel("[过滤]", 1, 1.0f, Rgba.HIGHLIGHT);
        Layout.snapToSize(this.filterButton);
        this.addActor(this.filterButton);
        Layout.enableTouch(this.filterButton);
        this.filterButton.addListener(new ClickListener() {
            @Override
            public void onTap(Actor event) {
                // The list is rebuilt once the filter menu has finished hiding, so tag changes
                // made there take effect.
                new TagFilterMenu().openNow().addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
                    @Override
                    public void run(BaseDialog dialog) {
                        refreshList();
                    }
                });
            }
        });
    }

    private void loadLogLines() {
        this.listGroup.setSize(this.getWidth(), this.getHeight());
        // Without enabled logging there is no buffer, so the notice is shown and logLines stays
        // empty.
        if (DebugStore.getLogBuffer() == null) {
            var label = NickFont.createLabel("未开启日志记录", 1, 1.0f, Rgba.HIGHLIGHT);
            this.listGroup.addActor(label);
            Layout.centerOn(label, this.listGroup);
            return;
        }
        // Takes a snapshot: output logged after this point is not shown until a new viewer is
        // opened.
        this.logText = DebugStore.getLogBuffer().toString();
        var scanner = new Scanner(logText);
        while (scanner.hasNextLine()) {
            var line = scanner.nextLine();
            this.logLines.add(line);
        }
        scanner.close();
        refreshList();
    }

    /*
     * @return 是否隐藏的标签
     */
    private boolean isHidden(String line) {
        // The tag is the text from index 14 up to the next '|'. For "0123456789ABCDnet|msg" the
        // tag is net, and the line is hidden when isTagEnabled("net") is true. Lines with no '|'
        // from index 14 onward stay visible.
        int pos = line.indexOf('|', 14);
        if (pos < 0) {
            return false;
        }
        String tag = line.substring(14, pos);
        return DebugStore.isTagEnabled(tag);
    }

    private void refreshList() {
        // The list is rebuilt from scratch each time, so a tag switched back to shown brings its
        // lines back.
        this.listGroup.clearChildren();
        this.listGroup.setSize(this.getWidth(), this.getHeight());

        float h = 0;
        float w = this.listGroup.getWidth();
        for (var line : this.logLines) {
            if (isHidden(line)) {
                continue;
            }
            var label = NickFont.createLabel(line, 8, 0.6f, Rgba.PRIMARY);
            Layout.snapToSize(label);
            this.listGroup.addActor(label);
            // Labels stack from y 0 upward with a 2-unit gap: a first label 10 units high makes
            // the next one start at 12.
            label.setPosition(0, h);
            h = label.getTop() + 2;
            if (w < label.getWidth()) {
                w = label.getWidth();
            }
        }
        // The group only grows, so it never gets smaller than the visible area, and scrolling
        // covers the widest line and the full height.
        if (this.listGroup.getWidth() < w) {
            this.listGroup.setWidth(w);
        }
        if (this.listGroup.getHeight() < h) {
            this.listGroup.setHeight(h);
        }
        // Lets the pane pick up the group's new size.
        this.scrollView.layout();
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
        // The filter button sits 20 units left of the close button, at the same height.
        this.filterButton.setPosition(this.closeButton.getX() - 20, this.closeButton.getY(), 20);
    }

}
