/*
 * Holds the lava challenge state in a lazily created singleton and keeps join, finish, defeat,
 * level, remaining-player and avatar data in one preference store. applyActiveData stores the
 * server's "id;start;end" string, and loadLocalConfig turns it into the time window that
 * isInActivity checks; a changed id wipes the store. During play, startChallenge records a defeat
 * and advanceLevel raises the level up to 10, each time redrawing the shrinking count of other
 * players through writeStage. Reaching level 10 pays a coin reward and sets the finish flag. The
 * constructor also loads layout points from config files and builds the shader.
 */
package event.lava;

import app.game.RandomUtil;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.prefs2.SingleBoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.StringPref;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.lobby.LavaChallengeScreen;
import app.lobby.LobbyDialog;
import app.lobby.LavaStartScreen;

import app.resource.TextureCache;

import app.core.AssetCache;
import app.core.LevelManager;

import app.game.GameUtils;

import game.item.CoinWallet;

import app.ui3.PlayerInfo;

import debug.Logger;
import app.game.DebugLog;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.Map;

@SuppressWarnings("Duplicates")
public class LavaQuestManager {
    public static String tag = "熔岩挑战";

    /**
     * All the prefs below share this store, so clearing it resets every one of them at once.
     */
    private static final Preferences store = DataFiles.getLqedCale();
    private static LavaQuestManager instance;
    /**
     * Ten level positions read from config; pointGroups holds three related points for each level.
     */
    private final Vector2[] points;
    ShaderProgram shader;
    /**
     * 头顶冒泡位置
     */
    ArrayList<Vector2> bubblePoints;
    /**
     * 头像
     */
    ArrayList<Group> avatars;
    Vector2[][] pointGroups;
    StringPref avatarData;
    LongSinglePref defeatTime;
    SingleBoolPref defeatState;
    IntCounterPref stayLevel;
    IntCounterPref remainPlayer;
    /**
     * 挑战结束
     */
    SingleBoolPref finishState;
    /**
     * 活动数据
     * data[0] 活动id
     * data[1] 活动开始
     * data[2] 活动结束
     */
    StringPref activeData;
    SingleBoolPref joinState;
    /**
     * Reward from the last updateCoinReward; it is not stored, so it is 0 after a restart until
     * level 10 is reached again.
     */
    int coin;
    private long endTime;
    private long startTime;
    boolean started;
    private boolean paused;

    private LavaQuestManager() {
        activeData = new StringPref("activeData", store);
        joinState = new SingleBoolPref("isJoin", store);
        finishState = new SingleBoolPref("isFinish", store);
        remainPlayer = new IntCounterPref("remainPlayer", store);
        stayLevel = new IntCounterPref("stayLevel", store);
        defeatTime = new LongSinglePref("defeatTime", store);
        defeatState = new SingleBoolPref("isDefeat", store);
        avatarData = new StringPref("avatarData", store);
        points = new Vector2[10];
        pointGroups = new Vector2[10][3];
        avatars = new ArrayList<>();
        bubblePoints = new ArrayList<>();
        started = false;
        shader = new ShaderProgram(TextureCache.getFileHandle("shader/lavaQuest.vert"), TextureCache.getFileHandle("shader/lavaQuest.frag"));
        paused = false;
        // Set before any read, so an empty store starts with 100 players.
        remainPlayer.defaultValue = 100;
        loadConfig();
        // Registered so the shader is disposed together with the other static assets.
        AssetCache.registerDisposableStatic(getClass(), shader);
    }

    private void writeStage(boolean isCorrect) {
        int playerCount = remainPlayer.getValue();
        // A correct answer is scored at the new level and a failure at one below the stored level,
        // so both use the same stage table.
        switch (stayLevel.getValue() + (isCorrect ? 0 : -1)) {
            case 2:
                --playerCount;
                // Each stage removes one player and redraws the count with RandomUtil.randomInt,
                // using a stage floor (77 here, falling to 14 at stage 9) so the field narrows as
                // the level rises.
                playerCount = RandomUtil.randomInt(77, playerCount);
                break;
            case 3:
                --playerCount;
                playerCount = RandomUtil.randomInt(65, playerCount);
                break;
            case 4:
                --playerCount;
                playerCount = RandomUtil.randomInt(54, playerCount);
                break;
            case 5:
                --playerCount;
                playerCount = RandomUtil.randomInt(44, playerCount);
                break;
            case 6:
                --playerCount;
                playerCount = RandomUtil.randomInt(35, playerCount);
                break;
            case 7:
                --playerCount;
                playerCount = RandomUtil.randomInt(27, playerCount);
                break;
            case 8:
                --playerCount;
                playerCount = RandomUtil.randomInt(20, playerCount);
                break;
            case 9:
                --playerCount;
                playerCount = RandomUtil.randomInt(14, playerCount);
                break;
            case 10:
                // Stage 10 ignores the previous count and picks from the fixed range 7 to 13.
                playerCount = RandomUtil.randomInt(7, 13);
                break;
            default:
                --playerCount;
                // Stage 1, and any level outside 2 to 10, uses a floor of 90.
                playerCount = RandomUtil.randomInt(90, playerCount);
                break;
        }
        remainPlayer.setValue(playerCount).flush();
    }

    private void updateCoinReward() {
        // The share of 1000 coins is rounded up to the next multiple of ten: 13 players give 76,
        // raised to 80; 10 players give exactly 100.
        int reward = 1000 / remainPlayer.getValue();
        if (reward % 10 != 0)
            reward = (reward / 10 + 1) * 10;
        CoinWallet.Coin.add(reward);
        this.coin = reward;
    }

    public static LavaQuestManager getInstance() {
        if (instance == null) {
            instance = new LavaQuestManager();
        }
        return instance;
    }

    private void initAvatars() {
        // Index 0 is always the player's own animated avatar; 34 random non-animated ones follow,
        // each with a random avatar-frame item.
        avatars.add(LavaQuestHelper.createAvatar(PlayerInfo.getHeadPicOrRandom(), PlayerInfo.getAvatarFrame(), true));
        ArrayList<CoinWallet> avatarFrames = LavaQuestHelper.getAvatarFrames();
        for (int i = 0; i < 34; i++) {
            int avatarId = RandomUtil.randomInt(1, 16);
            int frameId = avatarFrames.get(RandomUtil.randomBelow(avatarFrames.size())).getId();
            avatars.add(LavaQuestHelper.createAvatar(avatarId, frameId, false));
        }
    }

    /**
     * 解析通用配置文件
     */
    private void loadConfig() {
        FileHandle fileHandle = AssetCache.getFileHandle("config/activeLava.txt");
        // A missing file only logs a warning; the read that follows then throws, the catch logs
        // it, and the points stay empty.
        if (!fileHandle.exists())
            DebugLog.warn("#activeLava_txt# _loadConfig faild! > file[" + fileHandle.path() + "] not found!");
        try {
            String[] rows = fileHandle.readString().split("\n");
            // Row 0 is a header; each later row fills one level slot from columns 1 to 4, so more
            // than ten data rows overflow the arrays and end in the catch.
            for (int i = 1, j = rows.length; i < j; i++) {
                Vector2[] points = new Vector2[3];
                String[] col = rows[i].trim().split("\t");
                Vector2 current = LavaQuestHelper.parsePoint(col[1]);
                points[0] = LavaQuestHelper.parsePoint(col[2]);
                points[1] = LavaQuestHelper.parsePoint(col[3]);
                points[2] = LavaQuestHelper.parsePoint(col[4]);
                this.points[i - 1] = current;
                pointGroups[i - 1] = points;
            }
            rows = AssetCache.getFileHandle("config/activeLavaBubble.txt").readString().split("\n");
            for (int i = 1, j = rows.length; i < j; i++) {
                bubblePoints.add(LavaQuestHelper.parsePoint(rows[i].trim()));
            }
        } catch (Exception e) {
            Logger.logInfo("熔岩活动配置解析出错!", e.getMessage());
        }
    }

    private int parseActiveId(String data) {
        // The id is the first ";"-separated field; an id that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(data.split(";")[0]);
    }

    public void reset() {
        // The activity descriptor is saved before the store is cleared and then written back, so
        // only the player's progress is wiped.
        String back = activeData.getValue();
        avatars.clear();
        started = false;
        paused = false;
        store.clear();
        activeData.setValue(back);
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void showResultDialog() {
        if (isNotJoined()) {
            new LobbyDialog().openNow();
            // Seen from the entry: the hub's lobby step does not open it a second time.
            paused = true;
        } else
        if (isDefeat())
            new LavaStartScreen().openNow();
        else
            new LavaChallengeScreen(false).openNow();
    }

    public void startChallenge() {
        if (!isInActivity())
            return;
        // Records the time and sets the defeat flag, after which isOver is true and advanceLevel
        // returns early.
        writeStage(false);
        started = true;
        defeatTime.setValue(GameUtils.currentTime());
        defeatState.setFlag(true).flush();
    }

    /**
     * 下一关
     */
    public void advanceLevel() {
        if (!isInActivity())
            return;
        // The level changes only while the player is joined and the challenge is neither finished
        // nor lost.
        if (isOver())
            return;
        started = true;
        stayLevel.increment(1).flush();
        writeStage(true);
        // Level 10 is final: it pays the reward, and the finish flag makes isOver true, which
        // blocks further advances.
        if (stayLevel.getValue() == 10) {
            updateCoinReward();
            finishState.setFlag(true).flush();
        }
    }

    /**
     * @param avatar 头像平铺
     */
    public void saveAvatars(Group avatar) {
        avatars.clear();
        for (int i = 0, size = avatar.getChildren().size; i < size; i++)
            avatars.add((Group) avatar.getChildren().get(avatar.getChildren().size - 1 - i));
        avatarData.setValue(LavaQuestHelper.serialize(avatars));
    }

    public void applyActiveData(Map<String, String> activityData) {
        Logger.logTrace(tag, "解析活动数据");
        String data = activityData.get("lavaQuest1");
        if (GameUtils.isBlank(data)) {
            Logger.logTrace(tag, "活动数据未更新!");
            return;
        }
        String lastData = activeData.getValue();
        if (!GameUtils.isBlank(lastData)) {
            // A different activity id means a new activity, so all stored progress is dropped
            // before the new descriptor is kept.
            if (parseActiveId(lastData) != parseActiveId(data)) {
                // 新活动开始 清除活动数据
                Preferences questStore = store;
                questStore.clear();
                questStore.flush();
            }
        }
        activeData.setValue(data);
        // Reads start and end again from the descriptor just stored.
        loadLocalConfig();
    }

    public boolean canJoin() {
        // A locked level 51 excludes the player.
        return !joinState.getFlag() && !paused && !LevelManager.isLocked(51);
    }

    public ArrayList<Group> getAvatars() {
        // Built once per session: restored from the saved text if there is any, otherwise
        // generated; generated avatars reach the store only through saveAvatars.
        if (avatars.isEmpty()) {
            if (avatarData.getValue().isEmpty())
                initAvatars();
            else
                avatars = LavaQuestHelper.deserialize(avatarData.getValue());
        }
        return avatars;
    }

    public ArrayList<Vector2> getBubblePoints() {
        return bubblePoints;
    }

    public int getCoin() {
        return coin;
    }

    public long getEndTime() {
        return endTime;
    }

    public Vector2[][] getPointGroups() {
        return pointGroups;
    }

    public int getRemainPlayer() {
        return remainPlayer.getValue();
    }

    public long getRemainTime() {
        long now = GameUtils.currentTime();
        long end = getEndTime();
        // Clamped so an ended activity reports 0 instead of a negative time.
        if (now > end)
            return 0;
        return end - now;
    }

    public String getRemainTimeText() {
        return GameUtils.formatHms(getRemainTime());
    }

    public long getDefeatTime() {
        return defeatTime.getValue();
    }

    public ShaderProgram getShader() {
        return shader;
    }

    public int getStayLevel() {
        return stayLevel.getValue();
    }

    public Vector2[] getPoints() {
        return points;
    }

    public void loadLocalConfig() {
        Logger.logInfo(tag, "本地配置初始化");
        String localData = activeData.getValue();
        // Without a descriptor the window stays as it was, 0 to 0 on a fresh start, so
        // isInActivity is false for current times.
        if (localData.isEmpty()) {
            Logger.logInfo(tag, "没有本地数据");
            return;
        }
        String[] split = localData.split(";");
        // Fields 1 and 2 hold start and end, compared directly with GameUtils.currentTime; fewer
        // than three fields throws.
        startTime = Long.parseLong(split[1]);
        endTime = Long.parseLong(split[2]);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isDefeat() {
        return defeatState.getFlag();
    }

    /**
     * 活动是否结束
     *
     * @return 结束
     */
    public boolean isOver() {
        return isNotJoined() || isFinished() || isDefeat();
    }

    /**
     * 是否开始
     *
     * @return 开始活动
     */
    public boolean isInActivity() {
        long time = GameUtils.currentTime();
        // Both ends of the window are inclusive.
        return time >= startTime && time <= endTime;
    }

    public boolean isFinished() {
        return finishState.getFlag();
    }

    public void markJoined() {
        joinState.setFlag(true).flush();
    }

    public boolean isNotJoined() {
        return !joinState.getFlag();
    }
}
