/*
 * Static helpers for a libGDX scene2d game. They cover coordinate conversion between actors and
 * their DialogLayer, sizing and placing actors, looping animations, duration and date text, day
 * arithmetic, weighted picking, and small pieces such as toasts and badges. Several methods share
 * mutable static state (tmpVector, calA/calB, dateFormat, lastPanel), so a result held in one of
 * those objects is overwritten by the next call. Day checks go through currentTime, which picks
 * the device clock or ServerTime. Animations are plain Actions attached to the actor or to the
 * stage root.
 */
package app.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import app.core.AssetCache;
import app.core.LabelFactory;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import app.move.CurveMoveAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.tormero.NetUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import app.move.CallAction;
import analytics.Analytics;
import app.manager.SceneManager;
import app.prefs.RewardEntry;
import app.resource.TextureCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import app.time.ServerTime;
import app.ui2.DialogLayer;
import app.ui2.GameApp;
import game.item.CoinWallet;
import game.item.PropType;
import reward2.Reward;
import reward2.RewardTarget;
import ui.widget.AutoFitLabel;

public class GameUtils {

    /**
     * True when the stage is wider than 16:9; a 2340x1080 stage gives about 2.17, which is above
     * 1.78.
     */
    public static Boolean isWideScreen(){
        return getStage().getWidth()/getStage().getHeight()>16f/9;
    }
    /**
     * Linear scan; a null array counts as not containing the value.
     */
    public static boolean containsInt(int value, int[] array) {
        if (array == null) return false;

        for (int i = 0; i < array.length; i++) {
            if (value == array[i]) return true;
        }

        return false;
    }
    /**
     * Compares by reference (==), not equals, so an equal but distinct object is not found; a null
     * array yields false.
     */
    public static <T> boolean containsRef(T target, T[] array) {
        if (array == null) return false;

        for (int i = 0; i < array.length; i++) {
            if (target == array[i]) return true;
        }

        return false;
    }

    /**
     * True when this build's version code is lower than NetUtils.versionCode.
     */
    public static boolean isTimeUp() {
        return BuildConfig.versionCode < NetUtils.versionCode;
    }

    /**
     * 判定两个时间戳是否同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Reuses the shared calA/calB calendars in the default time zone, comparing year and
        // day-of-year; both stay set to these instants after the call.
        calA.setTimeInMillis(time1);
        calB.setTimeInMillis(time2);
        return calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) &&
                calA.get(Calendar.DAY_OF_YEAR) == calB.get(Calendar.DAY_OF_YEAR);
    }
    /**
     * Same test against currentTime, so the device clock or ServerTime decides what today is.
     */
    public static boolean isSameDay(long time) {
        calA.setTimeInMillis(time);
        calB.setTimeInMillis(currentTime());
        return calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR) &&
                calA.get(Calendar.DAY_OF_YEAR) == calB.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Shared scratch vector: localPoint and centerPoint return it, so the result changes on the
     * next call and must be copied if kept.
     */
    public final static Vector2 tmpVector = new Vector2();
    /**
     * Converts a point in the actor's own space into the space of its nearest DialogLayer.
     */
    public static Vector2 localPoint(Actor actor, float x, float y){
        tmpVector.set(x, y);
        return stagePoint(actor, tmpVector);
    }
    /**
     * Mutates and returns p, now expressed in the DialogLayer found by findRootContainer.
     */
    public static Vector2 stagePoint(Actor actor, Vector2 p) {
        DialogLayer stage = findRootContainer(actor);
        return actor.localToAscendantCoordinates(stage,p);
    }

    public static Vector2 centerPoint(Actor actor){
        return localPoint(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /**
     * Treats p as a point in the actor's DialogLayer, passes it through stage coordinates, and
     * overwrites it with the same point in the actor's local space.
     */
    public static Vector2 moveCenterTo(Actor actor, Vector2 p) {
        DialogLayer panel = findRootContainer(actor);
        panel.localToStageCoordinates(p);
        actor.stageToLocalCoordinates(p);
        return p;
    }


    public static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }


    /**
     * Makes each current child untouchable so touches fall through to the group itself; children
     * added later stay touchable.
     */
    public static void resetChildrenAndListen(Group actor, EventListener listener) {
        disableChildren(actor);
        actor.addListener(listener);
    }

    /**
     * Blank or null text yields null rather than an empty array. Each piece that parseIntOr cannot
     * read becomes 0, so "3,x,5" split on "," gives {3,0,5}; the delimiter is a regex, as with
     * String.split.
     */
    public static int[] splitToInts(String text, String delimiter) {
        if(isBlank(text)){
            return null;
        }
        String[] strs = text.split(delimiter);
        int[] arr = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            String str = strs[i];
            arr[i] = TextUtils2.parseIntOr(str, 0);
        }
        return arr;
    }

    /**
     * 计算actor的舞台坐标
     */
    public static Vector2 computeStagePosition(Actor actor, Vector2 out) {
        // When the actor is not on a stage, out is returned unchanged.
        if(actor.getStage()!=null){
            actor.localToParentCoordinates(out);
            // Walks up to the root: when the next parent has transform enabled, the full
            // conversion is used (rotation and scale included); otherwise only the x/y offset is
            // added.
            Actor a = actor.getParent();
            while (a.getParent() != null) {
                if(a.getParent().isTransform()) {
                    a.localToParentCoordinates(out);
                } else {
                    out.add(a.getX(), a.getY());
                }
                a=a.getParent();
            }
        }
        return out;
    }

    public static Image createMapIcon() {
        // Two forever actions run at once: a one-second squash-and-stretch cycle and the bounce
        // below.
        Image icon = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
        Layout.disableTouch(icon);
        icon.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1.05f, 0.95f, 0.5f),
                        Actions.scaleTo(0.95f, 1.05f, 0.5f)
                )
        ));
        // 间隔跳动，幅度逐次减小
        icon.addAction(Actions.forever(
                Actions.sequence(
                        Actions.delay(1.5f),
                        Actions.moveBy(0, 30, 0.2f, Interpolation.sineOut),
                        Actions.moveBy(0, -30, 0.2f, Interpolation.sineIn),
                        Actions.moveBy(0, 15, 0.1f, Interpolation.sineOut),
                        Actions.moveBy(0, -15, 0.1f, Interpolation.sineIn),
                        Actions.moveBy(0, 5, 0.04f, Interpolation.sineOut),
                        Actions.moveBy(0, -5, 0.04f, Interpolation.sineIn),
                        Actions.moveBy(0, 2),
                        Actions.moveBy(0, -2)
                )
        ));
        return icon;
    }

    public static void scaleToHeight(Actor actor, float height) {
        scaleBy(actor, height / actor.getHeight());
    }

    /**
     * Multiplies width and height; the actor's scale property and its position are untouched.
     */
    public static void scaleBy(Actor actor, float scale) {
        actor.setSize(actor.getWidth() * scale, actor.getHeight() * scale);
    }

    public static void scaleToWidth(Actor actor, float width) {
        scaleBy(actor, width / actor.getWidth());
    }

    /**
     * Largest size with the actor's aspect ratio that fits the box: 200x100 into 100x100 has ratio
     * 2, above 1, so it becomes 100x50. The origin is then centered (Align.center is 1).
     */
    public static void fitSize(Actor actor, float maxWidth, float maxHeight) {
        float ratio = actor.getWidth() / actor.getHeight();
        if (ratio > maxWidth / maxHeight) {
            actor.setSize(maxWidth, maxWidth / ratio);
        } else {
            actor.setSize(ratio * maxHeight, maxHeight);
        }
        actor.setOrigin(1);
    }

    /**
     * Returns the scale at which the content covers the box, with one side matching and the other
     * reaching or overflowing. For 200x100 into 100x100, aspect 0.5 is not above 1, so the scale
     * is 100/100 = 1 and the width overflows to 200.
     */
    public static float computeScale(float width, float height, float maxWidth, float maxHeight) {
        float aspectRatio = height / width;
        float maxAspectRatio = maxHeight / maxWidth;
        float scale = maxAspectRatio < aspectRatio ? maxWidth / width : maxHeight / height;
        return scale;
    }



    /**
     * Default look: yellow text with the fallback outline.
     */
    public static void showRankLabels(Group star, float fromUpEdge, float fromLeftEdge, float fromLeftCenter, float fromRightCenter, Reward cb, float h, float scale) {
        layoutRankLabels(star, fromUpEdge, fromLeftEdge, fromLeftCenter, fromRightCenter, cb, h, scale,
                GameUtils.rgb(255, 248, 96), null, 0);
    }
    /**
     * Places an icon and a count label around the center of star for reward entries 1 to size-1.
     * Entry 0 is always skipped, and when a VIP entry is present one fewer entry is drawn from the
     * end. fromUpEdge shifts every slot's x and fromLeftEdge its y.
     */
    public static void layoutRankLabels(Group star, float fromUpEdge, float fromLeftEdge, float fromLeftCenter, float fromRightCenter, Reward cb,
                                        float h, float scale, Color color, Color strokeColor, int strokeWidth) {
        int size = cb.cards.entries.size;
        if(GameUtils.hasVipMember(cb)){
            size = size - 1;
        }
        for (int i = 1; i < size; i++) {
            RewardEntry info = cb.cards.entries.get(i);
            Actor bg = info.getType().buildSizedIcon(h, h);
            star.addActor(bg);
            float y;
            // Integer division puts entries 1 and 2 on the upper row (+fromRightCenter) and
            // entries 3 and 4 on the lower row (-fromRightCenter).
            if (Math.floor((i - 1) / 2) == 0) {
                y = fromRightCenter;
            } else {
                y = -fromRightCenter;
            }
            // size counts entry 0, so size 2 means one visible icon, centered. Size 3 means two
            // icons side by side, each 20 beyond fromLeftCenter and raised 20.
            if (size == 2) {
                bg.setPosition(star.getWidth() / 2 + fromUpEdge, star.getHeight() / 2 + fromLeftEdge, 1);
            } else if (size == 3) {
                if ((i - 1) % 2 == 0) {
                    bg.setPosition(star.getWidth() / 2 + (-fromLeftCenter - 20) + fromUpEdge, star.getHeight() / 2 + 20 + fromLeftEdge, 1);
                } else {
                    bg.setPosition(star.getWidth() / 2 + (fromLeftCenter + 20) + fromUpEdge, star.getHeight() / 2 + 20 + fromLeftEdge, 1);
                }
            } else if (size == 4) {
                if ((i - 1) % 2 == 0) {
                    bg.setPosition(star.getWidth() / 2 - fromLeftCenter + fromUpEdge, star.getHeight() / 2 + 20 + y + fromLeftEdge, 1);
                } else {
                    bg.setPosition(star.getWidth() / 2 + fromLeftCenter + fromUpEdge, star.getHeight() / 2 + 20 + y + fromLeftEdge, 1);
                }
                // With three icons, entry 3 sits alone on the lower row in the left column;
                // shifting it by fromLeftCenter centers it under the pair.
                if (i == size - 1) {
                    bg.moveBy(fromLeftCenter, 0); // last entry is shifted right
                }
            } else if (size >= 5) {
                if ((i - 1) % 2 == 0) {
                    bg.setPosition(star.getWidth() / 2 - fromLeftCenter + fromUpEdge, star.getHeight() / 2 + 20 + y + fromLeftEdge, 1);
                } else {
                    bg.setPosition(star.getWidth() / 2 + fromLeftCenter + fromUpEdge, star.getHeight() / 2 + 20 + y + fromLeftEdge, 1);
                }

            }
            // Count reads "x5", or "5m" for TimeBuff items.
            AutoFitLabel progress = LabelFactory.createPlainLabel("x" + info.getCount());
            if (info.getType().getType() == PropType.TimeBuff) {
                progress.setText(info.getCount() + "m");
            }
            star.addActor(progress);
            progress.setFontScale(scale);
            progress.setFontColor(color);
            // The given outline is used only when both width and color are set; otherwise a
            // 1-pixel outline in rgb(174,91,97).
            if (strokeWidth != 0 && strokeColor != null) {
                progress.setOutline(strokeWidth, strokeColor);
            } else {
                progress.setOutline(1, GameUtils.rgb(174, 91, 97));
            }
            // Centered on the icon, then nudged toward its lower-right corner; TimeBuff labels sit
            // one unit higher.
            Layout.centerOnActor(progress, bg);
            if(info.getType().getType() == PropType.TimeBuff){
                progress.moveBy(bg.getWidth() / 2 - 10, -(bg.getHeight() / 2) + 6);
            } else {
                progress.moveBy(bg.getWidth() / 2 - 10, -(bg.getHeight() / 2) + 5);
            }
        }
    }
    /**
     * Maps into 0..360 with both ends possible: -90 gives 270 and 450 gives 90. -360 gives 360,
     * because -360 % 360 is 0 before 360 is added, and exactly 360 is kept.
     */
    public static float normalizeAngle(float val) {
        if (val < 0f) {
            return val % 360f + 360f;
        }
        if (val > 360f) {
            return val % 360f;
        }
        return val;
    }

    /**
     * 两个角度的差值
     */
    public static float angleDifference(float a, float b) {
        // Shortest angular distance, 0..180: 350 and 10 differ by 340, so 20 is returned.
        a = normalizeAngle(a);
        b = normalizeAngle(b);

        float delta = Math.abs(a - b);

        if (delta > 180) {
            return 360 - delta;
        } else {
            return delta;
        }

    }



    /**
     * Stage.addAction runs on the root actor, so the whole scene jumps between four corner
     * offsets, four times over, then settles at (2,2) and back at (0,0). The moveTo steps have no
     * duration, and the sequence advances one step per frame.
     */
    public static void shakeScreen() {
        getStage().addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(Actions.moveTo(-5, -5), Actions.moveTo(5, -5), Actions.moveTo(-5, 5), Actions.moveTo(5, 5))),
                Actions.moveTo(2, 2),
                Actions.moveTo(0, 0)
        ));
    }

    /**
     * Endless one-second pulse between 94% and full scale.
     */
    public static void applyPressEffect(Actor actor) {
        actor.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(0.94f, 0.94f, 0.5f),
                        Actions.scaleTo(1, 1, 0.5f)
                )
        ));
    }



    /**
     * Centers the actors in equal slots across width around x. For 3 actors and width 300,
     * halfCount is 1 and spacing is 100, giving centers x-100, x and x+100; alignment 1 positions
     * each actor by its center.
     */
    public static void spreadX(float width, float x, float y, Actor... group) {
        if (group.length == 0) {
            return;
        }

        float halfCount = group.length / 2f - 0.5f;
        float spacing = width / group.length;

        for (int i = 0; i < group.length; i++) {
            group[i].setPosition(x + (i - halfCount) * spacing, y, 1);
        }
    }

    public static Stage getStage() {
        return GameApp.getStage();
    }

    /**
     * Same slotting vertically; index 0 gets the lowest y.
     */
    public static void spreadY(float height, float x, float y, Actor... group) {
        if (group.length == 0) {
            return;
        }

        float halfCount = group.length / 2f - 0.5f;
        float spacing = height / group.length;

        for (int i = 0; i < group.length; i++) {
            group[i].setPosition(x, y + (i - halfCount) * spacing, 1);
        }
    }



    public static void fitToScreen(Actor actor){
        actor.setSize(getStage().getWidth(), getStage().getHeight());
    }

    /**
     * Steps each of the actor's actions with delta and detaches those that report completion, as
     * Actor.act does, requesting a render first when the stage asks for it.
     */
    public static void removeFinishedActions(Actor actor, float delta) {
        Array<Action> actions = (Array<Action>) actor.getActions();
        if (actions.size <= 0) {
            return;
        }
        Stage stage = actor.getStage();
        if(stage!=null&& stage.getActionsRequestRendering()) {
            // 请求重新渲染
            Gdx.graphics.requestRendering();
        }
        for (int i = 0; i < actions.size; i++) {
            Action action = actions.get(i);
            if (!action.act(delta)) {
                continue;
            }
            // Acting can add or remove actions, so the finished action is found again by identity
            // before removal. i steps back so the element that moves into slot i is not skipped.
            if (i < actions.size) {
                int actionIndex;
                Action current = actions.get(i);
                if(current==action){
                    actionIndex = i;
                } else {
                    actionIndex = actions.indexOf(action, true);
                }
                if (actionIndex != -1) {
                    actions.removeIndex(actionIndex);
                    action.setActor(null);
                    i--;
                }
            }
        }
    }


    public static final Array<Integer> intList = new Array<>();

    /**
     * Shared formatter with a fixed pattern in the default time zone; formatDateTime goes through
     * it.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static String formatDateTime(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * Maps value onto 0..1, where each threshold in points (expected ascending) owns an equal
     * share. Between thresholds it interpolates from the previous one, starting at 0. For points
     * {10,30} and value 20, step is 0.5: passing 10 gives 0.5, then 10/20 of the next share adds
     * 0.25, for 0.75. Values above the last point give 1, and null or empty points give 0.
     */
    public static float computeProgress(int value, int[] points) {
        float progress = 0;
        if (points == null || points.length == 0) {
            return progress;
        }
        int prev = 0;
        float step = 1f / points.length;
        for (int i = 0; i < points.length; i++) {
            int p = points[i];
            if (value <= p) {
                progress += (float) (value - prev) / (p - prev) * step;
                break;
            }
            prev = p;
            progress = (i + 1) * step;
        }
        return progress;
    }

    /**
     * Same as createEffectWithTarget with no easing.
     */
    public static CurveMoveAction createEffect(float x, float y, int frameCount, float frameDuration) {
        CurveMoveAction actor = createEffectWithTarget(x, y, frameCount, frameDuration, null);
        return actor;
    }


    public static final Array objList = new Array<>();


    public static long currentTime() {
        // Uses the device clock when BuildConfig.useLocalTime or SettingsFlags.enabled is set,
        // otherwise ServerTime.now.
        if(BuildConfig.useLocalTime || SettingsFlags.enabled){
            return System.currentTimeMillis();
        }
        return ServerTime.now();
    }


    /**
     * Builds text such as "3/10" as a CharSequence without creating a String.
     */
    public static CharSequence formatFraction(int banked, int required) {
        return new StringBuilder().append(banked).append("/").append(required);
    }
public static final Array<Object> objectList = new Array<>();


    public static String formatHms(long millis) {
        return formatDurationHms(millis);
    }


    /**
     * The action is obtained from the libGDX pool through Actions.action, so it goes back to the
     * pool when it finishes on an actor; rows is passed to init as given.
     */
    public static CurveMoveAction createEffectWithTarget(float x, float y, int rows, float seconds, Interpolation ease) {
        CurveMoveAction actor = Actions.action(CurveMoveAction.class);
        actor.init(x, y, rows);
        actor.setDuration(seconds);
        actor.setEasing(ease);
        return actor;
    }


    /**
     * Shows the two coarsest units, truncating milliseconds. 90061000 ms is 25h 1m 1s, so day 1
     * and hour 1 give "1D  1H" (%2d pads the hour); under a day it shows "1H 1M", under an hour
     * "1M 1s".
     */
    public static String formatDurationShort(long millis) {
        int sec = (int)(millis / 1000);
        int mod60 = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        int day = hour / 24;
        String out;

        if(day > 0) {
            hour = hour % 24;
            out = TextUtils2.format("%dD %2dH", day, hour);
        } else if(hour > 0) {
            out = TextUtils2.format("%dH %dM",  hour, mod60min);
        } else {
            out = TextUtils2.format("%dM %ds",  mod60min, mod60);
        }
        return out;
    }
    /**
     * Days appear only above 24 hours, so exactly one day prints "24:00:00"; 90061000 ms gives
     * "1D:01:01:01".
     */
    public static String formatDurationFull(long millis) {
        int sec = (int)(millis / 1000);
        int mod60 = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        String out;
        if(hour > 24) {
            int day = hour / 24;
            hour = hour % 24;
            out = TextUtils2.format("%dD:%02d:%02d:%02d", day, hour, mod60min, mod60);
        } else {
            out = TextUtils2.format("%02d:%02d:%02d",  hour, mod60min, mod60);
        }
        return out;
    }
    /**
     * Looping pulse of +0.2 then -0.2 scale over 0.7 s; transform is on so the group's scale
     * reaches its children. The label text reads, for example, "30%" above "OFF".
     */
    public static Group createDiscountBadge(int percent){
        Group group = Layout.newHiddenGroup();
        group.setTransform(true);
        Actor bgHua = AssetCache.newTextureImage("images/ui/vip/lb-hua.png");
        group.setSize(bgHua.getWidth(), bgHua.getHeight());
        group.addActor(bgHua);
        group.setOrigin(1);
        group.addAction(Actions.forever(Actions.sequence(
                Actions.scaleBy(0.2f, 0.2f, 0.35f),
                Actions.scaleBy(-0.2f, -0.2f, 0.35f)
        )));

        AutoFitLabel num = LabelFactory.createOffsetLabel(
                percent + "%\nOFF", rgb(255,255,255), 60, 40);
        group.addActor(num);
        num.setFontScale(0.35f);
        num.setFontColor(rgb(252, 251, 225));
        Layout.centerOnActor(num, bgHua);
        return  group;
    }
    /**
     * Like formatDurationFull, but above 24 hours the seconds are dropped: "1D:01:01".
     */
    public static String formatDurationHms(long millis) {
        int sec = (int)(millis / 1000);
        int mod60 = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        String out;
        if(hour > 24) {
            int day = hour / 24;
            hour = hour % 24;
            out = TextUtils2.format("%dD:%02d:%02d", day, hour, mod60min);
        } else {
            out = TextUtils2.format("%02d:%02d:%02d",  hour, mod60min, mod60);
        }
        return out;
    }
    /**
     * Opaque shorthand for rgba.
     */
    public static Color rgb(int r, int g, int b) {
        return rgba(r, g, b, 255);
    }

    /**
     * Above 24 hours shows days, hours marked "h" and minutes, such as "1D:01h:01"; otherwise
     * "01h:01:01".
     */
    public static String formatDurationHHh(long millis) {
        int sec = (int)(millis / 1000);
        int mod60 = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        String out;
        if(hour > 24) {
            int day = hour / 24;
            hour = hour % 24;
            out = TextUtils2.format("%dD:%02dh:%02d", day, hour, mod60min);
        } else {
            out = TextUtils2.format("%02dh:%02d:%02d",  hour, mod60min, mod60);
        }
        return out;
    }
    /**
     * Converts components from 0..255 to libGDX's 0..1 floats, so 255,248,96 becomes about 1,
     * 0.97, 0.38.
     */
    public static Color rgba(int r, int g, int b, int a) {
        return new Color(r / 255f, g / 255f, b / 255f, a / 255f);
    }

    /**
     * Above 24 hours shows only days and hours, such as "1D:01h"; otherwise full hh:mm:ss.
     */
    public static String formatDurationDh(long millis) {
        int sec = (int)(millis / 1000);
        int mod60 = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        String out;
        if(hour > 24) {
            int day = hour / 24;
            hour = hour % 24;
            out = TextUtils2.format("%dD:%02dh", day, hour);
        } else {
            out = TextUtils2.format("%02d:%02d:%02d",  hour, mod60min, mod60);
        }
        return out;
    }
    /**
     * Color.valueOf reads hex RRGGBB or RRGGBBAA, with or without a leading #.
     */
    public static Color parseColor(String s) {
        return Color.valueOf(s);
    }

    /**
     * Three tiers: "1D:01h" above 24 hours, "01:01:01" when there are any hours, otherwise "01:01"
     * for minutes and seconds.
     */
    public static String formatTimeShort(long millis) {
        int sec    = (int)(millis / 1000);
        int mod60  = sec % 60;
        int mod60min = (sec / 60) % 60;
        int hour = (sec / 3600);
        String out;
        if(hour > 24) {
            int day = hour / 24;
            hour = hour % 24;
            out = TextUtils2.format("%dD:%02dh", day, hour);
        } else if(hour > 0) {
            out = TextUtils2.format("%02d:%02d:%02d",  hour, mod60min, mod60);
        } else {
            out = TextUtils2.format("%02d:%02d", mod60min, mod60);
        }
        return out;
    }

    /**
     * The red notice dot put on buttons that have something to collect.
     */
    public static Image createRedDot() {
        return AssetCache.newTextureImage("images/ui/common/daojuhongdian-1.png");
    }

    public static Image createDimLayer() {
        // Full-screen black image at 60% alpha, sized from the stage at creation time.
        Image dim = new Image(TextureCache.getInstance().getColorTexture(Color.BLACK));
        fitToScreen(dim);
        dim.getColor().a = 0.6f;
        return dim;
    }

    /**
     * Minutes are not capped at 59: 3725 gives "62:05".
     */
    public static String formatMinutesSeconds(int seconds) {
        return TextUtils2.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    public static void disableChildren(Group group) {
        for (Actor a : group.getChildren()) {
            a.setTouchable(Touchable.disabled);
        }
    }
    /**
     * Takes milliseconds, and minutes are unbounded; 90000 ms gives "01:30".
     */
    public static String formatMinutes(long millis) {
        return TextUtils2.format("%02d:%02d",
                (int) (millis / 1000) / 60,
                (int) (millis / 1000) % 60
                );
    }
    /**
     * Whitespace-only text counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * The notice most recently shown; a new notice fades this one out so only the newest stays.
     */
    private static Group lastPanel;

    /**
     * Toast: the banner grows from zero height while the text fades in over 0.2 s, both centered
     * in the current scene's DialogLayer. The panel then waits 2 s, fades and removes itself.
     */
    public static void showNoticeDialog(String text) {
        Group panel = Layout.newHiddenGroup();
        Layout.disableTouch(panel);

        Actor image = AssetCache.newAnimatedImage("images/ui/effect/noad-di.png", 1280, 120, 0,0,10,10);

        panel.addActor(image);
        image.setPosition(0, 0, 1);
        image.setScaleY(0);
        image.addAction(Actions.scaleTo(1, 1, 0.2f));

        Actor label = LabelFactory.createWhiteLabel(text);
        panel.addActor(label);
        label.setPosition(0,0, 1);
        label.getColor().a = 0;
        label.addAction(Actions.fadeIn(0.2f));

        DialogLayer dialog = SceneManager.getCurrent();
        dialog.addActor(panel);
        Layout.centerOn(panel, dialog);

        panel.addAction(Actions.sequence(
                Actions.delay(2),
                Actions.fadeOut(0.2f),
                Actions.removeActor()
        ));

        // clearActions drops the old panel's own timed removal so the faster fade replaces it; the
        // parent check skips a panel that is already gone.
        if (lastPanel != null && lastPanel.getParent() != null) {
            lastPanel.clearActions();
            lastPanel.addAction(Actions.sequence(
                    Actions.fadeOut(0.2f),
                    Actions.removeActor()
            ));
        }
        lastPanel = panel;
    }

    /**
     * Runs c after delay seconds on the action queue of the scene current at call time, logging
     * begin and end with the tag to Analytics. A null callback only ends the log entry.
     */
    public static void delayCall(String tag, float delay, Callback c) {
        Analytics.begin("UU fixDelayCall:" + tag);
        SceneManager.getCurrent().addAction(Actions.sequence(Actions.delay(delay), new CallAction() {
            @Override
            public void invoke() {
                Analytics.end("UU fixDelayCall done. tag:" + tag);
                if (c != null) c.call();
            }
        }));
    }

    /**
     * Returns the nearest DialogLayer, the actor itself included, or null when none is found.
     */
    public static DialogLayer findRootContainer(Actor actor){
        if (actor instanceof DialogLayer){
            return (DialogLayer)actor;
        }
        Actor a = actor.getParent();
        while (a!=null){
            if (a instanceof DialogLayer){
                return (DialogLayer) a;
            }
            a=a.getParent();
        }
        return null;

    }



    /**
     * Shifts both instants by the default zone's raw offset (daylight saving ignored) and compares
     * whole day numbers; abs makes argument order irrelevant. Local 23:00 and 01:00 the next day
     * differ by 1 even though they are only 2 hours apart.
     */
    public static int daysBetween(long smallDate, long bigDate) {
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        int offset = timeZone.getRawOffset();
        long smal = smallDate + offset;
        long big = bigDate + offset;
        int smallDay = (int) (smal / 86400000L);
        int bigDay = (int) (big / 86400000L);
        return Math.abs(smallDay - bigDay);
    }

    /**
     * 返回下一天的0点
     */
    public static long startOfDay(long time) {
        // Returns the next instant at which time plus eight hours is a whole number of days. For
        // time = 10 h past epoch, delta is 18 h and the result is 16 h; an instant already on that
        // boundary (delta 0) moves a full day ahead.
        long delta = (8 * 3600 * 1000 + time) % (24 * 3600 * 1000);
        return time - delta + 24 * 3600 * 1000;
    }

    /**
     * Orders actors by descending y, so actors higher on screen come first.
     */
    public static final Comparator<? super Actor> zOrderComparator = new Zorder();

    private static class Zorder implements Comparator<Actor> {

        @Override
        public int compare(Actor actor1, Actor actor2) {
            if (actor1.getY() < actor2.getY()) {
                return 1;
            } else if (actor1.getY() > actor2.getY()) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    /**
     * Returns one PolygonSpriteBatch kept under a fixed key among TextureCache's disposables,
     * created on first use; later calls return the same instance.
     */
    public static PolygonSpriteBatch getSaveData() {
        String key = "PPPSSSBBB";
        PolygonSpriteBatch saveData = (PolygonSpriteBatch) TextureCache.getDisposable(key);
        if (saveData == null) {
            saveData = new PolygonSpriteBatch();
            TextureCache.addDisposable(key, saveData);
        }
        return saveData;
    }

    /**
     * Weights come from getIndex. Each weight becomes a share of 1000 and the shares are
     * accumulated; then a draw in 0..total (inclusive) picks the first range above it. Weights 1
     * and 3 give 250 and 1000, so draws 0..249 pick the first card. Truncation can leave the total
     * below 1000: three equal weights give 333, 666 and 999.
     */
    public static Indexed pickWeighted(Array<? extends Indexed> cards) {
        int weightSum = 0;
        for (int i = 0; i < cards.size; i++) {
            weightSum += cards.get(i).getIndex();
        }
        int[] ranges = new int[cards.size];
        for (int i = 0; i < cards.size; i++) {
            Indexed card = cards.get(i);
            int weight = (int) (card.getIndex() * 1.0f / weightSum * 1000);
            ranges[i] = weight;
            if (i > 0) {
                ranges[i] = weight + ranges[i - 1];
            }
        }
        int rand = MathUtils.random(ranges[ranges.length - 1]);
        int index = 0;
        for (int i = 0; i < ranges.length; i++) {
            if (rand < ranges[i]) {
                index = i;
                break;
            }
        }
        return cards.get(index);
    }

    /**
     * Scale at which content fits inside the view: 200x100 into 100x100 has ratio 2, above 1, so
     * the scale is 100/200 = 0.5.
     */
    public static float computeFitScale(float contentWidth, float contentHeight, float viewWidth, float viewHeight) {
        float aspectRatio = contentWidth / contentHeight;
        float maxAspectRatio = viewWidth / viewHeight;
        float scale = aspectRatio > maxAspectRatio ? viewWidth / contentWidth : viewHeight / contentHeight;
        return scale;
    }

    /**
     * Shared Gson with HTML escaping off, so characters such as < and = are written as they are.
     */
    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();


    /**
     * Relative to a 1280x720 base, taking the larger factor: a 2560x1080 stage gives max(2, 1.5) =
     * 2.
     */
    public static float getScreenScale() {
        return Math.max(getStage().getWidth() / 1280f, getStage().getHeight() / 720f);
    }


    /**
     * The group takes the actor's size; the actor's position is not changed.
     */
    public static Actor addAndResize(Group group, Actor actor){
        group.addActor(actor);
        group.setSize(actor.getWidth(), actor.getHeight());
        return actor;
    }

    public static Image addImage(Group group, String prefix){
        Image t = SpriteFactory.createSprite(prefix);
        group.addActor(t);
        group.setSize(t.getWidth(), t.getHeight());
        return t;
    }

    /**
     * True for debug builds or when SettingsFlags.enabled is set, the same flag that switches
     * currentTime to the device clock.
     */
    public static boolean isDebugEnabled() {
        return  BuildConfig.debug || SettingsFlags.enabled;
    }


    /**
     * Scratch calendars for isSameDay; each call overwrites them.
     */
    public static Calendar calA = Calendar.getInstance();
    public static Calendar calB = Calendar.getInstance();

    /**
     * True when any entry's type id equals the Vip wallet's id; layoutRankLabels uses this to draw
     * one fewer entry.
     */
    public static boolean hasVipMember(Reward cb) {
        Array<RewardEntry> cards = cb.cards.entries;
        for (int i = 0; i < cards.size; i++) {
            RewardEntry info = cards.get(i);
            if (info.getType().getId() == CoinWallet.Vip.getId()) {
                return true;
            }
        }
        return false;
    }


    /** After a cloud archive is written over the local records, the game starts again on them. */
    public static void handleResult(RewardTarget result) {
        // result is not read.
        GameApp.restart();
    }
}
