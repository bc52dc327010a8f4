package app.beltemex;

public interface StageConfig {
    int[] bonusIdsA = {},
            bonusIdsB = {};
}
