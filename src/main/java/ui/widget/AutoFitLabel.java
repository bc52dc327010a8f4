/*
 * A scene2d Label that can draw a shadow and an outline under its text and shrink its scale to fit
 * a box. Each draw multiplies the scale by baseScale, then draws shadow, outline and normal text
 * in that order. With autoFit on, setText and invalidate call fitText, which resets the scale to 1
 * and shrinks it to the fit width, then the fit height.
 */
package ui.widget;

import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.Color;

/**
 * draws text and fits the text within the label rectangle
 */
public class AutoFitLabel extends Label {
	
	protected float baseScale = 1;
	Color tempColor = new Color();
	Color savedColor = new Color();
	protected boolean autoFit;
	protected BitmapFont outlineFont;
	int outlineFontSize = 0;
	protected int outlineWidth;
	protected Color outlineColor;
	protected boolean shadowEnabled;
	protected Color shadowColor;
	protected float shadowOffsetX,shadowOffsetY;
	protected float fitWidth, fitHeight;
	
	private void drawWithEffects (Batch batch, float parentAlpha) 
	{
		BitmapFont saveFont;

		// With no outline and no shadow, the plain Label draw is enough and the style is never
		// touched.
		if (outlineWidth < 1 && shadowEnabled == false) {
			super.draw(batch, parentAlpha);
			return;
		}
		
		// redraw the text with a different color to act as an outline/shadow
		ensureOutlineFont();
		// Swap in the scaled outline font; setStyle re-applies the style so the label uses that
		// font until it is swapped back below.
		Label.LabelStyle labelStyle = getStyle();
		saveFont = labelStyle.font;
		labelStyle.font = outlineFont;
		setStyle (getStyle());
		
		// Keep the actor color so it can be restored after the outline pass tints it.
		tempColor.set(getColor());
		if (shadowEnabled) 
		{
			// setFontColor writes into the style's own color object, so its current value is saved
			// in savedColor first and written back after the shadow.
			copyShadowColor(labelStyle.fontColor);
			setFontColor (shadowColor);
			moveBy (shadowOffsetX, shadowOffsetY);
			// The shadow pass is drawn first at the offset, then the actor moves back so its
			// position is unchanged.
			super.draw(batch, tempColor.a * parentAlpha);
			moveBy (-shadowOffsetX, -shadowOffsetY);
			setFontColor(savedColor);
		}
		if (outlineWidth > 0) 
		{
			// The outline pass tints the whole actor with outlineColor and draws over the shadow.
			setColor(outlineColor);
			super.draw(batch, tempColor.a * parentAlpha);
		}
		setColor (tempColor);
		
		// The original font goes back last, so the final draw puts the normal text on top of both
		// effect passes.
		labelStyle.font    = saveFont;
		setStyle(labelStyle);
		super.draw(batch, parentAlpha);
	}
	
	private void ensureOutlineFont() 
	{
		// Rebuilds only when no font exists yet or the outline width changed since the last build.
		if (outlineFont != null && outlineFontSize == outlineWidth)
			return;
		
		outlineFont = LabelFactory.getScaled(getStyle().font, outlineWidth);
		outlineFontSize = outlineWidth;
	}
	
	private void copyShadowColor(Color from) 
	{
		if (from == null)
		{
			savedColor.r = 255;
			savedColor.g = 255;
			savedColor.b = 255;
			savedColor.a = 255;
		}
		else
		{
			savedColor.r = from.r;
			savedColor.g = from.g;
			savedColor.b = from.b;
			savedColor.a = from.a;
		}
	}
	
	public AutoFitLabel(CharSequence text, LabelStyle style) 
	{
		super(text, style);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
    	float scaleX = getScaleX();
    	float scaleY = getScaleY();
    	float value, value2;
    	
    	// Multiply the stored scale by baseScale for this draw only, clamped to 0.0001 so neither
    	// axis reaches zero; e.g. baseScale 0 draws at 0.0001.
    	value = Math.max(0.0001f, getActorScaleX() * scaleX);
    	value2 = Math.max(0.0001f, getActorScaleY() * scaleY);
    	
		setScale(value, value2);
		
		drawWithEffects(batch, parentAlpha);
		// Restore the stored scale so fitting and layout never see the baseScale factor.
		setScale(scaleX, scaleY);
	}
	
	public void refresh() 
	{
		Layout.snapToSize(this);
	}
	
	public void setSizeAndScale(float width, float height) 
	{
		setScale(1);
		setSize(width, height);
		fitText();
	}
	
	public void resetSize() 
	{
		setSize(getWidth(), getHeight());
	}

	public void setAutoFit(boolean autoFit) 
	{
		this.autoFit = autoFit;
		if (autoFit)
			fitText();
	}
	
	public void setOutline(int width, Color color) 
	{
		setOutlineWidth(width);
		setOutlineColor(color);
	}

	public void setOutlineColor(Color color) 
	{
		outlineColor = color;
	}

	public void setOutlineWidth(int outlineWidth) 
	{
		this.outlineWidth = outlineWidth;
	}
	
	public void setFontColor(Color font) 
	{
		// Changes the style's Color object itself, so any label sharing this style object also
		// changes.
		getStyle().fontColor.set(font);
	}
	
	public void setShadow(float x, float y, Color color) 
	{
		setShadowEnabled(true);
		setShadowOffsetX(x);
		setShadowOffsetY(y);
		setShadowColor(color);
	}

	public void setShadowColor(Color shadowColor) 
	{
		this.shadowColor = shadowColor;
	}

	public void setShadowEnabled(boolean shadowEnabled) 
	{
		this.shadowEnabled = shadowEnabled;
	}

	public void setShadowOffsetX(float shadowOffsetX)
	{
		this.shadowOffsetX = shadowOffsetX;
	}

	public void setShadowOffsetY(float shadowOffsetY) 
	{
		this.shadowOffsetY = shadowOffsetY;
	}

	public void setShadowOffset(float x, float y) 
	{
		setShadowOffsetX(x);
		setShadowOffsetY(y);
	}

	/** Extra scale applied on top of the actor scale while drawing. */
	public void setScaleFactor(float scale) 
	{
		baseScale = scale;
	}

	public float getActorScaleX() 
	{
		return baseScale;
	}

	public float getActorScaleY() 
	{
		return baseScale;
	}

	/** Box the text is shrunk into by fitText; 0 leaves that side free. */
	public void setFitSize(float width, float height) 
	{
		fitWidth = width;
		fitHeight = height;
	}

	public float getFitWidth() 
	{
		return fitWidth;
	}

	public float getFitHeight() 
	{
		return fitHeight;
	}

	public void setAlpha(float alpha) 
	{
		getColor().a = alpha;
	}

	@Override
	public void invalidate() 
	{
		super.invalidate();
		// Any layout change refits the text when autoFit is set.
		if (autoFit)
			fitText();
	}
	
	@Override
	public void setScale (float x, float y) 	
	{
		super.setScale(x, y);
	}
	
	@Override
	public void setText(CharSequence newText) 
	{
		super.setText(newText);
		
		if (autoFit)
			fitText();
	}

	@Override
	public boolean setText(int value) 
	{
		// Goes through setText(CharSequence) so autoFit also applies to numbers; always reports
		// true.
		setText(Integer.toString(value));
		return true;
	}
	
	public AutoFitLabel shrinkToWidth(float width) 
	{
		float scaleX, w;
		int percent;
		
		scaleX = getScaleX();
		w = getWidth();
		// Compares the unscaled width; e.g. a limit of 150 with getWidth 200 gives percent 75, and
		// both axes are scaled by 0.75.
		if (width > 0 && w > width) 
		{
			// truncate to only 2 subscripts (e.g. 118.01 -> 118.00)
			percent = (int)(width / getWidth() * 100f);
			setScale(scaleX * (percent * .01f));
		}
		
		return this;
	}
	
	public AutoFitLabel shrinkToHeight(float height) 
	{
		float scaleY, h;
		int percent;
		
		scaleY = getScaleY();
		h = getHeight() * scaleY;
		// Unlike the width check this uses the scaled height, so an earlier width shrink counts;
		// e.g. height 40 at scale 0.75 is 30, and a limit of 20 gives percent 66 and scale 0.495.
		if (height > 0 && h > height) 
		{
			// truncate to only 2 subscripts (e.g. 118.01 -> 118.00)
			percent = (int)(height / h * 100f);
			setScale(scaleY * (percent * .01f));
		}
		
		return this;
	}
	
	public void fitText() 
	{
		// Resetting to 1 first keeps repeated fits from compounding the previous shrink.
		setScale(1);
		shrinkToWidth(getFitWidth()).shrinkToHeight(getFitHeight());
	}

}
