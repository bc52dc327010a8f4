/*
 * Renders one ball as a scene2d actor that is set up per ball type and drawn in one of four face
 * modes. resetState clears the textures, the inner actor and the face parameters. The ice-cover
 * setup or the handler registered for the ball's type then refills them through the setters. draw
 * either paints regions and the inner actor on the caller's batch, or hands the three textures to
 * BallFaceRenderer. Rotation is always read from the wrapped ball model.
 */
package app.ball2;

import app.game.Layout;

import java.util.HashMap;
import java.util.Map;

import app.ball.skin.BallFacePainter;
import app.ball.skin.BeeBombPainter;
import app.ball.skin.BirdBallPainter;
import app.ball.skin.CrystalBallPainter;
import app.ball.skin.JianBallPainter;
import app.ball.skin.BeikeBallPainter;
import app.ball.skin.KeyBallPainter;
import app.ball.skin.ZhaoziBallPainter;
import app.ball.skin.FlowerBallPainter;
import app.ball.skin.CatBallPainter;
import app.ball.skin.LavaBallPainter;
import app.ball.skin.LightningBallPainter;
import app.ball.skin.PingPingBallPainter;
import app.ball.skin.RainbowBallPainter;
import app.ball.skin.FuncBallHuawenSkin;
import app.ball.skin.BaopoEffectPainter;
import app.ball.skin.BombPoEffectPainter;
import app.ball.skin.ImagePainter;
import app.ball.skin.SpiderWebSkin;
import app.ball.skin.YoulingBallPainter;
import app.ball.skin.MutongBallPainter;

import app.core.AssetCache;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;

public class BallActor extends Actor {

	/**
	 * Switches both filters to Linear. Null is ignored, and only the minification filter is
	 * checked, so a texture already Linear for minification is left as it is.
	 */
	public static void setLinearFilter(Texture m) {
		if (m == null || m.getMinFilter() == Texture.TextureFilter.Linear) {
			return;
		}

		m.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	public static void setRepeatWrap(Texture m) {
		if (m == null || m.getUWrap() == Texture.TextureWrap.Repeat) {
			return;
		}

		m.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	}

	/**
	 * Selects the draw path. FramePic draws only the inner actor. MultLayerFramePic layers the
	 * primary region, the inner actor and the mask region. UseBallFacePainter draws the whole face
	 * through the face shader. UseBallFacePainterMaskWithFramePic draws the primary region and the
	 * inner actor, then the mask shader pass on top.
	 */
	public static enum BallFaceMode {
		FramePic, MultLayerFramePic, UseBallFacePainter, UseBallFacePainterMaskWithFramePic
	}

	/**
	 * resetState leaves this alone, so the previous mode survives a reset.
	 */
	BallFaceMode faceMode = BallFaceMode.FramePic;

	TextureRegion primaryTexture;
	TextureRegion faceTexture;
	TextureRegion maskTexture;

	/**
	 * Ellipse parameters sent to the shaders as u_circle_a and u_circle_b; resetState restores
	 * these defaults.
	 */
	float circleA = 1f;
	float circleB = 0.5f;

	/**
	 * Not a rotation: draw passes it to BallFaceRenderer as the horizontal offset u_off_x.
	 */
	private float angle;
	boolean showShadow = true;
	boolean mirrored = false;

	/**
	 * Applied in place of the type's handler whenever the ball has an ice cover.
	 */
	ZhaoziBallPainter defaultSetup = new ZhaoziBallPainter();

	app.ball.BallActor ballData;

	TextureRegion shadowTexture;

	Actor innerActor;

	/**
	 * ballData must be set before resetState, which reads its ice cover and type. angle is zeroed
	 * afterwards because resetState leaves it alone. Origin alignment 1 puts the origin at the
	 * center, 30,30.
	 */
	public BallActor(app.ball.BallActor ball) {
		this.ballData = ball;
		setSize(60, 60);
		setOrigin(1);
		shadowTexture = AssetCache.getTexture("images/game/ball/nei-qiu-touying.png").getRegion();
		resetState();
		angle = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Copies the batch color and scales the actor alpha by parentAlpha for this frame. Both
		// are restored after the switch, so the change does not build up across frames.
		Color old = new Color(batch.getColor());
		float af = getColor().a;
		getColor().a *= parentAlpha;
		batch.setColor(getColor());

		if (showShadow) {
			// Centers the shadow on the actor. A 60-wide actor with an 80-wide shadow gives x =
			// -10, so the shadow overhangs 10 pixels on each side. It turns about its own center
			// with the ball's rotation.
			float x = (getWidth() - shadowTexture.getRegionWidth()) / 2;
			float y = (getHeight() - shadowTexture.getRegionHeight()) / 2;
			batch.draw(shadowTexture, W0Safe(x), getY() + y, shadowTexture.getRegionWidth() / 2,
					shadowTexture.getRegionHeight() / 2, shadowTexture.getRegionWidth(),
					shadowTexture.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
		}

		switch (faceMode) {
		case UseBallFacePainter:
			if (primaryTexture != null && faceTexture != null && maskTexture != null) {
				BallFaceRenderer.drawFaceStatic(batch, batch.getColor(), primaryTexture.getTexture(),
						faceTexture.getTexture(), maskTexture.getTexture(), angle, getRotation(), circleA, circleB,
						this, mirrored);
			}
			break;

		case UseBallFacePainterMaskWithFramePic:
			if (primaryTexture != null && innerActor != null && faceTexture != null && maskTexture != null) {
				// 绘制基础图
				batch.draw(primaryTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
						getScaleX(), getScaleY(), getRotation());
				// 绘制内部元素
				Layout.centerOnActor(innerActor, this);
				innerActor.draw(batch, parentAlpha);

				BallFaceRenderer.drawMaskStatic(batch, batch.getColor(), primaryTexture.getTexture(),
						faceTexture.getTexture(), maskTexture.getTexture(), angle, getRotation(), circleA, circleB,
						this);
			}

			break;

		case MultLayerFramePic:
			if (primaryTexture != null && innerActor != null && maskTexture != null) {
				// 绘制基础图
				batch.draw(primaryTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
						getScaleX(), getScaleY(), getRotation());
				// 绘制内部元素
				Layout.centerOnActor(innerActor, this);
				innerActor.draw(batch, parentAlpha);
				batch.draw(maskTexture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
						getScaleX(), getScaleY(), getRotation());
			}

			break;

		case FramePic:
		default:
			if (innerActor != null) {
				// The inner actor is re-centered on every draw so it follows this actor; the
				// layered modes above do the same.
				Layout.centerOnActor(innerActor, this);
				innerActor.draw(batch, parentAlpha);
			}
			break;

		}

		batch.setColor(old);
		getColor().a = af;
	}

	private float W0Safe(float offsetX) {
		return offsetX + getX();
	}

	/**
	 * Rotation comes from the ball model, so calling setRotation on this actor does not change
	 * what is drawn.
	 */
	@Override
	public float getRotation() {
		return ballData.getRotation();
	}

	public app.ball.BallActor getBallData() {
		return ballData;
	}

	public Actor getInnerActor() {
		return innerActor;
	}

	public float getAngle() {
		return angle;
	}

	public void setPrimaryTexture(TextureRegion u) {
		primaryTexture = u;
	}

	public void setFaceTexture(TextureRegion v) {
		faceTexture = v;
	}

	public void setMaskTexture(TextureRegion w) {
		maskTexture = w;
	}

	public void setCircleA(float f) {
		circleA = f;
	}

	public void setCircleB(float f) {
		circleB = f;
	}

	public void setFaceMode(BallFaceMode mode) {
		faceMode = mode;
	}

	/**
	 * Unlike resetState, this ignores ice cover and goes straight to the type's handler; types
	 * with no handler do nothing.
	 */
	public void notifyStateChanged(boolean z) {
		BallType type = ballData.getType2();
		BallStateHandler h = stateHandlers.get(type);
		if (h != null) {
			h.onStateChanged(z);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (innerActor != null) {
			innerActor.act(delta);
		}
	}

	public void setInnerActor(Actor y) {
		innerActor = y;
	}

	public void setAngle(float f) {
		angle = f;
	}

	public void setMirrored(boolean z) {
		mirrored = z;
	}

	public void setShowShadow(boolean z) {
		showShadow = z;
	}

	/**
	 * showShadow, faceMode and angle are kept. An ice cover takes precedence over the type's
	 * handler. A type with no handler is left with cleared textures and no inner actor.
	 */
	public void resetState() {

		innerActor = null;
		primaryTexture = null;
		faceTexture = null;
		maskTexture = null;
		circleA = 1f;
		circleB = 0.5f;
		mirrored = false;

		if (ballData.hasIceCover()) {
			defaultSetup.applyState(this);
			return;
		}

		BallType type = ballData.getType2();
		BallStateHandler h = stateHandlers.get(type);
		if (h != null) {
			h.applyState(this);
		}
	}

	public static interface BallStateHandler {

		void onStateChanged(boolean z);

		void applyState(BallActor p0);
	}

	/**
	 * One handler instance per type, shared by every BallActor of that type. Bomb uses an
	 * ImagePainter with a fixed image path.
	 */
	private static final Map<BallType, BallStateHandler> stateHandlers = new HashMap<>();

	static {
		stateHandlers.put(BallType.BaseColor, new BallFacePainter());
		stateHandlers.put(BallType.Lava, new LavaBallPainter());
		stateHandlers.put(BallType.BirdEgg, new BirdBallPainter());
		stateHandlers.put(BallType.Butterfly, new JianBallPainter());
		stateHandlers.put(BallType.BlueStone, new CrystalBallPainter());
		stateHandlers.put(BallType.CatBesom, new KeyBallPainter());
		stateHandlers.put(BallType.Ghost, new CatBallPainter());
		stateHandlers.put(BallType.Magic, new PingPingBallPainter());
		stateHandlers.put(BallType.Owl, new FuncBallHuawenSkin());
		stateHandlers.put(BallType.Bee, new BeeBombPainter());
		stateHandlers.put(BallType.CameoShell, new BeikeBallPainter());
		stateHandlers.put(BallType.Lightning, new LightningBallPainter());
		stateHandlers.put(BallType.MultColor, new RainbowBallPainter());
		stateHandlers.put(BallType.Spider, new SpiderWebSkin());
		stateHandlers.put(BallType.Wood, new MutongBallPainter());
		stateHandlers.put(BallType.PassBomb, new BaopoEffectPainter());
		stateHandlers.put(BallType.Rocket, new BombPoEffectPainter());
		stateHandlers.put(BallType.SplitBubble, new YoulingBallPainter());
		stateHandlers.put(BallType.FlowerBall, new FlowerBallPainter());
		stateHandlers.put(BallType.Bomb, new ImagePainter("images/game/lj-dl-icon.png"));

	}

}
