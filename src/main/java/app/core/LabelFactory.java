/*
 * Builds and caches the bitmap fonts used for text labels, then makes styled labels from them. On
 * first use the lazily created instance loads two font descriptions and their page images. From
 * those it derives textures with shadow, gradient and offset effects, and registers each as a
 * BitmapFont under a style id. The static create methods all go through `buildLabel`, which takes
 * one of those fonts and then adjusts color, outline, shadow, scale or size on the label.
 * `scaleVariant` derives extra fonts on demand and caches them per font and scale. `dispose` frees
 * everything and drops the instance so the next call rebuilds it.
 */
package app.core;

import app.game.GameUtils;
import app.game.Layout;
import app.game.TextureEffects;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LabelFactory implements Disposable {
   private static LabelFactory instance;
   /**
    * Source page images per font description, kept after construction so `scaleVariant` can derive
    * new textures. The lianji entry is the shadowed copy, not the raw image.
    */
   Map<BitmapFont.BitmapFontData, Pixmap> fontTextures = new HashMap();
   /**
    * Cache keyed by BitmapFont instance, then by scale. Two fonts sharing one description get
    * separate entries.
    */
   Map<BitmapFont, Map<Integer, BitmapFont>> scaledLabels = new HashMap();
   private static final int styleOutline;
   /**
    * Field initializers run before the constructor body, so both font descriptions exist when the
    * constructor builds the styles.
    */
   BitmapFont.BitmapFontData marbleFont = new BitmapFont.BitmapFontData(AssetCache.getFileHandle("fnt/marble2ziti.fnt"), false);
   private static final int styleGreen;
   /**
    * Style id to font; each font owns its texture.
    */
   Map<Integer, BitmapFont> labelsById = new HashMap();
   BitmapFont.BitmapFontData lianjiFont = new BitmapFont.BitmapFontData(AssetCache.getFileHandle("fnt/lianji-wenzi.fnt"), false);
   private static final int styleSecond;
   private static final int styleDefault;
   private static final int styleGold;
   private static final int styleBrown;
   private static int styleAlt;
   public static final Color shadowColor = GameUtils.rgb(142, 60, 29);

   private LabelFactory() {
      // Both page images come from the font asset folder.
      Pixmap marbleFontPixmap = new Pixmap(AssetCache.getFileHandle("fnt/marble2ziti.png"));
      Pixmap lianjiSourcePixmap = new Pixmap(AssetCache.getFileHandle("fnt/lianji-wenzi.png"));
      // The lianji page gets a white shadow of amount 1. The raw image is disposed right after,
      // since only the shadowed copy is kept.
      Pixmap lianjiFontPixmap = TextureEffects.addShadow(lianjiSourcePixmap, 1.0F, Color.WHITE);
      lianjiSourcePixmap.dispose();
      this.fontTextures.put(this.marbleFont, marbleFontPixmap);
      this.fontTextures.put(this.lianjiFont, lianjiFontPixmap);
      // The default style uses the marble page unchanged. Linear filtering smooths the glyphs when
      // labels are scaled.
      Texture defaultTexture = new Texture(marbleFontPixmap);
      defaultTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      TextureRegion defaultRegion = new TextureRegion(defaultTexture);
      this.registerLabel(styleDefault, this.marbleFont, defaultRegion);
      // The second style is the marble page with a white shadow of amount 0.6.
      TextureRegion secondaryRegion = this.buildScaledFont(this.marbleFont, marbleFontPixmap, Color.WHITE, 0.6F);
      this.registerLabel(styleSecond, this.marbleFont, secondaryRegion);
      TextureRegion goldRegion = this.buildOutlinedFont(this.marbleFont, marbleFontPixmap, Color.valueOf("faff79ff"), Color.valueOf("ffce59ff"));
      this.registerLabel(styleGold, this.marbleFont, goldRegion);
      TextureRegion brownRegion = this.buildOutlinedFont(this.lianjiFont, lianjiFontPixmap, Color.WHITE, Color.valueOf("ffe012"));
      this.registerLabel(styleBrown, this.lianjiFont, brownRegion);
      TextureRegion greenRegion = this.buildOutlinedFont(this.lianjiFont, lianjiFontPixmap, Color.valueOf("e7ffdf"), Color.valueOf("7cff25"));
      this.registerLabel(styleGreen, this.lianjiFont, greenRegion);
      // The outline style stacks three passes: a two-color gradient, a 1 px downward copy tinted
      // dark, then a near-black shadow of amount 1.2.
      TextureRegion outlineRegion = this.buildStyledFont(this.marbleFont, marbleFontPixmap, GameUtils.rgb(249, 255, 251), GameUtils.rgb(247, 198, 111), GameUtils.rgb(73, 53, 7), 1, GameUtils.rgb(1, 0, 1), 1.2F);
      this.registerLabel(styleOutline, this.marbleFont, outlineRegion);
      AssetCache.registerDisposableStatic(LabelFactory.class, this);
   }

   /**
    * The first call here builds the whole factory, including every style texture.
    */
   public static BitmapFont getScaled(BitmapFont font, int scale) {
      return getInstance().scaleVariant(font, scale);
   }

   private static LabelFactory getInstance() {
      if (instance == null) {
         instance = new LabelFactory();
      }

      return instance;
   }

   public static void init() {
      getInstance();
   }

   /**
    * Same as `buildLabel` without auto-fit.
    */
   private static AutoFitLabel createLabel(Object text, int styleIdx) {
      return buildLabel(text, styleIdx, false);
   }

   /**
    * Null text shows as "NULL". Each label gets a new LabelStyle with a copy of white, so later
    * color changes never touch the shared `Color.WHITE`. Alignment 1 is libGDX `Align.center`.
    * Touch is disabled so labels don't take input.
    */
   private static AutoFitLabel buildLabel(Object text, int styleIdx, boolean autoFit) {
      String value = text == null ? "NULL" : text.toString();
      AutoFitLabel label = new AutoFitLabel(value, new Label.LabelStyle(getInstance().getLabel(styleIdx), Color.WHITE.cpy()));
      label.resetSize();
      label.setAlignment(1);
      Layout.disableTouch(label);
      if (autoFit) {
         label.setAutoFit(true);
      }

      return label;
   }

   public static AutoFitLabel createColoredLabel(Object text, Color outlineColor) {
      AutoFitLabel label = buildLabel(text, styleDefault, true);
      label.setOutline(1, outlineColor);
      label.setAutoFit(true);
      return label;
   }

   public static AutoFitLabel createGoldLabel(Object text) {
      // Starts from the lighter second style, then sets a yellow color and a 2 px brown outline.
      AutoFitLabel label = buildLabel(text, styleSecond, true);
      label.setColor(GameUtils.rgb(254, 236, 40));
      label.setOutline(2, GameUtils.rgb(166, 79, 25));
      return label;
   }

   public static AutoFitLabel createShadowLabel(Object text) {
      AutoFitLabel label = buildLabel(text, styleDefault, true);
      label.setShadow(0.0F, -2.0F, Color.BLACK);
      return label;
   }

   public static AutoFitLabel createBrownLabel(Object text) {
      AutoFitLabel label = createLabel(text, styleBrown);
      label.setOutline(2, Color.valueOf("4e230e"));
      return label;
   }

   public static AutoFitLabel createGreenLabel(Object text) {
      AutoFitLabel label = createLabel(text, styleGreen);
      label.setOutline(2, Color.valueOf("246115"));
      return label;
   }

   public static AutoFitLabel createSpecialLabel(Object text) {
      AutoFitLabel label = buildLabel(text, styleSecond, true);
      label.setOutline(2, GameUtils.rgb(70, 127, 15));
      label.setShadow(0.0F, -2.0F, GameUtils.rgb(24, 58, 29));
      return label;
   }

   public static AutoFitLabel createOutlineLabel(Object text) {
      return buildLabel(text, styleOutline, true);
   }

   /**
    * Looks up or creates the per-font map, then the entry for this scale. If this factory holds no
    * source image for the font's description, the font itself is cached and returned unchanged.
    * Otherwise a new texture is built by passing scale as the shadow amount to `buildScaledFont`.
    * It is wrapped in a font that shares the description and owns that texture.
    */
   private BitmapFont scaleVariant(BitmapFont font, int scale) {
      Map<Integer, BitmapFont> scaleMap = this.scaledLabels.get(font);
      if (scaleMap == null) {
         scaleMap = new HashMap();
         this.scaledLabels.put(font, scaleMap);
      }

      BitmapFont scaled = scaleMap.get(scale);
      if (scaled == null) {
         BitmapFont.BitmapFontData fontSpec = font.getData();
         Pixmap source = this.fontTextures.get(fontSpec);
         if (source == null) {
            scaleMap.put(scale, font);
            return font;
         } else {
            // The new font reuses the description object, so its glyph metrics match the source
            // font.
            scaled = new BitmapFont(font.getData(), this.buildScaledFont(fontSpec, source, Color.WHITE, scale), true);
            scaled.setOwnsTexture(true);
            scaleMap.put(scale, scaled);
            return scaled;
         }
      } else {
         return scaled;
      }
   }

   public static AutoFitLabel createTitleLabel(Object text) {
      AutoFitLabel label = createLabel(text, styleDefault);
      label.setFontColor(GameUtils.rgb(253, 242, 92));
      label.setOutline(1, GameUtils.rgb(223, 63, 65));
      return label;
   }

   public static AutoFitLabel createWhiteLabel(Object text) {
      AutoFitLabel label = buildLabel(text, styleDefault, true);
      label.setOutline(2, Color.BLACK);
      return label;
   }

   public static AutoFitLabel createPlainLabel(Object text) {
      return createLabel(text, styleDefault);
   }

   /**
    * `refresh()` runs after the scale change so the label's size is recomputed for it.
    */
   public static AutoFitLabel createScaledLabel(Object text, float scale) {
      AutoFitLabel label = createPlainLabel(text);
      label.setFontScale(scale);
      label.refresh();
      return label;
   }

   public static AutoFitLabel createBarLabel(String text, int scale, Color fillColor, int outlineWidth, Color outlineColor) {
      AutoFitLabel label = buildLabel(text, styleSecond, false);
      label.getStyle().fontColor = fillColor.cpy();
      // Font scale is the given value over 59: 59 gives 1.0, 30 gives about 0.51.
      label.setFontScale((float)scale / 59.0F);
      label.setOutline(outlineWidth, outlineColor);
      return label;
   }

   public static AutoFitLabel createScaledColorLabel(Object text, float scale, Color fadeColor) {
      AutoFitLabel label = createColorLabel(text, fadeColor);
      label.setFontScale(scale);
      label.refresh();
      return label;
   }

   public static AutoFitLabel createColorLabel(Object text, Color tint) {
      AutoFitLabel label = createPlainLabel(text);
      label.setFontColor(tint);
      return label;
   }

   public static AutoFitLabel createSizedLabel(String text, int width, int height, Color textColor, int outlineWidth, Color outlineColor) {
      // The size is set before auto-fit can apply, so the text is fitted inside width by height.
      AutoFitLabel label = buildLabel(text, styleSecond, true);
      label.setSize((float)width, (float)height);
      label.getStyle().fontColor = textColor.cpy();
      label.setOutline(outlineWidth, outlineColor);
      return label;
   }

   public static AutoFitLabel createOffsetLabel(Object text, Color scaleColor, float width, float height) {
      AutoFitLabel label = createColorLabel(text, scaleColor);
      label.setSize(width, height);
      label.setAutoFit(true);
      return label;
   }

   public static AutoFitLabel createSmallLabel(Object text) {
      return createLabel(text, styleSecond);
   }

   public static AutoFitLabel createSmallColorLabel(Object text, Color color) {
      AutoFitLabel label = createSmallLabel(text);
      label.setFontColor(color);
      return label;
   }

   public static AutoFitLabel createSmallOffsetLabel(Object text, Color textColor, float width, float height) {
      AutoFitLabel label = createSmallColorLabel(text, textColor);
      label.setSize(width, height);
      label.setAutoFit(true);
      return label;
   }

   public static AutoFitLabel createYellowLabel(Object text) {
      AutoFitLabel label = buildLabel(text, styleDefault, true);
      label.setOutline(2, GameUtils.rgb(71, 48, 5));
      return label;
   }

   public static AutoFitLabel createStripLabel(String text, int stripWidth, Color stripColor) {
      AutoFitLabel label = buildLabel(text, styleSecond, false);
      label.getStyle().fontColor = stripColor.cpy();
      // Same scale formula as `createBarLabel`: `stripWidth` 118 gives 2.0.
      label.setFontScale((float)stripWidth / 59.0F);
      return label;
   }

   /**
    * Returns null for an id with no registered font.
    */
   protected BitmapFont getLabel(int id) {
      return this.labelsById.get(id);
   }

   /**
    * Applies `addShadow` with amount mode and color shadow. The intermediate image is disposed
    * once the Texture is built from it.
    */
   protected TextureRegion buildScaledFont(BitmapFont.BitmapFontData fontData, Pixmap srcImage, Color shadow, float mode) {
      Pixmap interpolated = TextureEffects.addShadow(srcImage, mode, shadow);
      Texture fontTexture = new Texture(interpolated);
      interpolated.dispose();
      fontTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      return new TextureRegion(fontTexture);
   }

   /**
    * Disposes the registered fonts (which own their textures), the kept page images, and every
    * font in the scale cache, then empties all three maps.
    */
   @Override
   public void dispose() {
      Iterator iterator = this.labelsById.values().iterator();

      Iterator fontIterator;
      while(iterator.hasNext()) {
         BitmapFont font = (BitmapFont)iterator.next();
         font.dispose();
      }

      iterator = this.fontTextures.values().iterator();

      while(iterator.hasNext()) {
         Pixmap pixmap = (Pixmap)iterator.next();
         pixmap.dispose();
      }

      iterator = this.scaledLabels.values().iterator();

      while(iterator.hasNext()) {
         Map<Integer, BitmapFont> group = (Map)iterator.next();
         fontIterator = group.values().iterator();

         while(fontIterator.hasNext()) {
            BitmapFont font = (BitmapFont)fontIterator.next();
            font.dispose();
         }
      }

      this.labelsById.clear();
      this.fontTextures.clear();
      this.scaledLabels.clear();
      // A disposed factory is dropped, so the next label after a restart builds the fonts anew.
      if (instance == this) {
         instance = null;
      }
   }

   /**
    * Fills the glyphs with a gradient from `topColor` to `bottomColor` via `applyGradientFill`,
    * which also receives the font description.
    */
   protected TextureRegion buildOutlinedFont(BitmapFont.BitmapFontData fontData, Pixmap baseImage, Color topColor, Color bottomColor) {
      Pixmap textured = TextureEffects.applyGradientFill(baseImage, topColor, bottomColor, fontData);
      Texture textureWrapper = new Texture(textured);
      textured.dispose();
      textureWrapper.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      return new TextureRegion(textureWrapper);
   }

   /**
    * Gradient, then a copy shifted by `-offset` on y in `offsetColor`, then a shadow of
    * `outerWidth` in `outerColor`. All three intermediate images are disposed after the texture is
    * created.
    */
   protected TextureRegion buildStyledFont(BitmapFont.BitmapFontData fontData, Pixmap baseImage, Color topColor, Color bottomColor, Color offsetColor, int offset, Color outerColor, float outerWidth) {
      Pixmap gradient = TextureEffects.applyGradientFill(baseImage, topColor, bottomColor, fontData);
      Pixmap offsetImage = TextureEffects.offsetWithTint(gradient, 0, -offset, offsetColor);
      Pixmap finalImage = TextureEffects.addShadow(offsetImage, outerWidth, outerColor);
      Texture texture = new Texture(finalImage);
      gradient.dispose();
      offsetImage.dispose();
      finalImage.dispose();
      texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      return new TextureRegion(texture);
   }

   /**
    * Putting an id that is already present replaces the map entry without disposing the previous
    * font.
    */
   protected BitmapFont registerLabel(int id, BitmapFont.BitmapFontData font, TextureRegion region) {
      BitmapFont label = new BitmapFont(font, region, true);
      this.labelsById.put(id, label);
      label.setOwnsTexture(true);
      return label;
   }

   static {
      styleDefault = 1;
      int second = 1 + 1;
      styleSecond = second;
      styleGold = second + 1;
      styleBrown = styleSecond + 2;
      styleGreen = styleSecond + 3;
      styleAlt = styleSecond + 5;
      styleOutline = styleSecond + 4;
   }
}
