// Stand-in for the host platform.
package kd.bos.servicehelper.operation;

import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
	private static final AtomicLong NEXT_ID = new AtomicLong(1);

	public static void save(DynamicObject[] objs) {
		for (DynamicObject obj : objs) {
			// Local counter ids, first 2; the platform generates its own ids.
			if (obj.getPkValue() == null) {
				obj.set("id", NEXT_ID.incrementAndGet());
			}
			Long id = ((Number) obj.getPkValue()).longValue();
			DynamicObject stored = BusinessDataServiceHelper.records(obj.getDataEntityType().getName())
					.computeIfAbsent(id, k -> new DynamicObject(obj.getDataEntityType()));
			synchronized (stored) {
				stored.getValues().putAll(obj.getValues());
				stored.set("id", id);
			}
		}
	}
}
