/*
 * Wraps a tree node from the source side together with the property differences found for it, so a
 * comparison tree can show changed properties above the wrapped node's own children. Children are
 * built on demand: one PropertyNode per diff entry, then the wrapped node's children re-parented
 * under this node. Name, image and ordering among DiffNodes come from the wrapped node.
 */
package com.zendenia.ui.wizard.importexport.model;

import com.zendenia.core.event.bo.ObjEventExecutionUnit;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.core.transfer.Diff;
import com.zendenia.ui.interfaces.model.ITreeNode;
import com.zendenia.ui.model.AbstractTreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

public class DiffNode extends AbstractTreeNode {

	private Operation operation;
	private ITreeNode  node;
	/**
	 * Keyed by property; each entry becomes one PropertyNode child.
	 */
	private Map<String, Diff>  diffs;
	
	public DiffNode(ITreeNode parent, Operation operation, Map<String, Diff> diffs,ITreeNode node) {
		super(parent);
		this.operation=operation;
		this.diffs=diffs;
		this.node=node;
		
	}

	
	@Override
	protected Collection<ITreeNode> createChildren() throws AgileException {
		 List<ITreeNode> nodes= new ArrayList<ITreeNode>();
		 if(diffs!=null && diffs.size()>0){
	    		for(String key : diffs.keySet())
	    			nodes.add(new PropertyNode(this, diffs.get(key)));
	    	 }
		
		// now append source children
		 Collection<ITreeNode> realChildren= node.getChildren();
		 // Re-parenting makes getParent on these children lead back to this DiffNode rather than
		 // into the source tree.
		 for(ITreeNode node : realChildren)
			 node.setParent(this);
		 
		nodes.addAll(node.getChildren());
		
		return nodes;
	}

	public boolean needsParent(){
		return node.getNodeObject() instanceof ObjEventExecutionUnit;
	}
	
	@Override
	public Object getNodeObject() {
		return diffs;
	}

	@Override
	public Class<? extends AgileEntity> getNodeClass() {
		return null;
	}

	@Override
	public String getName() {
		return node.getName();
	}

	@Override
	public Image getImage() throws AgileException {
		return node.getImage();
	}
	
	public String getOperation() {
		return operation.getShownValue();
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {
		return false;
	}

	
	@Override
	public int compareTo(ITreeNode o) {
		// Property rows sort before DiffNodes, matching PropertyNode.compareTo returning -1 in the
		// other direction.
		if (o instanceof PropertyNode)
			return 1;
		if (o instanceof DiffNode){
			DiffNode other = (DiffNode)o;
			return node.compareTo(other.node);
		}
		
		return super.compareTo(o);
	}
	

}
