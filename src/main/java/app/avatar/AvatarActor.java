/*
 * Draws a player avatar as a scene2d actor. The picture comes from an external image path when the
 * texture cache has one, otherwise from a numbered atlas avatar. It is then swapped for a
 * processed copy, either with masked square corners or with a circular mask. act() re-checks the
 * source about once per second of accumulated delta, so an external image that arrives later
 * replaces the atlas fallback. draw() renders the picture, optionally tinted with the actor
 * colour, then an optional Style frame centred on the actor. Processed textures are kept in
 * frameTexture or roundTexture and in the shared disposable cache keyed by the source region.
 */
package app.avatar;

import app.core.AssetCache;
import app.game.TextUtils2;
import app.resource.TextureCache;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AvatarActor extends Actor {

	// 素材路径缓存
	private String imagePath = "";
	// 当前绘制的素材
	private TextureRegion texture;
	// 圆形遮罩缓存
	TextureRegion roundTexture;

	private int avatarId = 1;
	/**
	 * Holds the batch colour while draw() tints with the actor colour, so it can be restored for
	 * everything drawn afterwards.
	 */
	private Color cachedPixmap;
	private final TextureCache textureCache = TextureCache.getInstance();
	/**
	 * 圆形遮罩
	 */
	public boolean round;
	/**
	 * 边角样式
	 */
	public Style style = Style.None;
	// animated timer
	float timer = 0;
	// 为 false 时按自身颜色绘制头像
	public boolean visible = true;

	/**
	 * Frame images drawn over the avatar; None has no path, and draw() only asks styles other than
	 * None for a texture.
	 */
	public enum Style {
		None, Normal("images/ui/setting/set-touxiangkuang.png"), Gold(
				"images/ui/setting/set-touxiangkuang4.png");

		String path;

		TextureRegion texture;

		Style(String path) {
			this.path = path;
		}

		Style() {

		}

		/**
		 * Loads the atlas region on first use and keeps it in the constant, so every actor with
		 * the same style shares one region.
		 */
		public TextureRegion getTexture() {
			if (texture == null) {
				texture = AssetCache.getLinearAtlas(path);
			}
			return texture;
		}
	}

	// 头像类 width&height从100开始
	public AvatarActor(String url, int id) {
		// The id is set before the path because setImagePath falls back to
		// loadAvatarTexture(avatarId) when no external texture exists.
		setAvatarId(id);
		setImagePath(url);
		setSize(100, 100);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// When visible is false, the actor colour replaces the batch colour for the avatar picture
		// only, and the old colour is restored before the frame is drawn.
		if (!visible) {
			cachedPixmap = new Color(batch.getColor());
			batch.setColor(getColor());
		}
		if (this.texture != null) {
			batch.draw(this.texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		if (!visible) {
			batch.setColor(cachedPixmap);
		}

		if (style != Style.None) {
			// Frame scale follows the actor size relative to the 100 px base, so the frame grows
			// with the avatar; width 120 at scaleX 1 gives 1.2.
			final float fragmentScale = getWidth() / 100 * getScaleX();
			final TextureRegion fragmentRegion = style.getTexture();
			// Half region sizes use integer division before widening, so a 125 px wide frame gives
			// 62; they serve both as the centring offset and as the rotation origin.
			final float fragmentW = fragmentRegion.getRegionWidth() / 2;
			final float fragmentH = fragmentRegion.getRegionHeight() / 2;

			// offset
			final float fragmentX = getX(1) - fragmentW;
			// getX(1) and getY(1) are the actor centre, so the frame region is centred on the
			// avatar and then scaled and rotated about its own centre.
			final float fragmentY = getY(1) - fragmentH;

			// render
			batch.draw(fragmentRegion, fragmentX, fragmentY, fragmentW, fragmentH, fragmentRegion.getRegionWidth(),
					fragmentRegion.getRegionHeight(), fragmentScale, fragmentScale, getRotation());
		}

	}

	/**
	 * Reads round at call time; round starts false when the constructor calls this, so a round
	 * flag set afterwards only takes effect at the next act() refresh. Without an external
	 * texture, the atlas avatar is used here without a mask.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		if (textureCache.loadExternalTexture(imagePath) != null) {
			texture = textureCache.loadExternalTexture(imagePath);
			if (round) {
				texture = makeRoundTexture(texture);
			} else {
				texture = makeSquareTexture(texture);
			}
		} else {
			texture = loadAvatarTexture(this.avatarId);
		}
	}

	/**
	 * Replaces the current picture with the atlas avatar at once; loadAvatarTexture maps ids
	 * outside 1 to 16 to 1.
	 */
	public void setAvatarId(int headId) {
		this.avatarId = headId;
		texture = loadAvatarTexture(headId);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// 检查图片是否存在
		if (timer <= 0) {
			// The timer is reset to 1 and reduced by delta each frame, so the source is re-checked
			// on the first act() and then whenever one more second of delta has accumulated.
			timer = 1;
			if (textureCache.loadExternalTexture(imagePath) != null) {
				texture = textureCache.loadExternalTexture(imagePath);
				if (round) {
					texture = makeRoundTexture(texture);
				} else {
					texture = makeSquareTexture(texture);
				}
			} else {
				// Unlike setImagePath, this branch also applies the round mask to the atlas
				// avatar, while a square avatar keeps the plain atlas region.
				texture = loadAvatarTexture(this.avatarId);
				if (round) {
					texture = makeRoundTexture(texture);
				}
			}
		}
		timer -= delta;
	}

	// 生成方形的头像边角圆滑，边缘有白色lines
	private TextureRegion makeSquareTexture(TextureRegion src) {

		// cached dynamic texture?
		if (frameTexture == null) {
			// Once frameTexture is set, it is returned for every later call whatever src is;
			// before that, a texture already registered for src in the disposable cache is reused
			// instead of being rebuilt.
			Texture result = (Texture) app.resource.TextureCache.getDisposable(src);

			// create dynamic texture, cache it
			if (result == null) {

				// get texture pixel data
				final Texture source = src.getTexture();

				// prepare
				if (!source.getTextureData().isPrepared()) {
					// consumePixmap needs prepared texture data, so unprepared data is prepared
					// first.
					source.getTextureData().prepare();
				}

				// pixel format
				Pixmap.Format format = Pixmap.Format.RGBA8888;

				// texture pixels
				Pixmap sourcePixmap = source.getTextureData().consumePixmap();

				// mutate it!
				Pixmap pix = new Pixmap(src.getRegionWidth(), src.getRegionHeight(), format);

				// The source pixmap is copied from its own origin into a pixmap sized to the
				// region.
				pix.drawPixmap(sourcePixmap, 0, 0); // copy source

				// With blending off, drawPixel writes the given RGBA8888 value as is, so alpha can
				// be lowered to cut corners; with blending on, transparent writes would leave the
				// old pixel showing.
				pix.setBlending(Pixmap.Blending.None);

				for (int i = 0; i < pix.getHeight(); i++) {
					for (int j = 0; j < pix.getWidth(); j++) {

						// 给图片画边框
						if (j < 2 || j > pix.getWidth() - 3 || i < 2 || i > pix.getHeight() - 3) {
							// A two-pixel edge (indexes 0 and 1 and the last two on each axis) is
							// overwritten with the packed value 255.
							pix.drawPixel(j, i, 255);
						}

						// 给边角加遮罩
						float cornerFadeOutRange = 15;
						float cornerFadeInRange = 15;
						// drawCornerFade compares these thresholds with squared distances from a
						// corner centre, not with plain distances.
						float cornerRoundness = 217.5625f;
						float cornerFadeIn = 162.5625f;
						float cornerFadeOut = 232.5625f;
						int pixX = j;
						int pixY = i;

						// Each call handles one corner: the flag selects pixels within 15 of both
						// edges of that corner, and the next two arguments place the corner centre
						// 15 in from those edges. At width 100 the right corners cover x from 86
						// and centre on x 85.
						this.drawCornerFade(pix, cornerFadeOutRange, cornerRoundness, cornerFadeOut, cornerFadeIn,
								cornerFadeIn + 13, pixX < cornerFadeOutRange && pixY < cornerFadeOutRange,
								cornerFadeOutRange, cornerFadeOutRange, pixX, pixY);

						this.drawCornerFade(pix, cornerFadeOutRange, cornerRoundness, cornerFadeOut, cornerFadeIn,
								cornerFadeIn + 13, pixX < cornerFadeOutRange && pixY > pix.getHeight() - cornerFadeOutRange,
								cornerFadeOutRange, pix.getHeight() - cornerFadeOutRange, pixX, pixY);

						this.drawCornerFade(pix, cornerFadeOutRange, cornerRoundness, cornerFadeOut, cornerFadeIn,
								cornerFadeIn + 13, pixX > pix.getWidth() - cornerFadeOutRange && pixY < cornerFadeOutRange,
								pix.getWidth() - cornerFadeOutRange, cornerFadeOutRange, pixX, pixY);

						this.drawCornerFade(pix, cornerFadeOutRange, cornerRoundness, cornerFadeOut, cornerFadeIn,
								cornerFadeIn + 13,
								pixX > pix.getWidth() - cornerFadeOutRange && pixY > pix.getHeight() - cornerFadeOutRange,
								pix.getWidth() - cornerFadeOutRange, pix.getHeight() - cornerFadeOutRange, pixX, pixY);

					}
				}

				// create texture
				result = new Texture(pix);
				result.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

				// managed cache
				app.resource.TextureCache.addDisposable(src, result);

				// dispose, texture saves data
				pix.dispose();

			}

			// create atlas graphic
			frameTexture = new TextureRegion(result);

		}

		// OK
		return frameTexture;
	}

	/**
	 * Acts only when b is true, choosing by squared distance n from the centre
	 * (cornerFadeOutRange1, cornerFadeOutRange2). Beyond cornerFadeOut the pixel becomes fully
	 * transparent; above cornerRoundness its alpha ramps down with RGB cleared; above
	 * cornerFadeIn2 it is set to 255; above cornerFadeIn its RGB is blended toward fixed values;
	 * nearer pixels stay unchanged. Here i is x and j is y.
	 */
	private void drawCornerFade(Pixmap pix, float cornerFadeOutRange, float cornerRoundness, float cornerFadeOut,
			float cornerFadeIn, float cornerFadeIn2, boolean b, float cornerFadeOutRange1, float cornerFadeOutRange2,
			int i, int j) {
		if (b) {
			float n = Vector2.len2(cornerFadeOutRange1 - i, cornerFadeOutRange2 - j);

			if (n > cornerFadeOut) {
				pix.drawPixel(i, j, 0);
			} else if (n > cornerRoundness) {
				// Worked value: n 225 with bounds 217.5625 and 232.5625 gives a = 1 - 7.4375/15 ≈
				// 0.504, written as 128 in the low byte.
				float a = (1 - ((n - cornerRoundness) / (cornerFadeOut - cornerRoundness)));
				if (a > 1) {
					a = 1;
				}
				if (a < 0) {
					a = 0;
				}
				pix.drawPixel(i, j, ((int) ((a) * 255)) & 0xff);
			} else if (n > cornerFadeIn2) {
				pix.drawPixel(i, j, 255);
			} else if (n > cornerFadeIn) {
				// a grows from 0 at cornerFadeIn to 1 at cornerFadeIn2, so each colour channel
				// moves from the pixel's own value toward the fixed one; the clamps keep a within
				// 0 to 1.
				float a = ((n - cornerFadeIn) / (cornerFadeIn2 - cornerFadeIn));
				if (a > 1) {
					a = 1;
				}
				if (a < 0) {
					a = 0;
				}
				int p = pix.getPixel(i, j);
				// Each channel is taken from its byte of the RGBA8888 value, lerped, shifted back
				// and masked, and the alpha byte is forced to 255.
				pix.drawPixel(i, j,
						((int) MathUtils.lerp((p >> 24) & 0xff, 35, a)) << 24 & 0xff000000
								| ((int) MathUtils.lerp((p >> 16) & 0xff, 21, a)) << 16 & 0x00ff0000
								| ((int) MathUtils.lerp((p >> 8) & 0xff, 16, a)) << 8 & 0x0000ff00 | 255);
			}
		}
	}

	/**
	 * Cached result of makeSquareTexture for this actor; nothing in this class resets it.
	 */
	TextureRegion frameTexture;

	/**
	 * Builds a circular copy of src once per actor, cached in roundTexture and, per source region,
	 * in the disposable cache. Unlike the square version, it reads pixels at the region's own
	 * offset inside the atlas page.
	 */
	private TextureRegion makeRoundTexture(TextureRegion src) {
		// cached dynamic texture?
		if (roundTexture == null) {
			Texture result = (Texture) app.resource.TextureCache.getDisposable(src);

			// create dynamic texture, cache it
			if (result == null) {

				// get texture pixel data
				final Texture source = src.getTexture();

				// prepare
				if (!source.getTextureData().isPrepared()) {
					source.getTextureData().prepare();
				}

				// pixel format
				Pixmap.Format format = Pixmap.Format.RGBA8888;

				// texture pixels
				Pixmap sourcePixmap = source.getTextureData().consumePixmap();

				// mutate it!
				Pixmap pix = new Pixmap(src.getRegionWidth(), src.getRegionHeight(), format);
				// Blending is off so that both the copy and the mask overwrite alpha directly.
				pix.setBlending(Pixmap.Blending.None);

				// copy source region
				for (int i = 0; i < pix.getHeight(); i++) {
					for (int j = 0; j < pix.getWidth(); j++) {

						pix.drawPixel(j, i, sourcePixmap.getPixel(j + src.getRegionX(), i + src.getRegionY()));

					}
				}
				// Squared radii use the integer half width: width 100 gives 49.75² = 2475.0625 and
				// 50.25² = 2525.0625. Pixels whose squared distance from the centre is above the
				// outer value are cleared, and those in the half-pixel ring between the two lose
				// the 0xaa bits of their alpha byte.
				float radius2 = pix.getWidth() / 2 - 0.25f;
				radius2 *= radius2;
				float radius = pix.getWidth() / 2 + 0.25f;
				radius *= radius;
				for (int i = 0; i < pix.getHeight(); i++) {
					for (int j = 0; j < pix.getWidth(); j++) {
						
						float n = Vector2.len2(pix.getWidth() / 2 - j, pix.getHeight() / 2 - i);
						if (n > radius) {
							pix.drawPixel(j, i, 0);
						} else if (n > radius2) {
							pix.drawPixel(j, i, pix.getPixel(j, i) & ~0xaa);
						}
					}
				}

				// create texture
				result = new Texture(pix);

				// managed cache
				app.resource.TextureCache.addDisposable(src, result);

				// dispose, texture saves data
				pix.dispose();
				sourcePixmap.dispose();
			}

			// create atlas graphic
			roundTexture = new TextureRegion(result);

		}

		// OK
		return roundTexture;
	}

	public static final int avatarCount() {
		return 16;
	}

	/**
	 * Ids below 1 or above avatarCount() fall back to 1, so 0 and 17 both load tx (1); the tx (1)
	 * path is also passed as the second argument.
	 */
	public static TextureRegion loadAvatarTexture(int id) {
		if (id < 1 || id > avatarCount()) {
			id = 1;
		}
		return AssetCache.getAtlasRegion(TextUtils2.format("images/avata/tx (%d).png", id),
				"images/avata/tx (1).png");

	}

}
