/*
 * Draws a row's rank number. Ranks 1 to 3 load an image by number, for example rank 2 loads
 * rank-2.png. Any other rank shows a text label.
 */
package app.scene2;

import app.game.GameUtils;
import app.game.TextUtils2;

import app.core.AssetCache;
import app.core.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.widget.AutoFitLabel;

/**
 * 第几名
 */
public class RankBadge extends BoardItem<Integer> {

    float scale = 1;
    protected String text;

    public RankBadge(float size, String text) {
        super("KRank", size);
        this.text = text;
    }

    @Override
    public void draw(BoardSlotView slot, float x, float y, float z, float s) {
        int rank = value;
        if (rank > 0 && rank < 4) {

            Actor ico = AssetCache.newTextureImage(TextUtils2.format("images/ui/rank/rank-%d.png", rank));
            slot.addActor(ico);
            ico.setScale(this.scale);
            ico.setPosition(y, z, 1);
        } else {
            AutoFitLabel rankText = LabelFactory.createPlainLabel(text);
            // Zero or a negative rank keeps the constructor text; rank 7 shows "7".
            if (rank > 0) {
                rankText.setText(rank);
            }
            rankText.setFontScale(0.6F);

            // White marks the local player's row, which BoardSlotView reveals before any item
            // draws.
            if (slot.revealed) {
                rankText.setFontColor(GameUtils.rgb(255, 255, 255));
            } else {
                rankText.setFontColor(GameUtils.rgb(127, 69, 35));
            }

            slot.addActor(rankText);
            rankText.setPosition(y, z, 1);
        }
    }
}
