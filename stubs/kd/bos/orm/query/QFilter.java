// Stand-in for the host platform.
package kd.bos.orm.query;

import kd.bos.dataentity.entity.DynamicObject;

/** "=" only; values match by their text, so 1 matches 1L. */
public class QFilter {
	private final String property;
	private final Object value;

	public QFilter(String property, String cp, Object value) {
		this.property = property;
		this.value = value;
	}

	public boolean match(DynamicObject obj) {
		return String.valueOf(value).equals(String.valueOf(obj.get(property)));
	}
}
