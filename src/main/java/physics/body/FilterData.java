package physics.body;

/// Contains the collision filtering information.
public class FilterData {
	/// The collision category bits.
	public short categoryBits = 0x0001;

	/// The collision mask bits.
	public short maskBits = (short)0xFFFF;

	/// The collision group index.
	public short groupIndex = 0;
}
