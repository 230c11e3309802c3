/*
 * Declares reading a workflow from XML and writing one to a file with progress reporting;
 * XMLImportExportMgr implements both with JAXB.
 */
package com.zendenia.core.xml;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.transfer.Workflow;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reading and writing a workflow as XML.
 */
public interface IXMLImportExportMgr {

	Workflow importWorkflowFromXML(String fileName) throws AgileException;

	void exportWorkflowToXML(Workflow workflow, String fileName, IProgressMonitor monitor) throws AgileException;
}
