/*
 * Holds one collectible card parsed from a tab-separated config line and renders it in one of
 * three states. Ownership counts and new-hint flags live in CardConfig, keyed by id and group, so
 * createView, tryUnlock and getOwnedCount read or write that shared state rather than fields here.
 * drawCard draws the frame, the star border, the name label and an optional NEW tag; a locked card
 * shows only a lock image for its star.
 */
package app.cards;

import app.cardconfig.CardConfig;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.ParseUtils;
import app.game.TextUtils2;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.widget.AutoFitLabel;
import ui.widget.BlendingGroup;

public class Card {
    private final String name;
    private final int group;
    private final int star;
    private final int weight;
    private final int id;
    private Image newTag;

    public Card(int id, int group, int weight, String name, int star) {
        this.id = id;
        this.group = group;
        this.weight = weight;
        this.name = name;
        this.star = star;
    }

    private void drawCard(Group parent, boolean newTag) {
        Actor card = createFrame();
        parent.addActor(card);
        Layout.centerOn(card, parent);
        card.moveBy(0, 0);
        Image star = AssetCache.newTextureImage(TextUtils2.format("images/ui/newcard/card/pai-show-kuang%d.png", this.star));
        parent.addActor(star);
        Layout.centerOn(star, parent);

        AutoFitLabel label = LabelFactory.createSmallOffsetLabel(name, Color.WHITE, 140, 32);
        label.setOutline(1, Color.BLACK);
        parent.addActor(label);
        label.setPosition(parent.getWidth() / 2, 40, 1);


        // The NEW tag needs both no new hint recorded in CardConfig and the caller asking for it;
        // otherwise the newTag field keeps its earlier value, which is null if it was never set.
        if (!CardConfig.hasNewHint(id, group)) {
            if (newTag) {
                this.newTag = AssetCache.newTextureImage("images/ui/newcard/card/pai-new-biaozhi.png");
                parent.addActor(this.newTag);
                this.newTag.setPosition(parent.getWidth() - 15, parent.getHeight() - 15, 1);
            }

        }
    }

    public static Card parse(String line) {
        if (GameUtils.isBlank(line)) {
            return null;
        }
        // The columns are group, id, weight, name and star; for example, the tab-separated values
        // 3, 7, 10, Name, 2 give group 3, id 7, weight 10 and star 2.
        String[] params = line.split("\t");
        int group = ParseUtils.parseIntOr(params, 0, 0);
        int id = ParseUtils.parseIntOr(params, 1, 0);
        int weight = ParseUtils.parseIntOr(params, 2, 0);
        String name = ParseUtils.parseStringAt(params, 3);
        int star = ParseUtils.parseIntOr(params, 4, 0);
        // id, group and star must be positive and the name non-empty; weight may be 0, which adds
        // nothing to the group's total weight.
        if (id <= 0 || group <= 0 || weight < 0 || star <= 0 || name.isEmpty()) {
            DebugLog.report("解析卡牌配置出错 [", line, "]");
            return null;
        }
        return new Card(id, group, weight, name, star);
    }

    /**
     * @return 首次获得时 会返回true
     */
    public boolean tryUnlock() {
        // A duplicate does not raise the count. It becomes wild card fragments instead, CtMax for
        // a 1-star card and UtMax for any other, and the method returns false.
        if (CardConfig.getCardCount(id, group) > 0) {
            CardConfig.addWildCardFragment(star == 1 ? CardConfig.getCardCtMax() : CardConfig.getCardUtMax());
            return false;
        }
        CardConfig.setCardCount(id, group, 1);
        return true;
    }

    public BlendingGroup createActor(boolean isUnlock) {
        return createView(isUnlock, true);
    }

    public BlendingGroup createView(boolean isUnlock, boolean needShowNew) {
        BlendingGroup parent = new BlendingGroup();
        parent.setSize(175, 221);
        // With isUnlock the card is shown with blending and a centred origin (alignment 1); an
        // owned card is shown but ignores touch; an unowned one shows the lock image for its star.
        if (isUnlock) {
            drawCard(parent, needShowNew);
            parent.blending = true;
            parent.setOrigin(1);
        } else if (getOwnedCount() > 0) {
            drawCard(parent, needShowNew);
            parent.setTouchable(Touchable.disabled);
        } else {
            Image lockBg = AssetCache.newTextureImage(TextUtils2.format("images/ui/newcard/card/pai-show-lock%d.png", this.star));
            parent.addActor(lockBg);
            Layout.centerOn(lockBg, parent);

        }
        return parent;
    }

    public int getOwnedCount() {
        return CardConfig.getCardCount(id, group);
    }

    public int getGroupId() {
        return group;
    }

    public Image createFrame() {
        return AssetCache.newTextureImage(getImagePath());
    }

    public String getImagePath() {
        // Group 3 and id 7 give images/ui/newcard/cards/chapter3/zj3-7.
        String path = TextUtils2.format("images/ui/newcard/cards/chapter%d", this.group);
        return path + "/" + "zj" + this.group + "-" + this.id;
    }

    public int getId() {
        return id;
    }

    public int getWeight() {
        return weight;
    }

    public int getStar() {
        return star;
    }

    public Image getNewTag() {
        return newTag;
    }

    @Override
    public String toString() {
        return "{Card|ID[" + id + "] Group[" + group + "] Name[" + name + "] Star[" + star + "] RandWeight[" + weight + "]";
    }
}
