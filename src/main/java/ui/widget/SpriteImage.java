package ui.widget;

import layout.ScaleMode;

import screen.Screen;

import app.core.AssetCache;

import app.game.render.Button;

import drawable.Drawable;

import drawable.RegionDrawable;

import drawing.Batch;

import drawing.TextureRegion2;

/**Button image that can be drawn with the ScreenFactory screen.*/
public class SpriteImage extends Button{
    /**
     * When true, the image draws with the ScreenFactory screen instead of the batch's current one.
     */
    public boolean shaded;

    public SpriteImage(Drawable drawable){
        super(drawable, ScaleMode.defaultMode, 1);
    }

    public SpriteImage(TextureRegion2 region){
        this(new RegionDrawable(region));
    }

    public SpriteImage(String name){
        super(AssetCache.getLinearAtlas(name));
        setOrigin(1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        if(!shaded){
            super.draw(batch, parentAlpha);
            return;
        }
        // Keeps the current screen so it can be restored after drawing.
        Screen s=batch.getScreen();

        batch.setScreen(shading.ScreenFactory.get());
        super.draw(batch, parentAlpha);
        batch.setScreen(s);
    }
}
