package ui.widget;

import screen.Screen;

import scene.Group;

import shading.ScreenFactory;

import drawing.Batch;

/**Group that can draw its children with the ScreenFactory screen. */
public class BlendingGroup extends Group{
    public boolean blending;

    public BlendingGroup(){
    	super();
    	// Centers the origin so rotation and scale work around the middle of the group.
    	setOrigin(1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha){
        if(blending){
            Screen s = batch.getScreen();
            // Flushes before and after swapping the screen so queued sprites draw with the screen
            // they were batched under.
            batch.flush();
            batch.setScreen(ScreenFactory.get());
            super.draw(batch, parentAlpha);
            batch.flush();
            batch.setScreen(s);
        }else{
            super.draw(batch, parentAlpha);
        }
    }
}
