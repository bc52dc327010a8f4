/*
 * Wraps an SDK object typed as Callback and forwards login state, payment dispatch, text lookup,
 * listener binding and config to it. Alongside it, the manager holds an optional login check, a
 * user info consumer and an event listener, all set from outside. create builds a BillingManager
 * that confirms by URL through a PayVerifier, with the given strings attached as a selectable
 * list.
 */
package sdk;

import app.functional.PairConsumer;
import app.functional.StringPairMatcher;
import app.functional.ValueConsumer;
import app.functional.ValueSupplier;

import app.callback.Callback;

import app.confirm.ConfirmType;

import app.picker.Selectable;
import app.picker.StringListSelectable;

import billing.BillingManager;

import pay.verify.PayVerifier;

import android.app.Activity;

public class SdkManager
{
  private final Callback sdk;
  private ValueSupplier<Boolean> loginCheck;
  private String sdkName = "acmegames";
  private PairConsumer<String, String> userInfo;
  private ValueConsumer<String> listener;
  
  public SdkManager(Callback sdk)
  {
    this.sdk = sdk;
  }
  
  /**
   * Builds a manager on a BillingManager that confirms payments through a PayVerifier for the
   * given player id (the verifier sends it as uuId) and sdk name, with args as the plugin's choices.
   */
  public static SdkManager create(ValueSupplier<String> url, String sdk, Activity act, String... args)
  {
    BillingManager sdk2 = new BillingManager(act, ConfirmType.URLConfirm);
    sdk2.setConfirmHandler(new PayVerifier(url, sdk));
    SdkManager dict = new SdkManager(sdk2);
    Selectable a = new StringListSelectable(args);
    // Binds the new manager to the billing object together with the selectable choices.
    dict.attachPlugin(a);
    return dict;
  }
  
  public boolean isLoggedIn()
  {
    return sdk.isReady();
  }
  
  public String getSdkName()
  {
    return sdkName;
  }
  
  public Callback getSdk()
  {
    return sdk;
  }
  
  public PairConsumer<String, String> getUserInfo()
  {
    return userInfo;
  }
  
  public String getParam(String url, String k)
  {
    return sdk.resolveText(url, k);
  }
  
  public void attachPlugin(Selectable a)
  {
    sdk.bindListener(this, a);
  }
  
  public boolean isEnabled()
  {
    // Without a login check the manager reports itself disabled.
    return (loginCheck != null) && ((Boolean)loginCheck.call()).booleanValue();
  }
  
  public boolean pay(String urls, SdkCallback callback, String itemId)
  {
    // When logged in, the request goes to the SDK and true is returned. Otherwise the SDK gets
    // setLevel(1) and nothing is dispatched.
    if (isLoggedIn())
    {
      sdk.dispatch(urls, callback, itemId);
      return true;
    }
    sdk.setLevel(1);
    return false;
  }
  
  public void setLoginCheck(ValueSupplier<Boolean> loginChecker)
  {
    loginCheck = loginChecker;
  }
  
  public void registerModule(StringPairMatcher provider)
  {
    getSdk().applyConfig(provider);
  }
  
  public void setUserInfo(PairConsumer<String, String> userInfo)
  {
    this.userInfo = userInfo;
  }
  
  public void setListener(ValueConsumer<String> l)
  {
    listener = l;
  }
  
  public void notifyEvent(String e)
  {
    // setListener must run first; with no listener set, this throws NullPointerException.
    listener.accept(e);
  }
}
