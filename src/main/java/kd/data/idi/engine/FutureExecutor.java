/*
 * Hits when the date in the field is later than the current time, and shows it as year-month-day.
 * The field must hold a java.util.Date; a null value throws NullPointerException.
 */
package kd.data.idi.engine;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class FutureExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Date value = (Date) schemaContext.getSelfBill().get(decision.getField());
		return new DecisionResult(decision, value.after(new Date()), String.format(ResManager.loadKDString("日期%tF", "FutureExecutor_0", "data-idi-core", new Object[0]), value));
	}
}
