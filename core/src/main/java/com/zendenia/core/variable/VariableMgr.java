package com.zendenia.core.variable;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.TaskImplementation;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.processor.AWFInjector;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.variable.bo.DynamicEntry;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.util.JavascriptUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variable expansion. A text names entries by the tokens the variable chooser inserts: {name} for
 * a dynamic entry (its JavaScript is run), {GLOBAL:name} for a static entry with no context and
 * {unit:name} for a static entry of an execution unit. Only the entries seen from the object (its
 * own, those of the groups above it and the global ones, the nearest first) are replaced; any
 * other token is left as it is.
 */
public class VariableMgr implements IVariableMgr {

	private static final Pattern TOKEN = Pattern.compile("\\{[^{}]*\\}");

	private IEntryMgr entryMgr;

	/** Expands the entity's variables as seen from the execution unit (the entity itself when null). */
	@Override
	public void expand(AgileEntity entity, ObjExecutionUnit executionUnit) throws AgileException {
		Expander expander = new Expander(executionUnit != null ? executionUnit : entity);
		for (IVariable variable : retrieveAllVariables(entity)) {
			if (variable != null) {
				variable.setExpandedValue(expander.expand(variable.getValue(), false));
			}
		}
	}

	/** The text with its tokens replaced as seen from the entity; withStyleTags puts each value between <b> and </b>. */
	@Override
	public String expand(String name, AgileEntity entity, boolean withStyleTags) throws AgileException {
		return new Expander(entity).expand(name, withStyleTags);
	}

	private static List<IVariable> retrieveAllVariables(AgileEntity entity) {
		if (entity instanceof ObjInstantiable) {
			return ((ObjInstantiable) entity).retrieveAllVariables();
		} else if (entity instanceof TaskImplementation) {
			return ((TaskImplementation) entity).retrieveAllVariables();
		} else if (entity instanceof ListGenerator) {
			return ((ListGenerator) entity).retrieveAllVariables();
		}
		return new ArrayList<IVariable>();
	}

	/** The entries seen from one object, by token; dynamic entries are run once, when first used. */
	private class Expander {

		private final AgileEntity scope;
		private final Map<String, Entry> entries = new HashMap<String, Entry>();
		private final Map<String, String> dynamicValues = new HashMap<String, String>();

		Expander(AgileEntity scope) throws AgileException {
			if (scope instanceof TaskImplementation) {
				scope = ((TaskImplementation) scope).getTaskDefinition();
			}
			this.scope = scope;
			for (Entry entry : getEntryMgr().loadEntriesOfEntityAndItsAncestors((Obj) scope)) {
				entries.putIfAbsent(token(entry), entry);
			}
		}

		String expand(String text, boolean withStyleTags) throws AgileException {
			if (text == null) {
				return null;
			}
			Matcher matcher = TOKEN.matcher(text);
			StringBuilder result = new StringBuilder();
			int last = 0;
			while (matcher.find()) {
				Entry entry = entries.get(matcher.group());
				if (entry != null) {
					String value = valueOf(entry);
					result.append(text, last, matcher.start());
					result.append(withStyleTags ? "<b>" + value + "</b>" : value);
					last = matcher.end();
				}
			}
			return result.append(text, last, text.length()).toString();
		}

		private String valueOf(Entry entry) throws AgileException {
			if (!(entry instanceof DynamicEntry)) {
				return entry.getValue() == null ? "" : entry.getValue();
			}
			if (!dynamicValues.containsKey(entry.getName())) {
				String value = JavascriptUtil.interpret(entry.getValue(), AWFInjector.createInjectionMap(scope.getRepository()));
				dynamicValues.put(entry.getName(), value == null ? "" : value);
			}
			return dynamicValues.get(entry.getName());
		}
	}

	/** The token the variable chooser inserts for the entry. */
	private static String token(Entry entry) {
		if (entry instanceof StaticEntry) {
			ObjExecutionUnit context = ((StaticEntry) entry).getContext();
			return "{" + (context != null ? context.getName() : "GLOBAL") + ":" + entry.getName() + "}";
		}
		return "{" + entry.getName() + "}";
	}

	public IEntryMgr getEntryMgr() {
		return entryMgr;
	}

	public void setEntryMgr(IEntryMgr entryMgr) {
		this.entryMgr = entryMgr;
	}
}
