/*
 * Holds the running state of one level and decides which ball nextBall hands out. The order is
 * fixed: extra balls first, then balls queued for the track (restartTrack refills these from the
 * chain head), then rockets and pass bombs whose countdowns run out, then bonus pass bombs, and
 * last a ball from the rule manager, the insert configs or the tile generator. reset loads the
 * append and insert configs that this last step reads. Per-target tallies sit in two maps that
 * report each new total to a callback, and effect calls reach a StageController only after
 * initEffects creates one.
 */
package app.level2;

import analytics.AnalyticsEvents;
import app.activity6.StageController;
import app.ball.BallActor;
import app.ball.FireflyBall;
import app.ball.ScarabRocket;
import app.ball2.BallType;
import app.balls.BallRuleManager;
import app.board.LevelTileGenerator;
import app.config.LevelData;
import app.creature.Repeater;
import app.game.DebugLog;
import app.game.RandomUtil;
import app.gamestart.GameStartScreen;
import app.gamestart.ResultScreenBase;
import play.ResultRecord;
import app.gamestart.StartScreen;
import app.levelconfig.LevelBallUtil;
import app.levelconfig.LevelConfigManager;
import app.levelconfig.ModifierGroup;
import app.levelconfig.SetTracker;
import reward.LuckyBallConfig;
import callback2.Callback;
import callback2.Listener;
import callback2.BiCallback;
import game.battle.BattleScene;
import game.item.CoinWallet;
import game.item.TaskTarget;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import app.manager.SceneManager;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LevelBallQueue {
   /**
    * One actor shared by every instance: setBoardVisible puts it into effectNodes and the current
    * scene or takes it out of both, and hasEffectNode tests for it.
    */
   private static final Actor sentinelNode = new Actor();
   /**
    * Starts at Pause; isOver is true only at GameOver.
    */
   public GameState state;
   public SpeedMode mode;
   public int spawnIndex;
   /**
    * Balls still to be dealt. Popping a queued ball or drawing from the tile generator lowers it,
    * restartTrack raises it, and once it is 0 or less nextBall falls back to a plain BaseColor
    * ball.
    */
   public int remainCount;
   public LevelRecord stats;
   /**
    * Running total per target; addColorCount passes each new total to onCountAdded when that is
    * set.
    */
   public Map<TaskTarget, Integer> colorCounts;
   public BiCallback<TaskTarget, Integer> onCountAdded;
   /**
    * Same kind of tally as colorCounts, reported to onBonusAdded.
    */
   public Map<TaskTarget, Integer> lostCounts;
   public BiCallback<TaskTarget, Integer> onBonusAdded;
   public boolean autoRefill;
   /**
    * Per-track queues made on first use by getBallQueue; nextBall pops from the end, so the last
    * ball added comes out first.
    */
   private final Map<TrackController, Array<BallActor>> ballQueues;
   private final Array<SetTracker> insertList;
   private final Array<SetTracker> appendList;
   public Array<ScarabRocket> ballActions;
   public Array<FireflyBall> animActions;
   public CoinWallet bonusType;
   /**
    * Special balls still to deal. Each countdown ticks once per nextBall call that reaches its
    * check, and its ball is dealt when it reaches 0.
    */
   public int passBombs;
   public int rocketCount;
   int rocketCountdown;
   int passBombCountdown;
   /**
    * 1 makes nextRocket deal a PassBomb, any other value a Rocket.
    */
   public int rocketToggle;
   public int bonusBalls;
   /**
    * Starts at RandomUtil.randomInt(5, 15) like the two countdowns above, and is reset to
    * randomInt(15, 20) after each bonus ball.
    */
   int bonusCountdown;
   /**
    * Balls here are dealt before anything else, from the end of the array, and do not lower
    * remainCount.
    */
   public final Array<BallActor> extraBalls;
   /**
    * Actors that keep the level busy; hasActiveNode drops the ones at the front that no longer
    * have a parent.
    */
   public Array<Actor> effectNodes;
   public Array<CoinWallet> pendingActions;
   LevelData level;
   private final LevelTileGenerator ballPicker;
   /**
    * Seeded from the level's time; renderHud reports it as the remaining amount on TimeType
    * levels.
    */
   public float timeLeft;
   BallRuleManager ballCache;
   public int comboCount;
   private StageController effectManager;
   public float elapsedTime;
   // Set at level setup when a card box drops in this level: the chest opens on a ball and the
   // result board shows CardBox.
   public boolean paused;
   public float ballSpeed;
   boolean started;
   public boolean bonusPending;
   public int reviveCount;
   public int lockCount;
   public int maxLevel;
   public float duration;
   public final ResultRecord record = new ResultRecord();

   /**
    * Level data is loaded first, then the tile generator and the rule manager are both built from
    * it; the three countdowns start at random values from RandomUtil.randomInt(5, 15).
    */
   public LevelBallQueue(LevelData levelData) {
      this.state = GameState.Pause;
      this.mode = SpeedMode.Normal;
      this.spawnIndex = 0;
      this.remainCount = 0;
      this.stats = new LevelRecord();
      this.colorCounts = new HashMap();
      this.lostCounts = new HashMap();
      this.autoRefill = true;
      this.ballQueues = new HashMap();
      this.insertList = new Array();
      this.appendList = new Array();
      this.ballActions = new Array();
      this.animActions = new Array();
      this.bonusType = CoinWallet.None;
      this.passBombs = 0;
      this.rocketCount = 0;
      this.rocketCountdown = RandomUtil.randomInt(5, 15);
      this.passBombCountdown = RandomUtil.randomInt(5, 15);
      this.rocketToggle = 1;
      this.bonusBalls = 0;
      this.bonusCountdown = RandomUtil.randomInt(5, 15);
      this.extraBalls = new Array();
      this.effectNodes = new Array();
      this.pendingActions = new Array();
      levelData.loadLevel();
      this.level = levelData;
      this.ballPicker = new LevelTileGenerator(levelData);
      this.timeLeft = levelData.getTime();
      this.ballCache = new BallRuleManager();
      this.ballCache.updateRules(levelData);
      // keeps the two countdowns from firing on neighbouring turns
      if (Math.abs(this.rocketCountdown - this.passBombCountdown) == 1) {
         // Example: countdowns 6 and 7 differ by 1, so the pass bomb moves to 8.
         ++this.passBombCountdown;
      }

   }

   /**
    * Lowers rocketCount and deals a PassBomb while rocketToggle is 1, else a Rocket. The toggle
    * flips between 1 and 2 only when LuckyBallConfig.getMaxLevel() is 3; otherwise every call
    * deals the same type.
    */
   private BallActor nextRocket() {
      --this.rocketCount;
      BallActor ball;
      if (this.rocketToggle == 1) {
         ball = new BallActor(BallType.PassBomb);
      } else {
         ball = new BallActor(BallType.Rocket);
      }

      if (LuckyBallConfig.getMaxLevel() == 3) {
         if (this.rocketToggle == 1) {
            this.rocketToggle = 2;
         } else {
            this.rocketToggle = 1;
         }
      }

      return ball;
   }

   /**
    * Lowers passBombs and deals a PassBomb with its step count set to 1.
    */
   private BallActor createPassBomb() {
      --this.passBombs;
      BallActor ball = new BallActor(BallType.PassBomb);
      ball.setStepCount(1);
      return ball;
   }

   /**
    * Gap to the next special ball after one is dealt: randomInt(20, 30) on difficult levels with
    * id above 80, else randomInt(15, 20).
    */
   private int nextCountdown() {
      return this.level.isDifficult() && this.level.getLevelId() > 80 ? RandomUtil.randomInt(20, 30) : RandomUtil.randomInt(15, 20);
   }

   /**
    * Adds the level's BallAppend and BallInsert configs to the lists nextBall reads, resetting
    * each randomized tracker first; the lists grow with each call rather than being replaced.
    */
   public void reset() {
      this.appendList.addAll(LevelConfigManager.getLevels(this.level, ModifierGroup.BallAppend));
      DebugLog.log("关卡附加配置数量:" + this.appendList.size);
      Iterator iterator = this.appendList.iterator();

      while(iterator.hasNext()) {
         SetTracker tracker = (SetTracker)iterator.next();
         if (tracker.mode.isRandomized()) {
            tracker.reset();
         }

         DebugLog.log("关卡配置应用 附加> " + tracker);
      }

      this.insertList.addAll(LevelConfigManager.getLevels(this.level, ModifierGroup.BallInsert));
      DebugLog.log("关卡新增配置数量:" + this.insertList.size);
      iterator = this.insertList.iterator();

      while(iterator.hasNext()) {
         SetTracker tracker = (SetTracker)iterator.next();
         if (tracker.mode.isRandomized()) {
            tracker.reset();
         }

         DebugLog.log("关卡配置应用 新增> " + tracker);
      }

   }

   /**
    * Sends the end-of-stage analytics event with elapsed seconds truncated to int and the stats
    * record; the remaining figure is whole seconds left on TimeType levels and remainCount on the
    * others.
    */
   public void renderHud(boolean passed) {
      int levelId = this.level.getCurrentLevelId();
      int levelKey = this.level.getCurrentLevelKey();
      int retryCount = this.level.getRetryCountOrZero();
      int elapsed = (int)this.elapsedTime;
      LevelRecord record = this.stats;
      int remaining;
      if (this.level.getLevelType() == LevelData.GoalType.TimeType) {
         remaining = (int)this.timeLeft;
      } else {
         remaining = this.remainCount;
      }

      AnalyticsEvents.logEndStage(levelId, levelKey, retryCount, elapsed, passed, record.maxCombo, record.stage, record.level, record.score, record.shotCount, remaining, record.rocketsUsed, record.bombsUsed, record.won);
   }

   /**
    * Keeps pendingActions free of duplicates, compared by identity.
    */
   public void addAction(CoinWallet action) {
      if (!this.pendingActions.contains(action, true)) {
         this.pendingActions.add(action);
      }

   }

   /**
    * This and the forwarding methods below do nothing until initEffects has created the
    * StageController.
    */
   public void renderEffects(GameStartScreen screen) {
      if (this.effectManager != null) {
         this.effectManager.scrollSteps(screen, this.level);
      }

   }

   public void updateEffects(BattleScene scene, boolean flag, Array<Listener<Action>> listeners) {
      if (this.effectManager != null) {
         this.effectManager.drawSteps(scene, this.level, flag, listeners);
      }

   }

   public void onTouch(BattleScene scene) {
      if (this.effectManager != null) {
         this.effectManager.startStage(scene, this.level);
      }

   }

   public void onEvent(StartScreen screen) {
      if (this.effectManager != null) {
         this.effectManager.hideStartDialog(screen);
      }

   }

   public void onEventCheck(StartScreen screen) {
      // The scroll offset is only set when updateSteps reports true.
      if (this.effectManager != null && this.effectManager.updateSteps(screen, this.level)) {
         screen.setScrollOffset(this.effectManager.scrollLimit);
      }

   }

   public StageController getEffectManager() {
      return this.effectManager;
   }

   public void handleCollision(BattleScene scene, ResultScreenBase result, Array<Listener<Callback>> listeners) {
      if (this.effectManager != null) {
         this.effectManager.layoutSteps(scene, result, listeners);
      }

   }

   /**
    * Each finish() or explode() call must take its object out of its list: the loops never remove
    * anything themselves and would not end otherwise.
    */
   public void clearActions() {
      while(this.ballActions.size > 0) {
         ((ScarabRocket)this.ballActions.get(0)).finish();
      }

      while(this.animActions.size > 0) {
         ((FireflyBall)this.animActions.get(0)).explode();
      }

   }

   /**
    * A target not yet seen starts at amount. Example: adding 3 then 2 stores 5 and calls
    * onCountAdded with 3 and then with 5.
    */
   public void addColorCount(TaskTarget target, int amount) {
      Integer total = (Integer)this.colorCounts.get(target);
      if (total == null) {
         total = amount;
      } else {
         total = total + amount;
      }

      this.colorCounts.put(target, total);
      if (this.onCountAdded != null) {
         this.onCountAdded.accept(target, total);
      }

   }

   /**
    * Same as addColorCount, but on lostCounts and reported to onBonusAdded.
    */
   public void addLostCount(TaskTarget target, int amount) {
      Integer total = (Integer)this.lostCounts.get(target);
      if (total == null) {
         total = amount;
      } else {
         total = total + amount;
      }

      this.lostCounts.put(target, total);
      if (this.onBonusAdded != null) {
         this.onBonusAdded.accept(target, total);
      }

   }

   /**
    * 0 for a target never added.
    */
   public int getColorCount(TaskTarget target) {
      Integer total = (Integer)this.colorCounts.get(target);
      return total == null ? 0 : total;
   }

   /**
    * Only the generator draw and the track queue lower remainCount; extra, special, bonus,
    * rule-made and inserted balls are dealt without touching it.
    */
   public BallActor nextBall(Array<BallActor> pool, TrackController track) {
      if (!this.extraBalls.isEmpty()) {
         return (BallActor)this.extraBalls.pop();
      } else {
         // Null for a track that never asked for its queue.
         Array queue = (Array)this.ballQueues.get(track);
         if (queue != null && queue.size > 0) {
            BallActor queued = (BallActor)queue.pop();
            --this.remainCount;
            return queued;
         } else {
            if (this.passBombs > 0 || this.rocketCount > 0) {
               // Rockets are checked first, so on a call that deals one the pass-bomb countdown
               // does not tick. The && means a countdown only ticks while balls of its kind
               // remain.
               if (this.rocketCount > 0 && --this.rocketCountdown <= 0) {
                  BallActor rocket = this.nextRocket();
                  this.rocketCountdown = this.nextCountdown();
                  // If the pass bomb would fire on the very next call, it is pushed back by
                  // randomInt(1, 4) so two special balls do not come out in a row. Example: a
                  // passBombCountdown of 1 becomes at least 2.
                  if (this.passBombCountdown - 1 <= 0) {
                     this.passBombCountdown += RandomUtil.randomInt(1, 4);
                  }

                  return rocket;
               }

               if (this.passBombs > 0 && --this.passBombCountdown <= 0) {
                  BallActor passBomb = this.createPassBomb();
                  this.passBombCountdown = this.nextCountdown();
                  // Same push-back for the rocket countdown after a pass bomb is dealt.
                  if (this.rocketCountdown - 1 <= 0) {
                     this.rocketCountdown += RandomUtil.randomInt(1, 4);
                  }

                  return passBomb;
               }
            }

            // Bonus balls are plain PassBombs with no step count set, and their countdown only
            // ticks on calls that dealt no special ball.
            if (this.bonusBalls > 0 && --this.bonusCountdown <= 0) {
               --this.bonusBalls;
               BallActor bonus = new BallActor(BallType.PassBomb);
               this.bonusCountdown = RandomUtil.randomInt(15, 20);
               return bonus;
            } else {
               if (this.remainCount > 0) {
                  // Turn number of the ball about to be drawn, one past the generator's current
                  // turn.
                  int turn = this.ballPicker.getTurn() + 1;
                  // Rules are skipped on the first turn; a ball they make is returned without
                  // advancing the generator.
                  if (turn > 1) {
                     BallActor ruled = this.ballCache.generateBall(turn, pool);
                     if (ruled != null) {
                        return ruled;
                     }
                  }

                  // A configured insert for this turn replaces the generator draw, so remainCount
                  // and the configs stay as they are.
                  BallActor ball = LevelBallUtil.findRollBall(this.insertList, turn);
                  if (ball == null) {
                     ball = this.ballPicker.nextTile(pool);
                     --this.remainCount;
                     LevelBallUtil.updateBalls(this.appendList, this.insertList, turn);
                     // Only BaseColor draws are reported to the append configs and the rule
                     // manager.
                     if (ball.getType2() == BallType.BaseColor) {
                        LevelBallUtil.notifyBallEvents(this.appendList, ball, turn);
                        this.ballCache.notifyTriggered(turn, ball);
                     }
                  }

                  return ball;
               } else {
                  // Reached when remainCount is 0 or below: logs a warning and deals a BaseColor
                  // ball built with 1 instead of returning null.
                  Logger.logWarn("NextBall", "返回球为NULL! remainCount:" + this.remainCount);
                  return new BallActor(BallType.BaseColor, 1);
               }
            }
         }
      }
   }

   public int getLostCount(TaskTarget target) {
      Integer total = (Integer)this.lostCounts.get(target);
      return total == null ? 0 : total;
   }

   /**
    * Creates and stores an empty queue on first request, so later calls for the same track share
    * it.
    */
   public Array<BallActor> getBallQueue(TrackController track) {
      Array<BallActor> queue = this.ballQueues.get(track);
      if (queue == null) {
         queue = new Array();
         this.ballQueues.put(track, queue);
      }

      return queue;
   }

   /**
    * Until this runs the forwarding methods have no effect; the new controller is handed the level
    * through tickSteps.
    */
   public void initEffects() {
      this.effectManager = new StageController();
      this.effectManager.tickSteps(this.level);
   }

   /**
    * Marks the level started and adds a Repeater rule made from count and the level's difficulty.
    */
   public void start(int count) {
      this.started = true;
      this.ballCache.addRule(new Repeater(count, this.level.isDifficult()), this.level);
   }

   public boolean hasEffectNode() {
      return this.effectNodes.contains(sentinelNode, true);
   }

   public boolean isStarted() {
      return this.started;
   }

   /**
    * The chain rolls into the hole at its own pace: a slow, stop or roll-back item in effect ends.
    */
   public void startLoseRollOut() {
      this.mode = SpeedMode.Normal;
   }

   public boolean isOver() {
      return this.state == GameState.GameOver;
   }

   /**
    * While the sentinel is shown it sits in effectNodes with a parent, so hasActiveNode and
    * hasEffectNode report true.
    */
   public void setBoardVisible(boolean visible) {
      if (visible) {
         Actor node = sentinelNode;
         this.addNode(node);
         SceneManager.getCurrent().addActor(node);
      } else {
         Actor node = sentinelNode;
         this.removeNode(node);
         node.remove();
      }

   }

   public void restartTrack(TrackController track) {
      Array queue = this.getBallQueue(track);
      int alreadyQueued = queue.size;

      Array chainBalls;
      BallActor ball;
      // Moves balls from the chain head into the queue, stopping at the first busy ball; moved
      // balls count again in remainCount.
      for(chainBalls = track.getBallChain().getBalls(); chainBalls.size > 0; queue.add(ball)) {
         ball = (BallActor)chainBalls.get(0);
         if (ball.hasStatus()) {
            break;
         }

         chainBalls.removeIndex(0);
      }

      // Counts only the newly moved balls. Example: a queue of 2 that ends with 5 adds 3; since
      // nextBall pops from the end, the ball taken from farthest along the chain is dealt first.
      this.remainCount += queue.size - alreadyQueued;
   }

   /**
    * Ignores an actor already present, compared by identity.
    */
   public void addNode(Actor node) {
      if (!this.effectNodes.contains(node, true)) {
         this.effectNodes.add(node);
      }

   }

   public void removeNode(Actor node) {
      this.effectNodes.removeValue(node, true);
   }

   /**
    * Drops detached actors from the front until it meets one with a parent and returns true;
    * detached actors behind it stay. Example: [detached, attached, detached] leaves [attached,
    * detached].
    */
   public boolean hasActiveNode() {
      while(this.effectNodes.size > 0) {
         if (((Actor)this.effectNodes.get(0)).getParent() == null) {
            this.effectNodes.removeIndex(0);
         } else {
            return true;
         }
      }

      return false;
   }
}
