package facebook;

/**
 * FacebookHelper treats every callback other than onSuccess as failure.
 */
public interface RequestCallback<T extends HttpResponse> {
	/**
	 * Called when the operation completed successfully.
	 */
	void onSuccess(T response);

	/**
	 * Called when the execution of the operation failed.
	 * This may occur because of an exception outside such as a http communication error
	 */
	void onError(Throwable throwable);

	/**
	 * Called when the operation failed because of a business logic error
	 */
	void onFacebookError(FacebookError error);

	/**
	 * Called when the user cancelled the operation
	 */
	void onCancel();
}
