/*
 * Singleton that passes each network config map to GlobalState.tableChanged.fire.
 */
package task;

import app.util.GlobalState;

import java.util.Map;

/**
 * 把活动配置表广播给登记在 GlobalState.tableChanged 上的模块 (空表 = 本轮网络配置没有变化)。
 */
public class TaskManager {
    public static final TaskManager instance = new TaskManager();

    private TaskManager() {
    }

    public void dispatchConfig(Map<String, String> netConfig) {
        GlobalState.tableChanged.fire(netConfig);
    }
}
