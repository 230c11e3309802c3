/*
 * Sets out what every entity type's UI handler supplies: icons, tree nodes, diagram edit parts,
 * double-click handling, editor opening, creation of new entities and palette text. UiProvider
 * gives defaults that subclasses override. Its getToolTip is built from getText. whichClass and
 * whichType tie each provider to one entity class and one enumeration value.
 */
package com.zendenia.ui.internal.provider;

import com.zendenia.core.agent.bo.ObjAgentCluster;
import com.zendenia.core.enumeration.AgileEnumeration;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.interfaces.model.ITreeNode;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public interface IUiProvider {

	public Image getImage(AgileEntity entity, boolean large);
	
	public ImageDescriptor getImageDescriptor(boolean large);
	
	public ITreeNode getNode(ITreeNode parent, Object object);
	
	public EditPart getPart();

	/**
	 * Separates having a diagram part from building one: the base class answers true here while
	 * its getPart returns null.
	 */
	public boolean hasPart();

	public boolean processDoubleClick(AgileEntity entity)
			throws AgileException;

	public void openEditor(AgileEntity entity, ObjGroup groupParent, ObjAgentCluster clusterParent)
			throws AgileException;

	public AgileEntity createNew(IConnection connection);
	
	public void setNewActionID(String id);
	
	public String getNewActionID();
	
	public String getText();
	
	public String getToolTip();

	public Class<? extends AgileEntity> whichClass();

	public boolean contributesToPalette();
	
	public AgileEnumeration whichType();
}
