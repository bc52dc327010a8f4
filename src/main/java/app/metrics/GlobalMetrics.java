/*
 * Immutable holder for one storage-metrics message, created through its builder and exposed as
 * protobuf field 1. The builder starts with no storage metrics, so building without
 * setStorageMetrics leaves the field null.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {
  private final StorageMetrics storageMetrics;
  GlobalMetrics(
      StorageMetrics storageMetrics) {
    this.storageMetrics = storageMetrics;
  }
  public static GlobalMetricsBuilder newBuilder() {
    return new GlobalMetricsBuilder();
  }

  @Encodable.Field(name = "storageMetrics")
  @Protobuf(tag = 1)
  public StorageMetrics getStorageMetrics() {
    return storageMetrics;
  }
  /**
   * Built from an untouched builder, so its storage metrics are null.
   */
  private static final GlobalMetrics DEFAULT = newBuilder().build();
  public static final class GlobalMetricsBuilder {
    private StorageMetrics storageMetrics = null;
    GlobalMetricsBuilder() {}
    public GlobalMetrics build() {

      return new GlobalMetrics(
          storageMetrics);
    }
    public GlobalMetricsBuilder setStorageMetrics(StorageMetrics storageMetrics) {

      this.storageMetrics = storageMetrics;
      return this;
    }
  }
}
