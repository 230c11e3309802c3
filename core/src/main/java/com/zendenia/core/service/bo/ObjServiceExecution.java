/*
 * Holds two integer settings of the execution service on top of those of ObjService,
 * maxNumberOfThreads starting at 5 and threads at 0. diff records each one that differs in another
 * ObjServiceExecution under its property name, and patch copies back only those whose names are
 * keys of that map, each after the superclass step.
 */
package com.zendenia.core.service.bo;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.CoreDiffUtil;
import com.zendenia.core.transfer.Diff;
import com.zendenia.util.ExposedProperty;

import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The settings of the execution service: how many tasks it runs at once (maxNumberOfThreads) and
 * how many threads of the licence it reserves (threads).
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class ObjServiceExecution extends ObjService {

	public static final int DEFAULT_MAX_NUMBER_OF_THREADS = 5;

	private int maxNumberOfThreads = DEFAULT_MAX_NUMBER_OF_THREADS;
	private int threads;

	public ObjServiceExecution() {
		setObjType(Enms.SERVICE_EXECUTION);
		setName(Enms.SERVICE_EXECUTION.getName());
	}

	public ObjServiceExecution(String name, IConnection repository) {
		// this() runs first so that the given name replaces the default name it sets.
		this();
		setName(name);
		setRepository(repository);
	}

	@ExposedProperty(order = 3)
	public int getMaxNumberOfThreads() {
		return maxNumberOfThreads;
	}

	public void setMaxNumberOfThreads(int maxNumberOfThreads) {
		this.maxNumberOfThreads = maxNumberOfThreads;
	}

	@ExposedProperty(order = 4)
	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}

	@Override
	public void diff(AgileEntity entity, Set<String> excludedProperties, Map<String, Diff> diffs) {
		super.diff(entity, excludedProperties, diffs);
		// The entity must be an ObjServiceExecution, or the cast throws ClassCastException.
		ObjServiceExecution source = (ObjServiceExecution) entity;
		// Source is the other entity and target is this one: a source of 8 against this default of
		// 5 puts a Diff "maxNumberOfThreads" with "8" and "5", while an excluded name is skipped.
		CoreDiffUtil.diff("maxNumberOfThreads", excludedProperties, diffs, source.getMaxNumberOfThreads(), getMaxNumberOfThreads());
		CoreDiffUtil.diff("threads", excludedProperties, diffs, source.getThreads(), getThreads());
	}

	@Override
	public void patch(AgileEntity entity, Map<String, Diff> diffs) {
		super.patch(entity, diffs);
		ObjServiceExecution source = (ObjServiceExecution) entity;
		// The keys must match the names diff used, or the change is never copied.
		if (diffs.containsKey("maxNumberOfThreads")) {
			setMaxNumberOfThreads(source.getMaxNumberOfThreads());
		}
		if (diffs.containsKey("threads")) {
			setThreads(source.getThreads());
		}
	}
}
