package app.beltemex;

import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;

import callback.Callback;

import carousel.ProgressActor;

import h3.h_2;
import h3.i_2;

public class PullDownPanel extends h_2 {

    public Callback onClose; // 关闭事件回调
    ProgressActor scrollBar; // 进度条

    public PullDownPanel() {

        h3.d_2 bg = AssetCache.newTextureImage("images/ui/melveza/dt-fanyedi.png");
        k(bg);
        O1(bg.V0(), bg.H0());
        D1(1);

        scrollBar = new ProgressActor(AssetCache.getLinearAtlas(""), ProgressActor.Orientation.Vertical);
        k(scrollBar);
        Layout.centerOn(scrollBar, this);
        scrollBar.setProgress(0, true);
        scrollBar.l1(0, 2);

        h3.d_2 chan = AssetCache.newTextureImage("images/ui/melveza/dt-fanyegai.png");
        Layout.centerOn(chan, this);
        GameUtils.disableChildren(this);
        s0(new k3.d_2(){
            @Override
            public void l(i_2 event, float x, float y) {
                if (onClose != null)
                    onClose.call();
            }
        });
    }

    float offset;
    public boolean passedHalf;
    public boolean pulling;

    private void updateProgress(float delta) {
        if (pulling)
            offset+=delta;
        else {
            if (offset == 0)
                return;
            offset = 0;
        }

        scrollBar.setProgress(offset / 0.5f, true);

        passedHalf = offset >= 0.5f;

        if (offset >= 1.0f) {
            if (onClose != null)
                onClose.call();
        }
    }

    public void expand() {
        scrollBar.setSpeed(0.3f);
        scrollBar.setProgress(1, false);
    }

    public void collapse() {
        scrollBar.setProgress(0, true);
    }

    @Override
    public void p0(float delta) {
        super.p0(delta);
        updateProgress(delta);
    }
}
