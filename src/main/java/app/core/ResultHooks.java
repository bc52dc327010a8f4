package app.core;

import app.storage.FlushHelper;

/**
 * 结果界面关闭时的收尾: 先把存档写盘 (同 WinScreen 结束胜利流程前的 flush)。
 */
public class ResultHooks {

    public static void onClose() {
        // Nothing else runs here; further close steps belong after this flush.
        FlushHelper.flush();
    }
}
