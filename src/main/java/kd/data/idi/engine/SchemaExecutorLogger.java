/*
 * Logs through java.util.logging. Info messages go out at INFO when the static isDebug flag is set
 * and at FINE otherwise, which the default logging configuration does not print.
 */
package kd.data.idi.engine;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SchemaExecutorLogger {
	private static final Logger LOGGER = Logger.getLogger(SchemaExecutorLogger.class.getName());

	public static boolean isDebug;

	public static void info(String message) {
		LOGGER.log(isDebug ? Level.INFO : Level.FINE, message);
	}

	public static void info(String format, Object... args) {
		info(String.format(format, args));
	}

	public static void error(Throwable t) {
		LOGGER.log(Level.SEVERE, t.getMessage(), t);
	}
}
