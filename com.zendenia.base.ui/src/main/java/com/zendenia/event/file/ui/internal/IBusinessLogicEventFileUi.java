/*
 * Declares the transactional entry points for editing event files: building the transfer object
 * for an event file and saving one back; both may fail with AgileException.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;

public interface IBusinessLogicEventFileUi {

	public abstract EventFileTransferObj<ObjEventFile> getEventFileTransferObject(ObjEventFile eventFile)
			throws AgileException;

	public abstract void save(EventFileTransferObj<ObjEventFile> transferObject) throws AgileException;

}
