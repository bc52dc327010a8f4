/*
 * Gives a server-aligned clock by adding a stored offset to device time. sync parses a server date
 * string, records the server time and a TimeSource reading, and saves server time minus device
 * time in preferences. A server 1000 ms ahead stores 1000, and now() then returns device time +
 * 1000. The offset persists in preferences, while isSynced reflects only syncs made in the running
 * process.
 */
package app.time;

import app.prefs.ImageRegistry;
import config.BuildConfig;
import com.badlogic.gdx.Preferences;

import java.util.Date;

public class ServerTime {
	private static ServerTime instance;
	private static TimeSource timeSource;
	ServerTimeOffsetStore offsetStore = new ServerTimeOffsetStore("ServerTimeOff", ImageRegistry.lookup("time"));
	private static long serverTimeMillis;
	private static long syncElapsed;

	private ServerTime() {
	}

	/**
	 * Returns device time plus the stored server offset; when the BuildConfig.i flag is set the offset is
	 * ignored.
	 */
	public static long now() {
		if (BuildConfig.useLocalTime) {
			return System.currentTimeMillis();
		}
		return getInstance().offsetStore.getOffset() + System.currentTimeMillis();
	}


	private static ServerTime getInstance() {
		if (ServerTime.instance == null) {
			ServerTime.instance = new ServerTime();
		}
		return ServerTime.instance;
	}

	public static void setTimeSource(TimeSource source) {
		timeSource = source;
	}

	public static boolean isSynced() {
		return serverTimeMillis != 0L;
	}

	public static void sync(String dateStr) {
		// Does nothing before setTimeSource is called or when the string is null or empty;
		// Date(String) throws IllegalArgumentException on text it cannot parse.
		if (timeSource != null) {
			if (dateStr != null && dateStr.length() > 0) {
				serverTimeMillis = new Date(dateStr).getTime();
				syncElapsed = timeSource.elapsedRealtime();
				long nowMillis = System.currentTimeMillis();
				saveOffset(serverTimeMillis - nowMillis);
			}
		}
	}

	public static void saveOffset(long offset) {
		getInstance().offsetStore.writeOffset(offset);
		getInstance().offsetStore.prefs.flush();
	}

	private static class ServerTimeOffsetStore {
		public Preferences prefs;
		public String key;
		/**
		 * Default that getOffset returns before any offset is stored, so now() equals device time
		 * until then.
		 */
		public long offset = 0L;

		public ServerTimeOffsetStore(String key, Preferences prefs) {
			this.key = key;
			this.prefs = prefs;
		}

		public long getOffset() {
			return this.readOffset(offset);
		}

		public long readOffset(long defOffset) {
			return this.prefs.getLong(key, defOffset);
		}

		public void writeOffset(long offset) {
			this.prefs.putLong(key, offset).flush();
		}
	}
}
