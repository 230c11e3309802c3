/*
 * Transfer object for groups that adds a children check set, list generators, static entries and
 * permission collections to an execution unit's data. Only children join the tracked collections,
 * appended after parents and triggering events. List generators and static entries are only stored
 * and returned.
 */
package com.zendenia.ui.internal.transferobj;

import com.zendenia.core.base.bo.Permission;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.variable.bo.StaticEntry;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.util.Assert;

import java.util.Collection;

public class GroupTransferObj extends ExecutionUnitTransferObj<ObjGroup> implements IPermissionsTransferObj{

	private IObjCheckSet children;
	private IObjCheckSet listGenerators;
	private Collection<StaticEntry> staticEntries;
	
	private Collection<Permission> allPermissions;
	private Collection<Permission> initialPermissions;	

	public GroupTransferObj(ObjGroup object) throws AgileException{
		super(object);
	}

	@Override
	protected void addCollections(){
		super.addCollections();
		this.addCollection(children.getAllObjects());
		this.addCheckSet(children);
	}
	
	public IObjCheckSet getChildren(){
		return  children;
	}
	
	public void setChildren(IObjCheckSet objCheckSet){
		Assert.isNotNull(objCheckSet);
		this.children = objCheckSet;
	}
	
	public void setListGenerators(IObjCheckSet listGenerators) {
		// Accepts null; addCollections never reads this set, so an unset value does not affect the
		// tracked lists.
		this.listGenerators = listGenerators;
	}

	public IObjCheckSet getListGenerators() {
		return listGenerators;
	}
	
	public Collection<StaticEntry> getStaticEntries(){
		return staticEntries;
	}

	public void setStaticEntries(Collection<StaticEntry> staticEntries){
		this.staticEntries = staticEntries;
	}
	
	public Collection<Permission> getAllPermissions() {
		return allPermissions;
	}

	public void setAllPermissions(Collection<Permission> allPermissions) {
		this.allPermissions = allPermissions;
	}

	public Collection<Permission> getInitialPermissions() {
		return initialPermissions;
	}

	public void setInitialPermissions(Collection<Permission> initialPermissions) {
		this.initialPermissions = initialPermissions;
	}
}
