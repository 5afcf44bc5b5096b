/*
 * Reads a boolean JVM system property, returning the default when it is unset.
 */
package kd.data.idi.engine;

public class ParamFactory {
	public static boolean getBoolean(String key, boolean defaultValue) {
		String value = System.getProperty(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}
}
