/*
 * Defense kinds looked up by a 1-based index; any out-of-range index gives null.
 */
package app.gameplay;

public enum DefenseType {
    RayWall,
    Shield;
    public static DefenseType fromIndex(int index) {
        if(index < 1 || index > values().length) return null;
        return values()[index-1];
    }
}
