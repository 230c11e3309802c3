package com.zendenia.core.variable;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.variable.bo.Entry;
import com.zendenia.core.variable.bo.StaticEntry;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.criterion.Restrictions;

/**
 * Entries on the repository. A static entry belongs to an execution unit (its context) or is
 * global (no context); an object sees its own entries, those of the groups above it and the global
 * ones.
 */
public class EntryMgr extends BaseMgr implements IEntryMgr {

	@Override
	public List<Entry> loadEntries(IConnection connection) throws AgileException {
		return new ArrayList<Entry>(findByClass(connection, Entry.class));
	}

	@Override
	public List<StaticEntry> loadStaticEntries(IConnection connection) throws AgileException {
		return new ArrayList<StaticEntry>(findByClass(connection, StaticEntry.class));
	}

	/** The object's own entries, then those of each group above it, then the entries of no context. */
	@Override
	public List<Entry> loadEntriesOfEntityAndItsAncestors(Obj obj) throws AgileException {
		List<Entry> entries = new ArrayList<Entry>();
		ObjInstantiable context = obj instanceof ObjInstantiable ? (ObjInstantiable) obj : null;
		while (context != null) {
			if (context instanceof ObjExecutionUnit) {
				entries.addAll(getStaticEntriesWithContext((ObjExecutionUnit) context));
			}
			ObjGroup group = context.getGroup();
			context = group;
		}
		for (Entry entry : loadEntries(obj.getRepository())) {
			if (!(entry instanceof StaticEntry) || ((StaticEntry) entry).getContext() == null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/** By the unit's uuid, so that a unit not saved yet (a new task in its editor) has none. */
	@Override
	@SuppressWarnings("unchecked")
	public List<StaticEntry> getStaticEntriesWithContext(ObjExecutionUnit executionUnit) throws AgileException {
		return new ArrayList<StaticEntry>(DAOFactory.getDAOFactory(executionUnit.getRepository()).getSession()
				.createCriteria(StaticEntry.class).add(Restrictions.eq("context.uuid", executionUnit.getUuid())).list());
	}

	/** The static entry named key, the global one first; null when there is none. */
	@Override
	public StaticEntry readStaticEntry(String key, IConnection connection) throws AgileException {
		StaticEntry found = null;
		for (StaticEntry entry : findByName(key, StaticEntry.class, connection)) {
			if (found == null || entry.getContext() == null) {
				found = entry;
			}
		}
		return found;
	}

	@Override
	public int updateStaticEntry(String key, String value, IConnection connection) throws AgileException {
		List<StaticEntry> entries = findByName(key, StaticEntry.class, connection);
		for (StaticEntry entry : entries) {
			entry.setValue(value);
		}
		return entries.size();
	}

	@Override
	public void updateEntries(IConnection connection, List<Entry> initial, List<Entry> current) throws AgileException {
		super.updateEntries(connection, initial, current);
	}
}
