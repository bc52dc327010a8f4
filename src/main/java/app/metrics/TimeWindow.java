/*
 * Immutable time span given as start and end in milliseconds, encoded as protobuf fields 1 and 2
 * and built through TimeWindowBuilder.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
  private final long startMs;
  private final long endMs;
  TimeWindow(
      long startMs,
      long endMs) {
    this.startMs = startMs;
    this.endMs = endMs;
  }
  public static TimeWindowBuilder newBuilder() {
    return new TimeWindowBuilder();
  }
  @Protobuf(tag = 2)
  public long getEndMs() {
    return endMs;
  }
  @Protobuf(tag = 1)
  public long getStartMs() {
    return startMs;
  }
  private static final TimeWindow DEFAULT = newBuilder().build();
  public static final class TimeWindowBuilder {
    private long startMs = 0L;
    private long endMs = 0L;
    TimeWindowBuilder() {}
    /**
     * Both bounds default to 0, and build copies them without comparing them, so an end before the
     * start is accepted as is.
     */
    public TimeWindow build() {

      return new TimeWindow(
          startMs,
          endMs);
    }
    public TimeWindowBuilder setEndMs(long endMs) {

      this.endMs = endMs;
      return this;
    }
    public TimeWindowBuilder setStartMs(long startMs) {

      this.startMs = startMs;
      return this;
    }
  }
}
