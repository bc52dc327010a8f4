/*
 * A charge orb for the battle screen that fills a circular progress arc and triggers a bomb skill
 * when full. launchTo flies a sprite from a point to the orb and adds one charge at launch.
 * refreshBar maps the charge ratio to the arc and to the blink and sparkle timing. act polls
 * checkFullCharge about every 0.1 s; once charge reaches Config.maxCombo and the player can act,
 * that check latches ballFull and plays the fire effect that calls useBombSkill. resetCharge then
 * drains the arc and clears charge and the latch, allowing the next fill.
 */
package app.ball.effect;

import app.activity2.EnergyBoostConfig;
import app.ball2.BallType;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.SoundManager;
import app.core.UnlockGate;
import app.game.Config;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import game.battle.BattleScene;
import app.move.CallAction;
import carousel.SpinnerActor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.move.CurveMoveAction;
import ui.widget.ProgressArc;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SkillOrb extends Group {
    /**
     * Five tier colors, indexed by the ball color index that tierFor looks up.
     */
    public static Color[] tiers = new Color[]{
            GameUtils.rgb(0xFC, 0x6C, 0x74),
            GameUtils.rgb(0x3C, 0xD4, 0xFD),
            GameUtils.rgb(0xFC, 0xF1, 0x57),
            GameUtils.rgb(0xCA, 0x6A, 0xF9),
            GameUtils.rgb(0x80, 0xFA, 0x35)
    };

    public boolean ready = true;  // 是否充满电
    float radius;
    float charge;  // 当前电量
    float chargeStep;
    boolean blinkOn; // 闪烁（没满电时）
    float blinkTimer; // 闪烁间隔计时器
    float blinkPeriod;
    float sparkTimer; // 生成闪光的计时器
    float sparkInterval;

    BattleScene game;

    Image ring;           // 外环图片
    ProgressArc fillBar;   // 填充进度
    SkeletonActor circleEffect;  // 动画效果：光圈
    float cooldown = 0.1f;
    boolean ballFull = false;

    /**
     * Falls back to the third color for any index outside 0 to 4, so an unknown level still gets a
     * color.
     */
    public static Color tierFor(int level) {
        int idx = BallType.getColorIndex(level);
        if (idx >= 0 && idx < tiers.length) {
            return tiers[idx];
        }
        return tiers[2];
    }

    /**
     * Does nothing while hidden or not ready. Otherwise the charge is added immediately, before
     * the flight, and onHit runs 0.6 s later no matter when the sprite arrives.
     */
    public void launchTo(float x, float y, Color tier) {
        if (!isVisible() || !ready) {
            return;
        }
        RandomUtil.randomInt(1, 2);

        Actor img = AssetCache.newSpriteImage("images/particles/ball/ppa");
        getParent().addActor(img);
        img.setPosition(x, y, 1);
        addCharge();

        addAction(Actions.sequence(Actions.delay(0.6f), new CallAction() {
            @Override
            public void invoke() {
                onHit();
            }
        }));

        // The curve's control point is the midpoint of start and target plus a random offset. For
        // y 100 and targetY 500, the control y lies between 50 and 550.
        float targetX = getX(1) - img.getWidth() / 2;
        float targetY = getY(1) - img.getHeight() / 2;
        // 增加随机的y轴波动
        float midY = (targetY - y) * 0.5f + y + RandomUtil.randomInt(-250, 250);
        // 增加随机的x轴波动
        float midX = (targetX - x) * 0.5f + x + RandomUtil.randomInt(-150, 150);
        float ballSpeed = RandomUtil.randomFloat(0.8f, 1.5f);

        img.addAction(Actions.sequence(
                new CurveMoveAction(targetX, targetY, midX, midY, 1, ballSpeed, Interpolation.slowFast),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // On arrival the circle plays animation 0 once, then returns to the idle
                        // loop 2 after that animation's length.
                        circleEffect.setAnimation(0, false);
                        circleEffect.addAction(Actions.delay(circleEffect.getAnimationDuration(0), new CallAction() {
                            @Override
                            public void invoke() {
                                circleEffect.setAnimation(2, true);
                            }
                        }));
                    }
                },
                Actions.parallel(
                        Actions.fadeOut(0.2f),
                        Actions.scaleTo(0.5f, 0.5f, 0.2f)
                ),
                Actions.removeActor()
        ));
    }

    public void onHit() {

    }

    /**
     * Size and center origin come from the ring texture. radius is 75 on wide screens and 25
     * otherwise.
     */
    public SkillOrb(BattleScene game) {
        int adjust = GameUtils.isWideScreen() ? 60 : 10;
        radius = adjust + 15;
        chargeStep = 10;
        this.game = game;
        ring = AssetCache.newTextureImage("images/ui/game/jinengqiu-tubiao.png");
        setSize(ring.getWidth(), ring.getHeight());
        setOrigin(1);

        // 电量条
        Image bar = AssetCache.newTextureImage("images/ui/game/jinengqiu-jindutiao-1.png");
        addActor(bar);
        Layout.centerOnActorOffset(bar, ring, -2,3);

        // 动态填充条
        fillBar = new ProgressArc(AssetCache.getLinearAtlas("images/ui/game/jinengqiu-jindutiao-2.png"));
        addActor(fillBar);
        fillBar.setProgress(0f);
        Layout.centerOnActor(fillBar, ring);

        circleEffect = AssetCache.loadTexture("images/dbres/zuma2_jineng_circle.json");
        addActor(circleEffect);
        circleEffect.setAnimation(2, true);
        circleEffect.setScaleRootBone(true);
        circleEffect.setScale(0.8f);
        Layout.centerOnActor(circleEffect, this);

        SpinnerActor particle = AssetCache.newSpriteImage("images/particles/skillEffect/zuma2_jineng_particle");
        addActor(particle);
        particle.resetSkeleton();
        Layout.centerOnActorOffset(particle, this, 10, -30);

        // With charge at 0, this leaves the arc empty, blinkPeriod at 2 s and sparkInterval at 0.5
        // s.
        refreshBar(); // 根据电量和最大电量，计算填充条的高度

        // The orb stays hidden until the unlock check passes; while hidden, act skips the charge
        // checks and timers.
        if(!UnlockGate.isUnlockAt9()) {
            setVisible(false);
        }
    }

    private void checkFullCharge() {
        // ballFull latches the trigger, so the fire effect and bomb skill run once per fill, and
        // only resetCharge clears it. If the player cannot act, the check simply repeats on the
        // next poll.
        if (charge >= Config.maxCombo && game.canPlayerAct() && !ballFull) {
            ballFull = true;
            ready = true;
            playFireEffect(); // 播放充能满的回炉特效
        }
    }

    /**
     * 回炉特效
     */
    private void playFireEffect() {
        // 第一个回炉效果
        Actor wrapFirst = AssetCache.newTextureImage("images/ui/game/jn-fashe-guang.png");
        wrapFirst.setOrigin(1);
        // Index 0 puts the flash behind the orb's other children, and scale 3 centered on the orb
        // makes it a wide glow.
        addActorAt(0, wrapFirst);
        wrapFirst.setScale(3f);
        wrapFirst.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        // The flash flickers for 0.4 s in total; then the sound and useBombSkill(5) run before the
        // image removes itself.
        wrapFirst.addAction(Actions.sequence(
                Actions.alpha(0f),
                Actions.alpha(1f, 0.1f),
                Actions.alpha(0.3f, 0.05f),
                Actions.alpha(1f, 0.05f),
                Actions.alpha(0f, 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        SoundManager.playSound("sound/se/pet_energyfull.mp3");
                        game.useBombSkill(5);
                    }
                },
                Actions.removeActor()));

        // 第二个回炉效果
        this.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.scaleTo(0.75f, 0.75f, 0.2f),
                Actions.scaleTo(0.8f, 0.8f, 0.1f),
                Actions.scaleTo(0.65f, 0.65f, 0.1f),
                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // After a 0.2 s delay and 0.5 s of scale pulses, the circle plays
                        // animation 1 once before returning to loop 2.
                        circleEffect.setAnimation(1, false);
                        circleEffect.addAction(Actions.delay(circleEffect.getAnimationDuration(0), new CallAction() {
                            @Override
                            public void invoke() {
                                circleEffect.setAnimation(2, true);
                            }
                        }));
                    }
                },
                Actions.scaleTo(1.0f, 1.0f, 0.2f)
        ));
    }

    /**
     * 更新闪烁和光点的计时
     *
     * @param delta 帧间隔
     */
    private void updateTimers(float delta) {
        // 闪烁控制（周期 2s → 0.2s）
        blinkTimer += delta;
        // The blink state flips once blinkTimer reaches blinkPeriod. At half charge the period is
        // 1.1 s; at full charge it is 0.2 s.
        if (blinkTimer / blinkPeriod >= 1f) {
            blinkOn = !blinkOn;
            blinkTimer = 0;
        }

        // 神秘的小亮光
        sparkTimer -= delta;
        if (sparkTimer <= 0) {
            // The next sparkle comes after a random wait between sparkInterval and 0.2 s more: 0.5
            // to 0.7 s when empty and 0.3 to 0.5 s when full.
            sparkTimer = RandomUtil.randomFloat(sparkInterval, sparkInterval + 0.2f);
            spawnSparkle();  // 创建新光点
        }
    }

    private void spawnSparkle() {
        Actor spark = AssetCache.newTextureImage("images/ui/game/nei-nengliang-xing.png");
        float scale = RandomUtil.randomFloat(1.0f, 1.5f);
        spark.setSize(spark.getWidth() * scale, spark.getHeight() * scale);
        spark.setOrigin(1);

        // 1. 随机起始位置（从填充区域底部到顶部）
        float startY = RandomUtil.randomFloat(10, getHeight());

        // The horizontal spread narrows linearly toward the top, giving a triangle of spawn
        // points. For example, with a 100x100 orb and startY 75, ratio 0.75 gives maxDist 12.5 and
        // x between 37.5 and 62.5.
        float halfWidth = getWidth() / 2; // 技能球中心点
        float ratio = startY / getHeight(); // [0~1]
        float maxDist = halfWidth * (1f - ratio);
        spark.setPosition(RandomUtil.randomFloat(halfWidth - maxDist, halfWidth + maxDist), startY, 1);
        addActor(spark);
        // Starting at scale 0, the sparkle grows to full size over half of moveTime, shrinks back,
        // turns once and removes itself.
        spark.setScale(0.0f);

        // 2. 随机动画时长
        float moveTime = RandomUtil.randomFloat(0.5f, 1.5f);
        spark.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.sequence(
                                Actions.scaleTo(1f, 1f, moveTime / 2),
                                Actions.scaleTo(0f, 0f, moveTime / 2)
                        ),
                        Actions.rotateBy(360, moveTime)
                ),
                Actions.removeActor()
        ));
    }

    public void stopMusic() {
        if (EnergyBoostConfig.canSpeedUp2()) {
            EnergyBoostConfig.getCurrentLevel();
        }
    }

    // 添加电量
    public void addCharge() {
        // Each call adds one unit and resets the blink, so it restarts in the off state with the
        // new, faster period.
        this.charge += 1;
        refreshBar();
        this.blinkOn = false;
        this.blinkTimer = 0;
    }

    /**
     * Sets the charge to the maximum; the full-charge effect still waits for the next poll in act.
     */
    public void fillCharge() {
        this.charge = Config.maxCombo;
        refreshBar();
    }

    /**
     * 更新能量条的显示效果
     */
    public void refreshBar() {
        // This is float division, so a partial charge gives a fractional ratio. At ratio 0.5,
        // blinkPeriod becomes 1.1 s and sparkInterval becomes 0.4 s.
        float ratio = charge / Config.maxCombo;
        fillBar.setProgress(ratio);

        // 更新特效参数（播放速度随电量增加）
        blinkPeriod = 2.0f - (ratio * 1.8f);     // 2s→0.2s
        sparkInterval = 0.5f - (ratio * 0.2f);  // 0.5s→0.3s
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isVisible()) {
            return;
        }
        // 每0.1秒检查一次是否满电
        if (cooldown > 0) {
            cooldown -= delta;
        } else {
            checkFullCharge();
            cooldown = 0.1f;
        }

        updateTimers(delta);
    }

    /**
     * 放技能
     */
    public void resetCharge() {
        // The drain always runs from 1 to 0 over one second of deltas, whatever the current
        // charge. charge and ballFull are cleared only when it finishes, so checkFullCharge cannot
        // fire again during the drain. Returning true then removes the action.
        addAction(new Action() {
            float remaining = 1;

            @Override
            public boolean act(float delta) {
                remaining -= delta;
                // 更新arc
                fillBar.setProgress(remaining);
                if(remaining < 0) {
                    fillBar.setProgress(0);
                    charge = 0;
                    ballFull = false;
                    return true;
                }
                return false;
            }
        });
    }
}
