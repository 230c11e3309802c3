/*
 * Compares an agent as first loaded with the same agent reloaded after another copy saved a new
 * description and a new last-alive date for its execution service. The transfer manager's diff is
 * expected to hold one object with one property, the description, so the date change shows no
 * difference; applying that property diff to the stale copy brings its description up to date.
 */
package com.zendenia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.businesslogic.IBusinessLogicInternal;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.ITransferMgr;
import com.zendenia.util.reflectdiff.IObjectsDiffs;
import com.zendenia.util.reflectdiff.ObjectDiff;
import com.zendenia.util.reflectdiff.PropertyDiff;

import java.util.Date;

import org.junit.jupiter.api.Test;

/** The comparison behind the editors' Refresh: the object as loaded against the object as saved since. */
public class RefreshCompareTest {

	@Test
	public void agentSavedElsewhereDiffersOnlyInWhatChanged() throws Exception {
		IBusinessLogicInternal bli = App.getBusinessLogicInternal();
		ITransferMgr transferMgr = App.getMgrImplementationFromInterface(ITransferMgr.class);
		IConnection connection = TestRepository.create();
		ObjAgent agent = TestRepository.createAgent(connection);
		// Two separate loads: load stays as first read, saved takes the changes.
		ObjAgent load = bli.findByUuid(agent);
		ObjAgent saved = bli.findByUuid(agent);
		saved.setDescription("moved to the new host");
		saved.getServiceExecution().setLastAliveDate(new Date());
		bli.persist(saved);
		ObjAgent reload = bli.findByUuid(agent);

		// Source is the stale copy, target the reloaded one; applying the target side below writes
		// the new value into load.
		IObjectsDiffs diffs = transferMgr.generateDifferences(load, reload);

		assertEquals(1, diffs.getObjectsDiffs().size());
		ObjectDiff diff = diffs.getObjectsDiffs().iterator().next();
		assertEquals(1, diff.getPropertyDiffs().size());
		PropertyDiff description = diff.getPropertyDiffs().iterator().next();
		assertEquals("description", description.getPropertySource().getName());
		transferMgr.applySingleChangeSingleObject(description.getPropertyTarget(), load);
		assertEquals("moved to the new host", load.getDescription());
	}
}
