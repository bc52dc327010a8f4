/*
 * Parses one ','-separated level override entry into a LevelSet. The head segment yields the
 * LevelType, plus a level id list for main and range types. Each later segment is matched to a
 * Modifier by its tag and turned into a SetTracker of ints. Roll-insert modifiers go through
 * parseRandomBall, which builds a fixed-layout range array plus rbValues. An entry that yields no
 * trackers parses to null, as does one with an unknown type or bad ids.
 */
package app.levelconfig;

import app.game.TextUtils2;
import com.badlogic.gdx.utils.Array;
import debug.Logger;

/**
 * 用户关卡配置
 *
 */
public class LevelSet {

    //关卡类型
    public LevelType levelType=LevelType.None;
    //关卡范围
    public Array<Integer> levelIds=new Array<Integer>();

    //道具配置
    public Array<SetTracker> ballConfigs=new Array<SetTracker>();

    /**
     * Each piece falls back to defaultValue when unparsable. The separator is a regex for
     * String.split, which is plain here because "_" and "-" have no special meaning in it.
     */
    public static int[] parseInts(String segment, String splitStr,int defaultValue) {
        String[] array = segment.split(splitStr);
        int[] ints = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            ints[i] = TextUtils2.parseIntOr( array[i],defaultValue);
        }
        return ints;
    }

    /*
        解析一条关卡自定义配置, 各段以逗号分隔:
        首段为关卡类型(可带关卡ID或关卡范围), 其余各段为配置项
         */
    public static LevelSet parse(String text) {
        // An entry needs a head plus at least one config segment, or no set is made.
        if (text == null||text.isEmpty()){
            return null;
        }
        String[] segments = text.split(",");
        if ( segments.length <2){
            return null;
        }
        String levelData = segments[0];
        LevelType type = LevelType.fromString(levelData);
        if (type == LevelType.None) {
            Logger.logInfo("网络配置", "解析关卡自定义配置失败! 关卡类型错误:", levelData, "配置项:", text);
            return null;
        }
        Array<Integer> levelIds = new Array<Integer>();
        // After the head's first character, one id or two "_"-separated ids give an inclusive
        // range: "3_5" yields 3, 4, 5 and "7" yields 7. Unparsable ids default to -1, which fails
        // the non-negative check below.
        if (type == LevelType.LevelMain) {
            int[] levelIds1 = parseInts(segments[0].substring(1),"_",-1);
            int startLevelId = 0;
            int endLevelId = 0;
            if (levelIds1.length == 1) {
                startLevelId = levelIds1[0];
                endLevelId = startLevelId;
            } else if (levelIds1.length == 2) {
                startLevelId = levelIds1[0];
                endLevelId = levelIds1[1];
            }
            if (levelIds1.length >= 1 && startLevelId >=0 && endLevelId >=0 ) {
                for (int i = startLevelId; i <= endLevelId; i++) {
                    levelIds.add(i);
                }
            } else {
                Logger.logInfo("网络配置", "解析关卡自定义配置失败! 主线关卡类型参数错误:", levelData, "配置项:", text);
                return null;
            }
        }
        // Range types take a list of single ids and ranges (see parseLevelRange); if none of them
        // is valid the entry is dropped.
        if( type == LevelType.LevelMainRange||type == LevelType.LevelChallengeRange) {
            parseLevelRange(segments[0].substring(1),levelIds);
            if ( levelIds.isEmpty() ){
                Logger.logInfo("网络配置", "解析关卡自定义配置失败! 主线关卡没有配置项:", levelData, "配置项:", text);
                return null;
            }
        }
        LevelSet levelSet = new LevelSet();
        levelSet.levelType=type;
        levelSet.levelIds.addAll(levelIds);
        // Segments with an unknown tag give Modifier.None and are skipped without a log message.
        for (int i = 1; i < segments.length; i++) {
            String c = segments[i];
            Modifier modifier = Modifier.fromTag(c);
            if (modifier != Modifier.None) {
                if (modifier.isRollInsert()) {
                    parseRandomBall(modifier,levelSet,c);
                }
                else {
                    // The params follow the tag and are separated by "_"; unparsable ones become
                    // 0, and too few of them drops just this segment.
                    int[] ints = parseInts(c.substring(modifier.getTag().length()),"_",0);
                    if (ints.length < modifier.getParamCount()) {
                        Logger.logInfo("关卡配置", "配置参数(" + ints.length + ")少于[" + modifier + "]最少配置长度(" + modifier.getParamCount() + ")");
                    } else {
                        SetTracker tracker = new SetTracker(modifier,ints);
                        levelSet.ballConfigs.add(tracker);
                    }
                }
            }
        }
        // An entry whose segments all failed gives null, so parseConfig stores nothing for it.
        if ( levelSet.ballConfigs.isEmpty()){
            return null;
        }
        return levelSet;
    }

    /**
     * After the tag come "_"-separated fields: four ints (start position, end position, minimum
     * count, maximum count), then a ball spec whose first character selects the ParamKind, then,
     * for the ice mode, an ice level. The ice level is either "2-4" for bounds 2 and 4, or a
     * single value such as "3" used for both.
     */
    private static void parseRandomBall(Modifier modifier, LevelSet levelSet,String c) {
        String[] segments = c.substring(modifier.getTag().length()).split("_");
        if (segments.length < modifier.getParamCount()) {
            Logger.logInfo("网络配置", "解析随机球配置,参数数量不符:" + c);
            return;
        }
        boolean withIce = modifier == Modifier.BI_RandomInsertRollBallWithIce;
        int[] result = new int[withIce ? 6 : 4];
        for (int i = 0; i < 4; i++) {
            result[i] = TextUtils2.parseIntOr( segments[i],0);
        }
        if (withIce) {
            String[] levelSegmentArray = segments[5].split("-");
            if (levelSegmentArray.length < 2) {
                result[4] = result[5] = TextUtils2.parseIntOr( segments[5],0);
            } else {
                result[4] = TextUtils2.parseIntOr(  levelSegmentArray[0],0);
                result[5] = TextUtils2.parseIntOr(   levelSegmentArray[1],0);
            }
        }
        String content = segments[4];
        if (content.isEmpty()) {
            Logger.logInfo("网络配置", "解析随机球配置,未知类型:"+content);
            return;
        }
        SetTracker tracker = new SetTracker(modifier,result);
        // When either count is 0, total is set to the length of the position span instead: with
        // positions 5 and 20 that is 15.
        if ( result[2] == 0 || result[3] ==0){
            tracker.total = result[1] - result[0];
        }
        // Only ID and RID specs are accepted; any other prefix is logged and the tracker is
        // discarded.
        ParamKind  kind   = ParamKind.fromPrefix(content.charAt(0));
        switch (kind){
            case ID:
            case RID:
                tracker.rbValues = kind.parse(content);
                levelSet.ballConfigs.add(tracker);
                break;
            default:
                Logger.logInfo("网络配置", "解析随机球配置,未知类型:"+content);
                break;
        }
    }

    /**
     * Items are separated by "_", and each is either a single id or an inclusive "a-b" range:
     * "1-3_7" adds 1, 2, 3, 7. Empty items, zeros and reversed ranges are logged and skipped.
     */
    private static void parseLevelRange(String segment, Array<Integer> levelIds) {
        String [] segments = segment.split("_");
        for (int i = 0; i<segments.length;i++){
            String segment1 = segments[i];
            if (segment1.isEmpty()) {
                Logger.logInfo("网络配置", "关卡配置,关卡范围存在空配置:" + segment);
                continue;
            }
            // A dash at position 0 does not count as a range separator, so such an item is parsed
            // as a single number.
            if (segment1.indexOf('-') > 0) {
                int[] levels =parseInts(segment1,"-",0);
                if (levels.length != 2) {
                    Logger.logInfo("网络配置", "关卡配置,关卡范围存在错误配置:" + segment);
                    continue;
                }
                int start = levels[0];
                int end = levels[1];
                if (start > end || end == 0 || start == 0) {
                    Logger.logInfo("网络配置", "关卡配置,关卡范围存在错误配置:" + segment);
                    continue;
                }
                for (int j =start;j<=end;j++){
                    levelIds.add(j);
                }
            } else {
                int intValue = TextUtils2.parseIntOr(segment1,0);
                if (intValue == 0) {
                    Logger.logInfo("网络配置", "关卡配置,关卡范围存在错误配置:" + segment);
                    continue;
                }
                levelIds.add(intValue);
            }
        }
    }

    /**
     * Short form used by the config logging: type, level ids and trackers.
     */
    @Override
    public String toString() {
        return "LevelSet{T:"+levelType+";L:"+levelIds+";P:"+ballConfigs+"}";
    }

}
