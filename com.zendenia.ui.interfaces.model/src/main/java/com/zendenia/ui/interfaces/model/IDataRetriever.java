package com.zendenia.ui.interfaces.model;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.executionUnit.list.ListGenerator;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Collection;

/**
 * This interface is implemented by the objects that retrieve the children of
 * the tree nodes
 */
public interface IDataRetriever {

	/**
	 * Method that retrieves all the top groups
	 * 
	 * @param parent
	 *            the parent <code>TreeItem</code>
	 * @return the groups found
	 * @throws AgileException
	 */
	public Collection<ITreeNode> getTopGroups(ITreeNode parent) throws AgileException;

	/**
	 * Method that retrieves the childrens of a group
	 * 
	 * @param parent
	 *            the parent <code>TreeItem</code>
	 * @param parentGroup
	 *            the group to process
	 * @return the children found
	 * @throws AgileException
	 */
	public Collection<ITreeNode> getGroupChildren(ITreeNode parent, ObjGroup parentGroup) throws AgileException;

	/**
	 * Method that retrieves the childrens of a <code>ObjExecutionUnit</code>
	 * 
	 * @param parent
	 *            the parent <code>TreeItem</code>
	 * @param unit
	 *            the unit to process
	 * @return the children found
	 * @throws AgileException
	 */
	public Collection<ITreeNode> getUnitChildren(ITreeNode parent, ObjExecutionUnit unit) throws AgileException;

	/**
	 * Method that retrieves the connection object
	 * 
	 * @return the connection used
	 */
	public IConnection getConnection();

	/**
	 * Verifies if the ObjGroup has children or not
	 * 
	 * @param parent
	 *            the parent node
	 * @param group
	 *            the ObjGroup
	 * @return {@code true} if the group has children, {@code false} otherwise
	 * @throws AgileException
	 */
	boolean hasGroupChildren(ITreeNode parent, ObjGroup group) throws AgileException;

	/**
	 * Returns the categories available
	 * 
	 * @param parent
	 *            the node to attach
	 * @return the categories found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getCategories(ITreeNode parent) throws AgileException;

	/**
	 * Returns all the agents of a specific cluster
	 * 
	 * @param parent
	 *            the parent node
	 * @param cluster
	 *            the cluster to process
	 * @return the agent list found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException;

	/**
	 * Returns all the root agents
	 * 
	 * @param parent
	 *            the parent node
	 * @return the agent list found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getAgentRoots(ITreeNode parent) throws AgileException;

	/**
	 * Return the variables found in the database
	 * 
	 * @param parent
	 *            the parent node
	 * @return the variables found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getVariables(ITreeNode parent) throws AgileException;

	/**
	 * Method that retrieves the events of the specified type
	 * 
	 * @param node
	 *            the object to which bind the node
	 * @param eventType
	 *            the type of event to retrieve
	 * 
	 * @return a collection containing the retrieved items
	 * @throws AgileException
	 */
	Collection<ITreeNode> getEventsOfType(ITreeNode node, Class<? extends ObjEvent> eventType) throws AgileException;

	/**
	 * Method that retrieves the configuration of the specified type
	 * 
	 * @param node
	 *            the object to which bind the node
	 * @param eventType
	 *            the type of configuration to retrieve
	 * 
	 * @return a collection containing the retrieved items
	 * @throws AgileException
	 */
	Collection<ITreeNode> getConfigurationOfType(ITreeNode node, Class<? extends AbstractConfiguration> eventType) throws AgileException;

	/**
	 * Method that retrieves the resources
	 * 
	 * @param node
	 *            the object to which bind the node
	 * 
	 * @return a collection containing the retrieved items
	 * @throws AgileException
	 */
	Collection<ITreeNode> getResources(ITreeNode node) throws AgileException;

	/**
	 * Method that retrieves the calendars
	 * 
	 * @param node
	 *            the object to which bind the node
	 * @return a collection containing the retrieved items
	 * @throws AgileException
	 */
	Collection<ITreeNode> getCalendars(ITreeNode node) throws AgileException;

	/**
	 * Method that retrieves the list generators
	 * 
	 * @param node
	 *            the object to which bind the node
	 * @param listGeneratorType
	 *            the type of list generator to retrieve
	 * 
	 * @return a collection containing the retrieved items
	 * @throws AgileException
	 */
	Collection<ITreeNode> getListGeneratorsOfType(ITreeNode node, Class<? extends ListGenerator> listGeneratorType) throws AgileException;

	/**
	 * Return all the user contained in the database
	 * 
	 * @param node
	 *            the node to use
	 * @return the user list
	 * @throws AgileException
	 */
	Collection<ITreeNode> getUsers(ITreeNode node) throws AgileException;

	/**
	 * Returns the number of agent in the cluster
	 * 
	 * @param parent
	 *            the parent tree item
	 * @param cluster
	 *            the cluster to count
	 * @return the number found
	 * @throws AgileException
	 */
	int countAgents(ITreeNode parent, ObjAgentCluster cluster) throws AgileException;

	/**
	 * Method thar returns the roles of the database
	 * 
	 * @param node
	 *            the node to use
	 * @return the roles found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getRoles(ITreeNode node) throws AgileException;

	/**
	 * Method that returns the children of the specified connection node
	 * 
	 * @param node
	 *            the connection node to use
	 * @return the connection children found
	 * @throws AgileException
	 */
	Collection<ITreeNode> getConnectionChildren(ITreeNode node) throws AgileException;

}
