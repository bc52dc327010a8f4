/*
 * Maps integer ball codes from level configuration to BallActor instances. fromCode finds the
 * constant whose code matches, and createBall switches on that constant to build an actor of the
 * matching app.ball2.BallType, adding a per-kind argument such as a color value, a layer count or
 * a typeIds entry where needed. Unknown codes fall back to None, for which createBall returns
 * null, so callers must be ready for a null actor.
 */
package app.levelconfig;

import app.ball.BallActor;

/**
 * Constants are not declared in code order (RBLava, 25, follows RBKey, 32). Lookups go by code, so
 * declaration order does not matter, but every code must stay unique for fromCode to have a single
 * match.
 */
public enum BallType {
    None(-1),
    RBColorRed(0),
    RBColorBlue(1),
    RBColorYellow(2),
    RBColor4(3),
    RBColor5(4),
    RBColor6(5),
    RBColor7(6),
    RBColor8(7),
    RBStone(20),
    RBBlueStone(21),
    RBBee(30),
    RBKeybird(31),
    RBKey(32),
    RBLava(25),
    RBTricolor_All(40),
    RBTricolor_Red_Blue(41),
    RBTricolor_Red_Yellow(42),
    RBTricolor_Blue_Yellow(43),
    RBButterfly_3(53),
    RBButterfly_2(52),
    RBButterfly_1(51),
    RBBirdEgg_2(56),
    RBBirdEgg_1(55),
    RBLightning(60),
    RBOwlRed(70),
    RBOwlBlue(71),
    RBOwlYellow(72),
    RBOwlPurple(73),
    RBSpiderRed(80),
    RBSpiderBlue(81),
    RBSpiderYellow(82),
    RBSpiderPurple(83),
    Wood(90),
    Bomb(91),
    Magic(92),
    PassBomb(93),
    Rocket(94),
    CameoShell(95),
    RBFlowerRed(100),
    RBFlowerBlue(101),
    RBFlowerYellow(102),
    RBFlowerPurple(103),
    RBFlowerGreen(104);

    /**
     * Returns null for None and for any code fromCode does not know. A constant left out of this
     * switch would also leave the result null.
     */
    public static BallActor createBall(int ballTypeCode) {
        BallType ballType = fromCode(ballTypeCode);
        BallActor ball = null;
        switch (ballType) {
            case None:
                break;
            // Single colors each use one power of two: red 1, blue 2, yellow 4, and 8 through 128
            // for the numbered extra colors.
            case RBColor4:
                ball = new BallActor(app.ball2.BallType.BaseColor, 8);
                break;
            case RBColor5:
                ball = new BallActor(app.ball2.BallType.BaseColor, 16);
                break;
            case RBColor6:
                ball = new BallActor(app.ball2.BallType.BaseColor, 32);
                break;
            case RBColor7:
                ball = new BallActor(app.ball2.BallType.BaseColor, 64);
                break;
            case RBColor8:
                ball = new BallActor(app.ball2.BallType.BaseColor, 128);
                break;
            case RBColorBlue:
                ball = new BallActor(app.ball2.BallType.BaseColor, 2);
                break;
            case RBColorRed:
                ball = new BallActor(app.ball2.BallType.BaseColor, 1);
                break;
            case RBColorYellow:
                ball = new BallActor(app.ball2.BallType.BaseColor, 4);
                break;
            case RBStone:
                ball = new BallActor(app.ball2.BallType.Ghost);
                break;
            case RBBlueStone:
                ball = new BallActor(app.ball2.BallType.BlueStone);
                // Blue stones start with one ice level already set; this is the only kind given
                // ice here.
                ball.setIceLevel(1);
                break;
            case RBBee:
                ball = new BallActor(app.ball2.BallType.Bee);
                break;
            case RBKeybird:
                ball = new BallActor(app.ball2.BallType.CatBesom , 1);
                break;
            case RBKey:
                ball = new BallActor(app.ball2.BallType.CatBesom , -1);
                break;
            case RBLava:
                ball = new BallActor(app.ball2.BallType.Lava);
                break;
            // Each tricolor value is the sum of the single-color values it names: All 7 = 1+2+4,
            // Blue_Yellow 6 = 2+4, Red_Blue 3 = 1+2, Red_Yellow 5 = 1+4.
            case RBTricolor_All:
                ball = new BallActor(app.ball2.BallType.MultColor, 7);
                break;
            case RBTricolor_Blue_Yellow:
                ball = new BallActor(app.ball2.BallType.MultColor, 6);
                break;
            case RBTricolor_Red_Blue:
                ball = new BallActor(app.ball2.BallType.MultColor, 3);
                break;
            case RBTricolor_Red_Yellow:
                ball = new BallActor(app.ball2.BallType.MultColor, 5);
                break;
            case RBButterfly_3:
                ball = new BallActor(app.ball2.BallType.Butterfly , 3);
                break;
            case RBButterfly_2:
                ball = new BallActor(app.ball2.BallType.Butterfly , 2);
                break;
            case RBButterfly_1:
                ball = new BallActor(app.ball2.BallType.Butterfly , 1);
                break;
            case RBBirdEgg_2:
                ball = new BallActor(app.ball2.BallType.BirdEgg , 3);
                break;
            case RBBirdEgg_1:
                ball = new BallActor(app.ball2.BallType.BirdEgg , 1);
                break;
            case RBLightning:
                ball = new BallActor(app.ball2.BallType.Lightning);
                break;
            // Owls and spiders take their color from typeIds, with red, blue, yellow and purple
            // reading slots 0 to 3 in that order.
            case RBOwlRed:
                ball = new BallActor(app.ball2.BallType.Owl , app.ball2.BallType.typeIds[0]);
                break;
            case RBOwlBlue:
                ball = new BallActor(app.ball2.BallType.Owl , app.ball2.BallType.typeIds[1]);
                break;
            case RBOwlYellow:
                ball = new BallActor(app.ball2.BallType.Owl , app.ball2.BallType.typeIds[2]);
                break;
            case RBOwlPurple:
                ball = new BallActor(app.ball2.BallType.Owl , app.ball2.BallType.typeIds[3]);
                break;
            case RBSpiderRed:
                ball = new BallActor(app.ball2.BallType.Spider , app.ball2.BallType.typeIds[0]);
                break;
            case RBSpiderBlue:
                ball = new BallActor(app.ball2.BallType.Spider , app.ball2.BallType.typeIds[1]);
                break;
            case RBSpiderYellow:
                ball = new BallActor(app.ball2.BallType.Spider , app.ball2.BallType.typeIds[2]);
                break;
            case RBSpiderPurple:
                ball = new BallActor(app.ball2.BallType.Spider , app.ball2.BallType.typeIds[3]);
                break;
            case Wood:
                ball = new BallActor(app.ball2.BallType.Wood);
                break;
            case Bomb:
                ball = new BallActor(app.ball2.BallType.Bomb);
                break;
            case Magic:
                ball = new BallActor(app.ball2.BallType.Magic);
                break;
            case PassBomb:
                ball = new BallActor(app.ball2.BallType.PassBomb);
                break;
            case Rocket:
                ball = new BallActor(app.ball2.BallType.Rocket);
                break;
            case CameoShell:
                ball = new BallActor(app.ball2.BallType.CameoShell);
                break;

            case RBFlowerRed:
            case RBFlowerBlue:
            case RBFlowerYellow:
            case RBFlowerPurple:
            case RBFlowerGreen: {
                // Flower codes run from 100 to 104, so code % 100 yields slots 0 to 4. For
                // example, RBFlowerPurple (103) reads typeIds[3].
                int flowerIdx = ballType.code % 100;
                ball = new BallActor(app.ball2.BallType.FlowerBall, app.ball2.BallType.typeIds[flowerIdx]);
            }
                break;
        }
        return ball;
    }
    /**
     * Linear scan over all constants. A code with no match, such as 10, yields None rather than an
     * exception.
     */
    public static BallType fromCode(int code) {
        for (BallType type : values()) {
            if (type.getCode() == code) return type;
        }
        return None;
    }

    private final int code;

    BallType(int code) { this.code = code; }

    public int getCode() { return code; }

}
