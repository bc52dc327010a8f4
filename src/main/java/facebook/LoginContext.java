package facebook;

/**
 * What a Facebook login asks for: read permissions or publish permissions.
 */
public enum LoginContext {
	/**
	 * READ asks for read permissions, and PUBLISH asks for publish permissions.
	 */
	READ, PUBLISH
}
