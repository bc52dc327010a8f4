/*
 * Lists store product IDs as enum constants, each holding the ID string passed to its constructor
 * and returned by getProductId.
 */
package app.prefs;

/**
 * ストア商品IDの一覧
 */
public enum ShopProduct {
    /**
     * Each ID must match its store entry character for character, and constant names do not always
     * follow their ID, so code should take the ID from getProductId and not build it from the
     * name.
     */
    GIFT_299				("gift_299"				),
    GIFT_699				("gift_699"				),
    GIFT_1599				("gift_1599"			),
    GIFT_3199				("gift_3199"			),
    GIFT_5499				("gift_5499"			),
    GIFT_9999				("gift_9999"			),
    COIN_199				("coin_199"				),
    COIN__799				("coin_799"				),
    COIN__1499				("coin_1499"			),
    COIN__2499				("coin_2499"			),
    COIN__3999				("coin_3999"			),
    COIN__7499				("coin_7499"			),
    /**
     * These IDs differ from the constant names; for example, SUPER_SALE_299 holds
     * "mb2_zalvanix299".
     */
    SUPER_SALE_299			("mb2_zalvanix299"		),
    SUPER_SALE_499			("mb2_zalvanix499"		),
    SUPER_SALE_999			("mb2_zalvanix999"		),
    SUPER_SALE_1999			("mb2_zalvanix1999"	),
    SUPER_SALE_2999		    ("mb2_zalvanix2999"	),
    SUPER_SALE_3999		    ("mb2_zalvanix3999"	),
    SUPER_SALE_4999		    ("mb2_zalvanix4999"	),
    BANK_299				("zm2_bank299"			),
    BANK_499				("zm2_bank499"			),
    TOKEN_499               ("mb2_token499"         ),
    TOKEN_999               ("mb2_token999"         ),
    GOLD_TIK_999			("zm2_goldtik_999"		),
    GOLD_TIK_1599			("zm2_goldtik1599"		),

    /**
     * Prefixes differ across constants (zm2_, mb2_, zm_ or none), so no ID can be formed from a
     * shared prefix plus the name.
     */
    OFF_TICKET_GIFT_099		("zm2_offticketgift_099"	),
    BEGINNER_GIFT_399		("zm2_garsanex_399"	),
    LUCKY_GIFT_1999			("zm_lucky_gift_1999"	),
    FIRST_GIFT_299			("zm2_first_gift_299"	),
    LOSE_GIFT_099			("zm2_losegift_099"		),
    LOSE_GIFT_399			("mb2_lose_gift_399"		),
    LOSE_GIFT_799			("mb2_lose_gift_799"		),
    LOSE_GIFT_1999			("mb2_lose_gift_1999"	),
    ACTIVITY_GIFT_99        ("mb2_activity_gift_99"	),
    ACTIVITY_GIFT_699       ("mb2_activity_gift_699"	),
    ACTIVITY_GIFT_1299       ("mb2_activity_gift_1299"	),
    ACTIVITY_GIFT_2499       ("mb2_activity_gift_2499"	),
    ACTIVITY_GIFT_3199       ("mb2_activity_gift_3199"	),

    //VIP
    VIP_999				    ("mb2_vip_999"		    ),

    //毎日の贈り物
    DAILY_GIFT_699			("zm2_daily_gift_699"	),
    DAILY_GIFT_1599			("zm2_daily_gift_1599"	),
    DAILY_GIFT_3199			("zm2_daily_gift_3199"	),
    DAILY_GIFT_5499			("zm2_daily_gift_5499"	),
    DAILY_GIFT_9999			("zm2_daily_gift_9999"	),

    LZ_GIFT_199             ("zm2_lz_gift_199"	),
    LZ_GIFT_399             ("zm2_lz_gift_399"	),
    LZ_GIFT_699             ("zm2_lz_gift_699"	),
    LZ_GIFT_1599       ("zm2_lz_gift_1599"	),
    LZ_GIFT_3199       ("zm2_lz_gift_3199"	),
    LZ_GIFT_5499       ("zm2_lz_gift_5499"	),

    //首领礼包
    BOSS_GIFT_199           ("zm2_boss_gift_199"	),
    BOSS_GIFT_299        ("zm2_bossgift_299"	),
    BOSS_GIFT_499           ("zm2_boss_gift_499"	),
    BOSS_GIFT_1599      ("zm2_boss_gift_1599"	),
    BOSS_GIFT_5499      ("zm2_boss_gift_5499"	),

    //圣诞礼包
    CHRISTMAS_GIFT_399      ("mb2_christmas_gift_399"	),	//圣诞礼包399
    CHRISTMAS_GIFT_999      ("mb2_christmas_gift_999"	),	//圣诞礼包999
    CHRISTMAS_GIFT_1999     ("mb2_christmas_gift_1999"	),	//圣诞礼包1999
    /**
     * The MONTH_GIFT constants map to "mb2_melvaza" IDs rather than to their own names.
     */
    MONTH_GIFT_999          ("mb2_melvaza_999"	),
    MONTH_GIFT_1999         ("mb2_melvaza_1999"	),
    /**
     * Ends the constant list; a new product goes above this line with its exact store ID.
     */
    ;

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private final String productId;

    ShopProduct(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the ID as given; for example, COIN__799 yields "coin_799".
     */
    public String getProductId() {
        return productId;
    }
}
