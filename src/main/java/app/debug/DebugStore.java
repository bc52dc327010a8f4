/*
 * Holds debug settings and the in-memory log capture behind a lazily created singleton that the
 * static methods reach. The first call creates it: it opens the settings store, builds the flag
 * stores, collects saved tag names, and registers a shared font and the default click sound.
 * enableLog points Logger's output and tag set at a buffer and set owned here, and LogViewer later
 * reads them. Tag flags written by setTag decide which log lines the viewer hides.
 */
package app.debug;

import app.ui.touch.ClickableButton;

import app.ui.style.LabelStyle;
import app.ui.style.StyledFont;

import app.resource.ResourceManager;

import app.prefs.ImageRegistry;

import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;

import platform.Game;
import com.badlogic.gdx.Preferences;

import callback2.Callback;

import debug.Logger;

import app.debug.Rgba;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * D EBUG保存工具
 */
public class DebugStore {
    /** debug效果 */
    public static final Map<String, Callback> debugActions = new HashMap<String, Callback>();

    // region 私有属性
    /** setting存储 */
    Preferences prefs;
   /** setting键 */
    StringPref aotStore;
    /** 单例 */
    private static DebugStore instance;

    /** log 缓存 */
    ByteArrayOutputStream logBuffer;

    // region 日志相关
    PrintStream logStream;

    SingleBoolPref cttStore;

    /** log开关 */
    SingleBoolPref oclStore;

    SingleBoolPref sclStore;

    /** log标签 */
    Set<String> tagNames;
    // endregion

    // endregion

    // region 构造相关
    private DebugStore() {
        // Opens the settings store that the stores below and the per-tag flags share.
        prefs = ImageRegistry.lookup(".DSET");
        aotStore = new StringPref("aot", prefs);
        cttStore = new SingleBoolPref("cttt", prefs);
        oclStore = new SingleBoolPref("ocl", prefs);
        sclStore = new SingleBoolPref("scl", prefs);
        tagNames = new HashSet<String>();
        // Rebuilds the tag set from saved keys: a key "IgTag_net" adds the tag "net", whatever its
        // boolean value.
        for (var key : prefs.get().keySet()) {
            if (key.startsWith("IgTag_")) {
                var tag = key.substring("IgTag_".length());
                tagNames.add(tag);
            }
        }
        // region 默认资源
        // 定制的字体可复用
        if (ResourceManager.getInstance().get("nickfont46") == null) {
            // Registered only when no font is stored under nickfont46, so later instances reuse
            // the existing one; the baseline value is lowered by 4.
            var ls = new LabelStyle();
            ls.setText("nickfont46");
            ls.setSize(42);
            ls.setColor(Rgba.PRIMARY);
            ls.select();
            ls.setVisible(true);
            var front = new StyledFont(Game.platform.getFont(), ls);
            front.getMetrics().baseline -= 4f;
            ResourceManager.getInstance().put("nickfont46", front);
        }
        // A side effect of first access: it sets the global default click sound.
        ClickableButton.defaultClickSound = "sound/se/button.mp3";
        // endregion

    }

    private void redirectOutput(boolean echo) {
        // The buffer and stream are made only on the first call, so that call's echo choice stays
        // in effect; later calls only point Logger at them again.
        if (logBuffer == null) {
            // The initial capacity is 1048576 bytes (1 MiB), and the buffer grows past it as
            // needed.
            logBuffer = new ByteArrayOutputStream(1048576);
            logStream = new PrintStream(logBuffer, false) {
                @Override
                public void write(int b) {
                    // Each write goes to the buffer and, when echo is set, also to standard
                    // output.
                    super.write(b);
                    if (echo)
                        System.out.write(b);
                }

                @Override
                public void write(byte[] b) throws IOException {
                    super.write(b);
                    if (echo)
                        System.out.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    super.write(b, off, len);
                    if (echo)
                        System.out.write(b, off, len);
                }
            };
        }
        // Logger gets this same set object, so names added later by setTag are visible to it as
        // well.
        Logger.out = logStream;
        Logger.names = tagNames;
    }

    public static ByteArrayOutputStream getLogBuffer() {
        // Null until enableLog has run; LogViewer checks for this.
        return getInstance().logBuffer;
    }

    public static Set<String> getTagNames() {
        return getInstance().tagNames;
    }
    // endregion

    // region 单例接口
    private static DebugStore getInstance() {
        if (instance == null) {
            instance = new DebugStore();
        }
        return instance;
    }
    // endregion

    // region debug 设置
    /**
     * 设置tag
     * 
     * @param tagName 标签名
     * @param enabled 是否开启
     */
    public static void setTag(String tagName, boolean enabled) {
        // Stores the flag and flushes, then adds the name; the set ignores a name it already
        // holds.
        getInstance().prefs.putBoolean("IgTag_" + tagName, enabled).flush();
        getInstance().tagNames.add(tagName);
    }

    /**
     * 开启日志记录
     */
    public static void enableLog(boolean echo) {
        getInstance().redirectOutput(echo);
    }
    // endregion

    // region debug 查询
    /**
     * 是否显示A
     * 
     * @return 是否显示A
     */
    public static boolean isShowAEnabled() {
        // Only the exact value showA counts as on.
        return "showA".equals(getInstance().aotStore.getValue());
    }

    public static boolean isTagEnabled(String tag) {
        // Tags never set read as false; LogViewer hides the lines whose tag reads true.
        return getInstance().prefs.getBoolean("IgTag_" + tag, false);
    }

    public static SingleBoolPref getOclStore() {
        return getInstance().oclStore;
    }
    // endregion

    // region debug 设置
    /**
     * 开启页A
     * 
     * @param b 是否开启页A
     */
    public static void setShowA(boolean b) {
        if (b) {
            getInstance().aotStore.setValue("showA");
        } else {
            // Any value other than showA reads as off in isShowAEnabled.
            getInstance().aotStore.setValue("");
        }
    }
    // endregion

}
