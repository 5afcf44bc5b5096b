/*
 * A process-wide cache shared by all threads and keyed by type and key joined with a colon. It
 * does not expire anything, so an entry stays until del removes it.
 */
package kd.data.idi.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	public static Object get(String type, String key) {
		return CACHE.get(type + ":" + key);
	}

	public static void put(String type, String key, Object value) {
		CACHE.put(type + ":" + key, value);
	}

	public static void del(String type, String key) {
		CACHE.remove(type + ":" + key);
	}
}
