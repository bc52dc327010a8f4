/*
 * Plain data holder for one level's settings, filled from JSON by Gson, as the SerializedName
 * annotation shows. The class has only the implicit no-arg constructor, so Gson runs the field
 * initializers first and a key missing from the JSON keeps its default. Missing arrays stay null,
 * missing ints stay 0 and missing booleans stay false. Most fields come in groups sharing a prefix
 * (Num, Pos, PRs, Counts, Ices, IsTarget). Gson binds each one by exact field name, so renaming a
 * field silently stops it from loading.
 */
package com.badlogic.gdx.data;

import com.google.gson.annotations.SerializedName;

import com.badlogic.gdx.math.GridPoint2;

public class Levelgson {
    /**
     * A level whose JSON omits popNum gets 5, and the same goes for speed and num at 50. shootType
     * starts at 0.
     */
    public int popNum = 5;

    public int speed = 50;

    public int num = 50;

    public int shootType =0;

    public int bossTargetId;

    /**
     * Gson fills GridPoint2 by reflection on its public x and y ints, so each entry in the JSON is
     * an object such as {"x":3,"y":7}.
     */
    public GridPoint2[] pos;

    public int ballNum;

    public int[] ballBaseColors;

    public int[] ballPRs;


    public int ballFlowerNum;

    public int[] ballFlowerPos;

    public int[] ballFlowerCounts;

    public int[] ballFlowerPRs;

    public GridPoint2[] flowerPos;

    public int iceNum;
    public int[] icePos;

    public int lavaNum;
    public int[] lavaPos;

    public int stoneNum;

    public int[] stonePos;

    public int[] stonePRs;

    public int woodNum;
    public int[] woodPos;

    public int[] woodPRs;

    public int discolorNum;
    public int[] discolorPos;

    /**
     * C-style array declarations like this one are the same int[] type as the other arrays, and
     * Gson treats them identically.
     */
    public int colorChangeIceLayerPRs[];
    public int icePRs[];

    public int iceLayerPRs[];
    public int ices[];

    public int lavaIceLayerPRs[];
    public int lavaPRs[];
    public int lavaIces[];

    public int[] stoneIceLayerPRs;
    public int[] stoneIces;

    public int[] discolorIces;

    public int levelType;

    public int time;

    /**
     * The two rails use the same x/y object form as pos, and they stay null when absent.
     */
    public GridPoint2[] rail1;
    public GridPoint2[] rail2;

    public int scoreTarget;

    public int energyMax;


    public int star1Score;
    public int star2Score;
    public int star3Score;

    /**
     * The boolean flags read false for any level that does not set them.
     */
    public boolean isDifficult;

    public boolean isFlowerTarget;


    public int stoneCounts[];
    public boolean stoneIsTarget;

    public int iceCounts[];
    public boolean iceIsTarget;

    public int lavaCounts[];
    public boolean lavaIsTarget;

    public int keyNum;
    public boolean keyIsTarget;

    public int[] keyPos;

    public int tricolorNum;

    public boolean tricolorIsTarget;

    public int keyBirdPos[];

    public int cageNum;

    public boolean cageIsTarget;

    public int cagePos[];

    public int cagePRs[];
    public int cageCounts[];

    public int[] colorChangePRs;
    public int[] colorChangeCounts;

    public int[] magicPRs;
    public int[] magicCounts;

    public int[] splitBubblePRs;
    public int[] splitBubbleCounts;

    public int[] coverPRs;
    public int[] coverCounts;

    public int[] glowwormPRs;
    public int[] glowwormCounts;

    public int[] woodCounts;

    public int discolorTime;

    public int[] butterFlyIceLayers;
    public int[] tricolorIceLayers;
    public int[] cameoshellIceLayers;

    public int[] butterFlyIces;
    public int[] tricolorIces;
    public int[] cameoshellIces;

    public int[] tricolorPos;
    public int closedNum;
    public int[] closedPos;

    public int closedCounts[];

    public int closedPrs[];

    public int[] tricolorPRs;
    public int[] tricolorCounts;

    public boolean coverIsTarget;

    public int coverNum;

    public int[] coverPos;

    public boolean spiderIsTarget;

    public int spiderNum;


    public int spiderPos[];

    public boolean cameoshellIsTarget;

    public int cameoshellNum;

    public int[] cameoshellPos;

    public int[] cameoshellPRs;

    public int cameoshellCounts[];

    public int cameoCloseTime;

    public int beeNum;

    public int beePos[];

    public int beeIceLayers[];

    public int beeIces[];
    public int beeCounts[];
    public int[] beePRs;

    public boolean beeIsTarget;

    public boolean butterFlyIsTarget;


    public int butterFlyNum;
    public int[] butterFlyPRs;
    public int[] butterFlyPos;


    public int butterFlyCounts[];


    public int birdNum;

    public int[] birdPos;


    public int[] birdPRs;


    public int birdIceLayerPRs[];


    public int birdIces[];

    public int[] birdCounts;

    public boolean birdIsTarget;

    public int blueStoneNum;


    public int[] blueStonePos;

    public int[] blueStonePRs;

    public boolean blueStoneIsTarget;

    public int blueStoneCounts[];


    public int lightningNum;

    public int lightningPos[];

    public int lightningCounts[];

    public int lightningPRs[];

    // Serialized under short keys
    @SerializedName("bp")
    public String[] bridgePics;
    /**
     * The JSON keys here are "bs" and "bp", not the field names, so renaming these two fields is
     * harmless but changing the annotation values is not.
     */
    @SerializedName("bs")
    public String bridgeStr;


    @Override
    public String toString() {
        // The array fields pos, rail1 and rail2 are joined with plain string concatenation. They
        // therefore print as the array's default type-and-hash form, not as their points.
        return "Levelgson:" + popNum + "," + speed + "," + num + "," + pos + "," + shootType + "," + ballNum + "," + rail1 + "," + rail2;
    }
}
