package com.zendenia.ui.interfaces.model;

import com.zendenia.core.instance.bo.Instance;

/**
 * Interface implemented by all the <code>TreeItem</code> that can contain an
 * instance
 */
public interface IInstanceTreeItem {

	/**
	 * Method that return the <code>Instance</code> contained in the tree item
	 * 
	 * @return the <code>Instance</code> object
	 */
	public Instance getInstance();

}
