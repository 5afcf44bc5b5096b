// Stand-in for the host platform.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Records live in static in-memory maps for this process only, where the platform reads and writes
 * a database.
 */
public class BusinessDataServiceHelper {
	/** entity -> id -> record */
	private static final Map<String, Map<Long, DynamicObject>> STORE = new ConcurrentHashMap<>();

	public static DynamicObject loadSingle(Object pk, String entity, String selectProperties) {
		DynamicObject obj = pk instanceof Number ? records(entity).get(((Number) pk).longValue()) : null;
		return obj == null ? null : copy(obj, selectProperties);
	}

	public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
		return records(entity).values().stream()
				.filter(obj -> filters == null || Arrays.stream(filters).allMatch(f -> f.match(obj)))
				.map(obj -> copy(obj, selectProperties)).toArray(DynamicObject[]::new);
	}

	public static Map<Long, DynamicObject> records(String entity) {
		return STORE.computeIfAbsent(entity, e -> new ConcurrentHashMap<>());
	}

	private static DynamicObject copy(DynamicObject obj, String selectProperties) {
		synchronized (obj) {
			DynamicObject copy = new DynamicObject(obj.getDataEntityType());
			copy.set("id", obj.getPkValue());
			for (String name : selectProperties.split(",")) {
				copy.set(name, obj.get(name));
			}
			return copy;
		}
	}
}
