/*
 * A boss projectile that waits until launch reads its speed and fade time from AttackData. After
 * that, each act moves it, tests it against the player's ball field and, for looping attacks, lets
 * it settle at the field's height until the fade time runs out. Touching the field calls
 * world.onPlayerHit, and leaving the screen, timing out after landing or certain player hits
 * remove it with a short fade. All positions are read at the actor's centre.
 */
package app.boss;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.bossdata.AttackData;
import app.bossdata.Bossable;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gameplay.EnemyMove;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.battle.BossLevel;

public class BossProjectile extends Group implements Bossable {

	// 世界
	protected BossLevel world;
	// 配置
	protected AttackData config;
	// 速度
	protected float speed, vx, vy;
	// 状态
	protected boolean dead, landed, launched;
	// 时间
	protected float fadeTime, fadeTimer;

	/**
	 * The origin is at the centre (align value 1), matching the centre-based getX(1)/getY(1) reads
	 * used throughout.
	 */
	public BossProjectile(final BossLevel world, final AttackData config) {
		this.world = world;
		this.config = config;
		setSize(60, 60);
		setOrigin(1);
	}

	public void setAttackImage(int bossId) {
		// The image is picked by the boss's visual id and centred in the group, and the group
		// itself stays 60x60.
		Image bossGongjiImage = AssetCache.newTextureImage(TextUtils2.format("images/game/boss/boss-%dgongji.png", bossId));

		addActor(bossGongjiImage);

		Layout.centerOn(bossGongjiImage, this);
	}

	protected void checkCollision() {
		final float ty = world.ballField.getY(1);
		// A hit means the centre distance is below both half-widths summed minus 20; a 60-wide
		// projectile against a 100-wide field hits under 30 + 50 - 20 = 60.
		if (Vector2.len(getX(1) - world.ballField.getX(1), getY(1) - ty) < getWidth() / 2 + world.ballField.getWidth() / 2 - 20) {
			kill();
			world.onPlayerHit(config.moveType, config.idleImage, config.comboImage);
		} else if (!landed) {
			// A looping attack stops once its centre is within half its height of the field's
			// centre vertically; any other attack is removed once fully below 0 or above the world
			// height.
			if (config.looping && Math.abs(getY(1) - ty) < getHeight() / 2) {
				land();
			} else if (getY() < -getHeight() || getY() > world.getHeight()) {
				kill();
			}
		}
	}

	public void kill() {
		// The guard keeps repeated kills from queueing the fade-and-remove twice, and setting dead
		// halts flight and fade updates at once, before the 0.1 s fade ends.
		if (dead) {
			return;
		}
		dead = true;
		addAction(Actions.sequence(Actions.fadeOut(0.1f), Actions.removeActor()));
	}

	protected void land() {
		if (landed) {
			return;
		}
		landed = true;
		// Resetting the timer starts the fade countdown, and from here updateFlight stops moving
		// and only keeps checking for contact.
		fadeTimer = 0;
	}

	protected void updateFade(final float delta) {
		// The countdown runs only after landing and pauses while world.isReady() is true;
		// extraImage 1500 means removal after 1.5 counted seconds.
		if (dead || !landed || world.isReady()) {
			return;
		}
		fadeTimer += delta;
		if (fadeTimer >= fadeTime) {
			kill();
		}
	}

	public void launch() {
		// Speed is in units per second since updateFlight multiplies by delta, and fadeTime
		// converts a millisecond value to seconds.
		speed = config.bonusImage.getValue();
		fadeTime = config.extraImage.getValue() / 1000.0f;

		switch (config.shape) {
			case RotateToPlayer:
				final float tx = world.ballField.getX(1);
				final float ty = world.ballField.getY(1);
				// Aimed once here; vy is stored negated because updateFlight moves by -vy, so each
				// step goes speed along the angle, and 57.295776 turns radians into degrees with
				// +90 turning the image toward its path.
				final float angle = MathUtils.atan2(ty - getY(1), tx - getX(1));
				vx = speed * MathUtils.cos(angle);
				vy = -speed * MathUtils.sin(angle);
				setRotation(angle * 57.295776f + 90);
				break;
			default:
				// Every other shape, FollowPlayer included, starts straight down, and FollowPlayer
				// is then re-aimed on each update.
				vx = 0;
				vy = speed;
				break;
		}

		launched = true;
	}

	protected void updateFlight(final float delta) {
		if (!launched || dead) {
			return;
		}
		if (landed) {
			checkCollision();
			return;
		}

		// Re-aimed every frame at the field's current centre, so the projectile homes in.
		if (config.shape == EnemyMove.FollowPlayer) {
			final float tx = world.ballField.getX(1);
			final float ty = world.ballField.getY(1);
			final float angle = MathUtils.atan2(ty - getY(1), tx - getX(1));
			setRotation(angle * 57.295776f + 90);
			vx = speed * MathUtils.cos(angle);
			vy = -speed * MathUtils.sin(angle);
		}

		moveBy(vx * delta, -vy * delta);
		checkCollision();
	}

	// =========================================== Bossable ===========================================

	@Override
	public boolean isDead() {
		return dead;
	}

	@Override
	public boolean hitCircle(final float cx, final float cy, final float size, final boolean marble) {
		if (dead) {
			return false;
		}
		// Hits flagged as marble pass through unless the attack is sticky or bouncy.
		if (marble && !(config.sticky || config.bouncy)) {
			return false;
		}
		final float x0 = getX(1), y0 = getY(1);
		if ((float) Math.sqrt((x0 - cx) * (x0 - cx) + (y0 - cy) * (y0 - cy)) <= size) {
			// A sticky projectile is destroyed on contact while the result reports only bouncy, so
			// a sticky-only one dies but returns false.
			if (config.sticky) {
				kill();
			}
			return config.bouncy;
		}
		return false;
	}

	@Override
	public boolean hitSector(final float cx, final float cy, final float age, final float sp) {
		final float x0 = getX(1), y0 = getY(1);
		if (GameUtils.angleDifference(MathUtils.atan2(y0 - cy, x0 - cx) * 57.295776f, age) < sp) {
			kill();
			return true;
		}
		return false;
	}

	// =========================================== action ===========================================

	@Override
	public void act(final float delta) {
		// super.act runs first so queued actions such as the scale-in and fade advance before
		// movement and fade checks.
		super.act(delta);
		updateFlight(delta);
		updateFade(delta);
	}

	/** 检测碰撞：中心点是否落在 actor 范围内 */
	@Override
	public boolean hitActor(final Actor actor) {
		// GameUtils.tmpVector is shared scratch space, so its value only means something within
		// this call.
		final Vector2 worldPoint = GameUtils.tmpVector.set(getX(1), getY(1));
		actor.stageToLocalCoordinates(worldPoint);
		if ( //
		worldPoint.x >= 0 && worldPoint.x <= actor.getWidth() && //
				worldPoint.y >= 0 && worldPoint.y <= actor.getHeight()) {
			kill();
			return true;
		}
		return false;
	}

}
