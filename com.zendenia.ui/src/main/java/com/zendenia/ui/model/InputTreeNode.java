/*
 * Tree node for an Input, built straight from a retriever instead of from a parent. It is named
 * after the database connection when the input is a database and after the file otherwise. Its
 * children are type nodes that NodeUtil creates for it.
 */
package com.zendenia.ui.model;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.interfaces.model.IDataRetriever;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.util.Util;
import com.zendenia.ui.wizard.importexport.model.Input;

import java.util.Collection;

import org.eclipse.swt.graphics.Image;

public class InputTreeNode extends AbstractTreeNode {
	
	private final Input input;

	public InputTreeNode(Input input, IDataRetriever retriever) {
		super(retriever);
		this.input = input;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((input == null) ? 0 : input.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		InputTreeNode other = (InputTreeNode) obj;
		if (input == null) {
			if (other.input != null)
				return false;
		} else if (!input.equals(other.input))
			return false;
		return true;
	}

	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		return NodeUtil.createTypeNodes(this);
	}

	@Override
	public String getName() {
		return input.isDatabase() ? input.getConnection().getName() : input.getFilename();
	}
	
	@Override
	public Object getNodeObject() { return this.input; }
	
	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		// With no node class, equality rests on the input and the parent.
		return null;
	}
	
	@Override
	public Image getImage() {
		return Util.getImageFromPlugin(UiPlugin.getDefault(), "icons/obj/rep/rep.gif");
	}

	@Override
	public boolean hasChildren() throws AgileException {
		// Always claims children, so the expander shows before the type nodes are built.
		return true;
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		// Every attribute test returns false, whatever the name or value.
		return false;
	}
	
}
