/*
 * Enumerates the reward items and currencies, each with a numeric id, a PropType, name and
 * description texts and an icon path. Counts live outside the enum in GameKeys.itemKey, keyed by
 * id, so getCount, setCount, add and consume all read or write that shared store. grant depends on
 * the constant: plain items add n times the multiplier, the three constants that override
 * endTimeKey push a stored end time forward, and Vip hands its days to VipManager. Icons are
 * images built from iconPath through AssetCache and fitted to a box.
 */
package game.item;

import app.core.AssetCache;
import app.data3.GameKeys;
import app.game.GameUtils;
import app.prefs.RewardItem;
import app.prefs2.LongSinglePref;
import app.text.UiText;
import app.vip.VipManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 道具/货币种类。数量按道具ID存在 GameKeys.itemKey ("I%d") 中；
 * 没有专用图标的道具用 images/ui/props/<常量名>.png。
 * 时限增益 (TimeBuff) 的数量是时长：Vip 以天计，其余以分钟计，发放时延长对应的结束时间。
 */
public enum CoinWallet implements RewardItem {
    None(0, PropType.None, UiText.ItemNames.undefinedItem, UiText.ItemIntroduce.undefinedItem, "images/ui/props/None.png"),
    Coin(1, PropType.Coin, UiText.ItemNames.coin, UiText.ItemIntroduce.coin, "images/ui/icons/ty-coin-icon.png"),
    Life(2, PropType.Life, UiText.ItemNames.life, UiText.ItemIntroduce.lifeDesc, "images/ui/props/Life.png"),
    /**
     * This is one of three constants that return an end-time key, so grant sees a non-null key and
     * extends the time instead of adding to the item count.
     */
    LifeUnlimited(3, PropType.TimeBuff, UiText.ItemNames.life, UiText.ItemIntroduce.lifeDesc, "images/ui/props/LifeUnlimited.png") {
        @Override
        LongSinglePref endTimeKey() {
            return GameKeys.lfuetKey;
        }
    },
    ReviveCoin(4, PropType.ReviveCoin, UiText.ItemNames.reviveCoin, UiText.ItemIntroduce.reviveCoin, "images/ui/props/ReviveCoin.png"),
    /**
     * Typed as TimeBuff but without an end-time key of its own; grant is replaced entirely, so
     * neither the multiplier nor the minute arithmetic applies.
     */
    Vip(5, PropType.TimeBuff, UiText.ItemNames.vip, UiText.vipPrivilegesDesc, "images/ui/vip/VIPtubiao.png") {
        @Override
        public void grant(int days) {
            VipManager.addDays(days);
        }
    },
    GPLightning(6, PropType.ItemGameProp, UiText.ItemNames.thunderbolt, UiText.ItemIntroduce.straightLineDesc, "images/ui/props/GPLightning.png"),
    GPFireBall(7, PropType.ItemGameProp, UiText.ItemNames.fireBall, UiText.ItemIntroduce.halfScreenDesc, "images/ui/props/GPFireBall.png"),
    GPHammer(8, PropType.ItemGameProp, UiText.ItemNames.hammer, UiText.ItemIntroduce.topMarblesDesc, "images/ui/props/GPHammer.png"),
    GPTornado(9, PropType.ItemGameProp, UiText.ItemNames.tornado, UiText.ItemIntroduce.threeWayDesc, "images/ui/props/GPTornado.png"),
    GSPC_LandMine(10, PropType.GameStartProp, UiText.ItemNames.bomb, UiText.ItemIntroduce.startBombDesc, "images/ui/props/GSPC_LandMine.png"),
    GSPC_Paused(11, PropType.GameStartProp, UiText.ItemNames.frozen, UiText.ItemIntroduce.autoSwitchFaster, "images/ui/props/GSPC_Paused.png"),
    GSPC_Rainbow(12, PropType.GameStartProp, UiText.ItemNames.rainbow, UiText.ItemIntroduce.sameColorDesc, "images/ui/props/GSPC_Rainbow.png"),
    GSP_Bomb(13, PropType.GameStartProp, UiText.ItemNames.gameStartBomb, UiText.ItemIntroduce.gameStartBomb, "images/ui/props/GSP_Bomb.png"),
    time_UnlimitGSPC_LandMine(14, PropType.TimeBuff, UiText.ItemNames.bomb, UiText.ItemIntroduce.startBombDesc, "images/ui/props/time_UnlimitGSPC_LandMine.png") {
        @Override
        LongSinglePref endTimeKey() {
            return GameKeys.utgspcLandmKey;
        }
    },
    time_UnlimitGSPC_Paused(15, PropType.TimeBuff, UiText.ItemNames.frozen, UiText.ItemIntroduce.autoSwitchFaster, "images/ui/props/time_UnlimitGSPC_Paused.png") {
        @Override
        LongSinglePref endTimeKey() {
            return GameKeys.utgspcPudKey;
        }
    },
    Cards(16, PropType.Card, UiText.ItemNames.card, UiText.ItemIntroduce.card, "images/ui/newcard/card/pai-show-icon.png"),
    RandCard(17, PropType.CardProp, UiText.ItemNames.randomCard, UiText.ItemIntroduce.card, "images/ui/newcard/card/pai-show-icon.png"),
    WildCard(18, PropType.CardFunc, UiText.ItemNames.wildCard, UiText.convertWildCard, "images/ui/props/WildCard.png"),
    WildCardFragment(19, PropType.CardFunc, UiText.ItemNames.wildCardTokens, UiText.collectTokensForWildCard, "images/ui/newcard/dlg/pai-wanneng-suipian.png"),
    ChristmasStocking(20, PropType.ChristmasProp, UiText.ItemNames.christmasCandy, UiText.ItemNames.christmasCandy, "images/ui/activeSantaclaus/sd-wazi-icon.png"),
    Prop_GarnoDor(21, PropType.GarnoDor, UiText.ItemNames.garnoDor, UiText.ItemNames.garnoDor, "images/ui/icons/syc-tubiao.png"),
    /** 头像边框 (frame 1, the default, is no item)。 */
    ChristmasAvatar(22, PropType.AvatarFrameProp, UiText.ItemNames.christmasAvatar, UiText.frame, "images/avata/christmasAvatar.png"),
    ObteVoAvatar(23, PropType.AvatarFrameProp, UiText.ItemNames.obteVoAvatar, UiText.frame, "images/avata/obtevoAvatar.png");

    /**
     * Keys the count in GameKeys.itemKey and is what fromId looks up; the 24 constants use 0 to
     * 23, each once.
     */
    private final int id;
    private final PropType type;
    private final String name;
    private final String description;
    private final String iconPath;
    /**
     * There is one value per constant, shared by the whole process and starting at 1. It scales
     * only plain grants, not time buffs or Vip.
     */
    private int multiplier = 1;

    CoinWallet(int id, PropType type, String name, String description, String iconPath) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.iconPath = iconPath;
    }

    /** 按道具ID查找，未知ID返回 None。 */
    public static CoinWallet fromId(int id) {
        // Scans a fresh values() array in order; because the ids are distinct, at most one
        // constant matches.
        for (CoinWallet wallet : values()) {
            if (wallet.id == id) {
                return wallet;
            }
        }
        return None;
    }

    /** 时限增益的结束时间存储；非时限道具为 null。 */
    LongSinglePref endTimeKey() {
        // Default for every constant that does not override it; a null here sends grant down the
        // plain count path.
        return null;
    }

    public int getId() {
        return id;
    }

    /** 道具类型。 */
    @Override
    public PropType getType() {
        return type;
    }

    /** 统计与上报用的键。 */
    @Override
    public String getKey() {
        // Returns the constant's Java name, such as GPHammer, not its display text, so renaming a
        // constant changes this key.
        return name();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getSubtitle() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }

    /** 持有数量。 */
    public int getCount() {
        // Reads the shared store on every call and caches nothing in the enum, so a count changed
        // elsewhere in itemKey shows at once.
        return GameKeys.itemKey.getValue(id);
    }

    @Override
    public int getAmount() {
        return getCount();
    }

    @Override
    public void setCount(int amount) {
        GameKeys.itemKey.setValue(id, amount);
    }

    public void add(int n) {
        GameKeys.itemKey.addValue(id, n);
    }

    /** 扣除数量，不足时扣到 0。 */
    public void consume(int n) {
        // Example: holding 3 and consuming 5 stores 0, not -2.
        setCount(Math.max(0, getCount() - n));
    }

    /** 发放奖励：时限增益从现在或尚未结束的时间起延长 n 分钟，其余累加数量。 */
    public void grant(int n) {
        // Example: with no stored end time (0) and n = 5, end becomes now and the new end is now +
        // 300000 ms. If the stored end is still ahead of now, the 5 minutes are added to that end
        // instead, so buffs stack.
        LongSinglePref key = endTimeKey();
        if (key == null) {
            // With the multiplier at 2, granting 3 adds 6.
            add(n * multiplier);
            return;
        }
        long now = GameUtils.currentTime();
        long end = Math.max(now, key.getValueOrDefault(0L));
        // The long literal makes the product a long, so a large minute count does not overflow
        // int.
        key.setValue(end + n * 60000L);
    }

    /** Whether its count icon carries the amount: none does (buildCountIcon draws the plain icon), so the amount shows in a label. */
    @Override
    public boolean isClaimable() {
        return false;
    }

    @Override
    public Image getIcon() {
        return AssetCache.newTextureImage(iconPath);
    }

    /** 发放倍数 (圣诞袜在活动开关打开时为 2)。 */
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public Image createIcon(float width, float height) {
        Image icon = getIcon();
        // Fits the icon into the width-by-height box; buildSizedIcon and buildCountIcon both come
        // here, so the amount never changes the icon.
        GameUtils.fitSize(icon, width, height);
        return icon;
    }

    @Override
    public Image buildSizedIcon(float width, float height) {
        return createIcon(width, height);
    }

    @Override
    public Image buildCountIcon(int amount, float width, float height) {
        return createIcon(width, height);
    }
}
