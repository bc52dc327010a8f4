/*
 * Keeps the saved state of a timed star activity in a singleton that is created on first use and
 * reached through static methods. Slot rewards and per-round costs come from two tab-separated
 * asset files. The activity id and its start and end times come from a semicolon string sent by
 * the server, which is saved so refresh can parse it again on later runs. The cost of the next
 * round depends on how many slots are done, and once every slot is done the activity closes. Call
 * refresh before applyServerParams so turntableId holds the saved id and a repeated id keeps its
 * stored progress.
 */
package app.cybenex;

import java.util.Map;

import com.badlogic.gdx.utils.Array;
import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.TextUtils2;
import app.prefs.ActivityType;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.game.DebugLog;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;

public class CybeNexManager {
    /**
     * Slot rewards parsed from the slot config, one per non-comment line, in file order.
     */
    Array<CybeNexReward> slots;
    Preferences storage;
    /**
     * Done flags, one per slot, keyed by the slot's turntableId.
     */
    BoolPref rewardStatus;
    /**
     * Time the activity was last seen open; used to reset the hint once per day.
     */
    LongSinglePref loginTime;
    SingleBoolPref needHint;
    IntCounterPref starCount;

    /**
     * Last semicolon config accepted by parseConfig, kept so it can be parsed again without the
     * server.
     */
    StringPref activeNetData;

    /**
     * Star cost per round: index n is the cost once n slots are done.
     */
    Array<Integer> costs;

    private static CybeNexManager instance;
    /**
     * All prefs share one storage, so clearStorage wipes every one of them together.
     */
    public CybeNexManager() {
        this.storage = DataFiles.getStartTurntable();
        rewardStatus = new BoolPref(".CybeNex@rewardstatus%d",this.storage);
        loginTime = new LongSinglePref(".CybeNex@daylogintime", this.storage);
        needHint = new SingleBoolPref(".CybeNex@IsNeedHint", this.storage);
        starCount =new IntCounterPref(".CybeNex@StarCount", this.storage);
        activeNetData = new StringPref(".CybeNex@ACTIVENETDATA", this.storage);
        loadSlotConfig();
        loadCostConfig();
    }



    // 检查活动数据,
    private void checkActiveData(){
        if(!this.activeNetData.getValue().isEmpty()){
            applyConfig("");
        }
    }

    static public void requestHint(){
        getInstance().needHint.setFlag(true);
    }

    /**
     * Only while the activity is open; lastStep records the amount.
     */
    static public void addStars(int amount){
        if(isActivityOpen()){
            getInstance().starCount.increment(amount);
            lastStep =amount;
        }
    }

    static public boolean isActivityOpen(){
        // Having every slot done closes the activity whatever the time. Until a config is parsed,
        // startTime and endTime are both 0, so the window check fails for any positive current
        // time.
        if (ActivityType.CybeNex.isUnlocked() && !CybeNexManager.isAllDone()) {
            long now = GameUtils.currentTime();
            if (CybeNexManager.getInstance().startTime <= now && CybeNexManager.getInstance().endTime >= now) {
                // The first check on a new day stores the current time and clears the hint
                // request, so the hint can be asked for again once per day.
                if (!GameUtils.isSameDay(CybeNexManager.getInstance().loginTime.getValue(), GameUtils.currentTime())) {
                    CybeNexManager.getInstance().loginTime.setValue(GameUtils.currentTime());
                    CybeNexManager.getInstance().needHint.setFlag(false);
                }
                return true;
            }
        }
        return false;
    }

    private void clearStorage() {
        this.storage.clear();
        this.storage.flush();
    }
    /**
     * Only while the activity is open.
     */
    static public void removeStars(int count){
        if(isActivityOpen()){
            CybeNexManager.getInstance().starCount.decrement(count);
        }
    }
    static public long getEndTime(){
        return getInstance().endTime;
    }

    long startTime;
    long endTime;

    int turntableId;

    /**
     * Counts the done slots and uses that count as an index into costs, clamped to the last entry.
     * Example: with costs 10, 20, 30, one done slot gives 20 and four done slots give 30. costs
     * needs at least one entry.
     */
    static public int getCostByCount(){
        int batchNum = 0;
        for(int i=0; i < getInstance().slots.size; i++){
            if(isSlotDone(getInstance().slots.get(i).turntableId)){
                batchNum++;
            }
        }
        if(batchNum >= getInstance().costs.size){
            return getInstance().costs.get(getInstance().costs.size - 1);
        }
        return getInstance().costs.get(batchNum);
    }

    static public Array<CybeNexReward> getSlots(){
        return getInstance().slots;
    }
    /**
     * Returns a new array on each call, but the slot objects in it are the same ones held in
     * slots.
     */
    static public Array<CybeNexReward> getUnfinishedSlots(){
        Array<CybeNexReward> unfinishedSlots = new Array<>();
        for(int i=0; i < getInstance().slots.size; i++){
            if(!isSlotDone(getInstance().slots.get(i).turntableId)){
                unfinishedSlots.add(getInstance().slots.get(i));
            }
        }
        return unfinishedSlots;
    }

    static public int getStarCount(){
        return getInstance().starCount.getValue();
    }

    private static CybeNexManager getInstance(){
        if (instance == null){
            instance = new CybeNexManager();
        }
        return instance;
    }
    static public void init(){
        getInstance();
        // Called for its side effect: the daily login-time and hint reset.
        isActivityOpen();
    }

    static  public boolean isHintDone(){
       return !getInstance().needHint.getFlag();
    }

    /**
     * Last amount passed to addStars; it is not persisted.
     */
    public static int lastStep;

    /**
     * Skips blank and # lines and turns each remaining line into one CybeNexReward. If parsing
     * throws, the error is printed and the slots read so far are kept.
     */
    private void loadSlotConfig() {
        FileHandle configFile = AssetCache.getFileHandle( "config/cybenex_config.txt");
        if(!configFile.exists()){
            DebugLog.log("#cybenex_config_txt#" + " _loadConfig faild! > file["+ configFile.path() +"] not found!");
            return;
        }
        try {
            String text = configFile.readString();
            String[] list = text.split("\n");
            this.slots = new Array<CybeNexReward>();
            for (int i = 0; i < list.length; i++) {
                String line = list[i].trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                CybeNexReward reward = new CybeNexReward(line);
                this.slots.add(reward);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the second tab-separated column of each non-comment line as a cost, using 0 when the
     * column is missing or not a number.
     */
    private void loadCostConfig() {
        FileHandle configFile = AssetCache.getFileHandle( "config/starturntablecost_config.txt");
        if(!configFile.exists()){
            DebugLog.log("#starturntablecost_config_txt#" + " _loadConfig faild! > file["+ configFile.path() +"] not found!");
            return;
        }
        try {
            this.costs = new Array<Integer>();
            String text = configFile.readString();
            String[] list = text.split("\n");
            for (int i = 0; i < list.length; i++) {
                String line = list[i].trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] rows = line.split("\t");
                int cost = ParseUtils.parseIntOr(rows, 1, 0);
                this.costs.add(cost);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void refresh(){
        getInstance().checkActiveData();
    }

    private void applyConfig(String config){
        // An empty config falls back to the saved one with needSave false, so the id check cannot
        // clear storage. With nothing saved, parseConfig gets the empty string, which splits into
        // one field and is rejected.
        if(null == config || config.isEmpty()){
            if (!getInstance().activeNetData.getValue().isEmpty()){
                getInstance().parseConfig(getInstance().activeNetData.getValue(), false);
            } else {
                getInstance().parseConfig(config, true);
            }
        } else {
            getInstance().parseConfig(config, true);
        }
    }

    /**
     * Expects id;start;end. For example, 7;1000;2000 sets turntableId to 7 and the window to 1000
     * through 2000; a field that cannot be parsed becomes 0. An id below 1 is logged but still
     * applied.
     */
    private void parseConfig(String data, Boolean needSave) {
        String[] str = data.split(";");
        if(str.length < 3) {
            Logger.logTrace("红宝石挑战","配置解析出错,参数少于3:"+data);
            return;
        }
        int tid = TextUtils2.parseIntOr(str[0], 0);
        if(tid < 1) {
            Logger.logTrace("红宝石挑战","配置解析出错,id小于1:"+data);
        }
        // A new id from the server starts a new round: all stored progress, stars and flags are
        // wiped before the new data is saved.
        if(needSave && this.turntableId != tid){
            clearStorage();
        }
        this.turntableId = tid;
        this.startTime = TextUtils2.parseLongOr(str[1], 0L);
        this.endTime = TextUtils2.parseLongOr(str[2], 0L);
        this.activeNetData.setValue(data);
    }

    static public void applyServerParams(Map<String, String> response) {
        // A missing key is treated as empty, which makes applyConfig reuse the saved config.
        String config = response.get("STARTTSET");
        if (config == null) {
            config = "";
        }
        getInstance().applyConfig(config);
    }
    /**
     * Returns true when there are no slots.
     */
    static public boolean isAllDone() {
        for(int i=0; i < getInstance().slots.size; i++){
            if(!isSlotDone(getInstance().slots.get(i).turntableId)){
                return false;
            }
        }
        return true;
    }
    static public boolean isSlotDone(int id){
        return CybeNexManager.getInstance().rewardStatus.getFlag(id);
    }
    static public void markSlotDone(int id){
        CybeNexManager.getInstance().rewardStatus.setFlag(id, true);
    }
}
