/*
 * Open-interval tests: both bounds are excluded, so 100000 passes neither check.
 */
package app.game;

public class RangeChecks {


    public static boolean isInRange10kTo100k(int i){
        return i>10000&&i<100000;
    }
    public static boolean isInRange100kTo200k(int i){
        return i>100000&&i<200000;
    }
}
