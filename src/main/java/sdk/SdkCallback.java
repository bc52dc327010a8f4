/*
 * Result callback: a code and message on failure, two strings on success.
 */
package sdk;

public interface SdkCallback
{
  void onFailure(int code, String message);
  
  void onSuccess(String result, String extra);
}
