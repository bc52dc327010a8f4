/*
 * Group that, while blending is true, draws its children with ShaderFactory's disabled shader and
 * afterwards restores the batch's previous shader; otherwise it draws as a plain group.
 */
package ui.widget;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.shader.ShaderFactory;

import com.badlogic.gdx.graphics.g2d.Batch;

/**Group that can draw its children with the ScreenFactory screen. */
public class BlendingGroup extends Group{
    public boolean blending;

    public BlendingGroup(){
    	super();
    	setOrigin(1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        if(blending){
            ShaderProgram s = batch.getShader();
            // Flushing before each swap renders the sprites already queued with the shader they
            // were batched under.
            batch.flush();
            batch.setShader(ShaderFactory.getDisabledShader());
            super.draw(batch, parentAlpha);
            batch.flush();
            batch.setShader(s);
        }else{
            super.draw(batch, parentAlpha);
        }
    }
}
