/*
 * Builds and saves the UI-side transfer object for an event file, which pairs the event with a
 * check set of FTP transfer configurations. Loading reloads and fully initializes a persisted
 * file, then refreshCheckSet offers every FTP configuration on the file's connection, with the
 * file's own configuration selected. Persist and merge share a sequence: validate, save common
 * event relationships, then apply the check set by unlinking deselected configurations and linking
 * newly selected ones. Persist then stores the new event and saves permissions, while merge saves
 * permissions, removes unselected ones, merges, and puts the merged event into the transfer
 * object. No transaction is opened here; BusinessLogicEventFileUi wraps these calls in one.
 */
package com.zendenia.event.file.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.configuration.bo.AbstractConfiguration;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.event.file.bo.ObjEventFile;
import com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj;
import com.zendenia.transferfile.ftp.configuration.bo.ObjConfigurationTransferFtp;
import com.zendenia.ui.internal.IBaseUiMgr;
import com.zendenia.ui.internal.IEventUiMgr;
import com.zendenia.ui.internal.IObjCheckSet;
import com.zendenia.ui.internal.ObjCheckSet;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class EventFileUiMgr implements IEventFileUiMgr {

	/**
	 * Injected collaborators, set through the setters at the end of the class and used without
	 * null checks.
	 */
	private IBaseMgr baseMgr;
	private IEventMgr eventMgr;
	private IBaseUiMgr baseUiMgr;
	private IEventUiMgr eventUiMgr;
	private IValidationEventFileUiMgr validationEventFileUiMgr;
	private IAuthMgr authMgr;

	/* (non-Javadoc)
	 * @see com.zendenia.ui.internal.provider.IRefreshCheckSetProvider#refreshCheckSet(com.zendenia.core.base.bo.Obj)
	 */
	public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
		// Both the object and its uuid must be non-null, although the typed overload checks
		// neither the uuid nor its type.
		Assert.isNotNull(obj);
		Assert.isNotNull(obj.getUuid());
		ObjTransferObj<?> transferObj = null;

		// Any Obj that is not an ObjEventFile yields null, so callers of this generic entry point
		// must handle a null result.
		if (obj instanceof ObjEventFile) {
			transferObj = this.refreshCheckSet((ObjEventFile) obj);
		}

		return transferObj;
	}


	/**
	 * Builds a transfer object for the event, with all FTP transfer
	 * configurations offered and the event's own configuration selected.
	 */
	public <T extends ObjEventFile> EventFileTransferObj<T> refreshCheckSet(T event) throws AgileException {
		Assert.isNotNull(event);

		EventFileTransferObj<T> eventFileTransferObj = new EventFileTransferObj<T>(event);
		this.getEventUiMgr().initEventTransferObj(eventFileTransferObj);
		// Only the event's own configuration starts selected. For example, with FTP configurations
		// A, B and C and the event on B, the check set offers all three with B checked.
		Set<AbstractConfiguration> selectedConfigurationSet = new HashSet<AbstractConfiguration>();
		selectedConfigurationSet.add(event.getConfiguration());

		// The connection comes from the static App manager, not from an injected one, and the
		// configurations are read on the same connection as the event.
		final IConnection connection = App.getConnectionMgr().getConnection(event);
		Collection<ObjConfigurationTransferFtp> allConfigurationFtp = this.getBaseMgr().findByClass(connection, ObjConfigurationTransferFtp.class);
		eventFileTransferObj.setConfigurations(ObjCheckSet.makeSetFromCollection(allConfigurationFtp, selectedConfigurationSet));
		return eventFileTransferObj;
	}

	
	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IEventFileUiMgr#getEventFileTransferObj(com.zendenia.event.file.bo.ObjEventFile)
	 */
	public EventFileTransferObj<ObjEventFile> getEventFileTransferObj(ObjEventFile eventFile) throws AgileException {
		Assert.isNotNull(eventFile);
		Assert.isNotNull(eventFile.getUuid());

		// A file that is not yet persisted is used as passed in, so a new unsaved event still gets
		// a transfer object, but it must already carry a uuid.
		ObjEventFile retreivedEventFile = eventFile;

		if (eventFile.checkPersisted()) {
			// A persisted file is reloaded by uuid and fully initialized, so the transfer object
			// wraps the stored, loaded copy rather than the caller's instance.
			retreivedEventFile = this.getEventMgr().findByUuid(eventFile);
			retreivedEventFile.initializeAll();
		}

		return this.refreshCheckSet(retreivedEventFile);
	}


	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IEventFileUiMgr#persistEventFileTransferObj(com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj)
	 */
	public void persistEventFileTransferObj(EventFileTransferObj<ObjEventFile> transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		Assert.isNotNull(transferObj.getObject());
		Assert.isTrue(transferObj.getObject() instanceof ObjEventFile);
		this.getValidationEventFileUiMgr().validate(transferObj.getObject());

		// Shared event relationships and configuration links are saved before persist, so they are
		// in place when the event is stored.
		this.getEventUiMgr().saveCommonEventRelationships(transferObj);

		this.saveConfigurationSet(transferObj.getConfigurations(), transferObj.getObject());

		this.getEventMgr().persist(transferObj.getObject());
		// Permissions are saved only after the event has been persisted.
		this.getAuthMgr().savePermissions(transferObj.getObject());
	}

	/* (non-Javadoc)
	 * @see com.zendenia.event.file.ui.internal.IEventFileUiMgr#mergeEventFileTransferObj(com.zendenia.event.file.ui.internal.transferobj.EventFileTransferObj)
	 */
	public EventFileTransferObj<ObjEventFile> mergeEventFileTransferObj(EventFileTransferObj<ObjEventFile> transferObj) throws AgileException {
		Assert.isNotNull(transferObj);
		Assert.isNotNull(transferObj.getObject());
		Assert.isTrue(transferObj.getObject() instanceof ObjEventFile);
		this.getValidationEventFileUiMgr().validate(transferObj.getObject());

		this.getEventUiMgr().saveCommonEventRelationships(transferObj);

		this.saveConfigurationSet(transferObj.getConfigurations(), transferObj.getObject());

		// Permissions are saved first, and only then are the ones no longer selected in the
		// transfer object removed.
		this.getAuthMgr().savePermissions(transferObj.getObject());
		this.getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());

		// The merge result replaces the object held by the transfer object. Because the holder
		// itself is changed, a caller that ignores the return value still sees the merged
		// instance.
		ObjEventFile mergedEventFile = this.getEventMgr().merge(transferObj.getObject());
		transferObj.setObject(mergedEventFile);

		return transferObj;
	}


	/**
	 * Saves a set of configurations with an event
	 * 
	 * @param configurations
	 * @param event
	 * @throws AgileException
	 */
	@SuppressWarnings("unchecked")
	private void saveConfigurationSet(IObjCheckSet configurations, ObjEventFile event) throws AgileException {
		// Both arguments must be non-null; the same message is used for either failure.
		Assert.isNotNull(configurations, "Cannot have a null Obj as parameter");
		Assert.isNotNull(event, "Cannot have a null Obj as parameter");

		// The check set's removed items are initialized through the base manager, then each is
		// unlinked from the event. Every item is cast to ObjConfigurationTransferFtp, so any other
		// type throws ClassCastException. Removals run before additions.
		Set configurationsToRemove = this.getBaseMgr().initializeObjSet(configurations.filterRemovedItems());
		for (Iterator iter = configurationsToRemove.iterator(); iter.hasNext();) {
			ObjConfigurationTransferFtp config = (ObjConfigurationTransferFtp) iter.next();
			config.removeEvent(event);
		}

		// Added items are initialized the same way and then linked to the event with addEvent.
		Set configurationsToAdd = this.getBaseMgr().initializeObjSet(configurations.filterAddedItems());
		for (Iterator iter = configurationsToAdd.iterator(); iter.hasNext();) {
			ObjConfigurationTransferFtp config = (ObjConfigurationTransferFtp) iter.next();
			config.addEvent(event);
		}

		// Runs only after both loops, so the check set's baseline is reset only once every link
		// change has been applied.
		configurations.resetInitialToFinal();
	}


	public IEventMgr getEventMgr() {
		return eventMgr;
	}

	public void setEventMgr(IEventMgr eventMgr) {
		this.eventMgr = eventMgr;
	}

	public IEventUiMgr getEventUiMgr() {
		return eventUiMgr;
	}

	public void setEventUiMgr(IEventUiMgr eventUiMgr) {
		this.eventUiMgr = eventUiMgr;
	}

	public IValidationEventFileUiMgr getValidationEventFileUiMgr() {
		return validationEventFileUiMgr;
	}

	public void setValidationEventFileUiMgr(IValidationEventFileUiMgr validationEventFileUiMgr) {
		this.validationEventFileUiMgr = validationEventFileUiMgr;
	}

	public IBaseMgr getBaseMgr() {
		return baseMgr;
	}

	public void setBaseMgr(IBaseMgr baseMgr) {
		this.baseMgr = baseMgr;
	}

	public IBaseUiMgr getBaseUiMgr() {
		return baseUiMgr;
	}

	public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
		this.baseUiMgr = baseUiMgr;
	}

	public IAuthMgr getAuthMgr() {
		return authMgr;
	}

	public void setAuthMgr(IAuthMgr authMgr) {
		this.authMgr = authMgr;
	}

}
