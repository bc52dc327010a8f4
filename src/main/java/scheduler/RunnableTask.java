/*
 * Adapts a request to Runnable: running it calls the request's handler.
 */
package scheduler;

public final class RunnableTask implements Runnable
{
	public final Request request;

	public RunnableTask(Request param)
	{
		request = param;
	}

	public final void run()
	{
		request.handler.handle();
	}
}
