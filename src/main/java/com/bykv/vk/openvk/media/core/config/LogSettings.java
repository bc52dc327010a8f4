/*
 * Static logging switch, tag and level threshold, starting inactive at Log.INFO. enable lowers the
 * threshold to DEBUG and disable raises it to ASSERT, so calling setLevel afterwards overrides
 * either.
 */
package com.bykv.vk.openvk.media.core.config;

import android.util.Log;

public class LogSettings {
  private static boolean active;

  private static String tag = "";

  private static int level = Log.INFO;

  public static void enable() {
    active = true;
    setLevel(Log.DEBUG);

  }

  public static void disable() {
    active = false;
    setLevel(Log.ASSERT);

  }

  public static void setTag(String tag) {
    LogSettings.tag = tag;
  }

  public static void setLevel(int level) {
    LogSettings.level = level;
  }
}
