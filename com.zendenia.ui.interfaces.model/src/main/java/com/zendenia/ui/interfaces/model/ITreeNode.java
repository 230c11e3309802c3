package com.zendenia.ui.interfaces.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IActionFilter;

/**
 * Interface implemented by all the <code>TreeItem</code> used in SWT trees
 */
public interface ITreeNode extends IActionFilter {

	/**
	 * Method that return the name of the object
	 * 
	 * @return the name of the object
	 */
	public String getName();

	/**
	 * Method that returns the image to use
	 * 
	 * @return the <code>Image</code> to use
	 * @throws AgileException
	 */
	public Image getImage() throws AgileException;

	/**
	 * Method that returns the children list of the object
	 * 
	 * @return a list containing the children to the element
	 * @throws AgileException
	 */
	public Collection<ITreeNode> getChildren() throws AgileException;

	/**
	 * Method that verifies if the object contains children
	 * 
	 * @return {@code true} if the node has chilfren, {@code false} otherwise
	 */
	public boolean hasChildren() throws AgileException;

	/**
	 * Method that return the parent
	 * 
	 * @return the parent of the node
	 */
	public ITreeNode getParent();

	/**
	 * Method that sets the parent of the node
	 */
	public void setParent(ITreeNode parent);

	/**
	 * Method that returns the object contained in the tree item
	 * 
	 * @return the object contained in the tree item
	 */
	public Object getNodeObject();

	/**
	 * Method that returns the connection informations used to insert the
	 * current object
	 * 
	 * @return the connection object
	 */
	public IConnection getConnection();

	/**
	 * Method that sets the retriever to use
	 */
	public void setRetriever(IDataRetriever retriever);

	/**
	 * Method that retrieves the retriever of the object
	 */
	public IDataRetriever getRetriever();

	/**
	 * Method that compares two nodes
	 */
	public int compareTo(ITreeNode theOther);

}
