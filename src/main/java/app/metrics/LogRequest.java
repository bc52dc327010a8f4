/*
 * Top-level request message that gathers a time window, per-source metrics, global metrics and a
 * session id, and can turn itself into protobuf bytes. Callers fill a LogRequestBuilder, call
 * build, then call encode. The getters carry protobuf tags 1 to 4, which set each field's wire
 * number.
 */
package app.metrics;

import app.bundle.ProtobufEncoder;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogRequest {
  private final TimeWindow window;
  private final List<LogSourceMetrics> logSourceMetrics;
  private final GlobalMetrics globalMetrics;
  private final String sessionId;
  LogRequest(
      TimeWindow window,
      List<LogSourceMetrics> logSourceMetrics,
      GlobalMetrics globalMetrics,
      String sessionId) {
    this.window = window;
    this.logSourceMetrics = logSourceMetrics;
    this.globalMetrics = globalMetrics;
    this.sessionId = sessionId;
  }
  public static LogRequestBuilder newBuilder() {
    return new LogRequestBuilder();
  }

  @Protobuf(tag = 4)
  public String getSessionId() {
    return sessionId;
  }
  @Encodable.Field(name = "globalMetrics")
  @Protobuf(tag = 3)
  public GlobalMetrics getGlobalMetrics() {
    return globalMetrics;
  }

  @Encodable.Field(name = "logSourceMetrics")
  @Protobuf(tag = 2)
  public List<LogSourceMetrics> getLogSourceMetrics() {
    return logSourceMetrics;
  }
  @Encodable.Field(name = "window")
  @Protobuf(tag = 1)
  public TimeWindow getWindow() {
    return window;
  }
  /**
   * Hands this instance to ProtobufEncoder for all serialization.
   */
  public byte[] encode() {
        return ProtobufEncoder.encode(this);
  }
  private static final LogRequest DEFAULT = newBuilder().build();
  public static final class LogRequestBuilder {
    private TimeWindow window = null;
    /**
     * Starts empty and grows by one entry per addLogSourceMetrics call; duplicates and nulls are
     * appended as given.
     */
    private List<LogSourceMetrics> logSourceMetrics = new ArrayList<LogSourceMetrics>();
    private GlobalMetrics globalMetrics = null;
    /**
     * Session id defaults to the empty string, while window and global metrics default to null.
     */
    private String sessionId = "";
    LogRequestBuilder() {}

    public LogRequestBuilder addLogSourceMetrics(LogSourceMetrics logSourceMetrics) {
      this.logSourceMetrics.add(logSourceMetrics);
      return this;
    }
    public LogRequest build() {

      // The list passed on is a read-only view that shares the builder's list rather than copying
      // it.
      return new LogRequest(
          window,
          Collections.unmodifiableList(logSourceMetrics),
          globalMetrics,
          sessionId);
    }
    public LogRequestBuilder setSessionId(String sessionId) {

      this.sessionId = sessionId;
      return this;
    }
    public LogRequestBuilder setGlobalMetrics(GlobalMetrics globalMetrics) {

      this.globalMetrics = globalMetrics;
      return this;
    }
    public LogRequestBuilder setWindow(TimeWindow window) {

      this.window = window;
      return this;
    }
  }
}
