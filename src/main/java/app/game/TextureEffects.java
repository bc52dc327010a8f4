/*
 * Post-processes pixmaps by copying their RGBA bytes into arrays, editing them and writing the
 * result into a new RGBA8888 pixmap, without changing the source pixels. addShadow builds a shadow
 * layer from each pixel's alpha neighbourhood and draws the source over it. applyGradientFill
 * recolours every glyph rectangle of the given font data, and offsetWithTint puts a tinted,
 * shifted copy under the source. Shadow distances are memoized in a static two-level map.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextureEffects {

	/**
	 * Keyed by |dx| and then |dy|, each entry holds the Euclidean distance, such as (3, 4) giving
	 * 5.0; the map is shared by all calls and never cleared.
	 */
	private static final Map<Integer, Map<Integer, Float>> shadowCache = new HashMap<Integer, Map<Integer, Float>>();;
	
	/**
	 * Returns a shadow strength from 0 to 1: 1 for an opaque pixel, otherwise the strongest
	 * contribution of any non-transparent pixel in the square window. With radius 2, an opaque
	 * neighbour at (2, 0) is 2.0 away and gives 1, one at (2, 1) is about 2.24 away and gives 0.2,
	 * and at alpha 128 that becomes about 0.1.
	 */
	private static float shadowAlpha(byte[] source, int width, int height, int x, int y, float radius) {
		int p = source[(y * width + x) * 4 + 3];
		if ((p & 0xFF) == 255) {
			return 1F;
		} else {
			int minY = Math.round(Math.max(0F, y - radius));
			int maxY = Math.round(Math.min(height - 1, y + radius));
			int minX = Math.round(Math.max(0F, x - radius));
			int maxX = Math.round(Math.min(width - 1, x + radius));
			// Rings soften the edge: full value within the radius, 0.6 up to 0.2 beyond it, 0.2 up
			// to 0.4 beyond it, and 0 farther out.
			float lowerAlphaZone = radius;
			float outerAlphaZone = radius + 0.2F;
			float outmostAlphaZone = radius + 0.4F;
			float alpha = 0F;
			for (; minY <= maxY; minY++) {
				int sliceOffs = minY * width;
				for (int px = minX; px <= maxX; px++) {
					int off = (sliceOffs + px) * 4 + 3;
					byte pixel = source[off];
					if (pixel != 0) {
						float dx = Math.abs(px - x);
						float dy = Math.abs(minY - y);
						float falloff = cachedFalloff((int)dx, (int)dy);
						float value;
						if (falloff <= lowerAlphaZone) {
							value = 1F;
						} else if (falloff <= outerAlphaZone) {
							value = 0.6F;
						} else if (falloff <= outmostAlphaZone) {
							value = 0.2F;
						} else {
							value = 0F;
						}
						//Scale by the pixel's own alpha unless it is fully opaque
						if (pixel != -1) {
							value *= (pixel & 0xFF) / 255F;
						}
						if (alpha < value) {
							alpha = value;
						}
						
					}
				}
			}
			return alpha;
		}
	}

	public static Pixmap addShadow(Pixmap src, float shadowRadius, Color shadowColor) {
		Pixmap target = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);

		//Get access to the source pixels
		byte[] sPixels = new byte[target.getWidth() * target.getHeight() * 4];
		// Reading width*height*4 bytes requires the source to be four bytes per pixel. The flip
		// then returns the position to 0, so the next read starts at the first byte.
		src.getPixels().get(sPixels);
		src.getPixels().flip();
		
		//Generate shadow map
		byte[] sBuffer = new byte[target.getWidth() * target.getHeight() * 4];
		for (int y = 0; y < target.getHeight(); y++) {
			for (int x = 0; x < target.getWidth(); x++) {
				float sA = shadowAlpha(sPixels, target.getWidth(), target.getHeight(), x, y, shadowRadius);
				int off = (target.getWidth() * y + x) * 4;
				sBuffer[off++] = (byte) (shadowColor.r * 255F);
				sBuffer[off++] = (byte) (shadowColor.g * 255F);
				sBuffer[off++] = (byte) (shadowColor.b * 255F);
				// Pixels without shadow keep alpha 0 from the fresh array. With shadow alpha 0.5
				// and sA 1, the stored alpha is 127.
				if (sA > 0F) {
					sBuffer[off] = (byte) (shadowColor.a * sA * 0xFF);
				}
			}
		}
		
		target.getPixels().put(sBuffer);
		target.getPixels().flip();

		//Combine (with shadow on bottom)
		target.drawPixmap(src, 0, 0);

		//Return result
		return target;
	}

	public static Pixmap applyGradientFill(Pixmap src, Color topColor, Color bottomColor, BitmapFont.BitmapFontData top) {
		Pixmap target = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);
		// No blending copies the source bytes exactly, alpha included, instead of mixing them with
		// the empty target.
		target.setBlending(Pixmap.Blending.None);
		target.drawPixmap(src, 0, 0);

		byte[] pixels = new byte[target.getWidth() * target.getHeight() * 4];
		target.getPixels().get(pixels);
		// Null rows and glyphs are skipped, and each glyph's srcX and srcY are used as positions
		// in this pixmap.
		for (BitmapFont.Glyph[] row : top.glyphs) {
			if (row != null && row.length > 0) {
				for (BitmapFont.Glyph glyph : row) {
					if (glyph != null) {
						paintRegion(glyph, pixels, target.getWidth(), topColor, bottomColor);
					}
				}
			}
		}
		// get leaves the position at the end. The first flip returns it to 0 so put can overwrite
		// every byte, and the second flip rewinds it after writing.
		target.getPixels().flip();
		target.getPixels().put(pixels);
		target.getPixels().flip();	
		
		return target;
	}

	public static Pixmap offsetWithTint(Pixmap src, int w, int h, Color color) {
		Pixmap target = new Pixmap(src.getWidth(), src.getHeight(), Pixmap.Format.RGBA8888);
		target.setBlending(Pixmap.Blending.None);
		// The copy is drawn shifted right by w and up by h, because pixmap y grows downward.
		target.drawPixmap(src, w, -h);

		//Tint the offset copy and blend the source pixels over it
		byte[] sPixels = new byte[target.getWidth() * target.getHeight() * 4];
		src.getPixels().get(sPixels);
		src.getPixels().flip();

		byte[] buffer = new byte[target.getWidth() * target.getHeight() * 4];
		ByteBuffer pixels = target.getPixels();
		target.getPixels().get(buffer);
		// i steps through each pixel's alpha byte, and i - 3 is its red byte in both arrays.
		for (int i = 3, n = buffer.length; i < n; i += 4) {
			int rd = (int)(color.r * 0xFF);
			int gd = (int)(color.g * 0xFF);
			int bd = (int)(color.b * 0xFF);
			int ad = (int)((buffer[i] & 0xFF) * color.a);

			//RGB weight: the source alpha, or fully the source where the tinted copy is transparent
			int dest = i - 3;
			int destR = sPixels[dest] & 0xFF;
			int destG = sPixels[dest + 1] & 0xFF;
			int destB = sPixels[dest + 2] & 0xFF;
			int destA = sPixels[dest + 3] & 0xFF;
			// Where the shifted copy is transparent, the source colour is taken whole; elsewhere
			// RGB moves from the tint toward the source by the source alpha.
			float t = ad / 255F == 0F ? 1F : destA / 255F;
			buffer[dest] = (byte) (rd + (destR - rd) * t);
			buffer[dest + 1] = (byte) (gd + (destG - gd) * t);
			buffer[dest + 2] = (byte) (bd + (destB - bd) * t);
			// Alpha is mixed source-over: ad 200 under source alpha 255 gives 255, under 0 stays
			// 200, and under 128 gives 163.
			buffer[i] = (byte) (ad + (destA - ad) * (destA / 255F));
		}
		// clear resets the position and limit before put, because get left the position at the
		// end.
		pixels.clear();
		pixels.put(buffer);
		pixels.flip();
		
		return target;
	}
	
	/**
	 * Absolute values let mirrored offsets share one entry, so len runs once per pair.
	 */
	private static float cachedFalloff(int dx, int dy) {
		dx = Math.abs(dx);
		dy = Math.abs(dy);
		Map<Integer, Float> m = shadowCache.get(dx);
		if (m == null) {
			m = new HashMap<Integer, Float>();
			shadowCache.put(dx, m);
		}
		Float f = m.get(dy);
		if (f == null) {
			f = Vector2.len(dx, dy);
			m.put(dy, f);
		}
		return f;
	}
	
	/**
	 * Recolours only pixels with nonzero alpha inside the glyph rectangle and leaves their alpha
	 * unchanged.
	 */
	private static void paintRegion(BitmapFont.Glyph glyph, byte[] buffer, int width, Color topColor, Color bottomColor) {
		int h = glyph.height;
		int y = glyph.srcY;
		int maxX = glyph.srcX + glyph.width;
		int maxY = glyph.srcY + glyph.height;
		int minX = glyph.srcX;
		for(int row = y ;row < maxY; row++) {
			for (int col = minX; col < maxX; col++) {
				int position = (row * width + col) * 4;
				//Skip positions outside the buffer
				if (position < 0 || position >= buffer.length) {
					continue;
				}
				if ((buffer[position + 3] & 0xFF) > 0) {
					float t = row - y;
					// cpy keeps lerp from changing topColor itself. With h 10, offsets 0 to 2 give
					// 0, offset 6 gives 0.5 and the last row gives 0.875. A height of 0 runs no
					// rows, so the division is never reached.
					Color c = topColor.cpy().lerp(bottomColor, Math.max(0F, (t - h * 0.2F) / (h * 0.8F)));
					buffer[position] = (byte) (c.r * 0xFF);
					buffer[position + 1] = (byte) (c.g * 0xFF);
					buffer[position + 2] = (byte) (c.b * 0xFF);
				}
			}
		}
	}
}
