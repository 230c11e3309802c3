/*
 * Reads history entries with Hibernate criteria on the session of the repository's DAO factory.
 * Both queries start from newest, which orders by start time descending and caps the count. Each
 * then adds its own restriction: the entries of one instance, or of any instance whose definition
 * is the given object. list copies the result.
 */
package com.zendenia.core.history;

import com.zendenia.core.base.BaseMgr;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.history.bo.History;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.repository.bo.IConnection;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * History entries on the repository, newest first.
 */
public class HistoryMgr extends BaseMgr implements IHistoryMgr {

	@Override
	public List<History> getHistoryEntries(Instance instance, int numItemsToRetrieve) throws AgileException {
		return list(newest(instance.getRepository(), numItemsToRetrieve).add(Restrictions.eq("instance", instance)));
	}

	@Override
	public List<History> getHistoryEntries(ObjInstantiable instantiable, int numItemsToRetrieve) throws AgileException {
		// The alias joins each entry to its instance so the restriction can test the instance's
		// definition.
		return list(newest(instantiable.getRepository(), numItemsToRetrieve).createAlias("instance", "i")
				.add(Restrictions.eq("i.objectDefinition", instantiable)));
	}

	/** The entries, newest first, at most max of them (0 or less: all). */
	private static Criteria newest(IConnection connection, int max) throws AgileException {
		Criteria criteria = DAOFactory.getDAOFactory(connection).getSession().createCriteria(History.class)
				.addOrder(Order.desc("historyStartDateTime"));
		if (max > 0) {
			criteria.setMaxResults(max);
		}
		return criteria;
	}

	@SuppressWarnings("unchecked")
	private static List<History> list(Criteria criteria) {
		// Copied into a new ArrayList, so callers get a list they can change; the raw Hibernate
		// list is cast without a check.
		return new ArrayList<History>(criteria.list());
	}
}
