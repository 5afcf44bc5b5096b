/*
 * Evaluates param as a JEXL expression with the bill's field value bound to the variable value.
 * The decision is a hit only when the result is Boolean true; any other result counts as a pass. A
 * malformed expression throws from the script engine.
 */
package kd.data.idi.engine;

import java.util.Collections;

import kd.bos.dataentity.resource.ResManager;
import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public class AlarmExecutor implements DecisionExecutor {
	@Override
	public DecisionResult execute(SchemaContext schemaContext, Decision decision) {
		Object value = schemaContext.getSelfBill().get(decision.getField());
		boolean hit = Boolean.TRUE.equals(ScriptEngine.getEngine().evaluate(decision.getParam(), Collections.singletonMap("value", value)));
		return new DecisionResult(decision, hit, String.format(ResManager.loadKDString("预警条件%s：%s", "AlarmExecutor_0", "data-idi-core", new Object[0]), decision.getParam(), hit));
	}
}
