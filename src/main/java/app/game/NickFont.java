package app.game;

import app.resource.AssetCache;
import app.game.render.Widget;
import app.ui.style.LabelStyle;
import app.ui.style.StyledFont;
import carousel.Label;
import core.Game;
import graphics.Color;
import fonts.Font;

public class NickFont {

	/**
	 * Builds the styled font once and caches it under its name, so later calls reuse the same
	 * instance.
	 */
	public static Font getNickFont() {
		final String name = "nickfont46";
		Font font=AssetCache.getInstance().get(name);
		if (font==null) {
			LabelStyle image = new LabelStyle();
			image.setText(name);
			image.setSize(42);
			image.setColor(Color.DEFAULT);
			image.select();
			StyledFont sf=new StyledFont(Game.hub.getFont(), image);
			// Lowers the style's locked value by 4 from what select() left, before the font is
			// cached.
			sf.getStyle().locked -= 4.0F;
			AssetCache.getInstance().put(name, sf);
			return sf;
		}else {
			return font;
		}
	}
	
	
	public static Label createLabel(String text,int size,float textScale,Color color) {
		Label lab = new Label(text, new Widget.Style(getNickFont(),color));
		lab.setFontSize(size);		
		lab.setScale(textScale);		
		// Subtracting zero leaves the position unchanged.
		lab.setPosition(lab.getX(), lab.getY()-0);		
		return lab;
		
	}
}
