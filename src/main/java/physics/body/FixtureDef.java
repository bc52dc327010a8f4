package physics.body;

import com.badlogic.gdx.physics.box2d.Shape;

public class FixtureDef {
	public Shape shape;

	/// The friction coefficient.
	public float friction = 0.2f;

	/// The restitution (elasticity).
	public float restitution = 0.0f;

	/// The density.
	public float density = 0.0f;

	/// Whether this fixture is a sensor.
	public boolean isSensor = false;

	/**
	 * Final, so its fields are changed in place rather than the filter being replaced.
	 */
	public final FilterData filter = new FilterData();
}
