/*
 * Writes log lines only when BuildConfig.debug is set. Each public level method passes a
 * two-character marker to log. log prints the marker, '#', the tag, '#', then the values separated
 * by spaces, and ends the line after the last value. printValue expands arrays element by element,
 * recursing into nested arrays. dumpStack writes frames with the same "!!#" prefix as warnings.
 */
package debug;

import config.BuildConfig;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;

/**
 * Logger组件用来输出日志信息
 */
public class Logger {

	/**
	 * Public and read at each call, so assigning another stream redirects all later output.
	 */
	public static PrintStream out = System.out;
	
	public static Set<String> names = new HashSet<String>();

	private static void log(String level, String tag, Object... values) {
		if (!BuildConfig.debug) {
			return;
		}

		out.print(level);
		out.print('#');
		out.print(tag);
		out.print('#');

		for (int i = 0; i < values.length; i++) {
			Object v = values[i];

			printValue(out, v);

			if (i < values.length - 1)
				out.print(' ');
			else
				out.println();
		}
	}

	private static void printValue(PrintStream out, Object v) {
		if (v == null) {
			out.print("null");
		} else if (v.getClass().isArray()) {
			out.print('[');
			// Every element is followed by a comma, the last one included, so new int[]{1, 2}
			// prints as [1,2,].
			for (int a = 0; a < Array.getLength(v); a++) {
				printValue(out, Array.get(v, a));
				out.print(',');
			}
			out.print(']');
		} else {
			out.print(v);
		}
	}

	public static void logTrace(String tag, Object... values) {
		log("XX", tag, values);
	}

	public static void logInfo(String tag, Object... values) {
		log("--", tag, values);
	}

	public static void logWarn(String tag, Object... values) {
		log("!!", tag, values);
	}

	/**
	 * Prints the caller's stack, at most depth frames, under the same debug-only rule as the logs.
	 */
	public static void dumpStack(int depth) {
		if (!BuildConfig.debug) {
			return;
		}
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// Frame 0 is getStackTrace and frame 1 is this method.
		for (int i = 2; i < trace.length && i < depth + 2; i++) {
			out.print("!!#");
			out.println(trace[i]);
		}
	}
}
