package com.zendenia.util;

import com.zendenia.core.exceptions.AgileDynamicEvaluationException;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * Runs the JavaScript of user-defined tasks, events and dynamic variables (Nashorn). The user
 * writes the body of a function main(); the injections are visible to it as global variables.
 */
public final class JavascriptUtil {

	private static final NashornScriptEngineFactory FACTORY = new NashornScriptEngineFactory();

	private JavascriptUtil() {
	}

	/**
	 * Runs a whole script and gives the value of its last statement.
	 */
	public static Object evaluate(String script, Map<String, Object> injections) throws AgileDynamicEvaluationException {
		ScriptEngine engine = FACTORY.getScriptEngine();
		Bindings bindings = engine.createBindings();
		if (injections != null) {
			bindings.putAll(injections);
		}
		try {
			return engine.eval(script, bindings);
		} catch (ScriptException | RuntimeException e) {
			throw new AgileDynamicEvaluationException("Error evaluating the JavaScript code", e);
		}
	}

	/**
	 * Runs the body of "function main() {...}", which must return true or false.
	 */
	public static boolean evaluateAsBoolean(String body, Map<String, Object> injections) throws AgileDynamicEvaluationException {
		Object result = evaluate("function main() {\n" + body + "\n}\nmain();", injections);
		if (result instanceof Boolean) {
			return (Boolean) result;
		}
		throw new AgileDynamicEvaluationException("The JavaScript code must return true or false",
				new IllegalArgumentException("main() returned " + result));
	}

	/**
	 * Runs the body of "function main() { var x = ' '; ... return x; }", the form of a dynamic
	 * variable, and gives x as text.
	 */
	public static String interpret(String body, Map<String, Object> injections) throws AgileDynamicEvaluationException {
		Object result = evaluate("function main() {\nvar x = ' ';\n" + body + "\nreturn x;\n}\nmain();", injections);
		return result == null ? null : String.valueOf(result);
	}
}
