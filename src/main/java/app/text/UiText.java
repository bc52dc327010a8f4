/*
 * Holds the game's player-facing text as public static String fields, plus one method that builds
 * a chain bonus label by passing a pattern and two integers to TextUtils2.format. Nested static
 * classes group more strings under their own comments: item descriptions, item names, task
 * patterns, color words, boss tips and placement keys. No field is final, so any class can assign
 * a new value at run time, and every later read sees it. Some values carry printf-style
 * placeholders, embedded line breaks or tabs, and the code that shows them has to fill or honor
 * these.
 */
package app.text;

import app.game.TextUtils2;

/**
 * UiText has no instance fields or instance methods, so every member is reached through the class
 * name and creating an object gains nothing.
 */
public class UiText {
    /**
     * Every field in this class and its nested classes is public, static and not final. They are
     * therefore not compile-time constants. Other classes read the current value at each access
     * instead of a copy made when they were compiled, and a reassignment anywhere shows up at the
     * next read.
     */
    public static String notVip = "Not vip";
    /**
     * The \n is part of the value, so this label breaks onto a second line wherever the text is
     * drawn with line breaks honored; many values below embed \n the same way.
     */
    public static String rewardTomorrow = "Reward\nTomorrow";
    public static String inProgress = "In Progress";
    /**
     * evteTorDesc2 holds the same words with a line break before "open". The two are separate
     * fields, so editing one leaves the other as it was.
     */
    public static String evteTorDesc = "Pass the level to get the treasure chest and open the mysterious golden egg.";
    /**
     * extremeLevelWarning carries close to the same sentence, with a full-width exclamation mark,
     * a line break and no final period. Keep the two in step by hand if the rule they describe
     * changes.
     */
    public static String extremeLevelDesc = "Beat all the levels to get rich rewards! Remember that if you lose 3 times,you'll have to start over.";
    public static String passThreeLevels = "pass 3 levels";
    public static String onceOnly = "once Only";
    public static String guidebook = "Guidebook";
    public static String end = "End";
    public static String notObtained = "Not obtained";
    public static String newStarfishIn = "New starfish in";
    public static String saveButterfly = "Sava the butterfly";
    public static String vipTime = "VIP time :";
    public static String power = "Power";
    public static String willStart = "Will Start";
    public static String luckyFlowers = "Lucky flowers";
    public static String buyStarfishToStart = "Buy starfish to start the event now!";
    public static String getAmazingRewards = "Get amazing rewards!";
    public static String vipAvatarFrame = "Exclusive avatar\nframe";
    public static String upgrade = "Upgrade";
    public static String loadFailed = "Load faild!";
    public static String luckyShop = "Lucky Shop";
    public static String tryAgain = "Try again!";
    public static String threeInARowDesc = "Beat three levels in a row without losing your life and get amazing rewards!";
    /**
     * The 30% is literal text, not a placeholder, so the shown discount changes only by editing
     * this string and the matching part of vipPrivilegesDesc.
     */
    public static String vipReviveDiscount = "Revive cost 30% off";
    public static String use = "Use";
    public static String noNetwork = "No network!";
    public static String luckyGift = "Lucky gift";
    public static String activeEnd = "Active End";
    /**
     * The count of 10 levels is written into the text rather than filled in at run time.
     * sevenLevelChallengeDesc, startWith100Players and winShareOf1000Coins fix their numbers the
     * same way.
     */
    public static String lavaQuestStarted = "Lava Quest has started!Beat 10 levels to complete the challenge!";
    public static String vipRemoveAds = "Remove\ninterstitial ads";
    public static String target = "Target";
    public static String loginSuccess = "Login success!";
    public static String openChestsDesc = "Beat levels and opens chests to win amazing prizes!";
    public static String quitLoseStarfish = "lf you quit now, you'll lose one starfish!";
    public static String rescueButterfly = "Rescue the butterfly";
    public static String vipFreeGold = "Free gold coins";
    public static String collectBee = "Collect the bee!";
    public static String loginFailed = "Login faild!";
    public static String treasureChests = "Treasure Chests!";
    public static String giveUpStartOver = "If you give up now, you'll start over from the first level after a waiting period.";
    /**
     * The value holds a space after the line break, so the second line starts with a space. This
     * differs from the other two-line labels.
     */
    public static String removeAds = "Remove\n Ads";
    public static String vipMultipleRewards = "Multiple rewards\nfor activities";
    public static String collectFlower = "Collect the Flower!";
    public static String passLevel = "Pass level";
    public static String enter = "Enter";
    public static String returnToFirstLevel = "You will return to the first level";
    public static String sevenLevelChallengeDesc = "You will fail the challenge if you fail a level\nBeat 7 levels to complete the challenge!";
    public static String vipFreeTurntable = "Free turntable";
    public static String collectCameoShell = "Collect the CameoShell!";
    public static String pass = "Pass";
    public static String loseProps = "You will lose these props.";
    public static String boss = "BOSS";
    public static String startWith100Players = "Start with 100 players!";
    public static String vipActivateAfterPurchase = "VIP privileges can be activated after purchase.";
    public static String lavaQuest = "Lava Quest";
    public static String getFlowers = "Get flowers";
    public static String starTournament = "Star Tournament";
    public static String noActiveData = "No Active Data!";
    public static String beatLevels = "Beat levels!";
    /**
     * Packs the privileges held singly in vipRemoveAds, vipAvatarFrame, vipFreeGold,
     * vipFreeTurntable, vipReviveDiscount and vipMultipleRewards into one value. The items are
     * split by semicolons and two line breaks. Each is a separate string, so a wording change in
     * one is not reflected in the others.
     */
    public static String vipPrivilegesDesc = "Remove interstitial ads ;Exclusive avatar frame;15 days to\nget 200 gold coin per day;Free turntable twice a day;Revive cost 30% off;\nMultiple rewards for activities";
    public static String saveOwl = "Save the Owl!";
    public static String exchangeTreasure = "Exchange treasure";
    public static String beginnersGift = "Beginner's Gift";
    public static String bossChallenge = "Boss Challenge";
    public static String winShareOf1000Coins = "Win your share of\n1000 coins!";
    public static String retry = "Retry";
    public static String surviveInTime = "Survive in time!";
    public static String lorviDor = "LorviDor";
    public static String onlyOneChance = "Only one chance.";
    public static String prompt = "Prompt";
    public static String moreGame = "More Game";
    public static String tapToClaim = "Tap To Claim";
    public static String clearAllBalls = "Clear all the ball!";
    public static String lorviDorSeason = "LorviDor seasonl";
    public static String dailyGift = "Daily Gift";
    public static String happyGoldenEggs = "Happy golden eggs";
    public static String fishFortune = "Fish Fortune";
    public static String tapToContinue = "Tap To Continue";
    public static String killBoss = "Kill the Boss";
    public static String collectMarblesDesc = "Collect marbles to upgrade the level and get rich rewards !";
    public static String watchAdsForOtherAwards = "You can still get other awards by watching rewarded ads!";
    public static String gold = "Gold";
    public static String passLevelsForTokens = "Pass levels to get more tokens!";
    public static String reviveQuestion = "Revive?";
    public static String start = "Start";
    public static String editName = "Edit name";
    public static String facebook = "Facebook";
    public static String goldToken = "Gold Token";
    public static String beatConsecutiveLevels = "Beat consecutive levels on your first try!";
    public static String reviveSuccess = "Revive success!";
    public static String passLevelGetStars = "pass level get stars";
    /**
     * The limits shown here (letters, digits, 16 characters) are only text. Nothing in this class
     * checks a nickname against them, so any change to the real rule must be mirrored here by
     * hand.
     */
    public static String enterNicknameHint = "Enter your new nickname(a~z A~Z 0~9)(max length 16)";
    public static String logOut = "LogOut";
    public static String challengeLevelsDesc = "Challenge levels and get rich rewards";
    public static String spinSlotForFish = "Spin the slot Machine and get fish!";
    public static String free = "Free";
    public static String help = "Help";
    public static String cancel = "Cancel";
    public static String playerIdCopied = "PlayerId has copyed to Clipboard";
    public static String challengeLevelsDesc2 = "Challenge the level of success and get rich returns!";
    public static String winRewards = "Win Rewards!";
    public static String difficult = "Difficult!";
    public static String photo = "Photo";
    public static String nicknameInvalid = "Nickname invalid!";
    public static String boosterUnlocked = "Booster Unlocked";
    public static String reachLevelToReceive = "Reached the level to receive";
    public static String slotMultipliers = "Slot Multipliers";
    public static String level = "Level";
    public static String frame = "Frame";
    public static String purchased = "Purchased";
    public static String props = "Props";
    public static String receiveAmazingReward = "Receive an amazing reward!";
    public static String slotMachineDesc = "Pass levels to get chance and spin the Slot Machine win rewards!";
    public static String levelFailed = "Level Failed";
    public static String rate = "Rate";
    /**
     * The blank line comes from \n\n. The two \t characters that follow indent the second item, so
     * its width on screen depends on how the renderer expands tabs.
     */
    public static String mapInstruction = "1. Beat  the  levels to  collect  marbles\n\n\t\t2. Get 2 times the marbles on the first try";
    public static String limit = "Limit";
    public static String instantRewards = "You can get instant rewards";
    public static String sellOut = "Sell Out";
    public static String newVersion = "New version";
    public static String upgradeToLatest = "Please upgrade to the latest version!";
    public static String allRewardClaimed = "All reward claimed!";
    public static String getAfterActivation = "Get immediately after activation:";
    public static String gemOfTreasure = "Gem of Treasure";
    public static String deleteAccount = "Delete account";
    public static String starTournamentDesc = "Win a level to join Star Tournament and get amazing rewards!";
    /**
     * %d takes one integer. Under printf-style formatting, 3 gives "Beat 3 more levels:". With
     * String.format, a non-integer argument throws IllegalFormatConversionException and a missing
     * one throws MissingFormatArgumentException.
     */
    public static String beatMoreLevelsFormat = "Beat %d more levels:";
    public static String evteTorDesc2 = "Pass the level to get the treasure chest and\nopen the mysterious golden egg.";
    public static String shootSelectedColorBall = "Shoot the ball with\nThe same color>2";
    public static String top = "Top";
    public static String championLevelCreateFailed = "Champion Level creat failed!";
    public static String claimYourReward = "Claim your reward:";
    public static String doubleRewardsLimitedTime = "Level rewards will be doubled for a limited time!";
    public static String shootNextToBee = "Shoot the ball \nNext to the bee!";
    public static String bottom = "Bottom";
    public static String hint = "Hint";
    public static String noAds = "No Ads!";
    public static String bossComing = "Boss Coming!";
    public static String tapToExchangeBall = "Tap to Exchange ball";
    public static String rewards = "Rewards";
    public static String noChampionData = "No Champion data!";
    public static String ads = "Ads";
    public static String bossRankingDesc = "Kill Boss in a short time to get rankings and win amazing rewards!";
    public static String clearSelectedColorIce = "Clear the ice with \nsame color ball";
    public static String reward = "Reward";
    public static String passAllLevelsToEnter = "Pass all levels to enter!";
    public static String leave = "Leave";
    public static String noLevelData = "No this level data!";
    public static String cardsNotCollected = "Cards are not collected";
    public static String shootLavaBall = "Shoot the lava Ball to clear it!";
    public static String treasureMap = "Treasure Map";
    public static String championshipEnd = "Championship is End";
    public static String activate = "Activate";
    public static String timeToNextLife = "Time to next life:";
    public static String watchAdsForFree = "You can watch Ads to get free";
    public static String surviveInTime2 = "Servive in the time!";
    public static String treasureMapDesc = "Puzzle the treasure map and get amazing rewards!";
    public static String championLevelsLocked = "Please win all of levels first and then you can enter champion levels.";
    public static String activateGoldTokens = "Activate Gold Tokens\nfor Surprise Rewards.";
    public static String best = "Best";
    /**
     * wildCardTokensTwoLines carries the same words broken after "Wild", and
     * ItemNames.wildCardTokens repeats this text. All three are kept apart.
     */
    public static String wildCardTokens = "Wild Card Tokens";
    public static String clearToOpenBall = "Clear the ball to open the ? ball";
    public static String lifeIsMax = "Life is max!";
    public static String championChallenge = "Champion Challenge";
    public static String surpriseRewardsActivated = "You have activated\nSurprise Rewards!";
    public static String mapChoose = "Map Choose";
    public static String freeTokens = "Free Tokens";
    public static String clearBallInFrontOfHole = "Clear the ball in front of the hole\n you can save the owl";
    public static String needMoreCoins = "Need more coins!";
    public static String telleVo = "TelleVo";
    public static String ultimateAward = "Ultimate\nAward";
    public static String map = "Map";
    public static String needMoreWildCards = "Need more wild cards!";
    public static String challenge = "Challenge";
    public static String returnLoseLife = "If you return you will lose one life!";
    public static String surpriseTreasure = "Surprise Treasure";
    /**
     * cybeNexDesc2 holds the identical sentence, so changing one does not change the other.
     */
    public static String cybeNexDesc = "Get stars to draw prizes through checkpoints.";
    public static String card = "Card";
    public static String duplicateGoldCard = "Duplicate\nGold Card";
    public static String haveAGoodTime = "Have a good time!";
    public static String buyLife = "Buy life";
    public static String claimOffersDesc = "Claim each offer to unlock free rewards!";
    public static String journeyOfTheBrave = "Journey of the Brave";
    public static String unlockAt = "Unlock at ";
    public static String duplicateSilverCard = "Duplicate\nSilver Card";
    public static String dailyReward = "Daily Reward";
    public static String backToHalfLife = "Back to harf of the life!";
    public static String medalOfCourage = "Medal of Courage";
    public static String onlyOne = "only One";
    public static String newBooster = "New Booster!";
    public static String wildCardTokensTwoLines = "Wild\nCard Tokens";
    /**
     * %s accepts any argument and converts it to text. Under printf-style formatting, 2 gives
     * "Play again 2 more days to get the prize".
     */
    public static String playAgainDaysFormat = "Play again %s more days to get the prize";
    public static String rewardsMultipliedBy4 = "Level rewards for events and \ntournaments will be multiplied by 4!";
    public static String firstTryPowerUpsDesc = "Beat levels on your first try to start\nthe next level with power-ups!";
    public static String showMore = "SHOW\nMORE";
    public static String collection = "Collection";
    public static String convertWildCard = "You can convert a Wild Card";
    public static String task = "Task";
    public static String max = "MAX";
    public static String yes = "Yes";
    public static String energyCollection = "Energy collection";
    public static String discountVolume = "Discount volume";
    public static String intoAnyCard = "into any missing card you want!";
    public static String challengeTask = "Challenge Task";
    public static String full = "Full";
    public static String noAdsNow = "No Ads now!";
    public static String passNoLosing = "Pass levels without losing a life to start levels with creazy energy";
    public static String specialOffer = "Special Offer";
    public static String collectTokensForWildCard = "Collect Tokens to win the Wild Card!";
    public static String ranking = "Ranking";
    public static String newLifeTime = "New life time:";
    public static String passOneLevelToRank = "Pass 1 Level to rank";
    public static String goldMedalText = "Win on your first try to get a gold medal.";
    public static String diamondRanking = "Diamond Ranking";
    public static String duplicatesToTokens = "Duplicate cards will to converted to Tokens!";
    public static String rank = "Rank";
    public static String score = "Score";
    public static String telleVoTitle = "Super Sell";
    public static String silverMedalText = "Win on your second try to get a silver medal.";
    /**
     * The line break here is \r\n rather than the \n used elsewhere. Where a renderer treats \r as
     * a visible character or an extra break, this label is laid out differently from the rest.
     */
    public static String diamondRankingDesc = "Get the diamond through the level, win the ranking\r\nand get amazing rewards";
    public static String wildCard = "Wild Card";
    public static String turntable = "Turntable";
    /**
     * Differs from score only in letter case. String.equals is case-sensitive, so the two do not
     * compare equal.
     */
    public static String scoreLower = "score";
    public static String challengerChests = "Challenger chests";
    public static String bronzeMedalText = "Win on your third try to get a medal.";
    public static String getChest = "You get reasure chest!";
    public static String wildCardToken = "Wild Card Token";
    public static String setting = "Setting";
    public static String loading = "Loading";
    public static String freeGold = "Free gold";
    public static String medalRace = "Medal  Race";
    public static String openBoxNeedKeyString = "But you want to open the treasure chest must pass level to get the key!";
    public static String goldenLighting = "Golden lighting";
    public static String login = "Login";
    public static String play = "Play";
    public static String doubleOutput = "Double output";
    public static String medalRaceDesc = "Beat Level with as few tries as possible and earn medals!";
    public static String skip = "Skip";
    public static String skeletonBomb = "Skeleton bomb";
    public static String shop = "Shop";
    public static String comment = "Comment";
    public static String moreLives = "More Lives!";
    public static String medalValueText = "The more valuable the medal,the more points it brings.";
    public static String selectBoostersDesc = "Select boosters before the level for an extra kick!";
    public static String clearStraightLine = "Clear zhe ball within the straight line";
    public static String gemTreasure = "Gem Treasure";
    public static String get = "Get";
    public static String refill = "Refill";
    public static String activityRewardIntroduction = "Beat other players to get rewards";
    public static String multipleBoostersTip = "Tips: You can select more than one booster before the level!";
    public static String clearSelectedColorIce2 = "Clear zhe ball in range";
    /**
     * Same text as luckyFlowers; shopTitle and medalOfCourageTitle likewise repeat shop and
     * medalOfCourage as separate fields.
     */
    public static String luckyFlowersTitle = "Lucky flowers";
    public static String shopTitle = "Shop";
    public static String magicChestText = "You found a magic treasure chest.\nWhat are the treasures in it ?";
    public static String medalCompetitionDesc = "Earn medal to win in the competition! The fewer tries it takes to beat a level ,the more valuable your medal will be!";
    public static String chooseProps = "Choose Props";
    public static String empty = "";
    public static String collectLuckyFlowers = "Collect lucky flowers and exchange them for generous rewards.";
    public static String freeSell = "Free sell";
    public static String giftBox = "Gift Box";
    public static String loadFromCloud = "Load from the cloud";
    public static String choose = "Choose";
    public static String welcomeBack = "Welcome back";
    public static String collectRedBall = "In the new level Collect red ball to win the amzing rewards!";
    public static String randomCoin = "Random coin";
    /**
     * Both %d placeholders are filled in order, so under printf-style formatting 1 and 3 give
     * "Free chances:1/3". With String.format, passing only one argument throws
     * MissingFormatArgumentException.
     */
    public static String freeChancesFormat = "Free chances:%d/%d";
    public static String lv = "Lv";
    public static String howToUse = "How to use?";
    public static String medalOfCourageTitle = "Medal of Courage";
    public static String cybeNex = "Star Turntable";
    public static String next = "Next";
    public static String refreshDaily = "Refresh at 0:00 every day";
    public static String local = "Local";
    public static String day = "Day";
    public static String mysteriousGift = "Mysterious gift";
    public static String cybeNexDesc2 = "Get stars to draw prizes through checkpoints.";
    public static String likeGame = "Do you like our game?";
    public static String freeGoldOffer = "Didn't you find what you were looking for?\nTry this free gold coin.";
    public static String cloud = "Cloud";
    public static String candyCarnival = "Candy Carnival";
    public static String paused = "Paused";
    public static String returnQuestion = "Return?";
    public static String claim = "Claim";
    public static String getExtraRewards = "Get extra rewards";
    public static String load = "Load";
    public static String candyCarnivalDesc = "Beat normal levels to get candies and get amazing rewards!";
    /**
     * %s takes one argument of any type. Under printf-style formatting, 12 or "12" both give
     * "Level 12".
     */
    public static String levelFormat = "Level %s";
    public static String no = "No";
    public static String claimDouble = "Claim x2";
    public static String extremeLevelWarning = "Beat all the levels to get rich rewards\uff01Remember that if you\n lose 3 times,you'll have to start over";
    public static String cloudLoadWarning = "If you local the cloud archive you will lose the progress of the local game.";
    public static String winStreakCandy = "If you win in succession, you can get more candy.";
    public static String continueLabel = "Continue";
    public static String ok = "Ok";
    public static String claimed = "Claimed";
    public static String activateReward = "Activate reward";
    public static String reload = "Reload";
    /**
     * Identical to winStreakCandy; editing either field leaves the other as it was.
     */
    public static String winStreakCandy2 = "If you win in succession, you can get more candy.";
    public static String vip = "Vip";
    public static String go = "Go";
    public static String complete = "Complete";
    public static String useAfterPurchase = "Use immediately after purchase.";
    public static String underseaTreasure = "Undersea treasure";
    public static String helpButterflies = "Help Butterflies";

    //Chain bonus x%d +%d
    public static String chainBonusText(int multiplier, int bonus) {
        // Hands the pattern to TextUtils2.format with the multiplier first and the bonus second,
        // so the first %d pairs with the multiplier and the second with the bonus. Swapping the
        // arguments swaps the numbers in the label. With printf-style substitution, multiplier 3
        // and bonus 150 give "Chain bonus x3" with "+150" on the next line.
        return TextUtils2.format("Chain bonus x%d\n+%d", multiplier, bonus);
    }

    // Item and booster descriptions
    public static class ItemIntroduce {
        /**
         * Shares the text of several ItemNames fields of the same name (coin, reviveCoin,
         * luckyCoin, undefinedItem, gameStartBomb, gameStartRocket, card). The two classes hold
         * separate fields, so an edit in one does not carry over to the other.
         */
        public static String coin = "Coin";
        public static String reviveCoin = "ReviveCoin";
        public static String luckyCoin = "LuckcyCoin";
        public static String lifeDesc = "Get more lives to continue";
        public static String straightLineDesc = "Destroy all the marble in its way !";
        public static String threeWayDesc = "Destroy all the marble on the 3 way !";
        /**
         * The figure 16 is literal text. Changing how many marbles this clears on screen needs
         * this string edited too.
         */
        public static String topMarblesDesc = "Clear the top 16 marbles";
        public static String undefinedItem = "Unknow";
        public static String starBoxStar = "Star for open StarBox";
        public static String gameStartBomb = "GameStartBomb";
        public static String gameStartRocket = "GameStartRocket";
        public static String halfScreenDesc = "Destroy half of the marbles on the screen !";
        public static String card = "Card";
        /**
         * The \n splits each of this and the next two descriptions over two lines; the entries
         * above it carry no breaks.
         */
        public static String startBombDesc = "Add bomb to\nyour level!";
        public static String autoSwitchFaster = "Automatically pause\nwhen in danger";
        public static String sameColorDesc = "Clear the same\ncolor ball";
    }

    // Item type names
    public static class ItemNames {
        /**
         * Values mix camel-case words such as "christmasCandy" with spaced text such as "Wild Card
         * Tokens" and "random card". Any code matching these strings must reproduce case and
         * spacing exactly, since String.equals is case-sensitive.
         */
        public static String coin = "Coin";
        public static String reviveCoin = "ReviveCoin";
        public static String luckyCoin = "LuckcyCoin";
        public static String christmasCandy = "christmasCandy";
        public static String christmasAvatar = "christmasAvatar";
        /**
         * The value differs from the field name in letter case ("obtevo" against "obteVo"), so a
         * lookup by the field's spelling would not match it.
         */
        public static String obteVoAvatar = "obtevoAvatar";
        public static String telbeZo = "telbeZo";
        /**
         * The value does not spell the field name, so code matching by text must use the value
         * itself.
         */
        public static String garnoDor = "luckyFloawer";
        public static String bossChallenge = "bossChallenge";
        public static String vip = "Vip";
        public static String life = "Life";
        public static String thunderbolt = "Thunderbolt";
        public static String fireBall = "FireBall";
        public static String hammer = "Hammer";
        public static String undefinedItem = "Unknow";
        public static String starOfStarBox = "StarOfStarBox";
        public static String gameStartBomb = "GameStartBomb";
        public static String gameStartRocket = "GameStartRocket";
        public static String tornado = "Tornado";
        public static String card = "Card";
        public static String bomb = "Bomb";
        public static String frozen = "Frozen";
        public static String rainbow = "Rainbow";
        public static String wildCard = "WildCard";
        public static String wildCardTokens = "Wild Card Tokens";
        public static String randomCard = "random card";
    }

    // Task description formats
    public static class TaskFormats {
        /**
         * clearBubbles takes an integer and then a string, in that order. Under printf-style
         * formatting, 20 and "red" give "Clear 20 red balls", and swapping them fails with
         * IllegalFormatConversionException in String.format. The other patterns each take one
         * integer.
         */
        public static String clearBubbles = "Clear %d %s balls";
        public static String colorBomb = "Create %d bombs";
        public static String createColorLightning = "Create %d lightnings";
        public static String collectCommonBalloon = "Collecting %d flowers";
        public static String passThreeStarLevels = "Pass %d levels with three stars";
        public static String passLevels = "Pass %d levels";
        public static String getStars = "Get %d stars";
        /**
         * Holds no placeholder; the 3 is fixed text. String.format ignores surplus arguments, so
         * passing a count still returns this sentence unchanged.
         */
        public static String watchAds = "Watch ads 3 times";
    }

    /**
     * Every value is a single lower-case word. blueness is a separate entry from blue, so code
     * choosing between them must pick the one it means.
     */
    public static class ColorNames {
        public static String red = "red";
        public static String blue = "blue";
        public static String yellow = "yellow";
        public static String purple = "purple";
        public static String green = "green";
        public static String orange = "orange";
        public static String pink = "pink";
        public static String blueness = "blueness";
    }

    public static class BossTips {
        public static String surviveUntilTimeout = "Survive until time runs out\uff01";
        public static String shootToAttack = "Shoot ball to attack!";
    }

    // Ad placement keys
    public static class AdPlacements {
        /**
         * Each value spells its own field name exactly, including case. Renaming a field leaves
         * the string as it was, so any code that relies on the two matching has to be updated
         * alongside it.
         */
        public static String weeklyLoginAds = "weeklyLoginAds";
        public static String buyBossLife = "buyBossLife";
        public static String buyButterFlyLife = "buyButterFlyLife";
        public static String buyLife = "buyLife";
        public static String levelStart = "levelStart";
        public static String luckTurnTable = "luckTurnTable";
        public static String dailyCheck = "dailyCheck";
        public static String revive = "revive";
        public static String win = "win";
        public static String logoLoad = "logoLoad";
        public static String pauseReturn = "pauseReturn";
        public static String levelLose = "levelLose";
        public static String dailyAd = "dailyAd";
        public static String obdeVoWin = "obdeVoWin";
        public static String butterFlyWin = "butterFlyWin";
        public static String bossWin = "bossWin";
        public static String velraToAds = "velraToAds";
        public static String hotBalloon = "hotBalloon";
    }
}
