/*
 * Holds the ordered list of special-ball rules and routes ball generation through them. Nineteen
 * rules are registered in the constructor. updateRules sets each one up for a level and drops
 * those with nothing scheduled. generateBall asks the polling rules in list order for a new ball,
 * while notifyTriggered passes a triggered ball to every event-driven rule.
 */
package app.balls;

import com.badlogic.gdx.utils.Array;

import app.config.LevelData;

import app.ball.BallActor;

import app.creature.BeeSpawner;
import app.creature.BirdEggSpawner;
import app.creature.BlueStone;
import app.creature.ButterflySpawner;
import app.creature.CameoShellSpawner;
import app.creature.Charger;
import app.creature.FlowerBallCreature;
import app.creature.GhostSpawner;
import app.creature.Growing;
import app.creature.Hopper;
import app.creature.LavaCreature;
import app.creature.LightningCreature;
import app.creature.MagicCreature;
import app.creature.MixedSpawner;
import app.creature.OwlSpawner;
import app.creature.SplitBubbleCreature;
import app.creature.Sprinter;
import app.creature.Swimmer;
import app.creature.WoodCreature;

/**
 * 小球规则管理器 - 管理所有特殊小球生成逻辑
 */
public class BallRuleManager {
    Array<BallRule> rules;

    public BallRuleManager() {
        rules = new Array<BallRule>();
        registerRules();
    }

    private void registerRules() {
        rules.add(new MagicCreature());
        rules.add(new SplitBubbleCreature());
        rules.add(new LavaCreature());
        rules.add(new LightningCreature());
        rules.add(new BeeSpawner());
        rules.add(new GhostSpawner());
        rules.add(new BirdEggSpawner());
        rules.add(new OwlSpawner());
        rules.add(new ButterflySpawner());
        rules.add(new CameoShellSpawner());
        rules.add(new BlueStone());
        rules.add(new WoodCreature());
        rules.add(new FlowerBallCreature());
        rules.add(new MixedSpawner());
        rules.add(new Charger());
        rules.add(new Swimmer());
        rules.add(new Growing());
        rules.add(new Hopper());
        rules.add(new Sprinter());
    }

    public void addRule(BallRule rule, LevelData level) {
        // The rule is kept only if its setup scheduled at least one ball for this level.
        rule.setup(level);
        if (rule.hasPending()) {
            rules.add(rule);
        }
    }

    public BallActor generateBall(int orientation, Array<BallActor> existingBalls) {
        // First match wins, so earlier rules take priority; the others keep their due entries for
        // later calls because tryCreateBall consumes nothing when it returns null.
        for (int i = 0; i < rules.size; i++) {
            BallRule r = rules.get(i);
            if (r.isEventDriven()) continue; // 事件驱动型规则不在此处产生
            BallActor b = r.createBallFor(orientation, existingBalls);
            if (b != null) return b;
        }
        return null;
    }

    public void updateRules(LevelData level) {
        for (int i = 0; i < rules.size; i++) {
            rules.get(i).setup(level);
        }
        // Pruning runs after every rule is set up. The step back keeps the element that shifts
        // into index i from being skipped. Pruned rules are not re-added by later calls; only
        // addRule adds rules.
        for (int i = 0; i < rules.size; i++) {
            BallRule r = rules.get(i);
            if (!r.hasPending()) {
                rules.removeIndex(i);
                i--;
            }
        }
    }

    public void notifyTriggered(int orientation, BallActor ball) {
        for (int i = 0; i < rules.size; i++) {
            BallRule r = rules.get(i);
            if (r.isEventDriven()) {
                // Every event-driven rule sees the same ball, so more than one can fire for a
                // single trigger.
                r.triggerIfReady(orientation, ball);
            }
        }
    }
}
