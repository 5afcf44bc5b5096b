/*
 * Singleton JEXL evaluator that compiles each distinct expression text once and keeps it in a
 * concurrent map until clear is called. Each evaluation builds a fresh context from the given
 * variables.
 */
package kd.data.idi.engine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.JexlExpression;
import org.apache.commons.jexl3.MapContext;

public class ScriptEngine {
	private static final ScriptEngine ENGINE = new ScriptEngine();

	private final JexlEngine jexl = new JexlBuilder().create();
	private final Map<String, JexlExpression> expressions = new ConcurrentHashMap<>();

	public static ScriptEngine getEngine() {
		return ENGINE;
	}

	public Object evaluate(String expression, Map<String, Object> variables) {
		// If createExpression throws, computeIfAbsent stores nothing, so a malformed expression
		// fails again on every call.
		return expressions.computeIfAbsent(expression, jexl::createExpression).evaluate(new MapContext(variables));
	}

	public void clear() {
		expressions.clear();
	}
}
