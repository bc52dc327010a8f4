package play;

/**
 * Result of the last play, filled by BattleScene.fillResultData when the level is left: progress
 * of each track's front ball (percent of the track), stars, score, revives and whether the level
 * had no recorded failure.
 */
public class ResultRecord {
    /**
     * Both progress fields hold whole percents of their track.
     */
    public int firstTrackProgress;
    public int secondTrackProgress;
    public int stars;
    public int score;
    public int revives;
    public boolean firstTry;
}
