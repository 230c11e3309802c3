package com.zendenia.core.instance;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.base.dao.DAOFactory;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.instance.bo.Instance;
import com.zendenia.core.log.bo.ObjLogEntry;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

/**
 * Clears what still points at an object about to be deleted: its permissions are deleted, while
 * its log entries and the instances that ran it (or ran on it, for an agent) are kept and only let
 * go of it (an instance keeps the names it recorded).
 */
public final class ObjRemoval {

	private ObjRemoval() {
	}

	@SuppressWarnings("unchecked")
	public static void prepareDelete(IBaseMgr baseMgr, Obj obj) throws AgileException {
		Session session = DAOFactory.getDAOFactory(obj.getRepository()).getSession();
		for (Permission permission : new ArrayList<Permission>(obj.getPermissions())) {
			obj.removePermission(permission);
			baseMgr.delete(permission);
		}
		for (ObjLogEntry entry : (List<ObjLogEntry>) session.createCriteria(ObjLogEntry.class).add(Restrictions.eq("obj", obj)).list()) {
			entry.setObj(null);
		}
		if (obj instanceof ObjInstantiable) {
			((ObjInstantiable) obj).setLastInstanceRef(null);
			for (Instance instance : (List<Instance>) session.createCriteria(Instance.class).add(Restrictions.eq("objectDefinition", obj)).list()) {
				instance.getLastDefinitions().remove(obj);
				instance.setObjectDefinition(null);
			}
		}
		if (obj instanceof ObjAgent) {
			for (Instance instance : (List<Instance>) session.createCriteria(Instance.class).add(Restrictions.eq("agent", obj)).list()) {
				String agentName = instance.getaName();
				instance.setAgent(null);
				instance.setaName(agentName);
			}
		}
	}
}
