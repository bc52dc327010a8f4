/*
 * Holds a championship or online main-line activity read from JSON by gson. The fields have
 * getters only; the class never assigns them after construction, so their values come from
 * deserialisation.
 */
package com.badlogic.gdx.append.challenge;

import com.badlogic.gdx.data.Levelgson;

import java.util.ArrayList;

/**
 * 冠军赛 / 网络主线关卡的 gson 数据: 活动 id、名称、起止时间 (毫秒)、
 * 通关奖励 rewardData、排名奖励 honorData (网络主线关卡时为关卡 id 列表 "1,2,3")、
 * 分段奖励 prRewardData 和关卡列表。needUpdate 为真时当前版本不能参加。
 */
public class ChallengeData {
    private int id;
    private String name;
    private long startTime;
    private long endTime;
    private String rewardData;
    private String honorData;
    private String prRewardData;
    private boolean needUpdate;
    /**
     * The empty list is the default when the JSON has no levels; dataString still checks for null.
     */
    private ArrayList<Levelgson> levelArrayList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRewardData() {
        return rewardData;
    }

    public String getHonorData() {
        return honorData;
    }

    public String getPRRewardData() {
        return prRewardData;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    /**
     * The live list is returned, so changes made by callers also change this object.
     */
    public ArrayList<Levelgson> getLevelArrayList() {
        return levelArrayList;
    }

    /** 日志用的摘要。 */
    public String dataString() {
        // The summary shows the level count but not the reward strings.
        return "ChallengeData{id=" + id + ", name=" + name + ", start=" + startTime + ", end=" + endTime
                + ", levels=" + (levelArrayList == null ? 0 : levelArrayList.size()) + ", needUpdate=" + needUpdate + "}";
    }
}
