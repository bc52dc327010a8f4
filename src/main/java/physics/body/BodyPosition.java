package physics.body;

import geom.TouchPoint;

public class BodyPosition{
	/**
	 * Final; the point is updated in place.
	 */
	public final TouchPoint position=new TouchPoint();
	
	public BodyPosition(){
		
	}
}
