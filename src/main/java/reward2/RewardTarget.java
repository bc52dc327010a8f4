package reward2;

/**
 * 云存档回复 (RewardEntry) 里的奖励目标; 目前没有字段被读取。
 */
public class RewardTarget {
}
