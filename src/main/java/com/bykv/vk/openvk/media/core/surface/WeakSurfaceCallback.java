/*
 * SurfaceHolder callback wrapper that resolves its weak reference on each event and forwards only
 * while the target is still reachable. After collection, events are dropped silently. getCallback
 * returning null is the signal SurfaceHostView.setListener uses to prune dead wrappers.
 */
package com.bykv.vk.openvk.media.core.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

// Forwards surface events without keeping the target callback alive
public class WeakSurfaceCallback implements SurfaceHolder.Callback {
  private final WeakReference<SurfaceHolder.Callback> callbackRef;

  public WeakSurfaceCallback(SurfaceHolder.Callback cal) {
    callbackRef = new WeakReference<>(cal);
  }

  public SurfaceHolder.Callback getCallback() {
    return callbackRef.get();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    // The referent is read once into a local so it cannot be cleared between the null check and
    // the call.
    SurfaceHolder.Callback callback = callbackRef.get();
    if (callback != null) {
      callback.surfaceChanged(surfaceHolder, format, width, height);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    SurfaceHolder.Callback callback = callbackRef.get();
    if (callback != null) {
      callback.surfaceCreated(surfaceHolder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    SurfaceHolder.Callback callback = callbackRef.get();
    if (callback != null) {
      callback.surfaceDestroyed(surfaceHolder);
    }
  }
}
