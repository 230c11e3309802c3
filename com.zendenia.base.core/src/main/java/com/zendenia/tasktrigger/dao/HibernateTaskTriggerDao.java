/*
 * Hibernate query behind ITaskTriggerDao that lists the TaskTrigger entities whose target equals a
 * given external event.
 */
package com.zendenia.tasktrigger.dao;

import com.zendenia.core.base.dao.HibernateBaseDao;
import com.zendenia.core.base.dao.IDAOFactory;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.exceptions.AgileDaoException;
import com.zendenia.core.log.provider.ILogProvider;
import com.zendenia.tasktrigger.bo.TaskTrigger;
import com.zendenia.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.criterion.Restrictions;

public class HibernateTaskTriggerDao extends HibernateBaseDao implements ITaskTriggerDao
{

	public HibernateTaskTriggerDao(IDAOFactory daoFactory)
	{
		super(daoFactory);
	}

	@Override
	public List<TaskTrigger> getTasks(ObjEventExternal externalEvent) throws AgileDaoException
	{
		fetchLogProvider().logBeginMethod(externalEvent);
		
		List<TaskTrigger> result = new ArrayList<TaskTrigger>();
		
		try
		{
			Criteria c = getSession().createCriteria(TaskTrigger.class);
			
			// Matches on the mapped target property, so the result holds every trigger aimed at
			// this event, or is empty when none are.
			c.add(Restrictions.eq("target", externalEvent));
			
			// Copied into a fresh typed list because Criteria.list returns a raw List.
			result.addAll(c.list());
			
			return result;
		}
		catch (HibernateException e)
		{
			// Hibernate failures are rethrown as AgileDaoException with the cause kept, and the
			// finally block still logs the end of the method.
			throw new AgileDaoException("Underlying storage error",e);
		}
		finally
		{
			fetchLogProvider().logEndMethod();
		}
	}

	public ILogProvider fetchLogProvider()
	{
		return LogUtil.getLogProvider(HibernateTaskTriggerDao.class);
	}

}
