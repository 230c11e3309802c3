/*
 * Declares the event file UI manager's work: load an event file into a transfer object, persist a
 * new one or merge an existing one, and, through IRefreshCheckSetProvider, rebuild a transfer
 * object's configuration check set.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.ui.internal.provider.IRefreshCheckSetProvider;

public interface IEventFileUiMgr extends
		IRefreshCheckSetProvider {

	public abstract EventFileTransferObj<ObjEventFile> getEventFileTransferObj(
			ObjEventFile eventFile) throws AgileException;

	public abstract void persistEventFileTransferObj(EventFileTransferObj<ObjEventFile> transferObj) throws AgileException;

	public abstract EventFileTransferObj<ObjEventFile> mergeEventFileTransferObj(EventFileTransferObj<ObjEventFile> transferObj) throws AgileException;

}
