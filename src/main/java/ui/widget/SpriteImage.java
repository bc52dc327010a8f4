/*
 * Image that, when shaded is true, draws itself with ShaderFactory's disabled shader and then
 * restores the batch's previous shader; otherwise it draws normally.
 */
package ui.widget;

import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**Button image that can be drawn with the ScreenFactory screen.*/
public class SpriteImage extends Image{
    public boolean shaded;

    public SpriteImage(Drawable drawable){
        // Stretches the drawable to the image's size and aligns it with alignment 1, the centre.
        super(drawable, Scaling.stretch, 1);
    }

    public SpriteImage(TextureRegion region){
        this(new TextureRegionDrawable(region));
    }

    public SpriteImage(String name){
        super(AssetCache.getLinearAtlas(name));
        // Centres the origin so that scaling and rotation happen around the middle.
        setOrigin(1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        if(!shaded){
            super.draw(batch, parentAlpha);
            return;
        }
        ShaderProgram s=batch.getShader();

        batch.setShader(app.shader.ShaderFactory.getDisabledShader());
        super.draw(batch, parentAlpha);
        batch.setShader(s);
    }
}
