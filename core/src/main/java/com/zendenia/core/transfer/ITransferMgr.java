/*
 * Every method reports failure as AgileException, and the gathering, merging, import and export
 * methods also take an IProgressMonitor. Loading returns a Workflow and merging takes a
 * WorkflowDiff, while generateDifferences pairs with applySingleChangeSingleObject to compare two
 * objects and apply one Property.
 */
package com.zendenia.core.transfer;

import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.util.reflectdiff.IObjectsDiffs;
import com.zendenia.util.reflectdiff.Property;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Workflows: loading, merging, import/export (XML, archives, execution history) and comparison.
 */
public interface ITransferMgr {

	Set<Obj> findAllWorkflowObjects(IConnection connection) throws AgileException;

	Workflow loadBaseWorkflow(IConnection connection) throws AgileException;

	Workflow loadFullWorkflow(IConnection connection) throws AgileException;

	Workflow addAllToWorkflow(Collection<AgileEntity> entities, IProgressMonitor monitor) throws AgileException;

	void mergeWorkflow(WorkflowDiff diff, IConnection connection, IProgressMonitor monitor) throws AgileException;

	/**
	 * source names the repository that is read and output names the file that is written, the
	 * reverse of importFromXML's fileName and connection.
	 */
	void exportToXML(IConnection source, String output, IProgressMonitor monitor) throws AgileException;

	void importFromXML(String fileName, IConnection connection, IProgressMonitor monitor) throws AgileException;

	/**
	 * The dates bound the export, and the archive is a File rather than the String path the XML
	 * methods take.
	 */
	void exportEHistory(IConnection connection, File archive, Date startDate, Date endDate, IProgressMonitor monitor) throws AgileException;

	void importEHistory(IConnection connection, File archive, IProgressMonitor monitor) throws AgileException;

	IObjectsDiffs generateDifferences(Obj source, Obj target) throws AgileException;

	void applySingleChangeSingleObject(Property property, Obj target) throws AgileException;
}
