/*
 * Reflection helpers that wrap an object in a dynamic proxy for an interface and forward each call
 * to the same-named method, looked up again in the delegate's own class loader. createHandler
 * feeds createProxy, and unwrapHandler gets the delegate back. A separate helper checks flags
 * depending on build type.
 */
package app.reflect2;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public class ProxyUtils {

  /**
   * tClass must be an interface, as Proxy.newProxyInstance requires; a null handler yields null
   * instead of a proxy.
   */
  public static <T> T createProxy(Class<T> tClass, InvocationHandler handler) {
    if (handler == null) {
      return null;
    } else {
      return tClass.cast(Proxy.newProxyInstance(ProxyUtils.class.getClassLoader(), new Class[] {tClass}, handler));
    }
  }

  public static boolean isFlagEnabled(Collection<String> strings, String string) {
    // && binds tighter than ||: an entry "beta" enables flag "beta" everywhere, while only
    // "beta:dev" enables it just on eng or userdebug builds.
    return strings.contains(string) || isDebugBuild() && strings.contains(string + ":dev");
  }

  public static InvocationHandler createHandler(Object delegate) {
    return delegate == null ? null : new DelegatingHandler(delegate);
  }

  public static Method resolveMethod(Method method, ClassLoader classLoader)
      throws ClassNotFoundException, NoSuchMethodException {
    // The class is found by name in the given loader, and only methods declared directly on it can
    // match, not inherited ones.
    Class<?> delegateClass = Class.forName(method.getDeclaringClass().getName(), true, classLoader);
    Class<?>[] paramTypes = method.getParameterTypes();
    return delegateClass.getDeclaredMethod(method.getName(), paramTypes);
  }

  public static Object unwrapHandler(InvocationHandler invocationHandler) {
    return invocationHandler == null ? null : ((DelegatingHandler) invocationHandler).getDelegate();
  }

  private static boolean isDebugBuild(){
    String type =  Build.TYPE;
    return "eng".equals(type) || "userdebug".equals(type);
  }

  private static class DelegatingHandler implements InvocationHandler {
    private final Object delegate;

    public DelegatingHandler(Object delegate) {
      this.delegate = delegate;
    }

    public Object getDelegate() {
      return delegate;
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
      ClassLoader classloader = delegate.getClass().getClassLoader();
      try {
        Method delegateMethod = resolveMethod(method, classloader);
        return delegateMethod.invoke(delegate, args);
      } catch (InvocationTargetException ex) {
        // Rethrows the delegate's own exception unwrapped; other lookup or access failures become
        // a RuntimeException.
        throw ex.getTargetException();
      } catch (ReflectiveOperationException ex) {
        throw new RuntimeException("Reflection failed for method " + method, ex);
      }
    }
  }
}
