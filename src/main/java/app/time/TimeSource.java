/*
 * Abstracts an elapsed-time reading that ServerTime samples during each sync.
 */
package app.time;

public interface TimeSource {
    long elapsedRealtime();
}
