/*
 * Turns a count into a list generator: its processor yields one single-column row for each number
 * from 1 up to iterations. diff and patch carry the iterations setting between two counters, on
 * top of what the ListGenerator part compares.
 */
package com.zendenia.core.executionUnit.list;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A counter: iterations rows of one column holding 1, 2, ... iterations.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CountGenerator extends ListGenerator {

	/**
	 * Defaults to 1, so a new counter yields the single row "1"; zero or a negative count yields
	 * no row and 0 columns.
	 */
	private int iterations = 1;

	public CountGenerator() {
		setObjType(Enms.COUNT_GENERATOR);
	}

	public CountGenerator(IConnection repository) {
		this();
		setRepository(repository);
	}

	public CountGenerator(String name, IConnection repository) {
		this(repository);
		setName(name);
	}

	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	@Override
	public IListProcessor getListProcessor() {
		// The processor reads iterations from this counter each time it is asked, so a later
		// setIterations changes what an existing processor returns.
		return new IListProcessor() {
			@Override
			public List<List<String>> getList() {
				List<List<String>> rows = new ArrayList<List<String>>();
				// With iterations 3 the rows are ["1"], ["2"], ["3"], each an unmodifiable
				// one-element list.
				for (int i = 1; i <= iterations; i++) {
					rows.add(Collections.singletonList(Integer.toString(i)));
				}
				return rows;
			}

			@Override
			public int getActualColumnNumber() {
				return iterations > 0 ? 1 : 0;
			}
		};
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The other side must be a CountGenerator, or the cast fails.
		CoreDiffUtil.diff("iterations", excludedProperties, diffs, ((CountGenerator) entity).getIterations(), getIterations());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		if (diffs.containsKey("iterations")) {
			setIterations(((CountGenerator) entity).getIterations());
		}
	}
}
