/*
 * Holds an analytics event name and parameter, a report position, a value and a count, and sends
 * them together with rewards. report always logs the position parameter when one is set, but sends
 * the event only when it has a name and SettingsFlags.enabled is false.
 */
package app.report;

import com.badlogic.gdx.utils.Array;
import app.game.GameUtils;
import app.game.SettingsFlags;
import app.tormero.GameLog;
import app.prefs.RewardEntry;

public class ReportEvent {
  /**
   * Defaults sent when left unchanged: one occurrence with value 0.
   */
  public int count = 1;
  public int value = 0;

  public String posName = "UnsetPos";
  public String posParam = "";

  public String eventName;
  public String eventParam;

  public ReportEvent() {
  }

  public ReportEvent(String eventName, String eventParam) {
    this.eventName = eventName;
    this.eventParam = eventParam;
  }

  public static ReportEvent create(String eventName, String eventParam) {
    ReportEvent e = new ReportEvent(eventName, eventParam);

    return e;
  }

  public static ReportEvent createWithPos(String eventName, String eventParam, String pos, String posParam) {
    ReportEvent e = new ReportEvent(eventName, eventParam);
    e.setPos(pos, posParam);

    return e;
  }

  public void setEventName(String eventName) {
    // Also clears any earlier event parameter.
    setEventWithParam(eventName, null);
  }

  public void setEventWithParam(String eventName, String eventParam) {
    this.eventName = eventName;
    this.eventParam = eventParam;
  }

  public void setPos(String pos, String posParam) {
    posName = pos;
    this.posParam = posParam;
  }

  public void report(Array<RewardEntry> rewards) {
    if (!GameUtils.isBlank(posParam)) {
      GameLog.logCoins(posParam);
    }

    if (GameUtils.isBlank(eventName)) {
      return;
    }

    if (SettingsFlags.enabled) {
      return;
    }

    // A null parameter is sent as an empty string.
    if (eventParam == null)
      eventParam = "";

    ReportHelper.reportEvent(eventName, eventParam, value, count, rewards);
  }
}
