/*
 * Describes one side of an import or export: an archive file name or a repository connection,
 * fixed at construction, plus a workflow, workflow diff and archive File set later. Equality,
 * hashing and toString use only the name or the connection, so changing the workflow data does not
 * change how an Input compares.
 */
package com.zendenia.ui.wizard.importexport.model;

import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.core.transfer.Workflow;
import com.zendenia.core.transfer.WorkflowDiff;
import com.zendenia.util.Assert;

import java.io.File;

public class Input {

	private IConnection connection;
	private File archive;
	private String filename;
	private Workflow workflow;
	private WorkflowDiff wd;
	
	
	/**
	 * Private so every instance goes through a constructor that asserts its one identifying value
	 * is non-null.
	 */
	private Input() {

	}

	public Input(String filename) {
		this();
		Assert.isNotNull(filename);
		this.filename = filename;
	}

	public Input(IConnection connection) {
		this();
		Assert.isNotNull(connection);
		this.connection = connection;
	}

	public boolean isDatabase() {
		if (connection != null)
			return true;
		return false;
	}

	public boolean isArchive() {
		// Tests the file name, not the archive field, so an Input made from a name counts as an
		// archive before setArchive is called.
		if (filename != null)
			return true;
		return false;
	}

	// ---------------------------------------------------------------------------------------------------------

	public IConnection getConnection() {
		return connection;
	}

	public String getFilename() {
		return filename;
	}

	// ---------------------------------------------------------------------------------------------------------

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Input))
			return false;

		if (obj == this)
			return true;

		Input other = (Input) obj;

		// compare the strings
		if (filename != null)
			return filename.equals(other.getFilename());

		// compare the connections
		return connection.equals(other.getConnection());
	}

	@Override
	public int hashCode() {
		// Example: a file-name Input whose name hashes to 2 gives 23 + 2 * 11 + 0 = 45.
		int hashcode = 23;

		// compute the hashcode for the filename
		hashcode += (filename == null ? 0 : filename.hashCode()) * 11;

		// compute the hashcode for the connection
		hashcode += (connection == null ? 0 : connection.hashCode()) * 43;

		return hashcode;
	}

	public void setWorkflow(Workflow workflow) {
		this.workflow = workflow;		
	}
	
	public Workflow getWorkflow() {
		return this.workflow;		
	}

	public WorkflowDiff getWorkflowDiff() {
		return this.wd;		
	}
	
	public void setWorkflowDiff(WorkflowDiff wd) {
		this.wd = wd;		
	}

	public File getArchive() {
		return archive;
	}

	public void setArchive(File archive) {
		this.archive = archive;
	}

	@Override
	public String toString() {
		if(isArchive())
			return getFilename();
		else
			return getConnection().getName(); 
	}
}
