package game.item;

/**
 * Prop categories. Each ordinal follows declaration order, so inserting a constant shifts the
 * ordinals of all that follow.
 */
public enum PropType {
    None,                // 无
    Coin,                // 金币
    Life,                // 生命
    ItemGameProp,        // 游戏道具
    Collect,            // 收集道具
    TimeBuff,            // 时限增益
    Card,                // 卡片
    GameStartProp,        // 开局道具
    CardProp,            // 卡片道具
    CardFunc,            // 卡片功能
    CardAttack,            // 卡片攻击
    ReviveCoin,            // 复活金币
    LuckcyCoin,            // 幸运金币
    ChristmasProp,        // 圣诞活动道具
    AvatarProp,            // 头像道具
    AvatarFrameProp,    // 头像边框
    GarnoDor            // 幸运花
}
