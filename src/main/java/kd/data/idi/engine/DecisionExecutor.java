/*
 * Contract for one kind of check: given the run context and a decision, it returns that decision's
 * result.
 */
package kd.data.idi.engine;

import kd.data.idi.data.Decision;
import kd.data.idi.data.DecisionResult;
import kd.data.idi.data.SchemaContext;

public interface DecisionExecutor {
	DecisionResult execute(SchemaContext schemaContext, Decision decision);
}
