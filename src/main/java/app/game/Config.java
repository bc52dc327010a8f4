/*
 * Holds game-wide settings as public static fields that any code can read or overwrite; nothing
 * here loads, checks or synchronizes them. Fields without an initializer start as false, null or
 * 0, so each String field is null until something assigns it. The initialized fields keep the
 * values shown until they are reassigned.
 */
package app.game;

public class Config {
    public static String adDoubleSet;
    public static boolean telleVoEnabled;
    public static boolean gcbxEnabled;
    public static String telleVoSet;
    public static String gcbxSet;
    public static boolean passKeyEnabled;
    public static String gcbxLevelRewards;
    public static String passKeySet;
    public static boolean starRankEnabled;
    public static String passKeyReward;
    public static String starRankSet;
    public static boolean melvaZaDebug;
    public static String starRankReward;
    public static boolean randomSpawnEnabled;
    public static boolean candyEnabled;
    /**
     * Starts as an empty string rather than null, so it can be compared or concatenated before a
     * language is set.
     */
    public static String languageCode = "";
    public static String candySet;
    public static boolean telbeZoEnabled;
    public static String telbeZoSet;
    public static boolean evteTorEnabled;
    public static String evteTorSet;
    public static boolean velraToEnabled;
    public static String velraToSet;
    public static boolean gemEnabled;
    public static String gemSet;
    public static String gemRankReward;
    public static String gemReward;
    public static boolean rewardDone;
    public static boolean mqcsEnabled;
    public static String mqcsSet;
    public static String mqcsRewards;
    /**
     * This and bfLevelCount both start at 1 rather than the default 0.
     */
    public static int mqcsLevelCount = 1;
    public static boolean bfEnabled;
    public static String bfSet;
    public static int maxTilePercent = 70;
    public static String bfRewardSet;
    public static boolean hardMode;
    public static int bfLevelCount = 1;
    public static boolean pauseOnLoss;
    public static boolean garnoDorEnabled;
    /**
     * The only boolean here that starts true; every other flag starts false.
     */
    public static boolean animationEnabled = true;
    public static String garnoDorSet;
    public static float epsilon = 0.15F;
    public static boolean obteVoEnabled;
    public static float maxSpeed = 60.0F;
    public static String obteVoSet;
    public static float g = 4.1F;
    public static boolean offTicketEnabled;
    public static int maxCombo = 100;
    public static String offTicketSet;
    public static boolean autoPlay;
    public static boolean powerUpEnabled;
    public static float titleSize = 18.0F;
    public static String powerUpSet;
    public static float subtitleSize = 28.0F;
    public static boolean comboBombEnabled;
    public static float dropRatio = 0.6F;
    public static String comboBombSet;
    public static float jitterAmount = 0.05F;
    public static boolean starWheelEnabled;
    public static float n = 4.0F;
    public static String starWheelSet;
    public static float fadeRatio = 0.12F;
    public static boolean treasureMapEnabled;
    public static float tileScale = 0.01F;
    public static String treasureMapSet;
    public static int q = 9;
    public static boolean musicOn;
    public static int r = 12;
    public static boolean gift3Enabled;
    public static int s = 15;
    public static String gift3Set;
    public static int t = 15;
    public static boolean medalEnabled;
    public static boolean tutorialDone;
    public static String medalSet;
    public static String lavaQuestData;
    public static String medalRankReward;
    public static String winningRewardData;
    public static String medalPrizeReward;
    public static String debugRewardData;
    public static boolean loginPhdEnabled;
    public static String userNameDefault;
    public static String loginPhdSet;
    public static boolean adDoubleEnabled;
    public static String loginPhdRewards;
    /**
     * Local test switch of the boss challenge: when set, its network config is ignored.
     */
    public static boolean bossChallengeEnabled;
}
