/*
 * Builds a white bitmap font once, keeps it in DisposableCache under "nickfont46", and creates
 * scene2d labels that use it. getNickFont checks the cache first. On a miss it styles the platform
 * font at size 42, lowers its baseline and stores it, so later calls return the same instance.
 */
package app.game;

import app.resource.DisposableCache;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.ui.style.LabelStyle;
import app.ui.style.StyledFont;
import platform.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class NickFont {

	public static BitmapFont getNickFont() {
		final String name = "nickfont46";
		BitmapFont font=DisposableCache.getInstance().get(name);
		if (font==null) {
			LabelStyle image = new LabelStyle();
			image.setText(name);
			image.setSize(42);
			image.setColor(Color.WHITE);
			image.select();
			StyledFont sf=new StyledFont(Game.platform.getFont(), image);
			// Lowers the metrics' baseline by 4, so the text is drawn 4 lower, before the font is
			// cached.
			sf.getMetrics().baseline -= 4.0F;
			DisposableCache.getInstance().put(name, sf);
			return sf;
		}else {
			return font;
		}
	}
	
	
	public static Label createLabel(String text,int size,float textScale,Color color) {
		Label lab = new Label(text, new Label.LabelStyle(getNickFont(),color));
		// The size argument is used as the label's alignment value.
		lab.setAlignment(size);		
		lab.setScale(textScale);		
		lab.setPosition(lab.getX(), lab.getY()-0);		
		return lab;
		
	}
}
