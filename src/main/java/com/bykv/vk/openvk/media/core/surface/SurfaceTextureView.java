/*
 * TextureView implementation of the same SizeAwareView contract as SurfaceHostView. It forwards
 * surface-texture events to a strongly held VideoSurfaceListener once setListener has registered
 * this view as its own SurfaceTextureListener. Before that call no texture events are delivered.
 */
package com.bykv.vk.openvk.media.core.surface;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceTextureView extends TextureView implements TextureView.SurfaceTextureListener, SizeAwareView {
  private VideoSurfaceListener listener;
  private VisibilityListener visibilityListener;

  public SurfaceTextureView(Context context) {
    this(context, null);
  }

  public SurfaceTextureView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  @Override
  public SurfaceHolder getHolder() {
    // A texture-backed view has no SurfaceHolder, so callers of the shared interface must handle
    // null here.
    return null;
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    // Any Throwable raised during framework detach is swallowed, so detaching never propagates an
    // exception.
    try {
      super.onDetachedFromWindow();
    } catch (Throwable ignored) {
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    if (listener != null) {
      listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    // Per TextureView's contract, returning false tells the framework not to release the
    // SurfaceTexture. So when no listener is set, the texture is left for the caller to release.
    if (listener != null) {
      return listener.onSurfaceTextureDestroyed(surfaceTexture);
    }
    return false;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    if (listener != null) {
      listener.onSurfaceTextureUpdated(surfaceTexture);
    }
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void setListener(VideoSurfaceListener videoSurfaceListener) {
    listener = videoSurfaceListener;
    // The view registers itself as the texture listener, so calling setListener again just swaps
    // the forwarding target.
    setSurfaceTextureListener(this);
  }

  @Override
  public void setSize(int width, int height) {
    // As in SurfaceHostView, layout params must already exist or this throws.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    setLayoutParams(layoutParams);
  }

  public void setWindowVisibilityChangedListener(VisibilityListener visibilityListener) {
    this.visibilityListener = visibilityListener;
  }
}
