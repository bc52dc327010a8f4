/*
 * SurfaceView that relays its holder's create, change and destroy events to a VideoSurfaceListener
 * held only weakly. Each instance wraps itself in a WeakSurfaceCallback and records it in a list
 * shared by all instances. Events reach the view only after setListener attaches that wrapper to
 * the holder; the constructor alone does not. setListener also prunes list entries whose view has
 * been collected.
 */
package com.bykv.vk.openvk.media.core.surface;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import android.view.SurfaceView;

public class SurfaceHostView extends SurfaceView implements SurfaceHolder.Callback, SizeAwareView {
  /**
   * Static, so the list outlives single views. Its entries hold their views only weakly, which
   * lets collected views be detected and pruned.
   */
  private static final ArrayList<WeakSurfaceCallback> surfaceCallbacks = new ArrayList<>();
  private WeakSurfaceCallback callback;
  private WeakReference<VideoSurfaceListener> listenerRef;
  private VisibilityListener visibilityListener;

  public SurfaceHostView(Context context) {
    super(context);
    registerCallback();
  }

  private void registerCallback() {
    callback = new WeakSurfaceCallback(this);
    surfaceCallbacks.add(callback);
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  public void setWindowVisibilityChangedListener(VisibilityListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    // Both checks are needed: listenerRef is null before setListener, and get() returns null once
    // the listener has been collected. Events are then dropped.
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().onSurfaceChanged(surfaceHolder, format, width, height);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().onSurfaceCreated(surfaceHolder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    if (listenerRef != null && listenerRef.get() != null) {
      listenerRef.get().onSurfaceDestroyed(surfaceHolder);
    }
  }

  @Override
  public void setListener(VideoSurfaceListener videoSurfaceListener) {
    listenerRef = new WeakReference<>(videoSurfaceListener);
    SurfaceHolder holder = getHolder();
    // -3: translucent pixel format
    holder.setFormat(-3);
    // Drop callbacks whose owning view has been collected
    Iterator<WeakSurfaceCallback> iterator = surfaceCallbacks.iterator();
    // An entry whose getCallback() is null belongs to a view that was garbage-collected, so it is
    // removed from this holder and from the shared list.
    while (iterator.hasNext()) {
      WeakSurfaceCallback next = iterator.next();
      if (next != null && next.getCallback() == null) {
        holder.removeCallback(next);
        iterator.remove();
      }
    }
    // The holder keeps only the weak wrapper, not this view, so registering does not pin the view
    // in memory.
    holder.addCallback(callback);
  }

  @Override
  public void setSize(int width, int height) {
    // getLayoutParams() is null until the view has layout params, for example from being added to
    // a parent. setSize must not be called before then.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    setLayoutParams(layoutParams);
  }
}
