package app.game;

import config.BuildConfig;

public class DebugLog {

	static public void log(String text) {
		// Prints only in debug builds, so release builds log nothing.
		if (BuildConfig.debug) {			
			System.out.println(text);
		}
	}
	/** Logs the parts under the tag, as "tag/parts". */
	static public void log(String tag, Object... parts) {
		write(tag, parts);
	}

	static public void debug(Object... parts) {
		write("D", parts);
	}

	static public void info(Object... parts) {
		write("I", parts);
	}

	static public void warn(Object... parts) {
		write("W", parts);
	}

	static public void error(Object... parts) {
		write("E", parts);
	}

	static public void print(Object... parts) {
		write("", parts);
	}

	/** Reports an error; with no text it logs the caller's stack. */
	static public void report(Object... parts) {
		if (parts.length == 0) {
			if (BuildConfig.debug) {
				new Throwable("report").printStackTrace();
			}
			return;
		}
		write("R", parts);
	}

	// The parts are joined without separators, like the string concatenation of log(String).
	static private void write(String level, Object[] parts) {
		if (BuildConfig.debug) {
			StringBuilder sb = new StringBuilder(level.isEmpty() ? "" : level + "/");
			for (Object part : parts) {
				sb.append(part);
			}
			System.out.println(sb);
		}
	}
}
