/*
 * Maps the leading character of a level-type string to a LevelType, falling back to None for null,
 * empty or unrecognised input.
 */
package app.levelconfig;

public enum LevelType {
    None(' '),
    LevelAll('A'),
    LevelMain('M'),
    LevelChampion('G'),
    LevelChallenge('T'),
    LevelMainRange('R'),
    LevelChampionDiffNormal('N'),
    LevelChampionDiffDifficult('D'),
    LevelChallengeRange('C');

    public static LevelType fromString(String str) {
        if (str == null || str.isEmpty()) return None;
        char typeCode = str.charAt(0);
        // Starting at index 1 skips None. For example, "M05" matches 'M' and returns LevelMain.
        for (int i = 1; i < values().length; ++i) {
            if (typeCode == (values()[i]).getCode())
                return values()[i];
        }
        return None;
    }

    char code;
    LevelType(char code) { this.code = code; }

    public char getCode() { return code; }
}
