package com.zendenia.core.variable;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.List;

/**
 * Entries (variables) of a repository: static entries with a context and dynamic ones.
 */
public interface IEntryMgr {

	List<Entry> loadEntries(IConnection connection) throws AgileException;

	List<StaticEntry> loadStaticEntries(IConnection connection) throws AgileException;

	/** The entries whose context is the object or one of the groups above it, nearest first, then the global and dynamic ones. */
	List<Entry> loadEntriesOfEntityAndItsAncestors(Obj obj) throws AgileException;

	/** The static entries whose context is the execution unit. */
	List<StaticEntry> getStaticEntriesWithContext(ObjExecutionUnit executionUnit) throws AgileException;

	/** The static entry with this key (name), the global one first; null when there is none. */
	StaticEntry readStaticEntry(String key, IConnection connection) throws AgileException;

	/** Sets the value of the static entries with this key and returns how many were changed. */
	int updateStaticEntry(String key, String value, IConnection connection) throws AgileException;

	/** Persists the new entries, merges the kept ones and deletes those no longer in current. */
	void updateEntries(IConnection connection, List<Entry> initial, List<Entry> current) throws AgileException;
}
