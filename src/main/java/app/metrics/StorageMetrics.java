/*
 * Immutable pair of byte counts, used and free, encoded as protobuf fields 1 and 2 and built
 * through StorageMetricsBuilder.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class StorageMetrics {
  private final long usedBytes;
  private final long freeBytes;
  StorageMetrics(
      long usedBytes,
      long freeBytes) {
    this.usedBytes = usedBytes;
    this.freeBytes = freeBytes;
  }
  public static StorageMetricsBuilder newBuilder() {
    return new StorageMetricsBuilder();
  }
  @Protobuf(tag = 1)
  public long getUsedBytes() {
    return usedBytes;
  }
  @Protobuf(tag = 2)
  public long getFreeBytes() {
    return freeBytes;
  }
  private static final StorageMetrics DEFAULT = newBuilder().build();
  public static final class StorageMetricsBuilder {
    /**
     * Both counts start at 0, and the setters accept any long, negative values included, since
     * nothing checks them.
     */
    private long usedBytes = 0L;
    private long freeBytes = 0L;
    StorageMetricsBuilder() {}
    /**
     * Copies the two current builder values into a new instance, so later setter calls do not
     * change objects already built.
     */
    public StorageMetrics build() {

      return new StorageMetrics(
          usedBytes,
          freeBytes);
    }
    public StorageMetricsBuilder setUsedBytes(long usedBytes) {

      this.usedBytes = usedBytes;
      return this;
    }
    public StorageMetricsBuilder setFreeBytes(long freeBytes) {

      this.freeBytes = freeBytes;
      return this;
    }
  }
}
