package moregame;

import C3.p_2;
import app.core.LabelFactory;
import g.r_2;
import app.game.GameUtils;
import h3.h_2;
import app.resource.TextureCache;
import ui.touch.ClickListener;
import app.render2.m_2;
import ui.widget.AutoFitLabel;

public class MoreGameItem extends h_2 implements p_2 {

    String url;
    m_2 image;

    public MoreGameItem(String name, String imageName, String url) {
        // The item is 140 by 180; the button is fitted to width 130, narrower than the item.
        O1(140, 180);
        this.url = url;

        image = new m_2(TextureCache.getFileHandle("moregame/" + imageName));
        j3.d_2 button = new j3.d_2(image);
        GameUtils.fitToWidth(button, 130);
        k(button);
        button.I1(V0() / 2, H0(), 2);


        // The label is fixed at 140 by 45 with auto-fit off, so long names do not resize it.
        AutoFitLabel label = LabelFactory.createOffsetLabel(name, GameUtils.rgb(0xA1, 0x23, 0x02), 400, 20);
        label.setAutoFit(false);
        label.O1(140, 45);
        label.u2(true);
        k(label);
        label.I1(V0() / 2, 0, 4);

        GameUtils.disableChildren(this);


        s0(new ClickListener() {
            @Override
            public void onTap(h3.d_2 target) {
                openUrl();
            }
        });
    }

    protected void openUrl() {
        r_2.t.n().c(url);
    }

    @Override
    public void dispose() {
        // The image is nulled so a second dispose does nothing.
        if(image != null) {
            image.dispose();
            image = null;
        }
    }
}
