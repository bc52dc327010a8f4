/*
 * Holds one mutable position vector, created once and never replaced.
 */
package physics.body;

import com.badlogic.gdx.math.Vector2;

public class BodyPosition{
	public final Vector2 position=new Vector2();
	
	public BodyPosition(){
		
	}
}
