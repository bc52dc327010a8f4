package app.activity6;

import com.google.gson.annotations.SerializedName;

/**
 * 排行数据
 */
public class RankHolder {
    // 排名
    @SerializedName("rk")
    public int rank;
}
