/*
 * A boss actor driven by BossData: setup loads its skeleton animation and builds an optional
 * shield and summons, and activate puts them into play. While the level is in NormalPlay and the
 * boss is active, each act patrols it left and right and fires timed bursts of BossProjectiles.
 * Player hits come in through the Bossable tests and all end in takeHit, which lowers health,
 * plays the hurt or death animation, slows world time briefly on death and reports health to
 * world.setProgress. The animation listener and the launched flag decide which animation plays: a
 * firing animation is not replaced by the hurt one, and finishing any animation returns a living
 * boss to idle.
 */
package app.boss;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.actor.SkeletonActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import app.board.GameFlow;
import app.bossdata.AttackData;
import app.bossdata.BossData;
import app.bossdata.Bossable;
import callback2.Callback;
import app.core.SoundManager;
import app.game.GameUtils;
import app.game.Layout;
import app.level2.GameState;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import boss.BossArcShield;
import boss.BossShield;
import game.battle.BossLevel;

public class BossSprite extends Group implements Bossable {

	SkeletonActor bossAnim;
	boolean animReady;

	public Callback deathCallback;

	/**
	 * Built in setup but only added to the stage and registered with world in activate.
	 */
	BossEnemy[] summons;
	TimedActor shield;
	/**
	 * Seconds until the next burst may start; it keeps counting down during a burst, so bursts
	 * start every normalImage ms measured start to start.
	 */
	float attackCountdown;

	boolean bursting;
	/**
	 * Set from a shot until the current animation completes; while set, takeHit skips the hurt
	 * animation.
	 */
	boolean launched;
	int burstsLeft;
	float burstTimer;

	public boolean active;
	boolean movingLeft;
	int health;
	public float moveSpeed = 50.0F;
	BossLevel world;
	BossData config;

	public BossSprite(BossLevel world, BossData config) {
		this.setTouchable(Touchable.disabled);
		this.setSize(150.0F, 150.0F);
		this.world = world;
		this.config = config;
		this.setup();
	}

	private void startBurst() {
		this.bursting = true;
		// missImage holds the shot count, and burstTick(0) with a zero timer fires the first shot
		// at once; 3 shots with hitImage 200 fire at 0, 0.2 and 0.4 s.
		this.burstsLeft = this.config.attack.missImage.getValue();
		this.burstTimer = 0.0F;
		this.burstTick(0.0F);
	}

	private void burstTick(float delta) {
		this.burstTimer -= delta;
		if (this.burstTimer <= 0.0F) {
			this.bossAnim.setAnimation(0, false);
			this.launched = true;

			final BossProjectile projectile = new BossProjectile(this.world, this.config.attack);
			projectile.setAttackImage(this.config.id);
			this.getStage().addActor(projectile);
			// The projectile waits invisible at scale 0 for 0.5 s, unregistered with world; it is
			// then placed centred 20 below the boss's bottom at its position at that moment,
			// registered, launched and scaled up over 0.1 s.
			projectile.setScale(0.0F);

			projectile.addAction(Actions.sequence(Actions.delay(0.5F), new CallAction() {
				@Override
				public void invoke() {
					BossSprite.this.world.addEntity(projectile);
					projectile.setPosition(BossSprite.this.getX(1), BossSprite.this.getY() - 20.0F, 1);
				}
			}, new CallAction() {
				@Override
				public void invoke() {
					projectile.launch();
				}
			}, Actions.scaleTo(1.0F, 1.0F, 0.1F)));

			// After the last shot bursting clears, and updateAttackTimer waits for the countdown
			// again.
			--this.burstsLeft;
			if (this.burstsLeft <= 0) {
				this.bursting = false;
			} else {
				this.burstTimer = this.config.attack.hitImage.getValue() / 1000.0F;
			}

		}
	}

	private void setup() {
		this.health = this.config.health;

		this.bossAnim = BossManager.bossAnimation(this.config.id);
		this.bossAnim.setAnchor(1, true);
		this.addActor(this.bossAnim);
		Layout.centerOn(this.bossAnim, this);
		this.bossAnim.setAnimation(1, false);
		this.animReady = true;

		// Only complete reacts: while the boss is alive, any finished animation restarts idle
		// animation 1 and clears launched so hurt can play again.
		this.bossAnim.getAnimState().addListener(new AnimationState.AnimationStateListener() {
			@Override
			public void start(AnimationState.TrackEntry entry) {
			}

			@Override
			public void interrupt(AnimationState.TrackEntry entry) {
			}

			@Override
			public void end(AnimationState.TrackEntry entry) {
			}

			@Override
			public void dispose(AnimationState.TrackEntry entry) {
			}

			@Override
			public void event(AnimationState.TrackEntry entry, Event event) {
			}

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				if (BossSprite.this.health > 0) {
					BossSprite.this.bossAnim.setAnimation(1, false);
					BossSprite.this.animReady = true;
					BossSprite.this.launched = false;
				}

			}
		});
		// Per-visual-id offsets of the animation: id 2 moves down 25, ids 14 to 16 move up 20,
		// others stay put.
		switch (this.config.id) {
			case 2:
				this.bossAnim.moveBy(0.0F, -25.0F);
				break;
			case 14:
			case 15:
			case 16:
				this.bossAnim.moveBy(0.0F, 20.0F);
		}

		// A shield is built only for the RayWall and Shield kinds; any other kind leaves shield
		// null.
		if (this.config.defence != null) {
			this.createShield();
		}

		if (this.config.monsters != null && this.config.monsters.length > 0) {
			this.createSummons();
		}

		// Replaces the default of 50 with the configured speed.
		this.moveSpeed = this.config.moveSpeed;
	}

	private void createSummons() {
		this.summons = new BossEnemy[this.config.monsters.length];

		for (int i = 0; i < this.config.monsters.length; ++i) {
			this.summons[i] = new BossEnemy(this.world, this.config.monsters[i]);
		}

	}

	private void createShield() {
		switch (this.config.defence.kind) {
			case RayWall:
				this.shield = new BossShield(this.config.defence);
				break;
			case Shield:
				this.shield = new BossArcShield(this.config.defence);
		}

	}

	private void updateBoss(float delta) {
		// Both the NormalPlay state and active are required; pause clears active and activate sets
		// it.
		if (GameFlow.getLevelRunner().state == GameState.NormalPlay && this.active) {
			this.updatePatrol(delta);
			this.updateAttackTimer(delta);
		}
	}

	private void updateAttackTimer(float delta) {
		// Needs health of at least 1 and an attack, so a dead or attackless boss never fires.
		if (this.health >= 1 && this.config.attack != null) {
			AttackData attackData = this.config.attack;
			this.attackCountdown -= delta;
			if (this.bursting) {
				this.burstTick(delta);
			} else if (this.attackCountdown <= 0.0F) {
				this.attackCountdown = attackData.normalImage.getValue() / 1000.0F;
				this.startBurst();
			}
		}
	}

	private void updatePatrol(float delta) {
		if (this.health >= 1) {
			// Bounces between x 150 and a right edge of 1230, clamping any overshoot; at speed 50
			// and 1/60 s frames each step is about 0.83 units.
			if (this.movingLeft) {
				this.moveBy(-this.moveSpeed * delta, 0.0F);
				if (this.getX() <= 150.0F) {
					this.setX(150.0F);
					this.movingLeft = false;
				}
			} else {
				this.moveBy(this.moveSpeed * delta, 0.0F);
				if (this.getRight() >= 1230.0F) {
					this.setX(1230.0F - this.getWidth());
					this.movingLeft = true;
				}
			}
		}
	}

	public void pause() {
		// Clearing active stops patrol and firing until activate runs again; the shield is halted
		// and summons stopped as on death.
		this.active = false;
		if (this.shield != null) {
			this.shield.halt();
		}

		if (this.summons != null) {
			BossEnemy[] summons = this.summons;
			int summonLen = summons.length;
			for (int idx = 0; idx < summonLen; ++idx) {
				BossEnemy enemy = summons[idx];
				enemy.stop();
			}
		}

	}

	public void takeHit() {
		--this.health;
		SoundManager.playSound("sound/se/bosshurt.mp3");
		if (this.health > 0) {
			// While alive and not mid-shot, hurt animation 3 plays and animReady is cleared.
			if (!this.launched) {
				this.bossAnim.setAnimation(3, false);
				this.animReady = false;
			}
		} else {
			this.bossAnim.setAnimation(2, false);
			// On death animation 2 plays and timeScale drops to 0.1; the action eases it back with
			// smooth interpolation over one second, so at 0.5 s it is 0.1 + 0.9 × 0.5 = 0.55, and
			// sets exactly 1 at the end.
			this.world.timeScale = 0.1F;
			this.addAction(new Action() {
				final float duration = 1.0F;
				float elapsed = 0.0F;

				@Override
				public boolean act(float delta) {
					this.elapsed += delta;
					if (this.elapsed >= this.duration) {
						BossSprite.this.world.timeScale = 1.0F;
						return true;
					} else {
						BossSprite.this.world.timeScale = Interpolation.smooth.apply(0.1F, 1.0F, this.elapsed / this.duration);
						return false;
					}
				}
			});
			// The death callback runs, then the shield and summons stop the same way as in pause.
			if (this.deathCallback != null) {
				this.deathCallback.call();
			}

			if (this.shield != null) {
				this.shield.halt();
			}

			if (this.summons != null) {
				BossEnemy[] summons = this.summons;
				int summonLen = summons.length;
				for (int idx = 0; idx < summonLen; ++idx) {
					BossEnemy enemy = summons[idx];
					enemy.stop();
				}
			}
		}

		// Progress is reported after every hit, the fatal one included.
		this.world.setProgress(this.health);
	}

	public void activate() {
		this.active = true;
		if (this.config.attack != null) {
			// The first burst comes after a full interval rather than at once.
			this.attackCountdown = this.config.attack.normalImage.getValue() / 1000.0F;
		}

		if (this.shield != null) {
			// The shield becomes a child so it moves with the boss, is started against this sprite
			// and is registered with world.
			this.addActor(this.shield);
			this.shield.startWith(this);
			this.world.addEntity(this.shield);
		}

		if (this.summons != null) {
			BossEnemy[] summons = this.summons;
			int summonLen = summons.length;

			for (int idx = 0; idx < summonLen; ++idx) {
				BossEnemy enemy = summons[idx];
				// getStage() is used here, so when summons exist the sprite must already be on a
				// stage before activate.
				this.getStage().addActor(enemy);
				enemy.activate();
				this.world.addEntity(enemy);
			}
		}

	}

	@Override
	public boolean isDead() {
		return this.health <= 0;
	}

	@Override
	public boolean hitCircle(float cx, float cy, float radius, boolean piercing) {
		float bossX = this.getX(1);
		float bossY = this.getY(1);
		float dist = Vector2.len(cx - bossX, cy - bossY);
		// A hit counts within radius/2 + 50 of the centre; radius 40 gives 70.
		if (dist <= radius / 2.0F + 50.0F) {
			this.takeHit();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean hitSector(float cx, float cy, float startAngle, float endAngle) {
		float dx = this.getX(1) - cx;
		float dy = this.getY(1) - cy;
		float angle = MathUtils.atan2(dy, dx) * 57.295776F;
		// Same test as BossProjectile.hitSector: the direction from (cx, cy) to the centre, in
		// degrees, must differ from startAngle by less than endAngle.
		if (GameUtils.angleDifference(angle, startAngle) < endAngle) {
			this.takeHit();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		this.updateBoss(delta);
	}

	@Override
	public boolean hitActor(Actor object) {
		Vector2 vector = GameUtils.tmpVector.set(this.getX(1), this.getY(1));
		object.stageToLocalCoordinates(vector);
		// Hit when the boss's centre, converted to the object's local coordinates, lies inside its
		// bounds.
		if (vector.x >= 0.0F && vector.x <= object.getWidth() && vector.y >= 0.0F && vector.y <= object.getHeight()) {
			this.takeHit();
			return true;
		} else {
			return false;
		}
	}

}
