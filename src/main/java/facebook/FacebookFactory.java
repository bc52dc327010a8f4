package facebook;

/**
 * Factory for creating instances of the {@link FacebookClient}.
 */
public interface FacebookFactory {
	/**
	 * FacebookClientHolder keeps the client returned here as the shared client.
	 */
	FacebookClient create(FacebookConfig config);
}
