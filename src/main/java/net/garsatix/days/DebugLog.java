package net.garsatix.days;

import android.database.CursorWrapper;
import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Helper class that logs automatically prepend thread name, class, method and line number to each message.
 */
public class DebugLog {

	/**
	 * Gets the caller's tag for logging.
	 */
	private static String getCallerTag() {
		// Walks the whole stack on every log call.
		final StackTraceElement[] trace = Thread.currentThread()
				.getStackTrace();
		return findCallerTag(trace);
	}

	/**
	 * Returns the tag of the first frame inside net.garsatix.days that is neither DebugLog nor
	 * CursorWrapper. Returns null when there is none, and callers then print "null".
	 */
	private static String findCallerTag(final StackTraceElement[] trace) {
		final Set<String> loggerNames = new HashSet<String>();
		loggerNames.add(CursorWrapper.class.getName());
		loggerNames.add(DebugLog.class.getName());
		final String enclosingClass = DebugLog.class.getCanonicalName();

		final String threadName = Thread.currentThread().getName();
		StackTraceElement caller = null;
		for (int i = 0; i < trace.length; i++) {
			final String className = trace[i].getClassName();
			// The prefix match also skips any class whose name begins with DebugLog's, including
			// its nested classes.
			if (loggerNames.contains(className)
					|| // ignore the loggers
							// and enclosing classes
					className.startsWith(enclosingClass)
					|| !className.startsWith("net.garsatix.days")) { // ignore
																	// the
																	// library
																	// methods
				continue;
			}
			caller = trace[i];
			break;
		}
		if (caller == null) {
			return null;
		}
		// For example, "{main}-[net.garsatix.days.MainActivity.onCreate():42]".
		return String.format(Locale.getDefault(), "{%s}-[%s.%s():%d]",
				threadName, caller.getClassName(), caller.getMethodName(),
				caller.getLineNumber());
	}

	public static void logFormat(final String messageFormat,
			final Object... args) {
	}

	public static void logException(Exception e) {
		com.b.a.a_2.a(e);
	}

	/**
	 * Logs an error level message supplied by the caller and augmented with the
	 * caller's tag.
	 */
	public static void logError(final String message) {
		Log.e("net.garsatix.days", getCallerTag() + " " + message);
	}

	/**
	 * Logs an error level message supplied by the caller and augmented with the
	 * caller's tag, then reports the cause.
	 */
	public static void logErrorWithCause(final String message, final Throwable cause) {
		Log.e("net.garsatix.days", getCallerTag() + " " + message, cause);
		com.b.a.a_2.a(cause);
	}

	public static void logWarning(final String message) {
	}

	public static void logVerbose(final String message) {
	}

	/**
	 * Logs an information level message supplied by the caller with the caller's name.
	 */
	public static void logInfo(final String message) {
		Log.i("net.garsatix.days", getCallerTag() + " " + message);
	}
}
