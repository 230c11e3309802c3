package com.zendenia.core.transfer;

import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Result of comparing a source workflow with a target (a repository or another workflow): the
 * source entities the target lacks, and for the entities both hold, the properties that differ.
 */
public class WorkflowDiff {

	private final Workflow source;
	private final List<AgileEntity> newEntities = new ArrayList<AgileEntity>();
	private final Map<String, AgileEntity> sourceEntities = new HashMap<String, AgileEntity>();
	private final Map<String, AgileEntity> targetEntities = new HashMap<String, AgileEntity>();
	private final Map<String, Map<String, Diff>> diffs = new LinkedHashMap<String, Map<String, Diff>>();

	public WorkflowDiff() {
		this(null);
	}

	public WorkflowDiff(Workflow source) {
		this.source = source;
	}

	/** The workflow compared from; null when none was given. */
	public Workflow getSource() {
		return source;
	}

	/** Records a source entity that the target does not hold. */
	public void addNewEntity(AgileEntity entity) {
		if (!newEntities.contains(entity)) {
			newEntities.add(entity);
		}
	}

	/** The source entities the target does not hold. */
	public List<AgileEntity> getNewEntities() {
		return newEntities;
	}

	/** Keeps the differences of one entity held by both sides. */
	public void putDiff(AgileEntity sourceEntity, AgileEntity targetEntity, Map<String, Diff> found) {
		sourceEntities.put(sourceEntity.getUuid(), sourceEntity);
		targetEntities.put(sourceEntity.getUuid(), targetEntity);
		diffs.put(sourceEntity.getUuid(), found);
	}

	/** Uuids of the entities held by both sides that differ. */
	public Set<String> getUpdates() {
		Set<String> updates = new LinkedHashSet<String>();
		for (Map.Entry<String, Map<String, Diff>> e : diffs.entrySet()) {
			if (e.getValue() != null && !e.getValue().isEmpty()) {
				updates.add(e.getKey());
			}
		}
		return updates;
	}

	/** The differences found for the uuid; null when the entity was not compared. */
	public Map<String, Diff> getDiff(String uuid) {
		return diffs.get(uuid);
	}

	public AgileEntity getSourceEntity(String uuid) {
		return sourceEntities.get(uuid);
	}

	public AgileEntity getTargetEntity(String uuid) {
		return targetEntities.get(uuid);
	}
}
