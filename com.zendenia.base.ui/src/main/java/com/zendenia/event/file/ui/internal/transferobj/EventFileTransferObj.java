/*
 * Adds a set of configurations to the event transfer object: when collections are added, the
 * configurations' objects join as one collection and the set itself as a check set. addCollections
 * reads the configurations field, so setConfigurations must have been called before it runs.
 */
package com.zendenia.event.file.ui.internal.transferobj;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.util.Assert;

public class EventFileTransferObj<T extends ObjEventFile> extends EventTransferObj<T> {
	private IObjCheckSet configurations;
	
	public EventFileTransferObj(T object) throws AgileException {
		super(object);
	}
	
	@Override
	protected void addCollections() {
		super.addCollections();
		addCollection(configurations.getAllObjects());
		addCheckSet(configurations);
	}

	public IObjCheckSet getConfigurations() {
		return configurations;
	}

	public void setConfigurations(IObjCheckSet objCheckSet) {
		Assert.isNotNull(objCheckSet);
		configurations = objCheckSet;
	}

}
