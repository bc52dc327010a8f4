/*
 * Plain holder for a boss stage: attack, defence and monsters stay null and the numbers zero until
 * filled.
 */
package app.bossdata;

/**
 * Boss 关卡配置，由 BossManager.buildBoss 按 StageItemConfig 填写；没有配置时各项为默认值。
 */
public class BossData {
    public int id;
    public int pathType;
    public int health;
    public float moveSpeed;
    public float posY;
    public AttackData attack;
    public DefenceData defence;
    public MonsterData[] monsters;
}
