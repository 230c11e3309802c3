/*
 * Builds a list generator from user-typed strings: each stored value becomes one row by splitting
 * it on ';'. The processor recomputes the rows from the current values on every call. clone, diff
 * and patch handle the values list as a whole ordered list, alongside the ListGenerator settings.
 */
package com.zendenia.core.executionUnit.list;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

/**
 * A list typed in by the user: each value is one row, its columns separated by ';' (for example
 * "x;;y;" is the row x, "", y).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class StaticGenerator extends ListGenerator {

	private List<String> values = new ArrayList<String>();

	public StaticGenerator() {
		setObjType(Enms.STATIC_GENERATOR);
	}

	public StaticGenerator(IConnection repository) {
		this();
		setRepository(repository);
	}

	public StaticGenerator(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	@XmlElementWrapper(name = "values")
	@XmlElement(name = "value")
	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	@Override
	public IListProcessor getListProcessor() {
		return new IListProcessor() {
			@Override
			public List<List<String>> getList() {
				List<List<String>> rows = new ArrayList<List<String>>();
				for (String value : values) {
					// String.split drops trailing empty fields but keeps inner ones, so "x;;y;"
					// gives x, "", y; the row is copied into an ArrayList so callers get a list
					// they can change.
					rows.add(new ArrayList<String>(Arrays.asList(value.split(";"))));
				}
				return rows;
			}

			@Override
			public int getActualColumnNumber() {
				// Splits every value again and takes the column count from the first row only, so
				// later rows may have more or fewer columns; with no values the count is 0.
				List<List<String>> rows = getList();
				return rows.isEmpty() ? 0 : rows.get(0).size();
			}
		};
	}

	@Override
	public void initialize() {
		super.initialize();
		values.size();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		StaticGenerator clone = (StaticGenerator) super.clone();
		// The clone gets its own list, so editing its values leaves this generator's values
		// unchanged.
		clone.values = new ArrayList<String>(values);
		return clone;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		if (CoreDiffUtil.checkProperty("values", excludedProperties)
				&& !((StaticGenerator) entity).getValues().equals(getValues())) {
			diffs.put("values", new Diff("values", CoreDiffUtil.toText(((StaticGenerator) entity).getValues()),
					CoreDiffUtil.toText(getValues())));
		}
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("values")) {
			// Refills the existing list rather than replacing it, so anyone already holding
			// getValues() sees the patched values.
			values.clear();
			values.addAll(((StaticGenerator) entity).getValues());
		}
	}
}
