/*
 * Defines the level modifiers, each identified by a short text tag and carrying a parameter count,
 * two flags and a ModifierGroup. Parsed modifiers work through a SetTracker: onTick advances the
 * tracker's count, and apply, called for a ball, acts once that count reaches a randomly drawn
 * limit and then calls consumeOne to start a new cycle. GameSet constants and the two roll-insert
 * constants keep the base apply, which does nothing. Extended variants treat range[0] and range[1]
 * as an inclusive tick window; outside it, neither counting nor applying happens.
 */
package app.levelconfig;

import app.game.RandomUtil;

import app.ball.BallActor;

public enum Modifier {
    None("", 0, false, false, ModifierGroup.GameSet),
    GS_Speed("SPD", 1, false, false, ModifierGroup.GameSet),
    GS_SpeedMod("SPM", 1, false, false, ModifierGroup.GameSet),
    GS_InitBalls("ITB", 1, false, false, ModifierGroup.GameSet),
    GS_BallPBs("BPR", 5, false, false, ModifierGroup.GameSet),
    GS_PopNum("PPN", 1, false, false, ModifierGroup.GameSet),
    GS_BallColor("BTC", 1, false, false, ModifierGroup.GameSet),
    GS_Time("LTT", 1, false, false, ModifierGroup.GameSet),
    GS_BallTotalCount("BNN", 1, false, false, ModifierGroup.GameSet),
    GS_LevelType("LTY", 1, false, false, ModifierGroup.GameSet),
    GS_BallPBMod("BPM", 5, false, false, ModifierGroup.GameSet),


    /**
     * The range holds limit min, limit max, ice min and ice max. For example, with {2,4,1,3} the
     * limit comes from RandomUtil.randomInt(2, 4). Once that many ticks are counted, the next ball
     * that is not caged and has fewer ice layers than a level drawn from randomInt(1, 3) gets that
     * ice level.
     */
    BA_RandomIce("RIC", 4, true, false, ModifierGroup.BallAppend) {
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int limitMin = setTracker.range[0];
            int limitMax = setTracker.range[1];
            int iceMin = setTracker.range[2];
            int iceMax = setTracker.range[3];
            // A negative limit means a new target must be drawn. consumeOne and reset both set it
            // back to -1.
            if (setTracker.limit < 0) setTracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (!setTracker.isDone()) return;
            int iceLevel = RandomUtil.randomInt(iceMin, iceMax);
            // A rejected ball leaves count and limit untouched. The next ball is tried against a
            // newly drawn ice level while the same limit stays in force.
            if (ball.isCaged() || ball.getIceLayers() >= iceLevel) return;
            ball.setIceLevel(iceLevel);
            setTracker.consumeOne();
        }
    },

    /**
     * The range holds only the limit bounds. The ball gets one ice layer unless it already has an
     * ice cover.
     */
    BA_RandomCover("RCO", 2, true, false, ModifierGroup.BallAppend) {
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int limitMin = setTracker.range[0];
            int limitMax = setTracker.range[1];
            if (setTracker.limit < 0) setTracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (!setTracker.isDone() || ball.hasIceCover()) return;
            ball.setIceLayers(1);
            setTracker.consumeOne();
        }
    },

    /**
     * Same cycle as BA_RandomCover, but it adds one cage layer and skips balls that are already
     * caged.
     */
    BA_RandomCage("RCG", 2, true, false, ModifierGroup.BallAppend) {
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int limitMin = setTracker.range[0];
            int limitMax = setTracker.range[1];
            SetTracker tracker = setTracker;
            if (tracker.limit < 0) tracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (!tracker.isDone() || ball.isCaged()) return;
            ball.setCageLayers(1);
            tracker.consumeOne();
        }
    },

    BA_ExtendRandomIce("ERIC", 6, true, true, ModifierGroup.BallAppend) {
        @Override
        public void onTick(SetTracker setTracker, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            if (tick < tickFrom || tick > tickTo)
                return;
            super.onTick(setTracker, tick);
        }
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            int limitMin = setTracker.range[2];
            int limitMax = setTracker.range[3];
            int iceMin = setTracker.range[4];
            int iceMax = setTracker.range[5];
            SetTracker tracker = setTracker;
            // Checked before the limit is drawn, so no limit is drawn outside the window.
            if (tick < tickFrom || tick > tickTo) return;
            if (tracker.limit < 0) tracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (!tracker.isDone()) return;
            int iceLevel = RandomUtil.randomInt(iceMin, iceMax);
            if (ball.isCaged() || ball.getIceLayers() >= iceLevel) return;
            ball.setIceLevel(iceLevel);
            tracker.consumeOne();
        }
    },

    BA_ExtendRandomCover("ERCO", 4, true, true, ModifierGroup.BallAppend) {
        @Override
        public void onTick(SetTracker setTracker, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            if (tick < tickFrom || tick > tickTo)
                return;
            super.onTick(setTracker, tick);
        }
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            int limitMin = setTracker.range[2];
            int limitMax = setTracker.range[3];
            SetTracker tracker = setTracker;
            if (tick < tickFrom || tick > tickTo) return;
            if (tracker.limit < 0) tracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (tracker.isDone() && !ball.hasIceCover()) {
                ball.setIceLayers(1);
                tracker.consumeOne();
            }
        }
    },

    BA_ExtendRandomCage("ERCG", 4, true, true, ModifierGroup.BallAppend) {
        @Override
        public void onTick(SetTracker setTracker, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            if (tick < tickFrom || tick > tickTo)
                return;
            super.onTick(setTracker, tick);
        }
        @Override
        public void apply(SetTracker setTracker, BallActor ball, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            int limitMin = setTracker.range[2];
            int limitMax = setTracker.range[3];
            SetTracker tracker = setTracker;
            if (tick < tickFrom || tick > tickTo) return;
            if (tracker.limit < 0) tracker.limit = RandomUtil.randomInt(limitMin, limitMax);
            if (tracker.isDone() && !ball.isCaged()) {
                ball.setCageLayers(1);
                tracker.consumeOne();
            }
        }
    },

    /**
     * Only onTick is overridden, and it counts only inside the window. apply stays a no-op, and
     * SetTracker.isDone treats these two constants differently through isRollInsert.
     */
    BI_RandomInsertRollBall("RIRB", 5, true, true, ModifierGroup.BallInsert) {
        @Override
        public void onTick(SetTracker setTracker, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            if (tick < tickFrom || tick > tickTo) return;
            super.onTick(setTracker, tick);
        }
    },
    BI_RandomInsertRollBallWithIce("RIRI", 6, true, true, ModifierGroup.BallInsert) {
        @Override
        public void onTick(SetTracker setTracker, int tick) {
            int tickFrom = setTracker.range[0];
            int tickTo = setTracker.range[1];
            if (tick < tickFrom || tick > tickTo) return;
            super.onTick(setTracker, tick);
        }
    };


    String tag;
    int paramCount;
    boolean randomized;
    boolean extended;
    ModifierGroup group;

    /**
     * Skips None, whose empty tag would prefix every string. Returns the first constant in
     * declaration order whose tag starts the input, so trailing text is allowed. For example,
     * "ERIC" does not start with the earlier "RIC", so it reaches BA_ExtendRandomIce. A new tag
     * that is a prefix of a later tag would shadow it.
     */
    public static Modifier fromTag(String tag) {
        if (tag == null || tag.isEmpty()) return None;
        for (int i = 1; i < values().length; ++i) {
            String modTag = values()[i].getTag();
            if (tag.startsWith(modTag)) return values()[i];
        }
        return None;
    }

    /**
     * Default counting adds one per call with no window. The extended constants wrap this with
     * their tick check.
     */
    public void onTick(SetTracker tracker, int tick) { tracker.count++; }

    public void apply(SetTracker setTracker, BallActor ball, int tick) {}

    public int getParamCount() { return this.paramCount; }

    public String getTag() { return this.tag; }

    public ModifierGroup getGroup() { return this.group; }

    public boolean isRollInsert() {
        return (this == BI_RandomInsertRollBall || this == BI_RandomInsertRollBallWithIce);
    }

    public boolean isRandomized() { return this.randomized; }

    public boolean isExtended() { return this.extended; }

    /**
     * For the ball-append constants, nParams equals the number of range slots their overriding
     * methods read, for example 6 for ERIC.
     */
    Modifier(String tag, int nParams, boolean randomized, boolean extended, ModifierGroup group) {
        this.tag = tag;
        this.paramCount = nParams;
        this.randomized = randomized;
        this.extended = extended;
        this.group = group;
    }
}
