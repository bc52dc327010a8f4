package app.activity6;

import app.serial.SerialKey;

/**
 * 排行数据
 */
public class RankHolder {
    // 排名
    @SerialKey("rk")
    public int rank;
}
