/*
 * Holds the url, callback and tag of one SDK request, plus a retry count changed through
 * setRetries.
 */
package sdk;

public class PendingRequest
{
  public final String url;
  public final SdkCallback callback;
  public final String tag;
  private int retries;
  
  public PendingRequest(String url, SdkCallback callback, String tag)
  {
    this.url = url;
    this.callback = callback;
    this.tag = tag;
  }
  
  public void setRetries(int retries)
  {
    this.retries = retries;
  }
}
