// Stand-in for the host platform.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {
	private final DynamicObjectType type;
	private final Map<String, Object> values = new LinkedHashMap<>();

	public DynamicObject(DynamicObjectType type) {
		this.type = type;
	}

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	/**
	 * Always the "id" entry here; the platform uses the primary-key property.
	 */
	public Object getPkValue() {
		return values.get("id");
	}

	public DynamicObjectType getDataEntityType() {
		return type;
	}

	public Map<String, Object> getValues() {
		return values;
	}
}
