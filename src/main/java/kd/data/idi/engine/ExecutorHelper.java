/*
 * Thin loaders over BusinessDataServiceHelper. loadObject fetches one bill with the given
 * properties joined by commas. loadByField returns every record whose field equals a value,
 * loading only that field.
 */
package kd.data.idi.engine;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ExecutorHelper {
	public static DynamicObject loadObject(Long billId, String entityType, Set<String> props) {
		return BusinessDataServiceHelper.loadSingle(billId, entityType, String.join(",", props));
	}

	public static DynamicObject[] loadByField(String entityType, String field, Object value) {
		return BusinessDataServiceHelper.load(entityType, field, new QFilter[] { new QFilter(field, "=", value) });
	}
}
