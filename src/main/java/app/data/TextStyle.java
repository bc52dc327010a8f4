/*
 * Named text style with fill, stroke, glow, shadow and outline colors, layers and spacing; scale
 * defaults to 1.
 */
package app.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

public class TextStyle {
	public String name;
	public float scale = 1;
	public Color fillColor;
	public Color strokeColor;
	public Color glowColor;
	public Color shadowColor;
	public Color outlineColor;
	public Array<Layer> layers;
	public float spacing;
}
