/*
 * Immutable message pairing a log source name (tag 1) with its list of dropped-event records (tag
 * 2), built through LogSourceMetricsBuilder. Left unset, the source is the empty string and the
 * list is empty.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {
  private final List<LogEventDropped> logEventDropped;
  private final String logSource;
  LogSourceMetrics(
      String logSource,
      List<LogEventDropped> logEventDropped) {
    this.logSource = logSource;
    this.logEventDropped = logEventDropped;
  }
  public static LogSourceMetricsBuilder newBuilder() {
    return new LogSourceMetricsBuilder();
  }

  @Encodable.Field(name = "logEventDropped")
  @Protobuf(tag = 2)
  public List<LogEventDropped> getLogEventDropped() {
    return logEventDropped;
  }
  @Protobuf(tag = 1)
  public String getLogSource() {
    return logSource;
  }
  private static final LogSourceMetrics DEFAULT = newBuilder().build();
  public static final class LogSourceMetricsBuilder {
    private String logSource = "";
    private List<LogEventDropped> logEventDropped = new ArrayList<LogEventDropped>();
    LogSourceMetricsBuilder() {}
    public LogSourceMetrics build() {

      // Wraps whichever list the builder holds in a read-only view, so callers of
      // getLogEventDropped cannot add or remove entries through it.
      return new LogSourceMetrics(
          logSource,
          Collections.unmodifiableList(logEventDropped));
    }
    /**
     * Replaces the builder's list outright instead of appending; passing null makes a later build
     * throw NullPointerException, because Collections.unmodifiableList rejects null.
     */
    public LogSourceMetricsBuilder setLogEventDropped(List<LogEventDropped> logEventDropped) {

      this.logEventDropped = logEventDropped;
      return this;
    }
    public LogSourceMetricsBuilder setLogSource(String logSource) {

      this.logSource = logSource;
      return this;
    }
  }
}
